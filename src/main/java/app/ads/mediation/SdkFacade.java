/*
 * Acts as the shared entry point, implementing ConfigLoader and routing calls into the ad
 * controls. init fetches the advertising id, packs all arguments into an InitArgs and posts an
 * InitTask to the UI thread, which sets initialized as its final step. Until then
 * loadAndShowNative returns silently while the banner and native load and show methods reschedule
 * themselves on Executors.ioPool every second. Once the flag is set they hand off to BannerManager
 * or NativeAdLoader. The count getters, the session hooks and the show and request toggles forward
 * to the SdkBridge and AdShowController singletons, and loadPages goes through ConfigManager.
 */
package app.ads.mediation;

import app.abtest.AbTestManager;
import app.abtest.crypto.CryptoUtils;
import app.ads.control.ConfigLoader;
import app.ads.control.SdkBridge;
import ads.mediation.core.ActivityAdListener;
import app.core.callback.ValueCallback;
import app.core.task.Executors;
import app.util.DisplayUtil;
import app.ads.mediation.control.AdShowController;
import app.ads.banner.BannerManager;
import app.ads.banner.BannerViewListener;
import ad.nativead.ui.AdViewCallback;
import ad.nativead.ui.NativeAdLoader;
import app.settings.ConfigManager;
import app.lifecycle.SessionTracker;

import com.calnorex.AdSdk;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SdkFacade implements ConfigLoader {
    /**
     * Set to true by InitTask.run through setInitialized as its last step, and checked first by
     * every load and show method.
     */
    public boolean initialized;
    public static volatile SdkFacade instance;

    /**
     * Double-checked locking on the volatile field, so concurrent first calls share one facade.
     */
    public static SdkFacade getInstance() {
        if (instance == null) {
            synchronized (SdkFacade.class) {
                if (instance == null) {
                    instance = new SdkFacade();
                }
            }
        }

        return instance;
    }

    /**
     * Static setter that returns the value it stored; InitTask passes its own facade and true.
     */
    public static boolean setInitialized(SdkFacade loader, boolean enabled) {
        loader.initialized = enabled;
        return enabled;
    }

    public void setChannel(String channel) {
        SdkBridge.getInstance().setKey(channel);
    }

    @Override
    public void addModules(ArrayList<ActivityAdListener> modules) {
        // Null and empty lists are ignored; otherwise all modules are added in one addAll to
        // SessionTracker's listeners, which is how InitTask registers the offer-wall lifecycle
        // callbacks.
        if (modules != null && modules.size() > 0) {
            SessionTracker.getInstance().listeners.addAll(modules);
        }
    }

    @Override
    public void setShowEnabled(boolean showEnabled) {
        // These fields are the same ones InitTask seeds from showEnabled and requestEnabled, so a
        // later call overrides the init values.
        AdShowController.getInstance().showEnabled = showEnabled;
    }

    @Override
    public void setRequestEnabled(boolean requestEnabled) {
        AdShowController.getInstance().requestEnabled = requestEnabled;
    }

    /**
     * Holds the init arguments: it is built in the fetchGaid callback and read field by field in
     * InitTask.run. Its constructor places enabled, the facade and the activity between the
     * offer-wall user id and showEnabled, unlike init, where the activity comes first and enabled
     * last, and init's murl is stored here as appId.
     */
    static class InitArgs {
        private InitArgs(String appId, String primaryAdapterKey, String ironSourceKey, String extraKey, String secondaryAdapterKey, String chartboostAppId, String chartboostSignature, String fallbackAdapterKey, String auxiliaryAdapterKey, String dualKeyFirst, String dualKeySecond, String adColonyAppId, String offerWallAppId, String offerWallToken, String offerWallUserId, boolean enabled,
                            SdkFacade instance, Activity activity, boolean showEnabled, boolean requestEnabled, String adUnitId, String mediationId, String adType, String adPlacement, String requestId) {
            this.appId = appId;
            this.primaryAdapterKey = primaryAdapterKey;
            this.ironSourceKey = ironSourceKey;
            this.extraKey = extraKey;
            this.secondaryAdapterKey = secondaryAdapterKey;
            this.chartboostAppId = chartboostAppId;
            this.chartboostSignature = chartboostSignature;
            this.fallbackAdapterKey = fallbackAdapterKey;
            this.auxiliaryAdapterKey = auxiliaryAdapterKey;
            this.dualKeyFirst = dualKeyFirst;
            this.dualKeySecond = dualKeySecond;
            this.adColonyAppId = adColonyAppId;
            this.offerWallAppId = offerWallAppId;
            this.offerWallToken = offerWallToken;
            this.offerWallUserId = offerWallUserId;
            this.enabled = enabled;
            this.facade = instance;
            this.activity = activity;
            this.showEnabled = showEnabled;
            this.requestEnabled = requestEnabled;
            this.adUnitId = adUnitId;
            this.mediationId = mediationId;
            this.adType = adType;
            this.adPlacement = adPlacement;
            this.requestId = requestId;
        }

        final String appId;
        final String primaryAdapterKey;
        final String ironSourceKey;
        final String extraKey;
        final String secondaryAdapterKey;
        final String chartboostAppId;
        final String chartboostSignature;
        final String fallbackAdapterKey;
        final String auxiliaryAdapterKey;
        final String dualKeyFirst;
        final String dualKeySecond;
        final String adColonyAppId;
        final String offerWallAppId;
        final String offerWallToken;
        final String offerWallUserId;
        final boolean enabled;
        final boolean showEnabled;
        final boolean requestEnabled;
        final String adUnitId;
        final String mediationId;
        final String adType;
        final String adPlacement;
        final String requestId;
        /**
         * The facade that InitTask installs as config loader and later marks initialized.
         */
        final SdkFacade facade;
        final Activity activity;
    }
    /**
     * Each override below returns the SdkBridge count of the same name.
     */
    @Override
    public int getRewardedCount() {
        return SdkBridge.getInstance().getRewardedCount();
    }
    @Override
    public int getNativeCount() {
        return SdkBridge.getInstance().getNativeCount();
    }
    @Override
    public int getInterstitialCount() {
        return SdkBridge.getInstance().getInterstitialCount();
    }
    @Override
    public int getBannerCount() {
        return SdkBridge.getInstance().getBannerCount();
    }
    @Override
    public int getRewardedCountFor(String appId) {
        return SdkBridge.getInstance().getRewardedCountFor(appId);
    }
    @Override
    public int getNativeCountFor(String value) {
        return SdkBridge.getInstance().getNativeCountFor(value);
    }
    @Override
    public int getInterstitialCountFor(String value) {
        return SdkBridge.getInstance().getInterstitialCountFor(value);
    }
    @Override
    public int getBannerCountFor(String value) {
        return SdkBridge.getInstance().getBannerCountFor(value);
    }
    @Override
    public void loadAndShowNative(AdSdk.ViewCallback callback, final Context context, final String sceneType, final int sizePx) {
        // Before initialization the request is dropped with no retry, unlike the banner and native
        // methods below, and a null callback stays null instead of being wrapped.
        if (!initialized) {
            return;
        }
        // The callback is wrapped so onViewReady reaches the caller on the main thread, and sizePx
        // is converted to dp with the given context before the loader sees it.
        NativeAdLoader.getInstance().loadAndShow(callback == null ? null : new MainThreadViewCallback(callback), context, sceneType, DisplayUtil.pxToDp(context, sizePx));
    }
    @Override
    public void loadBanner(final AdSdk.ShowCloseCallback callback, final Context context) {
        // Each retry calls this same method again on the I/O pool with the original arguments and
        // no limit on attempts, so the eventual BannerManager.load may run on a pool thread rather
        // than the caller's thread.
        if (!initialized) {
            // Retry one second later until initialization has finished
            Executors.ioPool.schedule(1L, TimeUnit.SECONDS).execute(new Runnable() {
                @Override
                public void run() {
                    loadBanner(callback, context);
                }
            });
            return;
        }
        BannerManager.getInstance().load(callback, context);
    }
    @Override
    public void loadNativeAd(final AdSdk.StartFinishCallback callback, final Context context) {
        if (!initialized) {
            // Same one-second retry as loadBanner; here the callback is passed to NativeAdLoader
            // unwrapped, so it is not moved to the main thread.
            Executors.ioPool.schedule(1L, TimeUnit.SECONDS).execute(new Runnable() {
                @Override
                public void run() {
                    loadNativeAd(callback, context);
                }
            });
            return;
        }
        NativeAdLoader.getInstance().loadNativeAd(callback, context);
    }
    @Override
    public void showBanner(final AdSdk.ShowCloseCallback callback, final Activity activity, final String sceneType, final int gravity, final int margin) {
        if (!initialized) {
            Executors.ioPool.schedule(1L, TimeUnit.SECONDS).execute(new Runnable() {
                @Override
                public void run() {
                    showBanner(callback, activity, sceneType, gravity, margin);
                }
            });
            return;
        }

        BannerManager manager = BannerManager.getInstance();
        // dismissed is reset before each show so the new listener starts from a clean state.
        manager.dismissed = false;
        manager.loadAndShow(new BannerViewListener(manager, activity, gravity, margin, callback), activity, sceneType);
    }
    @Override
    public void showNativeAd(final AdSdk.StartFinishCallback callback, final Activity activity, final String sceneType, final int gravity, final int margin, final int sizePx) {
        if (!initialized) {
            Executors.ioPool.schedule(1L, TimeUnit.SECONDS).execute(new Runnable() {
                @Override
                public void run() {
                    showNativeAd(callback, activity, sceneType, gravity, margin, sizePx);
                }
            });
            return;
        }

        final NativeAdLoader loader = NativeAdLoader.getInstance();
        // sizePx is converted from pixels to dp before it reaches the loader.
        final int sizeDp = DisplayUtil.pxToDp(activity, sizePx);
        // Reset before each request, as showBanner resets BannerManager.dismissed, before a new
        // AdViewCallback is handed in.
        loader.called = false;
        loader.loadAndShow(new AdViewCallback(loader, activity, gravity, margin, callback), activity, sceneType, sizeDp);
    }

    @Override
    public void loadPages(final ValueCallback<Map<String, String>> callback, String value) {
        // Both outcomes reach the caller through one onResult, with the map on success and null on
        // any error; the error code and throwable are dropped, and a null callback leaves nothing
        // to notify.
        ConfigManager.getInstance().loadPages(value, new AbTestManager.StrategyCallback() {
            @Override
            public void onError(int code, Throwable error) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onSuccess(Map<String, String> result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }
    @Override
    public void init(final Activity context, final String murl, final String primaryAdapterKey, final String ironSourceKey, final String extraKey, final String secondaryAdapterKey, final String chartboostAppId, final String chartboostSignature, final String fallbackAdapterKey, final String auxiliaryAdapterKey, final String dualKeyFirst, final String dualKeySecond, final String adColonyAppId, final String offerWallAppId, final String offerWallToken, final String offerWallUserId, final boolean showEnabled, final boolean requestEnabled, final String adUnitId, final String mediationId, final String adType, final String adPlacement, final String requestId, final boolean enabled) {
        // The advertising id is fetched first; its callback captures all final parameters, wraps
        // them in InitArgs with this facade and posts an InitTask to the activity's UI thread, so
        // load and show calls made in the meantime still see initialized as false.
        CryptoUtils.fetchGaid(context, new ValueCallback() {
            @Override
            public void onResult(Object result) {
                String gaid = (String) result;
                InitArgs args = new InitArgs(murl, primaryAdapterKey, ironSourceKey, extraKey, secondaryAdapterKey, chartboostAppId, chartboostSignature, fallbackAdapterKey, auxiliaryAdapterKey, dualKeyFirst, dualKeySecond, adColonyAppId, offerWallAppId, offerWallToken, offerWallUserId, enabled, SdkFacade.this, context, showEnabled, requestEnabled, adUnitId, mediationId, adType, adPlacement, requestId);
                context.runOnUiThread(new InitTask(args, gaid));
            }
        });
    }
    @Override
    public void pauseSession() {
        // Each session hook starts one of the controller's loads: pause the interstitial reload, resume
        // every slot, stop the rewarded slot.
        AdShowController.getInstance().preload();
    }
    @Override
    public void resumeSession() {
        AdShowController.getInstance().showOnly();
    }
    @Override
    public void stopSession() {
        AdShowController.getInstance().requestOnly();
    }

}
