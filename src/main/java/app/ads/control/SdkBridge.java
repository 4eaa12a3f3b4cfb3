/*
 * Implements the user key and the ad counts over the ad caches. Each count first prunes expired
 * ads from the cache for that ad type, then reports the cache size or the number held for one
 * network. Rewarded counts come from AdRegistry, and interstitial, native and banner counts from
 * their own caches.
 */
package app.ads.control;

import android.content.Context;

import ads.fyber.adapter.OfferWallManager;
import ads.nativead.NativeAdCache;
import ads.waterfall.InterstitialCache;
import app.ads.banner.BannerCache;
import app.ads.registry.AdRegistry;
import app.settings.ConfigManager;

public class SdkBridge extends SdkBridgeBase {

    public static volatile SdkBridge instance;
    public Context context;
    public ConfigLoader configLoader;
    public boolean initialized;

    public static SdkBridge getInstance() {
        if (instance == null) {
            synchronized (SdkBridge.class) {
                if (instance == null) {
                    instance = new SdkBridge();
                }
            }
        }
        return instance;
    }

    @Override
    public void setKey(String key) {
        ConfigManager.getInstance().userId = key;
        OfferWallManager offerWallManager = OfferWallManager.getInstance();
        offerWallManager.userId = key;
        com.fyber.a_2.a_3 fyberHandler = offerWallManager.offerWall;
        if (fyberHandler != null) {
            fyberHandler.a(offerWallManager.userId);
        }
    }

    @Override
    public int getRewardedCount() {
        // Pruning first keeps expired ads out of the count, so a caller sees only ads still
        // usable.
        AdRegistry.getInstance().removeExpired();
        return AdRegistry.getInstance().getSize();
    }
    @Override
    public int getInterstitialCount() {
        InterstitialCache.getInstance().removeExpired();
        return InterstitialCache.getInstance().getSize();
    }
    @Override
    public int getNativeCount() {
        NativeAdCache.getInstance().removeExpired();
        return NativeAdCache.getInstance().getSize();
    }
    @Override
    public int getBannerCount() {
        BannerCache.getInstance().removeExpired();
        return BannerCache.getInstance().getSize();
    }

    @Override
    public int getRewardedCountFor(String network) {
        // Same pruning as the totals, then counts only the entries of the given network.
        AdRegistry.getInstance().removeExpired();
        return AdRegistry.getInstance().countByNetwork(network);
    }
    @Override
    public int getInterstitialCountFor(String network) {
        InterstitialCache.getInstance().removeExpired();
        return InterstitialCache.getInstance().countByNetwork(network);
    }
    @Override
    public int getNativeCountFor(String network) {
        NativeAdCache.getInstance().removeExpired();
        return NativeAdCache.getInstance().countByNetwork(network);
    }
    @Override
    public int getBannerCountFor(String network) {
        BannerCache.getInstance().removeExpired();
        return BannerCache.getInstance().countByNetwork(network);
    }
}
