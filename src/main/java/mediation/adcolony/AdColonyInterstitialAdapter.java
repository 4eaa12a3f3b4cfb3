/*
 * Loads and shows an AdColony interstitial for one placement through the shared AdColonyManager.
 * load reports the start and fails at once with code -1 while the manager is not initialized.
 * Otherwise it registers adColonyListener under placementId and either reuses a ready ad or
 * requests one, with the manager's interstitialAdListener as receiver. The manager routes SDK
 * events back to adColonyListener, which stores the loaded ad and forwards impressions, clicks and
 * dismissals; on dismissal it unregisters itself and drops the ad. setListener is the show step:
 * it needs a ready ad, and it registers the listener again because dismissal removed it.
 */
package mediation.adcolony;

import ads.mediation.core.LoadError;
import ads.mediation.core.AdInstance;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

import java.util.Map;

public class AdColonyInterstitialAdapter extends AdInstance {
    public String placementId;
    public String adType;
    public AdInstance.LoadCallback loadCallback;
    public AdInstance.InstanceListener showCallback;
    public Map<String, Object> serverExtras;
    public AdColonyInterstitial interstitialAd;

    /**
     * onIAPEvent, e and f are empty, so those routed events are dropped for this adapter.
     */
    public AdColonyInterstitialListener adColonyListener = new AdColonyInterstitialListener() {

        @Override
        public void a(AdColonyInterstitial ad) {
            // The ad is stored before onLoadResult runs, so isReady can already see it inside that
            // callback.
            interstitialAd = ad;
            if(loadCallback != null) {
                loadCallback.onLoadResult(AdColonyInterstitialAdapter.this, false);
            }
        }

        @Override
        public void onIAPEvent(AdColonyInterstitial ad, String productId, int engagementType) {
        }


        @Override
        public void b(AdColonyInterstitial ad) {
            if (showCallback != null) {
                showCallback.onImpression(AdColonyInterstitialAdapter.this);
            }
        }

        @Override
        public void c(AdColonyInterstitial ad) {
            // Removing the entry makes the manager drop later events for this placement until load
            // or setListener registers the listener again; clearing the ad makes isReady return
            // false.
            AdColonyManager.getInstance().interstitialListeners.remove(placementId);
            interstitialAd.e();
            interstitialAd = null;
            if (showCallback != null) {
                showCallback.onDismissed(AdColonyInterstitialAdapter.this);
            }
        }

        @Override
        public void d(AdColonyInterstitial ad) {
            if (showCallback != null) {
                showCallback.onAdClicked(AdColonyInterstitialAdapter.this);
            }
        }

        @Override
        public void e(AdColonyInterstitial ad) {

        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            if(loadCallback != null) {
                LoadError error = new LoadError("on Request Not Filled", -2);
                loadCallback.onLoadFailed(AdColonyInterstitialAdapter.this, false, error);
            }
        }

        @Override
        public void f(AdColonyInterstitial ad) {

        }
    };

    @Override
    public void load(Context context, LoadCallback callback, Map<String, Object> extrasData, Map<String, String> serverData) {
        this.serverExtras = extrasData;
        this.loadCallback = callback;
        placementId = serverData.get("placement_id");
        adType = serverData.get("ad_type");

        if(loadCallback != null) {
            loadCallback.onLoadStarted(this);
        }

        // While uninitialized, the load fails with -1 and returns. Initialization only starts when
        // context is an Activity, and this adapter does not retry the load itself.
        if ( !AdColonyManager.getInstance().initialized ) {
            if(loadCallback != null) {
                LoadError error = new LoadError("No Initialized", -1);
                loadCallback.onLoadFailed(this, false, error);
            }

            if(context instanceof Activity) {
                AdColonyManager.getInstance().initialize((Activity) context);
            }

            return;
        }


        AdColonyManager.getInstance().interstitialListeners.put(placementId, adColonyListener);

        // A usable ad from an earlier load is reported with true as the flag argument, instead of
        // a new request; the SDK path through a reports false.
        if (isReady()) {
            if(loadCallback != null) {
                loadCallback.onLoadResult(this, true);
            }
        } else {
            AdColony.requestInterstitial(placementId, AdColonyManager.getInstance().interstitialAdListener, new AdColonyAdOptions());
        }
    }

    @Override
    public void setListener(InstanceListener callback) {
        this.showCallback = callback;

        if (isReady()) {
            AdColonyManager.getInstance().interstitialListeners.put(placementId, adColonyListener);

            // a() is posted to the main thread, so onShowStarted below is reported before it runs.
            new Handler(Looper.getMainLooper())
                    .post(new Runnable() {
                        public void run() {
                            interstitialAd.a();
                        }
                    });

            if (showCallback != null) {
                showCallback.onShowStarted(AdColonyInterstitialAdapter.this);
            }
        } else {
            if (showCallback != null) {
                showCallback.onShowFailed(AdColonyInterstitialAdapter.this);
            }
        }
    }

    @Override
    public boolean isReady() {
        // Ready means an ad is held and its d() returns false; after c() has run, the field is
        // null and the check fails.
        return interstitialAd != null && !interstitialAd.d();
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String getAdType() {
        return adType;
    }

    @Override
    public Map<String, Object> getExtras() {
        return serverExtras;
    }

}
