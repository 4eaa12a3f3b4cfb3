/*
 * Starts interstitial shows through the shared WaterfallLoader for the interstitial unit.
 * showWithBusinessId first asks ShowLimiter whether sceneType may show, then either calls show or
 * reports a blocked show. show refuses while the loader's previous waterfall is still running.
 * Otherwise it fills the loader with this request's state, checks context, unit id, network and
 * load time, shows the loading screen and submits a priority config request whose PriorityCallback
 * feeds the same loader. The caller hears ad events through an InterstitialListener stored on the
 * loader.
 */
package app.ads.fullscreen;

import app.abtest.crypto.CryptoUtils;
import app.ads.control.AdLoader;
import app.ads.control.ControlConfig;
import app.ads.control.FreezeConfig;
import app.ads.control.ListenerRegistry;
import ads.waterfall.InterstitialCache;
import ads.waterfall.PriorityCallback;
import ads.waterfall.WaterfallLoader;
import ads.mediation.loader.config.ConfigDispatcher;
import ads.mediation.loader.config.ConfigTask;
import ads.mediation.loader.config.PriorityConfigRequest;
import analytics.events.EventTracker;
import app.ads.mediation.LoadingScreen;
import app.ads.mediation.control.AdShowController;
import app.ads.mediation.control.config.LimitResult;
import app.ads.mediation.control.config.ShowLimiter;
import app.core.callback.PairCallback;
import app.util.Logger;
import com.calnorex.TextListener;

import android.text.TextUtils;

import java.util.UUID;

public class InterstitialManager {

    public static volatile InterstitialManager instance;

    public static InterstitialManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialManager.class) {
                if (instance == null) {
                    instance = new InterstitialManager();
                }
            }
        }
        return instance;
    }

    public void show(String unitId, String sceneType, TextListener listener) {
        logEvent("interstitial show", unitId, sceneType);
        //开始加载广告，埋点
        EventTracker.getInstance().trackShowCp2(unitId, sceneType, AdShowController.getInstance().interstitialUnitId, "ins", true, null);
        //在此重置callback
        WaterfallLoader.getInstance(AdShowController.getInstance().interstitialUnitId).stateListener = new WaterfallLoader.WaterfallStateListener() {
            @Override
            public void onFinished() {
                LoadingScreen.getInstance().dismissLoading();
            }
        };
        WaterfallLoader loader = WaterfallLoader.getInstance(AdShowController.getInstance().interstitialUnitId);
        InterstitialListener showListener = new InterstitialListener(this, unitId, listener);
        //上一次瀑布流展示尚未结束
        if (loader.looping) {
            // The rejection is reported with code 2 and the earlier waterfall's requestId, then
            // passed through showListener, so showAd is still called and the caller still gets
            // onSuccessText.
            ListenerRegistry.getInstance().getAdEventListener().onWaterfallFailed(loader.adUnitId, loader.adFormat, 2, "loop before is not end", loader.requestId);
            showListener.onShowFailure(null, "loop before is not end");
            return;
        }
        // The loader singleton keeps this request's fields until the next accepted show overwrites
        // them.
        loader.looping = true;
        loader.placement = unitId;
        loader.sceneType = sceneType;
        loader.showListener = showListener;
        // A fresh UUID ties together the start and failure reports of this waterfall.
        loader.requestId = UUID.randomUUID().toString();
        loader.context = AdLoader.getInstance().activityRef != null ? AdLoader.getInstance().activityRef.get() : null;
        // The wait defaults to 3000 ms. A request control config replaces it with
        // insLoadTimeMillis, and a value of 0 or less is rejected below.
        loader.delayTime = 3000;
        FreezeConfig config = ControlConfig.getInstance().getRequestControl();
        if (config != null) {
            loader.delayTime = config.insLoadTimeMillis;
        }
        // Drops cached interstitials that can no longer be shown before this waterfall starts.
        InterstitialCache.getInstance().removeExpired();
        // Start is reported before the checks below, so each failure they raise follows a reported
        // start.
        ListenerRegistry.getInstance().getAdEventListener().onWaterfallStart(loader.adUnitId, loader.adFormat, loader.requestId);
        // A missing activity is reported with the same adUnitId message as an empty unit id.
        if (loader.context == null || TextUtils.isEmpty(loader.adUnitId)) {
            loader.fail("adUnitId is empty", loader.requestId);
            return;
        }
        if (!CryptoUtils.isNetworkAvailable(loader.context)) {
            loader.fail("No network", loader.requestId);
            return;
        }
        if (loader.delayTime <= 0) {
            loader.fail("delayTime is 0", loader.requestId);
            return;
        }
        //显示Loading，结束时由stateListener关闭
        if (loader.stateListener != null) {
            LoadingScreen.getInstance().launchLoading();
        }
        // The priority config is fetched on the dispatcher, and PriorityCallback hands it to the
        // same loader.
        PriorityConfigRequest task = new PriorityConfigRequest(loader.adUnitId, loader.adFormat, new PriorityCallback(loader));
        ConfigDispatcher.getInstance().submit(new ConfigTask(task));
    }

    public void showWithBusinessId(final String unitId, final String sceneType, final TextListener listener) {
        CryptoUtils.log("interstitial show by businessId," + sceneType);
        // The limiter answers through the callback, so show may run after this method has
        // returned.
        ShowLimiter.getInstance().checkLimit(new PairCallback<LimitResult, String>() {
            @Override
            public void onResult(LimitResult result, String finalReason) {
                String mediationId = AdShowController.getInstance().interstitialUnitId;
                if (result.allowed) {
                    //策略通过，加载弹插
                    EventTracker.getInstance().trackJudgeStrategy(sceneType, true, null);
                    InterstitialManager.this.show(unitId, sceneType, listener);
                } else {
                    //策略被阻
                    AdShowController.getInstance().showAd();
                    EventTracker.getInstance().trackJudgeStrategy(sceneType, false, result.reason);
                    EventTracker.getInstance().trackShowCp2(unitId, sceneType, mediationId, "ins", false, result.reason);
                    CryptoUtils.log("adjust interception ins show," + unitId + " " + sceneType + " " + result.reason);
                    if (listener != null) listener.onSuccessText(sceneType);
                }
            }
        }, sceneType);
    }

    public final void logEvent(String event, String extra1, String extra2) {
        try {
            // Example: logEvent("interstitial show", "u1", null) writes "interstitial show,u1 "
            // with a trailing space. A formatting error is only logged.
            String moreExtra = TextUtils.isEmpty(extra2) ? "" : extra2;
            String message = String.format("%s,%s %s", event, extra1, moreExtra);
            CryptoUtils.log(message);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}
