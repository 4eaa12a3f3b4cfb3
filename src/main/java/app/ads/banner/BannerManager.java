/*
 * Loads and shows one shared banner ad and removes it on request. load starts a single network
 * load through AdLoader and, when that load ends, gives every callback waiting in
 * LoadCallbackQueue onShow on success or onClose on failure. loadAndShow shows a banner already
 * cached in BannerShowManager at once; otherwise it waits on load and builds the view after the
 * load succeeds. bannerContainer and dismissed are shared with BannerViewListener, which attaches
 * views to the container.
 */
package app.ads.banner;

import app.abtest.crypto.CryptoUtils;
import app.ads.control.AdLoader;
import ads.mediation.loader.AdLoadCallback;
import ads.mediation.loader.LoopStatusStore;
import analytics.events.EventTracker;
import app.ads.mediation.control.AdShowController;
import app.core.DebugConfig;
import app.util.Logger;
import com.calnorex.AdSdk.ShowCloseCallback;
import com.calnorex.AdSdk.ViewCallback;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class BannerManager {

    public static volatile BannerManager instance;
    /**
     * BannerViewListener creates this overlay once and then reuses it, and dismiss detaches it
     * from its parent.
     */
    public FrameLayout bannerContainer;
    /**
     * Set by dismiss. While it is true, BannerViewListener drops each view that arrives instead of
     * attaching it.
     */
    public boolean dismissed;
    /**
     * Start time in milliseconds of the last load that went out; load uses it to let a new request
     * through after 3 minutes.
     */
    public long lastLoadTime;

    public static BannerManager getInstance() {
        if (instance == null) {
            synchronized (BannerManager.class) {
                if (instance == null) {
                    instance = new BannerManager();
                }
            }
        }
        return instance;
    }

    public final void log(String content) {
        try {
            String message = String.format("%s", content);
            if (DebugConfig.getInstance().debugEnabled) {
                Log.i("AdLog", message);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    public void load(final ShowCloseCallback callback, Context context) {
        log("banner ad load");
        // The rewind right after enqueue moves the queue's cursor back, so the next drain also
        // returns this callback (see LoadCallbackQueue).
        if (callback != null) {
            LoadCallbackQueue.getInstance().enqueue(callback);
            LoadCallbackQueue.getInstance().rewind();
        }
        // A load counts as stale after 3 * 60 * 1000 = 180000 ms. While the unit still reports
        // loading within that window, the callback just queued waits for the running load to drain
        // it.
        if (LoopStatusStore.getInstance().isLoading(AdShowController.getInstance().bannerUnitId) && System.currentTimeMillis() - lastLoadTime < 3 * 60 * 1000L) {
            //正在加载且未超过3分钟，不重复请求
            CryptoUtils.log("banner ad is loading");
            return;
        }
        LoopStatusStore.getInstance().setStatus(AdShowController.getInstance().bannerUnitId, 2);
        // Stamped before the request goes out, so calls arriving during the load are measured from
        // its start.
        lastLoadTime = System.currentTimeMillis();
        AdLoader.getInstance().loadBanner(context, new AdLoadCallback() {
            @Override
            public void onLoaded() {
                log("banner ad load success");
                LoopStatusStore.getInstance().setStatus(AdShowController.getInstance().bannerUnitId, 3);
                ShowCloseCallback callbackInner;
                // Drains every callback still ahead of the cursor, including ones added by calls
                // that returned early; next advances the cursor, so each callback gets onShow
                // once.
                while ((callbackInner = LoadCallbackQueue.getInstance().next()) != null) {
                    callbackInner.onShow();
                }
            }

            @Override
            public void onFailed() {
                log("banner ad load failure");
                LoopStatusStore.getInstance().setStatus(AdShowController.getInstance().bannerUnitId, 4);
                ShowCloseCallback callbackInner;
                while ((callbackInner = LoadCallbackQueue.getInstance().next()) != null) {
                    callbackInner.onClose();
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    public void dismiss() {
        CryptoUtils.log("banner ad dismiss");
        dismissed = true;
        // The parent check lets dismiss run before any banner was attached, or run twice, without
        // failing.
        if (bannerContainer != null && bannerContainer.getParent() != null && (bannerContainer.getParent() instanceof ViewGroup)) {
            ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
        }
    }

    public void loadAndShow(final ViewCallback callback, Context context, String sceneType) {
        Map<String, String> params = new HashMap<>();
        params.put("sceneType", sceneType);
        if (BannerShowManager.getInstance(AdShowController.getInstance().bannerUnitId).isReady()) {
            EventTracker.getInstance().trackShowCp2(sceneType, null, AdShowController.getInstance().bannerUnitId, "ban", true, null);
            if (callback != null) {
                log("banner ad has been cached");
                View view = BannerShowManager.getInstance(AdShowController.getInstance().bannerUnitId).showAd(null, null, params);
                if (view != null) {
                    callback.onViewReady(view);
                } else {
                    callback.onViewReady(null);
                }
            }
        } else {
            // Otherwise the view is built in onShow, only after the queued load succeeds; onClose
            // tracks the failure and hands the callback null.
            load(new ShowCloseCallback() {
                @Override
                public void onShow() {
                    EventTracker.getInstance().trackShowCp2(sceneType, null, AdShowController.getInstance().bannerUnitId, "ban", true, null);
                    if (callback != null) {
                        View view = BannerShowManager.getInstance(AdShowController.getInstance().bannerUnitId).showAd(null, null, params);
                        if (view != null) {
                            callback.onViewReady(view);
                        } else {
                            callback.onViewReady(null);
                        }
                    }
                }

                @Override
                public void onClose() {
                    EventTracker.getInstance().trackShowCp2(sceneType, null, AdShowController.getInstance().bannerUnitId, "ban", false, "load failure");
                    if (callback != null) {
                        callback.onViewReady(null);
                    }
                }
            }, context);
        }
    }

}
