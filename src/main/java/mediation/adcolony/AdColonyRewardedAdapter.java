/*
 * Loads and shows an AdColony rewarded ad for one placement. The SDK handles it as an
 * interstitial, so loading, showing and dismissal follow AdColonyInterstitialAdapter, but report
 * through ActivityAdapter callbacks. It also registers rewardListener in the manager's
 * rewardedListeners when showing, and the manager routes the SDK's reward event to it. load fails
 * with -1 and starts initialization while the manager is not initialized. Otherwise it reuses a
 * ready ad, or points the SDK's global reward listener at the manager and then requests one.
 */
package mediation.adcolony;

import app.ads.registry.RewardedShowManager;
import ads.mediation.core.ActivityAdapter;
import ads.mediation.core.LoadError;
import ads.mediation.core.BaseActivityAdapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;

import java.util.Map;

public class AdColonyRewardedAdapter extends BaseActivityAdapter {
    public String placementId;
    public String adType;
    public ActivityAdapter.LoadCallback loadCallback;
    public ActivityAdapter.EventListener showCallback;
    public Map<String, Object> serverExtras;
    public AdColonyInterstitial rewardedAd;

    /**
     * Registered in the same interstitialListeners map as the interstitial adapter, so a rewarded
     * and an interstitial adapter on the same placement id replace each other's entry.
     */
    public AdColonyInterstitialListener adColonyListener = new AdColonyInterstitialListener() {

        @Override
        public void a(AdColonyInterstitial ad) {
            rewardedAd = ad;
            if(loadCallback != null) {
                loadCallback.notifySuccess(AdColonyRewardedAdapter.this, false);
            }
        }

        @Override
        public void onIAPEvent(AdColonyInterstitial ad, String productId, int engagementType) {
        }


        @Override
        public void b(AdColonyInterstitial ad) {
            if (showCallback != null) {
                showCallback.notifyImpression(AdColonyRewardedAdapter.this);
            }
        }

        @Override
        public void c(AdColonyInterstitial ad) {

            // Dropping the entry stops further routed events for this placement until load or
            // setListener registers it again; rewardedListeners is cleared only in onReward, not
            // here.
            AdColonyManager.getInstance().interstitialListeners.remove(placementId);

            rewardedAd.e();
            rewardedAd = null;
            if (showCallback != null) {
                showCallback.notifyDismissed(AdColonyRewardedAdapter.this);
            }
        }

        @Override
        public void d(AdColonyInterstitial ad) {
            if (showCallback != null) {
                showCallback.notifyClicked(AdColonyRewardedAdapter.this);
            }
        }

        @Override
        public void e(AdColonyInterstitial ad) {

        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            if(loadCallback != null) {
                LoadError error = new LoadError("on Request Not Filled", -2);
                loadCallback.notifyFailure(AdColonyRewardedAdapter.this, false, error);
            }
        }
        @Override
        public void f(AdColonyInterstitial ad) {

        }
    };

    public AdColonyRewardListener rewardListener = new AdColonyRewardListener() {

        @Override
        public void onReward(AdColonyReward reward) {
            // The entry is removed on the first reward, so any further reward with the same key is
            // dropped until the next setListener registers rewardListener again.
            AdColonyManager.getInstance().rewardedListeners.remove(placementId);
            if (showCallback != null) {
                showCallback.notifyRewarded(AdColonyRewardedAdapter.this);
            }
        }

    };


    @Override
    public void load(Activity activity, ActivityAdapter.LoadCallback callback, Map<String, Object> extrasData, Map<String, String> serverData) {
        this.serverExtras = extrasData;
        this.loadCallback = callback;
        placementId = serverData.get("placement_id");
        adType = serverData.get("ad_type");

        if(loadCallback != null) {
            loadCallback.handleLoad(this);
        }

        if ( !AdColonyManager.getInstance().initialized ) {
            if(loadCallback != null) {
                LoadError error = new LoadError("No Initialized", -1);
                loadCallback.notifyFailure(this, false, error);
            }

            // activity goes straight to initialize, which does nothing while no app id has been
            // stored by initializeWithAppId; the failure above is reported either way.
            AdColonyManager.getInstance().initialize(activity);

            return;
        }


        AdColonyManager.getInstance().interstitialListeners.put(placementId, adColonyListener);

        if (isReady()) {
            if(loadCallback != null) {
                loadCallback.notifySuccess(this, true);
            }
        } else {

            // The global reward listener is set only on this request path; a load that finds a
            // ready ad relies on an earlier request having set it.
            AdColony.setRewardListener(AdColonyManager.getInstance().rewardedAdListener);

            AdColony.requestInterstitial(placementId,
                AdColonyManager.getInstance().interstitialAdListener,
                new AdColonyAdOptions());
        }
    }

    @Override
    public void setListener(ActivityAdapter.EventListener callback) {
        this.showCallback = callback;

        if (isReady()) {
            AdColonyManager.getInstance().interstitialListeners.put(placementId, adColonyListener);
            // The reward listener is registered before the show is posted to the main thread, so
            // onReward can find this adapter when the reward arrives.
            AdColonyManager.getInstance().rewardedListeners.put(placementId, rewardListener);

            new Handler(Looper.getMainLooper()) .post(new Runnable() {

                public void run() {
                    rewardedAd.a();
                }
            });

            // For a ready ad the adapter is stored as currentAd; notifyShowFailed is reported only when
            // no ad is ready.
            if (showCallback != null) {
                ((RewardedShowManager) showCallback).currentAd = AdColonyRewardedAdapter.this;
            }
        } else {
            // With no ready ad, neither listener is registered and the show failure is reported
            // straight away.
            if (showCallback != null) {
                showCallback.notifyShowFailed(AdColonyRewardedAdapter.this);
            }
        }

    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public Map<String, Object> getServerData() {
        return serverExtras;
    }

    @Override
    public String getAdType() {
        return this.adType;
    }

    @Override
    public boolean isReady() {
        // Same readiness rule as the interstitial adapter: an ad is held and its d() returns
        // false; c() sets rewardedAd to null after dismissal.
        return rewardedAd != null && !rewardedAd .d();
    }
}
