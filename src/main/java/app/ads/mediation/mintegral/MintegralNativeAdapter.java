/*
 * Loads one Mintegral native campaign and renders it into a view for the mediation layer. load
 * stores the context, extras and server values and reports the request. It then builds an
 * MtgNativeHandler on the main thread that asks for a single ad. nativeAdListener keeps the
 * returned campaigns, which makes isReady true, and forwards load failures, clicks and
 * impressions. createView only builds a view after that: it inflates the configured layout, fills
 * it from the first campaign and registers it with the handler together with its text and icon
 * views.
 */
package app.ads.mediation.mintegral;

import ads.mediation.core.LoadError;
import ads.mediation.core.AdLayout;
import ads.mediation.core.BaseNativeAdapter;
import ads.mediation.core.NativeViewConfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAdLayout;
import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;
import com.mintegral.msdk.widget.MTGAdChoice;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Native adapter that loads a single Mintegral campaign. It builds the view from the ids in a
 * NativeViewConfig layout, inside a NativeAdLayout container.
 */
public class MintegralNativeAdapter extends BaseNativeAdapter {
    /**
     * Set by load; nativeAdListener checks it for null before each load callback.
     */
    public LoadCallback loadListener;
    /**
     * Set only by createView when a view is built, so click and impression events before that are
     * not forwarded.
     */
    public ShowCallback showListener;
    public MtgNativeHandler nativeHandler;
    public String placementId;
    public String adType;
    public Map<String, Object> extras;
    /**
     * Assigned only by onAdLoaded with a non-empty list; only its first element is rendered.
     */
    public List<Campaign> campaigns;
    /**
     * Kept from load for inflating the layout, creating the NativeAdLayout and loading the icon in
     * createView.
     */
    public Context context;

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public Map<String, Object> getServerData() {
        // Returns the extras map passed to load, not the serverData map.
        return extras;
    }

    @Override
    public String getAdType() {
        return adType;
    }

    @Override
    public boolean isReady() {
        // nativeHandler is set as soon as the posted load runs, so readiness really depends on a
        // non-empty campaign list having arrived.
        return nativeHandler != null && campaigns != null && campaigns.size() > 0;
    }

    @Override
    public void load(Context context, LoadCallback listener, Map<String, Object> extras, Map<String, String> serverData) {
        this.context = context;
        this.extras = extras;
        loadListener = listener;
        // Both values come only from serverData; a missing key leaves the field null.
        placementId = serverData.get("placement_id");
        adType = serverData.get("ad_type");
        if (loadListener != null) loadListener.onAdRequest(MintegralNativeAdapter.this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Starts from the SDK's properties for the placement and limits the request to one
                // campaign through ad_num.
                Map<String, Object> properties = MtgNativeHandler.getNativeProperties(placementId);
                properties.put("ad_num", 1);
                nativeHandler = new MtgNativeHandler(properties, context);
                nativeHandler.setAdListener(nativeAdListener);
                nativeHandler.load();
            }
        });
    }

    @Override
    public ViewGroup createView(ShowCallback listener, AdLayout adLayout) {
        ViewGroup view = null;
        // When not ready, this returns null and leaves showListener unchanged.
        if (nativeHandler != null && isReady()) {
            Campaign campaign = campaigns.get(0);
            showListener = listener;
            nativeHandler.setAdListener(nativeAdListener);

            // adLayout has to be a NativeViewConfig. The ad choice and media view ids are used
            // without null checks, so the layout must contain them. Title, description and icon
            // are optional.
            NativeViewConfig config = (NativeViewConfig) adLayout;
            // Inflated without a parent and then wrapped in a new NativeAdLayout, which is what
            // the method returns.
            View nativeView = LayoutInflater.from(context).inflate(config.layoutId, null, false);
            view = new NativeAdLayout(this.context);
            view.addView(nativeView);

            MTGAdChoice adChoice = nativeView.findViewById(config.adChoicesId);
            adChoice.setCampaign(campaign);

            MTGMediaView mediaView = nativeView.findViewById(config.coverId);
            mediaView.setNativeAd(campaign);

            ImageView iconView = nativeView.findViewById(config.iconId);
            TextView titleView = nativeView.findViewById(config.titleId);
            TextView descrView = nativeView.findViewById(config.bodyId);
            if (titleView != null)
                titleView.setText(campaign.getAppName());
            if (descrView != null)
                descrView.setText(campaign.getAppDesc());
            // Picasso loads the icon asynchronously; a null or empty URL leaves the icon view as
            // the layout defines it.
            if (iconView != null && !TextUtils.isEmpty(campaign.getIconUrl()))
                Picasso.with(context).load(campaign.getIconUrl()).into(iconView);

            // All three views are added whether or not the layout contains them, so entries can be
            // null when an optional id is absent.
            List<View> views = new ArrayList<>();
            views.add(titleView);
            views.add(descrView);
            views.add(iconView);
            nativeHandler.registerView(nativeView, views, campaign);
        }
        return view;
    }

    public NativeListener.NativeAdListener nativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoaded(List<Campaign> campaigns, int number) {
            // A null or empty list leaves the adapter not ready and sends no callback, so the load
            // listener gets neither onAdLoaded nor onAdFailed.
            if (campaigns != null && campaigns.size() > 0) {
                MintegralNativeAdapter.this.campaigns = campaigns;
                if (loadListener != null)
                    loadListener.onAdLoaded(MintegralNativeAdapter.this, false);
            }
        }

        @Override
        public void onAdLoadError(String error) {
            if (loadListener != null) {
                // The SDK's error text is kept, but the code is always -1.
                LoadError adError = new LoadError(error, -1);
                loadListener.onAdFailed(MintegralNativeAdapter.this, false, adError);
            }
        }

        @Override
        public void onAdClick(Campaign campaign) {
            // A click is reported as onNativeAdClicked, an impression as onNativeAdImpression.
            if (showListener != null) showListener.onNativeAdClicked(MintegralNativeAdapter.this);
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
        }

        @Override
        public void onLoggingImpression(int adSpanType) {
            if (showListener != null) showListener.onNativeAdImpression(MintegralNativeAdapter.this);
        }
    };
}
