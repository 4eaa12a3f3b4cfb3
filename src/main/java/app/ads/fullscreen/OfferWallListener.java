package app.ads.fullscreen;

import app.ads.core.OfferWallCallback;
import com.calnorex.Tracker;

/**
 * Forwards offer-wall show failures to the caller's Tracker.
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
    public void onShowFailure(String currency, String errorMsg) {
        manager.logEvent("offerWall onShowFailure: " + errorMsg, currency);
        if (listener != null)
            listener.onEventEnd(currency);
    }
}
