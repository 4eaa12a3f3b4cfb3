/*
 * Loads and shows an AppLovin interstitial for one placement, for the mediation layer. load first
 * checks AppLovinAdCache: a cached ad is reported with the cached flag true, otherwise the ad
 * service is asked for the next ad in the zone and the result arrives later through the load
 * callback with false. setListener stores the show listener and, when an ad is held, shows it at
 * once. The cache entry is removed when the ad is displayed, so a later load of the same placement
 * requests a new ad instead of reusing the shown one.
 */
package adapter.applovin;

import ads.mediation.core.LoadError;
import ads.mediation.core.AdInstance;

import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

public class AppLovinInterstitialAdapter extends AdInstance
{

    public Context context;
    public String placementId;
    public String adType;
    public AppLovinAd ad;
    public Map<String, Object> serverParameters;
    public InstanceListener showListener;
    public LoadCallback loadListener;

    @Override public String getPlacementId()
    {
        return placementId;
    }

    @Override public String getAdType()
    {
        return adType;
    }

    @Override public void load(Context context, final LoadCallback listener, Map<String, Object> serverParameters, Map<String, String> dspParameters)
    {
        this.context = context;
        this.serverParameters = serverParameters;
        this.loadListener = listener;

        // Both values come from dspParameters, and a missing key gives null; placementId is then
        // used both as the cache key and as the zone id of the request.
        placementId = dspParameters.get("placement_id");
        adType = dspParameters.get("ad_type");

        Object ad = AppLovinAdCache.getInstance().get(placementId);
        if (null != ad && ad instanceof AppLovinAd){
            this.ad = (AppLovinAd) ad;
            // isReady only checks that ad is non-null, so any cached AppLovinAd counts as ready.
            // With a null load listener the code falls through and still requests a fresh ad.
            if (this.isReady()) {
                if (null != this.loadListener) {
                    this.loadListener.onLoadResult(this, true);
                    return;
                }
            }
        }

        // onLoadStarted is sent only on the network path; a cache hit goes straight to
        // onLoadResult without it.
        if (null != listener) listener.onLoadStarted(this);

        AppLovinSdk applovin = AppLovinSdk.getInstance(this.context);
        AppLovinAdService service = applovin.getAdService();
        AppLovinAdLoadListener adLoadListener = new AppLovinAdLoadListener()
        {

            @Override
            public void adReceived(AppLovinAd ad)
            {
                AppLovinInterstitialAdapter.this.ad = ad;
                // Stored under the placement so that another adapter loading the same placement
                // gets this ad back from the cache in its own load.
                AppLovinAdCache.getInstance().put(placementId,AppLovinInterstitialAdapter.this.ad);

                if (loadListener != null)
                {
                    loadListener.onLoadResult(AppLovinInterstitialAdapter.this, false);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode)
            {
                if (null != loadListener)
                {
                    // The SDK's int error code is passed unchanged into LoadError.
                    loadListener.onLoadFailed(AppLovinInterstitialAdapter.this, false, new LoadError("failedToReceiveAd", errorCode));
                }
            }

        };

        // The request is asynchronous: load returns before adReceived or failedToReceiveAd runs.
        service.loadNextAdForZoneId(placementId, adLoadListener);

    }

    @Override public boolean isReady()
    {
        // ad is only ever assigned in this class, never cleared, so isReady stays true after the
        // ad has been shown.
        return ad != null;
    }

    @Override public void setListener(final InstanceListener listener)
    {
        showListener = listener;

        if (isReady())
        {
            // Showing uses the context saved by load, so load must have run before setListener.
            AppLovinSdk applovin = AppLovinSdk.getInstance(context);
            AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(applovin, context);
            AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener()
            {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd)
                {
                    // Dropped from the cache as soon as it is on screen, so a shown ad is not
                    // handed to another adapter.
                    AppLovinAdCache.getInstance().remove(placementId);

                    if (showListener != null)
                    {
                        // Display is reported as onImpression and hiding as onDismissed; the
                        // listener's callback names are mapped this way throughout these adapters,
                        // so keep the mapping consistent with the Chartboost delegate.
                        showListener.onImpression(AppLovinInterstitialAdapter.this);
                    }
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd)
                {
                    if (showListener != null)
                    {
                        showListener.onDismissed(AppLovinInterstitialAdapter.this);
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
                        showListener.onAdClicked(AppLovinInterstitialAdapter.this);
                    }
                }
            };
            dialog.setAdDisplayListener(displayListener);
            dialog.setAdClickListener(clickListener);
            dialog.showAndRender(ad);

            // Sent right after showAndRender is called, which can be before the adDisplayed
            // callback reports the impression.
            if (null != showListener) showListener.onShowStarted(this);
        }
        else
        {
            // When nothing is ready, the listener passed in gets onShowFailed.
            if (null != listener) listener.onShowFailed(this);
        }
    }

    @Override public Map<String, Object> getExtras()
    {
        return serverParameters;
    }

}
