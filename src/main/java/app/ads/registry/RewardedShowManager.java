/*
 * Shows pooled rewarded ads and relays their events. showAd takes AdRegistry's best ad, asks
 * BaseAdManager whether a show is allowed, reports the outcome and attaches itself as the
 * adapter's EventListener. Each notify method then records the reporting adapter in currentAd. It
 * forwards to the base class's reporting with the requestCode and loopRequestCode from that
 * adapter's server data.
 */
package app.ads.registry;

import ads.mediation.core.ActivityAdapter;
import app.abtest.crypto.CryptoUtils;
import app.ads.control.ListenerRegistry;
import app.ads.control.SdkBridge;
import app.ads.core.AdStateCallback;
import app.ads.waterfall.AdStatusStore;
import app.ads.waterfall.BaseAdManager;

import java.util.Map;

public class RewardedShowManager extends BaseAdManager implements ActivityAdapter.EventListener {

    public static volatile RewardedShowManager instance = null;

    /**
     * The last adapter shown or heard from; when it is unset, getAdType returns "" and getGradient
     * returns null.
     */
    public ActivityAdapter currentAd;


    /**
     * Shows the best pooled ad when the base gate permits. Otherwise it reports a failure whose reason
     * is "No Network" only when offline and just restricted-type ads remain.
     */
    @Override
    public boolean showAd(AdStateCallback callback, Map<String, String> data) {
        applyConfig(data);

        PriorityAd bestAd = AdRegistry.getInstance().getBestAd();
        // Counts are taken before showing, so the reported counts still include the ad about to be
        // shown.
        Map<String, Integer> counts = AdRegistry.getInstance().getReadyCounts();

        if (null != bestAd) {
            ActivityAdapter adapter = bestAd.adapter;
            Map<String, Object> serverData = adapter.getServerData();
            String requestCode = (String)serverData.get("requestCode");
            String loopRequestCode = (String)serverData.get("loopRequestCode");

            // A false result from super.showAd is reported as "time limit"; no listener is attached
            // in that case.
            if (super.showAd(callback, data)) {
                currentAd = adapter;
                super.reportResult(adapter.getPlacementId(), adapter.getAdType(), true, null, counts, requestCode, loopRequestCode);

                // Registers this manager for the adapter's events, which the notify methods below
                // handle.
                adapter.setListener(this);

                return true;
            } else {
                super.reportResult(adapter.getPlacementId(), adapter.getAdType(), false, "time limit", counts, requestCode, loopRequestCode);
                if (null != callback) {
                    callback.onShowFailure(this, "time limit");
                }
                return false;
            }

        } else {
            String reason = "No Ready";

            if (!CryptoUtils.isNetworkAvailable(SdkBridge.getInstance().context) && AdRegistry.getInstance().hasOnlyRestrictedAds()) {
                reason = "No Network";
            }

            // With no candidate, the report carries an empty placement, type and codes.
            super.reportResult("", "", false, reason, counts, "", "");

            if (null != callback) {
                callback.onShowFailure(this, reason);
            }
        }

        return false;
    }

    /**
     * The ad's own status becomes 9 each time, but the manager's own status gates the reward
     * report. If that status is already 9 or 11 nothing more happens; otherwise it is set to 9
     * before onRewarded and the callback run. A repeated reward event is therefore dropped until
     * the manager's status changes.
     */
    @Override
    public void notifyRewarded(ActivityAdapter adapter) {

        currentAd = adapter;

        String placementId = adapter.getPlacementId();
        String adType = adapter.getAdType();
        String requestCode = (String)adapter.getServerData().get("requestCode");
        String loopRequestCode = (String)adapter.getServerData().get("loopRequestCode");

        AdStatusStore.getInstance().setStatus(placementId + requestCode, 9);

        int state = AdStatusStore.getInstance().getStatus(RewardedShowManager.this);
        boolean isDone = state == 9 || state == 11;

        if (!isDone) {
            AdStatusStore.getInstance().setStatus(RewardedShowManager.this, 9);

            ListenerRegistry.getInstance().getAdEventListener().onRewarded(unitId, sceneType, requestId, placementId, adType, getGradient(), loopRequestCode, requestCode);

            if (null != callback) {
                callback.onRewarded(RewardedShowManager.this);
            }
        }
    }

    /**
     * Passes an empty reason to the base class's show-failure report.
     */
    @Override
    public void notifyShowFailed(ActivityAdapter adapter) {
        currentAd = adapter;

        super.reportShowFailure(adapter.getPlacementId(), adapter.getAdType(), "", (String)adapter.getServerData().get("requestCode"), (String)adapter.getServerData().get("loopRequestCode"));
    }

    @Override
    public String getAdType() {
        return currentAd == null ? "" : currentAd.getAdType();
    }

    @Override
    public String getGradient() {
        return currentAd != null ? (String)currentAd.getServerData().get("gradient") : null;
    }

    @Override
    public void notifyImpression(ActivityAdapter adapter) {
        currentAd = adapter;

        super.reportImpression(adapter.getPlacementId(), adapter.getAdType(), (String)adapter.getServerData().get("requestCode"), (String)adapter.getServerData().get("loopRequestCode"));
    }

    @Override
    public void notifyClicked(ActivityAdapter adapter) {
        currentAd = adapter;

        super.reportClick(adapter.getPlacementId(), adapter.getAdType(), (String)adapter.getServerData().get("requestCode"), (String)adapter.getServerData().get("loopRequestCode"));
    }

    @Override
    public void notifyDismissed(ActivityAdapter adapter) {
        currentAd = adapter;

        super.reportDismiss(adapter.getPlacementId(), adapter.getAdType(), (String)adapter.getServerData().get("requestCode"), (String)adapter.getServerData().get("loopRequestCode"));
    }

    /**
     * Uses the same selection as showAd, so it also reflects the offline check on restricted
     * types; it does not consult the base class's show gate.
     */
    public boolean canShow() {
        return AdRegistry.getInstance().getBestAd() != null;
    }

    public RewardedShowManager(String unitId) {
        super(unitId);
    }

    /**
     * Double-checked locking gives one manager; unit ids passed after the first call are ignored.
     */
    public static RewardedShowManager getInstance(String unitId) {
        if (null == instance) {
            synchronized (RewardedShowManager.class) {
                if (null == instance) {
                    instance = new RewardedShowManager(unitId);
                }
            }
        }

        return instance;
    }
}
