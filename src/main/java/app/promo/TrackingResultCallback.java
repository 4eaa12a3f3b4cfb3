/*
 * Handles the reply to a tracking request that RefreshScheduler makes. Success stores the new
 * package status on the scheduler, sends its coin map to the scheduler's listener and then reads
 * the balance to report it with the award. Failure reports an error code and message. Both paths
 * clear the scheduler's tracking flag so another request can start.
 */
package app.promo;

import com.calnorex.R;
import com.calnorex.AdSdk.CountCallback;
import com.calnorex.AdSdk.PairResultCallback;

import app.core.callback.ResultCallback;
import app.model.PackageAwardStatus;

import org.json.JSONObject;

public class TrackingResultCallback implements ResultCallback {

    public final RefreshScheduler scheduler;

    public final PairResultCallback resultListener;

    /**
     * Award amount passed back unchanged next to the balance in onIntResult.
     */
    public final Integer award;

    public TrackingResultCallback(RefreshScheduler scheduler, PairResultCallback resultListener,
                  Integer award) {
        this.scheduler = scheduler;
        this.resultListener = resultListener;
        this.award = award;
    }

    @Override
    public void onSuccess(Object config) {
        // Stores the status, pushes its coin map to the scheduler listener, then reports the
        // balance together with the award.
        scheduler.config = (PackageAwardStatus) config;
        if (scheduler.listener != null) {
            // Called on whatever thread delivered the reply, unlike applyConfig, which posts to
            // the main looper.
            scheduler.listener.onCountMap(scheduler.config.coinMap);
        }
        if (resultListener != null) {
            // The result listener is called only after the balance read finishes, so its count
            // reflects the server balance plus locally stored gold.
            AccountApi.getInstance().fetchBalances(new CountCallback() {
                @Override
                public void onCount(int count) {
                    resultListener.onIntResult(count, award);
                }
            });
        }
        scheduler.tracking = false;
    }

    @Override
    public void onFailure(String error) {
        scheduler.tracking = false;
        // The network-error string is the message when the error text is not JSON. A JSON error
        // replaces it with msg, which becomes an empty string when msg is missing. The code is -1
        // for text that is not JSON and 0 when code is missing.
        String desc = scheduler.context.getString(R.string.network_error);
        int code = -1;
        try {
            JSONObject object = new JSONObject(error);
            code = object.optInt("code");
            desc = object.optString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resultListener != null) {
            resultListener.onStringResult(code, desc);
        }
    }
}
