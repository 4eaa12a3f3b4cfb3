/*
 * Reporter for the open_box ad. Completion marks a reward as pending on the owning
 * BoxTimerManager, and a skip shows a not-ready toast. A recorded event that finds a reward
 * pending sets state 3 and asks the server for the new box state through requestState.
 */
package app.promo;

import android.widget.Toast;

import com.calnorex.R;
import com.calnorex.Reporter;

public class AdEventHandler implements Reporter {
    public final BoxTimerManager owner;

    public AdEventHandler(BoxTimerManager owner) {
        this.owner = owner;
    }

    @Override
    public void onDone(String adType) {
        BoxTimerManager.setRewardPending(owner, true);
    }

    @Override
    public void onSkip(String adType) {
        Toast.makeText(owner.context, R.string.ad_not_ready, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRecordWithFlag(String adType, boolean recorded) {
        if(owner.rewardPending) {
            owner.state = 3;
            owner.requestState();
        }
    }

    @Override
    public void onRecord(String adType) {

    }
}
