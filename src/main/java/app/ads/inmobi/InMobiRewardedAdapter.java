/*
 * Adapts an InMobi interstitial unit to the activity-based rewarded contract of the mediation
 * layer. load takes the placement and ad type from settings, then reuses a ready ad from
 * InMobiCache or creates a new one and loads it. SDK events arrive on the shared listener field,
 * which caches the ad on success, drops it on display and turns a reward unlock into
 * notifyRewarded. setListener acts as the show request, and it casts the given listener to
 * RewardedShowManager.
 */
package app.ads.inmobi;

import ads.mediation.core.ActivityAdapter;
import ads.mediation.core.LoadError;
import ads.mediation.core.BaseActivityAdapter;

import app.ads.registry.RewardedShowManager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

/**
 * Activity-based InMobi rewarded adapter over an InMobiInterstitial. It shares InMobiCache with
 * InMobiInterstitialAdapter, so either can reuse an ad loaded for the same placement.
 */
public class InMobiRewardedAdapter extends BaseActivityAdapter {
    public ActivityAdapter.EventListener eventListener;
    public ActivityAdapter.LoadCallback loadListener;
    public Map<String, Object> extras;
    public String placementId;
    public String adType;

    /**
     * Assigned by load, either from the cache or newly created; it is null until load runs.
     */
    public InMobiInterstitial ad;

    @Override
    public String getPlacementId() { return placementId; }

    @Override
    public void load(Activity activity, ActivityAdapter.LoadCallback loadHandler, Map<String, Object> extras, Map<String, String> settings) {
        this.extras = extras;
        this.loadListener = loadHandler;

        this.placementId = settings.get("placement_id");
        this.adType = settings.get("ad_type");

        // Reuse a cached ad for this placement if it is still ready.
        Object cachedAd = InMobiCache.getInstance().get(placementId);
        if (cachedAd instanceof InMobiInterstitial) {
            this.ad = (InMobiInterstitial)cachedAd;
            // Without a load callback the cached ad is not reused.
            if (isReady() && loadListener != null) {
                ad.setListener(this.listener);
                // true marks a result served from the cache; onAdLoadSucceeded passes false for a
                // fresh load.
                loadListener.notifySuccess(this, true);
                return;
            }
        }

        // Long.parseLong throws NumberFormatException for a null or non-numeric placement_id,
        // before handleLoad is called.
        long placement = Long.parseLong(placementId);
        this.ad = new InMobiInterstitial(activity, placement, listener);

        // handleLoad is reported only for a fresh load; the cached path above reports success
        // directly.
        if (loadHandler != null) loadHandler.handleLoad(this);
        ad.load();
    }

    @Override
    public void setListener(ActivityAdapter.EventListener listener) {

        eventListener = listener;

        if (isReady()) {
            // Rebinds the SDK callbacks so that reward and display events reach this adapter's
            // eventListener.
            ad.setListener(this.listener);
            // show is posted to the main looper, so currentAd is set below before the ad actually
            // shows.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ad.show();
                }
            });
            // The listener must be a RewardedShowManager, which records this as its current ad.
            if (listener != null) ((RewardedShowManager) listener).currentAd = InMobiRewardedAdapter.this;
        } else {
            // When no ready ad exists, the failure is reported synchronously and nothing is
            // posted.
            if (listener != null) listener.notifyShowFailed(InMobiRewardedAdapter.this);
        }
    }

    public InterstitialAdEventListener listener = new InterstitialAdEventListener() {

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial ad) {
            // Caches the field ad, which load created, under this placement's key.
            InMobiCache.getInstance().put(placementId, InMobiRewardedAdapter.this.ad);
            if (loadListener != null)
                loadListener.notifySuccess(InMobiRewardedAdapter.this, false);
        }
        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            if (loadListener != null)
                loadListener.notifyFailure(InMobiRewardedAdapter.this, false, new LoadError(inMobiAdRequestStatus.getMessage() + ";" + inMobiAdRequestStatus.getStatusCode(), inMobiAdRequestStatus.getStatusCode().ordinal()));

        }
        @Override
        public void onAdReceived(InMobiInterstitial ad) {
        }
        @Override
        public void onAdWillDisplay(InMobiInterstitial ad) {
        }
        @Override
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            // This is the only place that calls notifyRewarded; display and dismissal never grant
            // the reward.
            if (eventListener != null) eventListener.notifyRewarded(InMobiRewardedAdapter.this);
        }
        @Override
        public void onAdDisplayed(InMobiInterstitial ad) {
            // A displayed ad is taken out of the cache, so a later load for this placement creates
            // a fresh one.
            InMobiCache.getInstance().remove(placementId);
            if (eventListener != null) eventListener.notifyImpression(InMobiRewardedAdapter.this);
        }
        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            if (eventListener != null) eventListener.notifyShowFailed(InMobiRewardedAdapter.this);
        }
        @Override
        public void onAdDismissed(InMobiInterstitial ad) {
            if (eventListener != null) eventListener.notifyDismissed(InMobiRewardedAdapter.this);
        }
        @Override
        public void onAdClicked(InMobiInterstitial ad, Map<Object, Object> map) {
            if (eventListener != null) eventListener.notifyClicked(InMobiRewardedAdapter.this);
        }
        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            // Leaving the application sends no event; it only records this adapter as the
            // manager's current ad, and the cast throws if the listener is not a
            // RewardedShowManager.
            if (eventListener != null) ((RewardedShowManager) eventListener).currentAd = InMobiRewardedAdapter.this;
        }
    };

    @Override
    public Map<String, Object> getServerData() {
        return extras;
    }


    @Override
    public String getAdType() {
        return adType;
    }

    @Override
    public boolean isReady() { return ad != null && ad.isReady(); }
}
