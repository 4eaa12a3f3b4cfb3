package ad.nativead.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.calnorex.AdSdk.StartFinishCallback;
import com.calnorex.AdSdk.ViewCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.mediation.loader.AdLoadCallback;
import ads.mediation.loader.LoopStatusStore;
import ads.nativead.NativeAdManager;
import analytics.events.EventTracker;
import app.abtest.crypto.CryptoUtils;
import app.ads.control.AdLoader;
import app.ads.mediation.control.AdShowController;

/**
 * Caller-facing native ad API: loads native ads into the cache and hands out their views. Holds
 * the shared native container and the load throttle, like BannerManager for banners.
 */
public class NativeAdLoader {

    /**
     * volatile lets the double-checked getInstance see a fully built instance without taking the
     * lock.
     */
    public static volatile NativeAdLoader instance;

    public FrameLayout nativeContainer;
    /**
     * Set once the current show has delivered its view; SdkFacade clears it before each show.
     */
    public boolean called;
    /**
     * Start of the last load in milliseconds, used to expire a stuck loading state after 180000
     * ms.
     */
    public long lastLoadTime;
    /**
     * Callbacks waiting for the running load. Every access holds this list's own lock.
     */
    public final List<StartFinishCallback> pending = new ArrayList<>();

    public static NativeAdLoader getInstance() {
        if (instance == null) {
            synchronized (NativeAdLoader.class) {
                if (instance == null) {
                    instance = new NativeAdLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Queues the callback and starts a native load unless one is already running; every queued
     * callback hears onStart when an ad is cached, onFinish when the load failed.
     */
    public void loadNativeAd(StartFinishCallback callback, Context context) {
        CryptoUtils.log("native ad load");
        // The callback is queued before the loading check, so a caller arriving during a running
        // load still hears that load's result.
        if (callback != null) {
            synchronized (pending) {
                pending.add(callback);
            }
        }
        String unitId = AdShowController.getInstance().nativeUnitId;
        // A load still marked loading after 3 minutes is treated as stale, and a new one starts.
        if (LoopStatusStore.getInstance().isLoading(unitId) && System.currentTimeMillis() - lastLoadTime < 3 * 60 * 1000L) {
            CryptoUtils.log("native ad is loading");
            return;
        }
        // Status and start time are set before loadNative, so a call made during the load is
        // throttled.
        LoopStatusStore.getInstance().setStatus(unitId, 2);
        lastLoadTime = System.currentTimeMillis();
        AdLoader.getInstance().loadNative(context, new AdLoadCallback() {
            @Override
            public void onStart() {
                CryptoUtils.log("native ad load start");
            }

            @Override
            public void onLoaded() {
                LoopStatusStore.getInstance().setStatus(AdShowController.getInstance().nativeUnitId, 3);
                // drain empties the queue first, so each callback hears exactly one result even if
                // a new load starts meanwhile.
                for (StartFinishCallback waiting : drain()) {
                    waiting.onStart();
                }
            }

            @Override
            public void onFailed() {
                LoopStatusStore.getInstance().setStatus(AdShowController.getInstance().nativeUnitId, 4);
                for (StartFinishCallback waiting : drain()) {
                    waiting.onFinish();
                }
            }
        });
    }

    /**
     * Copies and clears the queue under its lock, so callbacks run outside the lock and may queue
     * again.
     */
    public final List<StartFinishCallback> drain() {
        synchronized (pending) {
            List<StartFinishCallback> callbacks = new ArrayList<>(pending);
            pending.clear();
            return callbacks;
        }
    }

    /**
     * Hands the callback the view of a cached native ad of about sizeDp width, loading one first
     * when none is cached; the callback always receives a view or null.
     */
    public void loadAndShow(final ViewCallback callback, Context context, final String sceneType, final int sizeDp) {
        final String unitId = AdShowController.getInstance().nativeUnitId;
        final Map<String, String> params = new HashMap<>();
        params.put("sceneType", sceneType);
        // With an ad already cached, the view is handed over synchronously; otherwise it comes
        // once the load ends.
        if (NativeAdManager.getInstance(unitId).isReady()) {
            EventTracker.getInstance().trackShowCp2(sceneType, null, unitId, "native", true, null);
            if (callback != null) {
                callback.onViewReady(NativeAdManager.getInstance(unitId).showAd(null, params, sizeDp));
            }
        } else {
            loadNativeAd(new StartFinishCallback() {
                @Override
                public void onStart() {
                    EventTracker.getInstance().trackShowCp2(sceneType, null, unitId, "native", true, null);
                    if (callback != null) {
                        View view = NativeAdManager.getInstance(unitId).showAd(null, params, sizeDp);
                        callback.onViewReady(view);
                    }
                }

                // A failed load is tracked as a failed show, and the callback gets null, which
                // AdViewCallback turns into onFinish.
                @Override
                public void onFinish() {
                    EventTracker.getInstance().trackShowCp2(sceneType, null, unitId, "native", false, "load failure");
                    if (callback != null) {
                        callback.onViewReady(null);
                    }
                }
            }, context);
        }
    }
}
