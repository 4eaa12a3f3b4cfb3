/*
 * Reporter that TurntablePresenter binds around a rewarded action. In spin mode, with doubleMode
 * false, a successful record disables the spin button and starts the wheel. In double mode,
 * completion reloads the ad, adds rewardAmount to the shown coins and credits it through
 * doubleReward. onRecord and onSkip act the same in both modes.
 */
package app.turntable.presenter;

import com.calnorex.R;
import com.calnorex.Reporter;

public class TurntableSpinCallback implements Reporter {
    public final TurntablePresenter presenter;
    public final boolean doubleMode;
    public final int rewardAmount;

    public TurntableSpinCallback(TurntablePresenter presenter,
                                 boolean doubleMode, int rewardAmount) {
        this.presenter = presenter;
        this.doubleMode = doubleMode;
        this.rewardAmount = rewardAmount;
    }

    @Override
    public void onRecord(String s) {
        presenter.view.showAdDialog();
    }

    @Override
    public void onRecordWithFlag(String s, boolean success) {
        if (success) {
            if (!doubleMode) {
                presenter.view.setSpinEnabled(false);
                presenter.view.startSpin();
            }
        }
    }

    @Override
    public void onSkip(String s) {
        presenter.view.showErrorRes(R.string.ad_not_ready);
    }

    @Override
    public void onDone(String s) {
        if(doubleMode) {
            presenter.view.loadAd();
            presenter.view.addCoins(rewardAmount);
            presenter.doubleReward(rewardAmount);
        }
    }
}
