/*
 * Loads and shows an AppLovin rewarded video for one placement, using an incentivized interstitial
 * that is created anew on each load. load reuses an entry from AppLovinAdCache only when the new
 * incentivized interstitial already reports ready; otherwise it preloads and reports the result
 * through the load callback. setListener shows the video with reward, playback, display and click
 * listeners and passes their events to the event listener. The reward depends on full playback,
 * not on the reward-validation callbacks, which do nothing.
 */
package adapter.applovin;

import ads.mediation.core.ActivityAdapter;
import ads.mediation.core.LoadError;
import ads.mediation.core.BaseActivityAdapter;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

import app.ads.registry.RewardedShowManager;

public class AppLovinRewardedAdapter extends BaseActivityAdapter
{
    public Map<String, Object> serverParameters;
    public String placementId;
    public String adType;
    public AppLovinIncentivizedInterstitial rewardedAd;
    public ActivityAdapter.LoadCallback listener;
    public AppLovinAd ad;
    public Activity activity;
    public ActivityAdapter.EventListener showListener;

    @Override
    public String getPlacementId()
    {
        return placementId;
    }

    @Override
    public String getAdType()
    {
        return adType;
    }

    @Override
    public void load(Activity activity, ActivityAdapter.LoadCallback listener, Map<String, Object> serverParameters, Map<String, String> dspParameters)
    {
        this.activity = activity;
        this.serverParameters = serverParameters;
        this.listener = listener;

        placementId = dspParameters.get("placement_id");
        adType = dspParameters.get("ad_type");

        // Created before the cache check on every load, so isReady below reports this new object's
        // state and not whether a cached ad exists.
        rewardedAd = AppLovinIncentivizedInterstitial.create(placementId, AppLovinSdk.getInstance(this.activity));

        Object ad = AppLovinAdCache.getInstance().get(placementId);
        if (null != ad && ad instanceof AppLovinAd){
            this.ad = (AppLovinAd) ad;
            // Unlike the interstitial adapter, a cached ad is not enough here: when the
            // incentivized interstitial is not yet ready, or there is no listener, the code goes
            // on to preload.
            if (this.isReady()) {
                if (null != this.listener) {
                    this.listener.notifySuccess(this, true);
                    return;
                }
            }
        }

        // handleLoad marks the start of a network load and is skipped on a cache hit.
        if (null != listener) listener.handleLoad(this);

        AppLovinAdLoadListener adLoadListener = new AppLovinAdLoadListener()
        {

            @Override
            public void adReceived(AppLovinAd ad)
            {
                AppLovinRewardedAdapter.this.ad = ad;
                // Shared through the cache so that another adapter for the same placement can find
                // this ad.
                AppLovinAdCache.getInstance().put(placementId,AppLovinRewardedAdapter.this.ad);

                if (AppLovinRewardedAdapter.this.listener != null)
                {
                    AppLovinRewardedAdapter.this.listener.notifySuccess(AppLovinRewardedAdapter.this, false);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode)
            {
                if (null != AppLovinRewardedAdapter.this.listener)
                {
                    // The SDK's int error code is passed unchanged into LoadError.
                    AppLovinRewardedAdapter.this.listener.notifyFailure(AppLovinRewardedAdapter.this, false, new LoadError("failedToReceiveAd", errorCode));
                }
            }

        };

        // Results arrive asynchronously in adLoadListener, after load has returned.
        rewardedAd.preload(adLoadListener);


    }

    @Override
    public boolean isReady()
    {
        // Readiness comes from the incentivized interstitial itself; the stored ad field plays no
        // part in it.
        return rewardedAd != null && rewardedAd.isAdReadyToDisplay();
    }

    @Override
    public void setListener(final ActivityAdapter.EventListener listener)
    {
        showListener = listener;

        if (isReady())
        {
            // Every callback here is empty, so server-side verification, quota or rejection
            // results produce no event for the listener.
            AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener()
            {
                @Override
                public void userRewardVerified(AppLovinAd ad, Map response)
                {

                }

                @Override
                public void userOverQuota(AppLovinAd ad, Map response)
                {

                }

                @Override
                public void userRewardRejected(AppLovinAd ad, Map response)
                {

                }

                @Override
                public void validationRequestFailed(AppLovinAd ad, int errorCode)
                {

                }

                @Override
                public void userDeclinedToViewAd(AppLovinAd ad)
                {

                }
            };

            AppLovinAdVideoPlaybackListener videoPlaybackListener = new AppLovinAdVideoPlaybackListener()
            {
                @Override
                public void videoPlaybackBegan(AppLovinAd ad)
                {

                }

                @Override
                public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched)
                {
                    // notifyRewarded is sent only when the video was fully watched; partial views
                    // send nothing.
                    if (showListener != null && fullyWatched)
                    {
                        showListener.notifyRewarded(AppLovinRewardedAdapter.this);
                    }
                }
            };
            AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener()
            {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd)
                {
                    // Removed from the cache when displayed, so the shown ad is not reused by a
                    // later load.
                    AppLovinAdCache.getInstance().remove(placementId);

                    if (showListener != null)
                    {
                        showListener.notifyImpression(AppLovinRewardedAdapter.this);
                    }
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd)
                {
                    if (showListener != null)
                    {
                        showListener.notifyDismissed(AppLovinRewardedAdapter.this);
                    }
                }
            };
            AppLovinAdClickListener clickListener = new AppLovinAdClickListener()
            {
                @Override
                public void adClicked(AppLovinAd appLovinAd)
                {
                    if (showListener != null)
                    {
                        showListener.notifyClicked(AppLovinRewardedAdapter.this);
                    }
                }
            };
            // Requires the activity saved by load, so load must run before setListener.
            rewardedAd.show(activity, rewardListener, videoPlaybackListener, displayListener, clickListener);
            if (showListener != null)
            {
                ((RewardedShowManager) showListener).currentAd = this;
            }
        }
        else
        {
            if (showListener != null)
            {
                // Sent only when a listener was given; with a null listener and no ready video
                // nothing is reported.
                showListener.notifyShowFailed(this);
            }
        }
    }

    @Override
    public Map<String, Object> getServerData()
    {
        // Returns the map given to the last load, or null before any load.
        return serverParameters;
    }
}
