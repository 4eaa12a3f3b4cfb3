/*
 * Adapts a Facebook native banner ad to the mediation BaseNativeAdapter and follows the same flow
 * as the native adapter. load reuses a valid cached ad or posts the creation of a new
 * NativeBannerAd to the main thread, and createView binds the ad's text, options view and icon
 * into an app-supplied layout. Unlike the full native adapter, it sets no preloaded icon size,
 * removes the layout's media view, and registers the ad with the icon only. The shared adListener
 * caches the ad on load, removes it from the cache on impression, and relays events to the stored
 * callbacks.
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

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeBannerAdapter extends BaseNativeAdapter {
    public NativeBannerAd nativeBannerAd;
    public String placementId;
    public Map<String, Object> extras;
    public Context context;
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
        Object ad = AdCache.getInstance().get(placementId);
        if (ad instanceof NativeBannerAd) {
            nativeBannerAd = (NativeBannerAd) ad;
            // A ready cached ad is returned at once, flagged true, with this adapter's listener
            // reattached; otherwise the posted task below replaces nativeBannerAd.
            if (isReady() && loadCallback != null) {
                nativeBannerAd.setAdListener(adListener);
                loadCallback.onAdLoaded(NativeBannerAdapter.this, true);
                return;
            }
        }

        // Work is posted to the main looper, so load returns before the new ad exists, and
        // onAdRequest fires only once the task runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                nativeBannerAd = new NativeBannerAd(context, getPlacementId());
                // Only media caching and the listener go into the config; no preloaded icon size
                // is set here.
                NativeBannerAd.NativeLoadAdConfig config = nativeBannerAd.buildLoadAdConfig()
                        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                        .withAdListener(adListener)
                        .build();
                if (loadCallback != null) {
                    loadCallback.onAdRequest(NativeBannerAdapter.this);
                }
                nativeBannerAd.loadAd(config);
            }
        });
    }

    public NativeAdListener adListener = new NativeAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            // On error only the load callback is told, flagged false; the ad is neither detached
            // nor destroyed.
            if (loadCallback != null) {
                ads.mediation.core.LoadError error = new ads.mediation.core.LoadError(adError.getErrorMessage(), adError.getErrorCode());
                loadCallback.onAdFailed(NativeBannerAdapter.this, false, error);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            AdCache.getInstance().put(placementId, nativeBannerAd);
            if (loadCallback != null) {
                loadCallback.onAdLoaded(NativeBannerAdapter.this, false);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (showCallback != null) {
                showCallback.onNativeAdClicked(NativeBannerAdapter.this);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            AdCache.getInstance().remove(placementId);
            if (showCallback != null) {
                showCallback.onNativeAdImpression(NativeBannerAdapter.this);
            }
        }

        // Media download completion is ignored; readiness relies only on the loaded and
        // invalidated checks.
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
        return nativeBannerAd != null && nativeBannerAd.isAdLoaded() && !nativeBannerAd.isAdInvalidated();
    }

    @Override
    public ViewGroup createView(ShowCallback showCallback, AdLayout layout) {
        // A missing or invalidated ad yields null instead of a view, so callers must check the
        // result.
        if (nativeBannerAd == null || !isReady()) {
            return null;
        }

        // The previous registration is undone first so the ad can be bound to a new layout, and
        // the show callback and listener are then set so clicks and impressions reach this caller.
        nativeBannerAd.unregisterView();
        this.showCallback = showCallback;
        nativeBannerAd.setAdListener(adListener);

        // Any AdLayout that is not a NativeViewConfig makes this cast throw ClassCastException.
        NativeViewConfig config = (NativeViewConfig) layout;

        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated with no parent and wrapped in a NativeAdLayout, which is what the
        // method returns.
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

        // config.adChoicesId must resolve to a RelativeLayout, since it is used without a null
        // check; clearing it first leaves exactly one options view inside.
        RelativeLayout adChoicesContainer = nativeView.findViewById(config.adChoicesId);
        AdOptionsView adChoicesView = new AdOptionsView(context, nativeBannerAd, container);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adChoicesView, 0);
        // Native banner ads have no media content, so this view is dropped from the layout
        if (mediaView != null && nativeView instanceof ViewGroup) {
            ((ViewGroup) nativeView).removeView(mediaView);
        }
        if (adTitleView != null) {
            adTitleView.setText(nativeBannerAd.getAdvertiserName());
        }
        if (adBodyView != null) {
            adBodyView.setText(nativeBannerAd.getAdBodyText());
        }
        if (adCallToActionView != null) {
            // Without a call to action the button is made INVISIBLE, not GONE, so it keeps its
            // layout space.
            adCallToActionView.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            adCallToActionView.setText(nativeBannerAd.getAdCallToAction());
        }
        if (adSocialContent != null) {
            adSocialContent.setText(nativeBannerAd.getAdSocialContext());
        }
        if (adSponsoredLabelView != null) {
            adSponsoredLabelView.setText(nativeBannerAd.getSponsoredTranslation());
        }
        // The title and call-to-action views form the clickable list, which the SDK receives
        // alongside the root view.
        List<View> list = new ArrayList<>();
        list.add(adTitleView);
        list.add(adCallToActionView);
        // Registered with the icon view; the media view was removed from the layout above.
        nativeBannerAd.registerViewForInteraction(nativeView, adIconView, list);
        return container;
    }
}
