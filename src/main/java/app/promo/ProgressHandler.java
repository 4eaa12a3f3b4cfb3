/*
 * Routes a loaded AwardCountdown to BoxTimerManager.handleResponse. On failure it only re-reports
 * the current state, leaving the state and the timer unchanged.
 */
package app.promo;

import app.core.callback.ResultCallback;
import app.model.AwardCountdown;

public class ProgressHandler implements ResultCallback<AwardCountdown> {
    public final BoxTimerManager owner;

    public ProgressHandler(BoxTimerManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(AwardCountdown result) {
        owner.handleResponse(result);
    }

    @Override
    public void onFailure(String errorMsg) {
        BoxTimerManager.refreshState(owner);
    }
}
