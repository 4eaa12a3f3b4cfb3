/*
 * Shows the best cached interstitial and turns the ad's show events into reports through
 * BaseAdManager. showAd takes the valid entry with the lowest priority number from
 * InterstitialCache and asks the base class whether showing is allowed. On success it attaches
 * this manager as the ad's listener, either at once or after the pending callback completes. The
 * listener methods then store the ad they receive, so getAdType and getGradient describe the ad
 * whose event came last, and pass its request codes to the matching report. Every failure path
 * reports a reason and calls onShowFailure when a callback is given.
 */
package ads.waterfall;

import app.core.callback.Callback;
import app.core.callback.PairCallback;
import app.ads.core.AdStateCallback;
import app.ads.waterfall.BaseAdManager;

import ads.mediation.core.AdInstance;

import app.abtest.crypto.CryptoUtils;
import app.ads.control.SdkBridge;

import java.util.Map;

public class InterstitialShowManager extends BaseAdManager implements AdInstance.InstanceListener {
    public static volatile InterstitialShowManager instance;
    /**
     * The ad shown or reported on most recently; it is null until showAd succeeds or a listener
     * event arrives.
     */
    public AdInstance ad;

    public static InterstitialShowManager getInstance(String unitId) {
        if (instance == null) {
            synchronized (InterstitialShowManager.class) {
                if (instance == null) {
                    instance = new InterstitialShowManager(unitId);
                }
            }
        }
        return instance;
    }

    @Override
    public String getAdType() {
        // Returns an empty string rather than null when no ad is set, unlike getGradient.
        if (ad == null)
            return "";
        return ad.getAdType();
    }

    @Override
    public String getGradient() {
        if (ad != null) {
            return (String) ad.getExtras().get("gradient");
        }
        return null;
    }

    public InterstitialShowManager(String unitId) {
        super(unitId);
    }

    @Override
    public boolean showAd(AdStateCallback callback, Map<String, String> config) {
        super.applyConfig(config);

        AdInstance ad = null;
        String placementId = "";
        String adType = "";
        String requestCode = "";
        String loopRequestCode = "";
        String msg = null;

        InterstitialEntry entry = InterstitialCache.getInstance().getBestEntry();
        // Counts are taken before showing, so the report reflects the cache as it was when the
        // show was attempted.
        Map<String, Integer> map = InterstitialCache.getInstance().getCountByType();
        if (entry != null) {
            ad = entry.ad;
            Map<String, Object> extras = ad.getExtras();
            requestCode = (String) extras.get("requestCode");
            loopRequestCode = (String) extras.get("loopRequestCode");
            // When the base class refuses, the entry stays in the cache and the failure is
            // reported as "time limit".
            if (super.showAd(callback, config)) {
                this.ad = ad;
                placementId = ad.getPlacementId();
                adType = ad.getAdType();
                super.reportResult(placementId, adType, true, null, map, requestCode, loopRequestCode);
                // A pending callback defers attaching the listener until its onComplete runs, and
                // it is cleared so that it serves only this one show; without one the listener is
                // attached at once.
                if (pendingCallback != null) {
                    final AdInstance finalAd = ad;
                    pendingCallback.onResult(new Callback() {
                        @Override
                        public void onComplete() {
                            finalAd.setListener(InterstitialShowManager.this);
                        }
                    }, finalAd.getAdType());
                    pendingCallback = null;
                } else {
                    ad.setListener(this);
                }
                return true;
            } else {
                placementId = ad.getPlacementId();
                adType = ad.getAdType();
                msg = "time limit";
            }
        } else {
            msg = "No Ready";
            // When the device is offline and the only valid entries have a networkName containing
            // one of the skipped substrings, the cache held ads that getBestEntry ignored, so the
            // reason becomes "No Network".
            if (!CryptoUtils.isNetworkAvailable(SdkBridge.getInstance().context) && InterstitialCache.getInstance().hasOnlyFallback()) {
                msg = "No Network";
            }
        }
        // Codes stay empty strings unless an entry was found, and placement and type stay empty
        // when no entry was found.
        super.reportResult(placementId, adType, false, msg, map, requestCode, loopRequestCode);
        if (callback != null) {
            callback.onShowFailure(this, msg);
        }
        return false;
    }

    /**
     * Set from outside this class and consumed by the next successful showAd.
     */
    public PairCallback<Callback, String> pendingCallback;

    @Override
    public void onShowStarted(AdInstance ad) {
        this.ad = ad;
    }

    @Override
    public void onShowFailed(AdInstance ad) {
        this.ad = ad;
        Map<String, Object> extras = ad.getExtras();
        String requestCode = (String) extras.get("requestCode");
        String loopRequestCode = (String) extras.get("loopRequestCode");
        super.reportShowFailure(ad.getPlacementId(), ad.getAdType(), "", requestCode, loopRequestCode);
    }

    @Override
    public void onImpression(AdInstance ad) {
        this.ad = ad;
        Map<String, Object> extras = ad.getExtras();
        String requestCode = (String) extras.get("requestCode");
        String loopRequestCode = (String) extras.get("loopRequestCode");
        super.reportImpression(ad.getPlacementId(), ad.getAdType(), requestCode, loopRequestCode);
    }

    @Override
    public void onAdClicked(AdInstance ad) {
        this.ad = ad;
        Map<String, Object> extras = ad.getExtras();
        String requestCode = (String) extras.get("requestCode");
        String loopRequestCode = (String) extras.get("loopRequestCode");
        super.reportClick(ad.getPlacementId(), ad.getAdType(), requestCode, loopRequestCode);
    }

    @Override
    public void onLeftApplication(AdInstance ad) {
        this.ad = ad;
    }

    @Override
    public void onDismissed(AdInstance ad) {
        this.ad = ad;
        Map<String, Object> extras = ad.getExtras();
        String requestCode = (String) extras.get("requestCode");
        String loopRequestCode = (String) extras.get("loopRequestCode");
        super.reportDismiss(ad.getPlacementId(), ad.getAdType(), requestCode, loopRequestCode);
    }
}
