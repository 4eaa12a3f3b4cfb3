// Stand-in for the Chartboost SDK: only the members this project calls; no network.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

/**
 * Everything is static and reports to the delegate on the main looper. Starting reports
 * didInitialize; caching an empty location fails; a show reports will-display, display, (for
 * rewarded video) completion with one reward unit, close and dismiss, and spends the cached ad,
 * caching again when auto caching is on.
 */
public class Chartboost {
    private static final String TAG = "Chartboost";
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> cachedInterstitials = new HashSet<>();
    private static final Set<String> cachedRewardedVideos = new HashSet<>();
    private static ChartboostDelegate delegate;
    private static boolean autoCacheAds = true;
    private static CBLogging.Level loggingLevel;

    public static String getSDKVersion() {
        // Returns this fixed text rather than the SDK version number the real library gives.
        return "stand-in";
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        log("start " + appId);
        // The app id and signature are never checked, so didInitialize always follows, unlike the
        // real SDK, which sends them to its server to start.
        handler.post(() -> {
            if (delegate != null) delegate.didInitialize();
        });
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void setAutoCacheAds(boolean autoCache) {
        autoCacheAds = autoCache;
    }

    public static void setLoggingLevel(CBLogging.Level level) {
        loggingLevel = level;
    }

    public static void onCreate(Activity activity) {
        log("onCreate " + activity);
    }

    public static void onStart(Activity activity) {
        log("onStart " + activity);
    }

    public static boolean hasInterstitial(String location) {
        return cachedInterstitials.contains(location);
    }

    public static void cacheInterstitial(final String location) {
        handler.post(() -> {
            if (delegate == null || !delegate.shouldRequestInterstitial(location)) {
                return;
            }
            if (TextUtils.isEmpty(location)) {
                delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.INVALID_LOCATION);
                return;
            }
            cachedInterstitials.add(location);
            delegate.didCacheInterstitial(location);
        });
    }

    public static void showInterstitial(final String location) {
        handler.post(() -> {
            if (delegate == null || !delegate.shouldDisplayInterstitial(location)) {
                return;
            }
            if (!cachedInterstitials.remove(location)) {
                delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                return;
            }
            delegate.willDisplayInterstitial(location);
            delegate.didDisplayInterstitial(location);
            delegate.didCloseInterstitial(location);
            delegate.didDismissInterstitial(location);
            if (autoCacheAds) cacheInterstitial(location);
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return cachedRewardedVideos.contains(location);
    }

    public static void cacheRewardedVideo(final String location) {
        handler.post(() -> {
            if (delegate == null) {
                return;
            }
            if (TextUtils.isEmpty(location)) {
                delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.INVALID_LOCATION);
                return;
            }
            cachedRewardedVideos.add(location);
            delegate.didCacheRewardedVideo(location);
        });
    }

    public static void showRewardedVideo(final String location) {
        handler.post(() -> {
            if (delegate == null || !delegate.shouldDisplayRewardedVideo(location)) {
                return;
            }
            if (!cachedRewardedVideos.remove(location)) {
                delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
                return;
            }
            delegate.willDisplayVideo(location);
            delegate.didDisplayRewardedVideo(location);
            // Completion always carries a reward of 1, and no click callback is ever reported in
            // this stub.
            delegate.didCompleteRewardedVideo(location, 1);
            delegate.didCloseRewardedVideo(location);
            delegate.didDismissRewardedVideo(location);
            if (autoCacheAds) cacheRewardedVideo(location);
        });
    }

    private static void log(String message) {
        if (loggingLevel == CBLogging.Level.ALL) {
            Log.d(TAG, message);
        }
    }
}
