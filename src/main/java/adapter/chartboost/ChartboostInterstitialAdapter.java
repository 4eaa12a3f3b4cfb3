/*
 * Loads and shows a Chartboost interstitial for one placement. Results do not come back through
 * callbacks handed to the SDK but through ChartboostManager's single delegate. The adapter
 * registers its InterstitialCallbackAdapter under the placement id in the manager's
 * interstitialCallbacks map. The delegate finds that entry by location and reaches this adapter's
 * listeners and shown flag. load reports at once when Chartboost already holds an interstitial and
 * otherwise asks for one to be cached; setListener shows it when one is available.
 */
package adapter.chartboost;

import ads.mediation.core.AdInstance;

import android.content.Context;

import com.chartboost.sdk.Chartboost;

import java.util.Map;

public class ChartboostInterstitialAdapter extends AdInstance
{

    public String placementId;
    public String adType;
    public Map<String, Object> serverParameters;
    public InstanceListener showListener;
    public LoadCallback loadListener;
    public InterstitialCallback callback;
    // set once Chartboost reports the ad as displayed; picks the callback sent on close
    public boolean shown;

    public ChartboostInterstitialAdapter()
    {
        super();

        shown=false;

        callback = new InterstitialCallbackAdapter();
    }

    // registered with ChartboostManager so the delegate can reach this adapter
    public class InterstitialCallbackAdapter implements InterstitialCallback
    {
        public ChartboostInterstitialAdapter getInstance()
        {
            return ChartboostInterstitialAdapter.this;
        }
    }

    @Override public String getPlacementId()
    {
        return placementId;
    }

    @Override public String getAdType()
    {
        return adType;
    }

    @Override public void load(Context context, LoadCallback listener, Map<String, Object> serverParameters, Map<String, String> dspParameters)
    {
        this.serverParameters = serverParameters;
        this.loadListener = listener;

        placementId = dspParameters.get("placement_id");
        adType = dspParameters.get("ad_type");

        if (null != listener) listener.onLoadStarted(this);

        // Registered before the availability check so that a didCacheInterstitial for this
        // placement can reach the adapter; a later adapter using the same placement replaces this
        // entry.
        ChartboostManager.getInstance().interstitialCallbacks.put(placementId, callback);

        if (Chartboost.hasInterstitial(placementId))
        {
            // The true flag marks an ad that was already cached; a later didCacheInterstitial
            // reports false instead.
            if (null != loadListener) loadListener.onLoadResult(this, true);
            return;
        }

        // Cache an interstitial ad for this placement
        Chartboost.cacheInterstitial(placementId);

    }

    @Override public boolean isReady()
    {
        return Chartboost.hasInterstitial(placementId);
    }

    @Override public void setListener(final InstanceListener listener)
    {
        showListener = listener;

        if (isReady())
        {
            // Registered again so that display, click and close events go to this adapter even if
            // another adapter has taken the placement's entry since load.
            ChartboostManager.getInstance().interstitialCallbacks.put(placementId, callback);

            Chartboost.showInterstitial(placementId);

            // Sent right after the show request; the impression itself comes later through
            // didDisplayInterstitial.
            if (null != showListener) showListener.onShowStarted(this);
        }
        else
        {
            if (null != showListener) showListener.onShowFailed(this);
        }
    }

    @Override public Map<String, Object> getExtras()
    {
        return serverParameters;
    }



}
