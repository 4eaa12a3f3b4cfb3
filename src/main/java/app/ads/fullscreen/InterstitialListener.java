/*
 * Receives the events of one interstitial show started by InterstitialManager. It logs each event,
 * records per-placement trigger data on impression and closes the loading screen. It calls
 * AdShowController.showAd at impression or at dismissal, depending on the network, or on show
 * failure. The caller's listener hears failures as onSuccessText and dismissals as onErrorText.
 */
package app.ads.fullscreen;

import android.text.TextUtils;

import app.abtest.crypto.CryptoUtils;
import app.ads.core.AdInfo;
import app.ads.core.AdStateCallback;
import app.ads.mediation.LoadingScreen;
import app.ads.mediation.control.AdShowController;
import app.ads.mediation.control.config.ShowLimiter;
import com.calnorex.TextListener;

public class InterstitialListener implements AdStateCallback {

    public final TextListener listener;
    /**
     * The unit id passed to InterstitialManager.show; it is used as the unit when a failure
     * arrives with null AdInfo.
     */
    public final String placement;
    public final InterstitialManager manager;

    public InterstitialListener(InterstitialManager manager, String placement, TextListener listener) {
        this.manager = manager;
        this.placement = placement;
        this.listener = listener;
    }

    @Override
    public void onImpression(AdInfo info) {
        manager.logEvent("interstitial onImpression", info.getAdUnitId(), info.getPlacementId());
        //记录上一次触发的次数、时间
        if (!TextUtils.isEmpty(info.getPlacementId())) {
            String key_num = ShowLimiter.getInstance().buildKey("number_of_triggers", info.getPlacementId());
            String key_last_num = ShowLimiter.getInstance().buildKey("last_number_of_triggers", info.getPlacementId());
            String key_last_time = ShowLimiter.getInstance().buildKey("last_time_of_triggers", info.getPlacementId());
            // Copies the current trigger count into the last-count key and stamps the time, both
            // in shared_app_data. A placement with no stored count gets 0.
            int triggerTime = (Integer) CryptoUtils.get(ShowLimiter.getInstance().context, key_num, 0, "shared_app_data");
            CryptoUtils.put(ShowLimiter.getInstance().context, key_last_num, triggerTime, "shared_app_data");
            CryptoUtils.put(ShowLimiter.getInstance().context, key_last_time, System.currentTimeMillis(), "shared_app_data");
        }
        // The match is by substring, so any network name that contains "mv" also defers the call.
        if (info.getNetworkName().contains("ironsource") || info.getNetworkName().contains("mv")) {
            //ironsource、MV在onDismissed中调用showAd
        } else {
            AdShowController.getInstance().showAd();
        }
        LoadingScreen.getInstance().dismissLoading();
    }

    @Override
    public void onShowFailure(AdInfo info, String errorMsg) {
        // info is null when InterstitialManager rejects a show because the previous waterfall is
        // still running, so placement is logged and reported instead.
        manager.logEvent("interstitial onShowFailure:" + errorMsg, info == null ? placement : info.getAdUnitId(), info == null ? null : info.getPlacementId());
        AdShowController.getInstance().showAd();
        if (listener != null) listener.onSuccessText(info == null ? placement : info.getAdUnitId());
    }

    @Override
    public void onClicked(AdInfo info) {
        manager.logEvent("interstitial onClicked", info.getAdUnitId(), info.getPlacementId());
    }

    @Override
    public void onRewarded(AdInfo info) {
    }

    @Override
    public void onDismissed(AdInfo info) {
        manager.logEvent("interstitial onDismissed", info.getAdUnitId(), info.getPlacementId());
        if (listener != null)
            listener.onErrorText(info.getAdUnitId());
        if (info.getNetworkName().contains("ironsource") || info.getNetworkName().contains("mv")) {
            AdShowController.getInstance().showAd();
        }
        LoadingScreen.getInstance().dismissLoading();
    }
}
