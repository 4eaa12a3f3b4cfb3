/*
 * When the animation it listens to ends, starts the constant-speed loop, building it only on first
 * use: a linear rotation from 0 to 720 * spinTurns degrees over spinDuration, repeated without end
 * and watched by SlowDownListener. Later ends restart the stored animator.
 */
package app.ui.reward.turntable;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.calnorex.ui.widget.turntable.TurntableFrameLayout;

public class TurntableSpinListener implements Animator.AnimatorListener {

    public final TurntableFrameLayout turntable;

    public TurntableSpinListener(TurntableFrameLayout turntable) {
        this.turntable = turntable;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (turntable.loopAnimator == null) {
            // Each repeat restarts from 0; with a whole spinTurns the end angle is a whole number
            // of turns, so the jump back is not visible.
            turntable.loopAnimator = ObjectAnimator.ofFloat(turntable.wheelView, "rotation", 0, 360.0f * turntable.spinTurns * 2);
            turntable.loopAnimator.setInterpolator(new LinearInterpolator());
            turntable.loopAnimator.setDuration(turntable.spinDuration);
            turntable.loopAnimator.addListener(new SlowDownListener(turntable));
            turntable.loopAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        turntable.loopAnimator.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
