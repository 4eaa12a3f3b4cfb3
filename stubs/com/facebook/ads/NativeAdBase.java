// Stand-in for the Facebook Audience Network SDK: only the members this project calls; no network.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * What native and native banner ads share: loading on the main looper (an empty placement id
 * fails as no fill, 1001), the texts of the loaded ad, and view registration, which logs the
 * impression and turns taps on the clickable views into clicks.
 */
public abstract class NativeAdBase implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final List<View> clickableViews = new ArrayList<>();
    private NativeAdListener listener;
    private boolean loaded;

    NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public enum MediaCacheFlag {
        ALL
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public NativeLoadConfigBuilder buildLoadAdConfig() {
        return new NativeLoadConfigBuilder();
    }

    /**
     * Any non-empty placement id loads here, unlike Audience Network, which asks its servers and
     * may answer no fill.
     */
    public void loadAd(NativeLoadAdConfig config) {
        if (config.listener != null) {
            listener = config.listener;
        }
        handler.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                if (listener != null) listener.onError(this, new AdError(1001, "no fill: empty placement id"));
                return;
            }
            loaded = true;
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** A loaded native ad stays valid while it is on screen. */
    public boolean isAdInvalidated() {
        return false;
    }

    /**
     * The texts are fixed here, unlike Audience Network, which returns those of the loaded ad.
     */
    public String getAdvertiserName() {
        return loaded ? "Test ad" : null;
    }

    public String getAdBodyText() {
        return loaded ? "Placement " + placementId : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Learn more" : null;
    }

    public boolean hasCallToAction() {
        return !TextUtils.isEmpty(getAdCallToAction());
    }

    public String getAdSocialContext() {
        return loaded ? "" : null;
    }

    public String getSponsoredTranslation() {
        return loaded ? "Sponsored" : null;
    }

    public void unregisterView() {
        for (View view : clickableViews) {
            view.setOnClickListener(null);
        }
        clickableViews.clear();
    }

    void register(List<View> clickable) {
        unregisterView();
        for (View view : clickable) {
            if (view == null) {
                continue;
            }
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(this);
            });
            clickableViews.add(view);
        }
        handler.post(() -> {
            if (listener != null) listener.onLoggingImpression(this);
        });
    }

    public static class NativeLoadAdConfig {
        final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public class NativeLoadConfigBuilder {
        private NativeAdListener adListener;

        /** Nothing is downloaded here, so there is nothing to cache. */
        public NativeLoadConfigBuilder withMediaCacheFlag(MediaCacheFlag flag) {
            return this;
        }

        /** Nothing is downloaded here, so no icon is preloaded. */
        public NativeLoadConfigBuilder withPreloadedIconView(int width, int height) {
            return this;
        }

        public NativeLoadConfigBuilder withAdListener(NativeAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(adListener);
        }
    }
}
