package app.ads.fullscreen;

import app.ads.core.OfferWallCallback;
import com.calnorex.Tracker;

/**
 * Forwards offer-wall events to the caller's Tracker: impression as start, show failure as end and
 * dismissal as error, each with the unit.
 */
public class OfferWallListener implements OfferWallCallback {

    public final OfferWallManager manager;
    public final Tracker listener;

    public OfferWallListener(OfferWallManager manager, Tracker listener) {
        this.manager = manager;
        this.listener = listener;
    }

    /**
     * Logs the failure, then ends the caller's event for this unit. A null listener is
     * skipped.
     */
    @Override
    public void onShowFailure(String unitId, String errorMsg) {
        manager.logEvent("offerWall onShowFailure: " + errorMsg, unitId);
        if (listener != null)
            listener.onEventEnd(unitId);
    }

    @Override
    public void onImpression(String unitId) {
        manager.logEvent("offerWall onImpression", unitId);
        if (listener != null)
            listener.onEventStart(unitId);
    }

    @Override
    public void onClicked(String unitId) {
        manager.logEvent("offerWall onClicked", unitId);
    }

    @Override
    public void onDismissed(String unitId) {
        manager.logEvent("offerWall onDismissed", unitId);
        if (listener != null)
            listener.onEventError(unitId);
    }
}
