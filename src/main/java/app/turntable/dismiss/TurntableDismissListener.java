/*
 * On dialog dismissal, asks the held activity's presenter to show an interstitial for the
 * activity's businessId, then records the reward-closed event, in that order.
 */
package app.turntable.dismiss;

import android.content.DialogInterface;

public class TurntableDismissListener implements DialogInterface.OnDismissListener {
    public final TurntableActivityHolder holder;

    public TurntableDismissListener(TurntableActivityHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        holder.activity.presenter.showInterstitial(holder.activity.businessId);
        holder.activity.presenter.onRewardClosed();
    }
}
