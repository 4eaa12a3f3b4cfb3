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
     * Logs the failure, then ends the caller's event for this currency. A null listener is
     * skipped.
     */
    @Override
    public void onShowFailure(String currency, String errorMsg) {
        manager.logEvent("offerWall onShowFailure: " + errorMsg, currency);
        if (listener != null)
            listener.onEventEnd(currency);
    }

    @Override
    public void onImpression(String currency) {
        manager.logEvent("offerWall onImpression", currency);
        if (listener != null)
            listener.onEventStart(currency);
    }

    @Override
    public void onClicked(String currency) {
        manager.logEvent("offerWall onClicked", currency);
    }

    @Override
    public void onDismissed(String currency) {
        manager.logEvent("offerWall onDismissed", currency);
        if (listener != null)
            listener.onEventError(currency);
    }
}
