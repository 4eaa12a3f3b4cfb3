/*
 * Runs when the wheel's stop animation ends: it clears the spinning flag, then, if the hosting
 * activity is not finishing and a winning config exists, shows a RewardTipsDialog with the award
 * amount, attaches TurntableDismissListener, credits the coins and tells the presenter the reward
 * was shown. Nothing happens when the turntable has no status listener.
 */
package app.ui.reward.turntable;

import android.animation.Animator;

import app.turntable.dismiss.TurntableActivityHolder;
import app.turntable.dismiss.TurntableDismissListener;
import app.turntable.reward.RewardTipsDialog;

import com.calnorex.bean.TurntableConfig;
import com.calnorex.ui.activity.TurntableActivity;
import com.calnorex.ui.widget.turntable.TurntableFrameLayout;

public class WinListener implements Animator.AnimatorListener {

    public final TurntableFrameLayout turntable;

    public WinListener(TurntableFrameLayout turntable) {
        this.turntable = turntable;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (turntable.statusListener != null) {
            TurntableFrameLayout.setSpinning(turntable, false);
            TurntableStatusListener statusListener = turntable.statusListener;
            TurntableConfig.Config winningConfig = turntable.winningConfig;
            TurntableActivityHolder holder = (TurntableActivityHolder) statusListener;
            // A finishing activity or a missing winning config gets no dialog or coins, though the
            // spinning flag above is still cleared.
            if (!holder.activity.isFinishing() && winningConfig != null) {
                TurntableActivity activity = holder.activity;
                // The dialog is stored on the activity before show so the calls below reach it
                // through that field; the same amount is the message, such as 500 coins for 500,
                // and the number of coins credited.
                activity.rewardDialog = new RewardTipsDialog(activity, "You win", String.format("%s coins", winningConfig.getAwardMax()),
                        "wheel_native");
                holder.activity.rewardDialog.show();
                holder.activity.rewardDialog.setOnDismissListener(new TurntableDismissListener(holder));
                holder.activity.addCoins(winningConfig.getAwardMax());
                holder.activity.presenter.onRewardShown();
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
