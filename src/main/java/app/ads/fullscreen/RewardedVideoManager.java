/*
 * Shows rewarded ads through RewardedShowManager for the rewarded unit and keeps the reward flag
 * of the current show. show clears the flag and hands RewardedVideoListener a reporter wrapped in
 * MainThreadEventCallback. The listener sets the flag on reward and reads it at dismissal.
 */
package app.ads.fullscreen;

import app.abtest.crypto.CryptoUtils;
import app.ads.control.AdLoader;
import app.ads.registry.RewardedShowManager;
import app.ads.mediation.control.AdShowController;
import app.util.Logger;
import app.ads.mediation.MainThreadEventCallback;
import com.calnorex.Reporter;

import java.util.HashMap;
import java.util.Map;

public class RewardedVideoManager {

    public static volatile RewardedVideoManager instance;
    /**
     * Each show resets this flag, so it holds the outcome of the latest show.
     */
    public boolean rewarded;

    public static RewardedVideoManager getInstance() {
        if (instance == null) {
            synchronized (RewardedVideoManager.class) {
                if (instance == null) {
                    instance = new RewardedVideoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Static setter used by the listener; it returns the value it stored.
     */
    public static boolean setRewarded(RewardedVideoManager manager, boolean rewarded) {
        manager.rewarded = rewarded;
        return rewarded;
    }

    /**
     * A miss also starts an asynchronous rewarded load when showing is enabled, so a later call
     * may find an ad; the returned value still reflects the state before that load.
     */
    public boolean isReady() {
        boolean ready = RewardedShowManager.getInstance(AdShowController.getInstance().rewardedUnitId).canShow();
        if (!ready) {
            if (AdShowController.getInstance().showEnabled) {
                AdLoader.getInstance().loadRewardedAsync();
            }
        }
        return ready;
    }

    /**
     * Shows the best ready rewarded ad for placement; the reporter hears its events on the main
     * thread.
     */
    public void show(String placement, Reporter reporter) {
        logEvent("rewardedVideo show", placement);
        // Each show earns its own reward; onDismissed reports this flag.
        setRewarded(this, false);
        Map<String, String> data = new HashMap<>();
        data.put("sceneType", placement);
        RewardedShowManager.getInstance(AdShowController.getInstance().rewardedUnitId)
                .showAd(new RewardedVideoListener(this, new MainThreadEventCallback(reporter), placement), data);
    }

    /**
     * Writes "event,placement". Formatting errors are only logged.
     */
    public final void logEvent(String event, String placement) {
        try {
            String message = String.format("%s,%s", event, placement);
            CryptoUtils.log(message);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}
