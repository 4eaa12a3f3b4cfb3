/*
 * Loads and shows a Chartboost rewarded video for one placement. It registers a
 * RewardedCallbackAdapter in ChartboostManager's rewardedCallbacks under the placement id. The
 * manager's delegate then forwards cache, display, click, completion and close events to this
 * adapter's listener, showListener and shown flag. load reports at once when a video is already
 * cached and otherwise asks Chartboost to cache one; setListener shows it when one is available.
 */
package adapter.chartboost;

import ads.mediation.core.ActivityAdapter;
import ads.mediation.core.BaseActivityAdapter;

import android.app.Activity;

import app.ads.registry.RewardedShowManager;

import com.chartboost.sdk.Chartboost;

import java.util.Map;

public class ChartboostRewardedAdapter extends BaseActivityAdapter
{

    public String placementId;
    public ActivityAdapter.LoadCallback listener;
    public String adType;
    public Map<String, Object> serverParameters;
    public ActivityAdapter.EventListener showListener;
    public RewardedCallback callback;
    // set once Chartboost reports the video as displayed; picks the callback sent on close
    public boolean shown;

    public ChartboostRewardedAdapter()
    {
        super();

        shown=false;

        callback = new RewardedCallbackAdapter();
    }

    // registered with ChartboostManager so the delegate can reach this adapter
    public class RewardedCallbackAdapter implements RewardedCallback
    {
        public ChartboostRewardedAdapter getInstance()
        {
            return ChartboostRewardedAdapter.this;
        }
    }

    @Override
    public void load(Activity activity, ActivityAdapter.LoadCallback listener, Map<String, Object> serverParameters, Map<String, String> dspParameters)
    {
        this.serverParameters = serverParameters;
        this.listener = listener;

        placementId = dspParameters.get("placement_id");
        adType = dspParameters.get("ad_type");

        // handleLoad runs before the availability check, so unlike the AppLovin adapters even an
        // immediate success is preceded by it.
        if (null != listener) listener.handleLoad(this);

        // Registered before caching starts so that didCacheRewardedVideo for this placement finds
        // the adapter; a later adapter with the same placement replaces the entry.
        ChartboostManager.getInstance().rewardedCallbacks.put(placementId, callback);

        if (Chartboost.hasRewardedVideo(placementId))
        {
            if (null != this.listener) this.listener.notifySuccess(this, true);
            return;
        }

        // Cache a rewarded video for this placement
        Chartboost.cacheRewardedVideo(placementId);

    }

    @Override
    public void setListener(ActivityAdapter.EventListener listener)
    {
        showListener = listener;

        if (Chartboost.hasRewardedVideo(placementId))
        {
            // Registered again so that show events reach this adapter even if another adapter took
            // the placement's entry after load.
            ChartboostManager.getInstance().rewardedCallbacks.put(placementId, callback);

            Chartboost.showRewardedVideo(placementId);

            // The event listener must be a RewardedShowManager because it is cast here; no
            // show-started event is sent, and the impression arrives later through the delegate.
            if (null != showListener) ((RewardedShowManager) showListener).currentAd=this;
        }
        else
        {
            // With no cached video the failure is reported right away and Chartboost is not asked
            // to show anything.
            if (null != showListener) showListener.notifyShowFailed(this);
        }
    }

    @Override
    public Map<String, Object> getServerData()
    {
        return serverParameters;
    }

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
    public boolean isReady()
    {
        // Asks Chartboost directly on every call, so readiness follows the SDK's cache rather than
        // any state kept here.
        return Chartboost.hasRewardedVideo(placementId);
    }
}
