/*
 * Connects the single Chartboost delegate to the per-placement adapters. initialize starts the SDK
 * only when both the app id and the signature are non-empty, installs the delegate and turns off
 * automatic caching, so ads are cached only when an adapter asks. Each handled delegate callback
 * looks up its location in interstitialCallbacks or rewardedCallbacks, casts the entry to that
 * adapter's inner callback class and forwards the event to the adapter's load or show listener.
 * Locations with no registered entry are ignored. The maps are plain HashMaps, written by the
 * adapters and read by the delegate, with no locking here.
 */
package adapter.chartboost;

import ads.mediation.core.LoadError;

import adapter.chartboost.ChartboostInterstitialAdapter.InterstitialCallbackAdapter;
import adapter.chartboost.ChartboostRewardedAdapter.RewardedCallbackAdapter;

import app.util.Logger;

import android.app.Activity;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashMap;
import java.util.Map;

public class ChartboostManager
{

    public static volatile ChartboostManager instance;

    public static ChartboostManager getInstance()
    {
        if (null == instance)
        {
            synchronized (ChartboostManager.class)
            {
                if (null == instance)
                {
                    instance = new ChartboostManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set only by the delegate's didInitialize, so it stays false when initialize skipped the SDK
     * start.
     */
    public boolean initialized;
    /**
     * Keyed by placement id, which Chartboost passes back to the delegate as location; each
     * placement holds one entry, and a later put replaces the earlier adapter.
     */
    public Map<String, InterstitialCallback> interstitialCallbacks =new HashMap<>() ;
    public Map<String, RewardedCallback> rewardedCallbacks =new HashMap<>();

    public void initialize(Activity activity, String appId, String appSignature, boolean debug)
    {
        // With an empty id or signature nothing happens, not even setting the delegate, so no
        // Chartboost event reaches any adapter.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSignature))
        {
            Chartboost.startWithAppId(activity, appId, appSignature);
            Chartboost.setDelegate(delegate);
            // With automatic caching off, an ad is cached only through the cacheInterstitial and
            // cacheRewardedVideo calls made by the adapters' load.
            Chartboost.setAutoCacheAds(false);

            if (debug){
                Chartboost.setLoggingLevel(CBLogging.Level.ALL);
            }

            // The activity lifecycle calls are made once, right after startup, for the activity
            // that was passed in.
            Chartboost.onCreate(activity);
            Chartboost.onStart(activity);
        }
    }


    /**
     * Created as a field initializer, so it exists before initialize registers it; its methods use
     * the enclosing manager's maps and initialized flag.
     */
    public ChartboostDelegate delegate = new ChartboostDelegate()
    {
        @Override public void didInitialize()
        {
            Logger.logInfo("chartboost didInitialize:" + Chartboost.getSDKVersion());
            initialized = true;
        }

        // Each should-callback returns true, so every request and display goes ahead.
        @Override
        public boolean shouldRequestInterstitial(String location)
        {
            return true;
        }

        @Override public boolean shouldDisplayInterstitial(String location)
        {
            return true;
        }

        @Override public boolean shouldDisplayRewardedVideo(String location)
        {
            return true;
        }

        @Override public void didCacheInterstitial(String location)
        {
            InterstitialCallback callback = interstitialCallbacks.get(location);
            if (null != callback)
            {
                // The cast relies on each entry being an InterstitialCallbackAdapter, which is the
                // type ChartboostInterstitialAdapter registers.
                InterstitialCallbackAdapter adapter = (InterstitialCallbackAdapter) callback;
                // The false flag marks a freshly cached ad, as opposed to the true sent by load
                // for an ad already available.
                if (null != adapter.getInstance().loadListener) adapter.getInstance().loadListener.onLoadResult(adapter.getInstance(), false);
            }
        }

        @Override public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
        {
            InterstitialCallback callback = interstitialCallbacks.get(location);
            if (null != callback)
            {
                InterstitialCallbackAdapter adapter = (InterstitialCallbackAdapter) callback;
                // Chartboost's error reaches the listener only as its toString text, with -1 as
                // the code.
                if (null != adapter.getInstance().loadListener) adapter.getInstance().loadListener.onLoadFailed(adapter.getInstance(), false, new LoadError(error.toString(), -1));
            }

        }

        // Left empty; the close event handled in didCloseInterstitial is what reports the end of a
        // show.
        @Override public void didDismissInterstitial(String location)
        {
        }

        // shown decides the event: after a display the close is reported as onDismissed,
        // otherwise as onShowFailed.
        @Override public void didCloseInterstitial(String location)
        {
            InterstitialCallback callback = interstitialCallbacks.get(location);
            if (null != callback)
            {
                InterstitialCallbackAdapter adapter = (InterstitialCallbackAdapter) callback;

                if (null != adapter.getInstance().showListener){
                    if (adapter.getInstance().shown){
                        adapter.getInstance().showListener.onDismissed(adapter.getInstance());
                    }
                    else {
                        adapter.getInstance().showListener.onShowFailed(adapter.getInstance());
                    }
                }
            }
        }

        @Override public void didClickInterstitial(String location)
        {
            InterstitialCallback callback = interstitialCallbacks.get(location);
            if (null != callback)
            {
                InterstitialCallbackAdapter adapter = (InterstitialCallbackAdapter) callback;
                if (null != adapter.getInstance().showListener) adapter.getInstance().showListener.onAdClicked(adapter.getInstance());
            }
        }

        @Override public void didDisplayInterstitial(String location)
        {
            InterstitialCallback callback = interstitialCallbacks.get(location);
            if (null != callback)
            {
                InterstitialCallbackAdapter adapter = (InterstitialCallbackAdapter) callback;
                // shown is set before the impression is sent, so a later close reports
                // onDismissed. No code here resets it, so after one display every later close on
                // the same adapter also reports onDismissed.
                adapter.getInstance().shown= true;
                if (null != adapter.getInstance().showListener) adapter.getInstance().showListener.onImpression(adapter.getInstance());
            }
        }

        @Override
        public void willDisplayInterstitial(String location)
        {
        }

        // The in-play callbacks and the click-record failure are left empty, so these events reach
        // no adapter.
        @Override
        public void didCacheInPlay(String location)
        {
        }

        @Override
        public void didFailToLoadInPlay(String location, CBError.CBImpressionError error)
        {
        }

        @Override
        public void didFailToRecordClick(String location, CBError.CBClickError error)
        {
        }

        // Rewarded Video callbacks


        @Override public void didCacheRewardedVideo(String location)
        {
            RewardedCallback callback = rewardedCallbacks.get(location);
            if (null != callback)
            {
                RewardedCallbackAdapter adapter = (RewardedCallbackAdapter) callback;
                // As for interstitials, false marks a video that was cached now, not one already
                // available at load time.
                if (null != adapter.getInstance().listener) adapter.getInstance().listener.notifySuccess(adapter.getInstance(), false);
            }
        }

        @Override public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error)
        {
            RewardedCallback callback = rewardedCallbacks.get(location);
            if (null != callback)
            {
                RewardedCallbackAdapter adapter = (RewardedCallbackAdapter) callback;
                // The error is passed as its toString text with -1 as the code.
                if (null != adapter.getInstance().listener) adapter.getInstance().listener.notifyFailure(adapter.getInstance(), false, new LoadError(error.toString(), -1));
            }

        }

        // Left empty; didCloseRewardedVideo is what reports the end of a show.
        @Override public void didDismissRewardedVideo(String location)
        {
        }

        @Override public void didCloseRewardedVideo(String location)
        {
            RewardedCallback callback = rewardedCallbacks.get(location);
            if (null != callback)
            {
                RewardedCallbackAdapter adapter = (RewardedCallbackAdapter) callback;

                if (null != adapter.getInstance().showListener){
                    // After a display the close becomes notifyDismissed; without one it becomes
                    // notifyShowFailed, the same call used when no video is ready.
                    if (adapter.getInstance().shown){
                        adapter.getInstance().showListener.notifyDismissed(adapter.getInstance());
                    }
                    else {
                        adapter.getInstance().showListener.notifyShowFailed(adapter.getInstance());
                    }
                }

            }
        }

        @Override public void didClickRewardedVideo(String location)
        {
            RewardedCallback callback = rewardedCallbacks.get(location);
            if (null != callback)
            {
                RewardedCallbackAdapter adapter = (RewardedCallbackAdapter) callback;
                if (null != adapter.getInstance().showListener) adapter.getInstance().showListener.notifyClicked(adapter.getInstance());
            }
        }

        @Override public void didCompleteRewardedVideo(String location, int reward)
        {
            RewardedCallback callback = rewardedCallbacks.get(location);
            if (null != callback)
            {
                RewardedCallbackAdapter adapter = (RewardedCallbackAdapter) callback;
                // Completion is reported as notifyRewarded, as the AppLovin adapter does for a fully
                // watched video; the reward amount is ignored.
                if (null != adapter.getInstance().showListener) adapter.getInstance().showListener.notifyRewarded(adapter.getInstance());
            }

        }

        @Override public void didDisplayRewardedVideo(String location)
        {
            RewardedCallback callback = rewardedCallbacks.get(location);
            if (null != callback)
            {
                RewardedCallbackAdapter adapter = (RewardedCallbackAdapter) callback;
                // Setting shown before notifyImpression makes the later close report
                // notifyDismissed instead of notifyShowFailed.
                adapter.getInstance().shown= true;
                if (null != adapter.getInstance().showListener) adapter.getInstance().showListener.notifyImpression(adapter.getInstance());
            }
        }

        // Left empty; display is reported only from didDisplayRewardedVideo.
        @Override
        public void willDisplayVideo(String location)
        {
        }
    };




}
