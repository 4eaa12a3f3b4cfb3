/*
 * Watches the endlessly repeating spin animation and, at the first repeat after the wheel's
 * forcedResult flag is set, cancels it and starts a decelerating stop animation that lands on the
 * targetOffset sector, with WinListener attached to act when it ends.
 */
package app.ui.reward.turntable;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.animation.DecelerateInterpolator;

import com.calnorex.ui.widget.turntable.TurntableFrameLayout;

public class SlowDownListener implements Animator.AnimatorListener {

    public final TurntableFrameLayout turntable;

    public SlowDownListener(TurntableFrameLayout turntable) {
        this.turntable = turntable;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        if (turntable.forcedResult) {
            animation.cancel();

            final int targetOffset = turntable.targetOffset;
            final int sectorAngle = turntable.sectorAngle;
            // Angle to the middle of the target sector, computed in ints: with sectorAngle 45 and
            // targetOffset 2, 45 / 2 gives 22 and the result is 22 + 90 = 112.
            final float startRotation = sectorAngle / 2 + targetOffset * sectorAngle;

            final float spinDuration = turntable.spinDuration;
            final float endRotation = 360.0f * turntable.spinTurns;
            turntable.startRotation = startRotation;
            turntable.stopAnimator = ObjectAnimator.ofFloat(turntable.wheelView, "rotation", 0, endRotation + startRotation);
            turntable.stopAnimator.setInterpolator(new DecelerateInterpolator());
            turntable.stopAnimator.addListener(new WinListener(turntable));
            // Adds time for the extra angle at the full turns' average rate: spinDuration 3000 and
            // spinTurns 5 give endRotation 1800, so 112 degrees add (3000 / 1800) * 112, truncated
            // to 186, for 3186 in total.
            turntable.stopAnimator.setDuration(turntable.spinDuration + (long) ((spinDuration / endRotation) * startRotation));
            turntable.stopAnimator.start();
        }
    }
}
