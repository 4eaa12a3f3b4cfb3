/*
 * Relays the events of one rewarded show to the caller's Reporter and to the shared reward flag on
 * RewardedVideoManager. onRewarded sets the flag and onDismissed reports it, so the caller learns
 * at dismissal whether a reward arrived. AdShowController.showAd runs at impression or at
 * dismissal, depending on the network, or on show failure.
 */
package app.ads.fullscreen;

import app.ads.core.AdInfo;
import app.ads.core.AdStateCallback;
import app.ads.mediation.control.AdShowController;
import com.calnorex.Reporter;

public class RewardedVideoListener implements AdStateCallback {

    /**
     * The placement given to RewardedVideoManager.show; it is reported instead of a unit id when a
     * failure comes with null AdInfo.
     */
    public final String placement;
    public final RewardedVideoManager manager;
    public final Reporter listener;

    public RewardedVideoListener(RewardedVideoManager manager, Reporter listener, String placement) {
        this.manager = manager;
        this.listener = listener;
        this.placement = placement;
    }

    @Override
    public void onImpression(AdInfo info) {
        manager.logEvent("rewardedVideo onImpression", info.getAdUnitId());
        if (listener != null)
            listener.onRecord(info.getAdUnitId());
        // Network names are matched by substring; names matching any of these five cases get
        // showAd at dismissal instead of here.
        if (info.getNetworkName().contains("ironsource")
                || info.getNetworkName().contains("applovin")
                || info.getNetworkName().contains("unity")
                || info.getNetworkName().contains("mv")
                || info.getNetworkName().contains("fyber")) {
            //ironsource、Applovin、Unity、MV、Fyber在onDismissed中调用showAd
        } else {
            AdShowController.getInstance().showAd();
        }
    }

    @Override
    public void onClicked(AdInfo info) {
        manager.logEvent("rewardedVideo onClicked", info.getAdUnitId());
    }

    @Override
    public void onRewarded(AdInfo info) {
        manager.logEvent("rewardedVideo onRewarded", info.getAdUnitId());
        // Writes through the manager's static setter, so the dismissal of this show reads true.
        RewardedVideoManager.setRewarded(manager, true);
        if (listener != null)
            listener.onDone(info.getAdUnitId());
    }

    @Override
    public void onDismissed(AdInfo info) {
        manager.logEvent("rewardedVideo onDismissed", info.getAdUnitId());
        // rewarded is false here if onRewarded did not arrive for this show, because show resets
        // it first.
        if (listener != null)
            listener.onRecordWithFlag(info.getAdUnitId(), manager.rewarded);
        if (info.getNetworkName().contains("ironsource")
                || info.getNetworkName().contains("applovin")
                || info.getNetworkName().contains("unity")
                || info.getNetworkName().contains("mv")
                || info.getNetworkName().contains("fyber")) {
            AdShowController.getInstance().showAd();
        }
    }

    @Override
    public void onShowFailure(AdInfo info, String errorMsg) {
        manager.logEvent("rewardedVideo onShowFailure: " + errorMsg, info == null ? placement : info.getAdUnitId());
        AdShowController.getInstance().showAd();
        if (listener != null)
            listener.onSkip(info == null ? placement : info.getAdUnitId());
    }
}
