/*
 * Adapts a Facebook native ad to the mediation BaseNativeAdapter. load reuses a valid cached ad,
 * or posts the creation and loading of a new NativeAd to the main thread. createView later fills
 * an app-supplied layout with the ad's assets and registers it for interaction. The shared
 * adListener caches the ad on load, removes it from the cache on impression, and relays errors,
 * clicks and impressions to the stored load and show callbacks. createView inflates with the
 * context that load saved, so load must come first.
 */
package app.ads.facebook;

import ads.mediation.core.AdLayout;
import ads.mediation.core.BaseNativeAdapter;
import ads.mediation.core.NativeViewConfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DisplayUtil;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeAdapter extends BaseNativeAdapter {
    public NativeAd nativeAd;
    public Context context;
    public String placementId;
    public Map<String, Object> extras;
    public String adType;
    public LoadCallback loadCallback;
    public ShowCallback showCallback;

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void load(Context context, LoadCallback callback, Map<String, Object> extras, Map<String, String> infos) {
        this.context = context;
        this.extras = extras;
        this.loadCallback = callback;
        this.placementId = infos.get("placement_id");
        this.adType = infos.get("ad_type");
        // Reuse a cached ad for this placement if it is still valid
        Object object = AdCache.getInstance().get(placementId);
        if (object instanceof NativeAd) {
            nativeAd = (NativeAd) object;
            // With a ready cached ad, the listener is reattached and onAdLoaded reports true
            // without posting anything; in every other case the posted task below overwrites
            // nativeAd.
            if (isReady() && loadCallback != null) {
                nativeAd.setAdListener(adListener);
                loadCallback.onAdLoaded(this, true);
                return;
            }
        }

        // Creation and loadAd are posted to the main looper, so load returns before the new ad
        // exists, and onAdRequest fires only when the task runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                nativeAd = new NativeAd(context, getPlacementId());
                NativeAdBase.NativeLoadAdConfig config = nativeAd.buildLoadAdConfig()
                        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                        .withPreloadedIconView(DisplayUtil.dpToPx(context, 34), DisplayUtil.dpToPx(context, 34))
                        .withAdListener(adListener)
                        .build();
                if (loadCallback != null) {
                    loadCallback.onAdRequest(NativeAdapter.this);
                }
                nativeAd.loadAd(config);
            }
        });
    }

    public NativeAdListener adListener = new NativeAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            // Here the ad is neither detached nor destroyed; only the load callback hears the
            // failure, flagged false.
            if (loadCallback != null) {
                ads.mediation.core.LoadError error = new ads.mediation.core.LoadError(adError.getErrorMessage(), adError.getErrorCode());
                loadCallback.onAdFailed(NativeAdapter.this, false, error);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            AdCache.getInstance().put(placementId, nativeAd);
            if (loadCallback != null) {
                loadCallback.onAdLoaded(NativeAdapter.this, false);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (showCallback != null) {
                showCallback.onNativeAdClicked(NativeAdapter.this);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            AdCache.getInstance().remove(placementId);
            if (showCallback != null) {
                showCallback.onNativeAdImpression(NativeAdapter.this);
            }
        }

        // Media download completion is ignored; readiness depends only on isAdLoaded and
        // isAdInvalidated.
        @Override
        public void onMediaDownloaded(Ad ad) {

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
    public boolean isReady() {
        return nativeAd != null && nativeAd.isAdLoaded() && !nativeAd.isAdInvalidated();
    }

    @Override
    public ViewGroup createView(ShowCallback showCallback, AdLayout layout) {
        // Returns null when no ad is loaded or it has been invalidated, so callers must check for
        // null before adding the view.
        if (nativeAd == null || !isReady()) {
            return null;
        }

        // Any earlier registration is undone so the same ad can be bound to a freshly inflated
        // layout, and the show callback and listener are then set so clicks and impressions reach
        // this caller.
        nativeAd.unregisterView();
        this.showCallback = showCallback;
        nativeAd.setAdListener(adListener);

        // The layout must be a NativeViewConfig; any other AdLayout makes this cast throw
        // ClassCastException.
        NativeViewConfig config = (NativeViewConfig) layout;

        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated without a parent and wrapped in a NativeAdLayout, and that wrapper
        // is what the method returns.
        final View nativeView = inflater.inflate(config.layoutId, null, false);
        NativeAdLayout container = new NativeAdLayout(context);
        container.addView(nativeView);

        MediaView mediaView = nativeView.findViewById(config.coverId);
        TextView adTitleView = nativeView.findViewById(config.titleId);
        MediaView adIconView = nativeView.findViewById(config.iconId);
        TextView adBodyView = nativeView.findViewById(config.bodyId);
        TextView adCallToActionView = nativeView.findViewById(config.buttonId);
        TextView adSocialContent = nativeView.findViewById(config.contentId);
        TextView adSponsoredLabelView = nativeView.findViewById(config.labelId);

        // config.adChoicesId must name a RelativeLayout in the inflated view, because it is used
        // without a null check; its old children are cleared so it holds exactly one options view.
        RelativeLayout adChoicesContainer = nativeView.findViewById(config.adChoicesId);
        AdOptionsView adChoicesView = new AdOptionsView(context, nativeAd, container);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adChoicesView, 0);
        if (adTitleView != null) {
            adTitleView.setText(nativeAd.getAdvertiserName());
        }
        if (adBodyView != null) {
            adBodyView.setText(nativeAd.getAdBodyText());
        }
        if (adCallToActionView != null) {
            // With no call to action the button becomes INVISIBLE, not GONE, so it keeps its space
            // in the layout.
            adCallToActionView.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            adCallToActionView.setText(nativeAd.getAdCallToAction());
        }
        if (adSocialContent != null) {
            adSocialContent.setText(nativeAd.getAdSocialContext());
        }
        if (adSponsoredLabelView != null) {
            adSponsoredLabelView.setText(nativeAd.getSponsoredTranslation());
        }
        // Only the title and call-to-action views are registered as clickable; the media and icon
        // views are passed to the SDK as separate arguments.
        List<View> list = new ArrayList<>();
        list.add(adTitleView);
        list.add(adCallToActionView);
        nativeAd.registerViewForInteraction(nativeView, mediaView, adIconView, list);

        return container;
    }
}
