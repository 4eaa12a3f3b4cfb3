/*
 * Singleton that offer-wall listeners use to write their event lines through CryptoUtils.log.
 */
package app.ads.fullscreen;

import app.abtest.crypto.CryptoUtils;
import app.util.Logger;

public class OfferWallManager {

    public static volatile OfferWallManager instance;

    /**
     * Double-checked locking on the class; the volatile field keeps other threads from seeing a
     * half-built instance.
     */
    public static OfferWallManager getInstance() {
        if (instance == null) {
            synchronized (OfferWallManager.class) {
                if (instance == null) {
                    instance = new OfferWallManager();
                }
            }
        }
        return instance;
    }

    /**
     * Writes "event,unitId". Formatting errors are logged rather than thrown, so callbacks never
     * fail on logging.
     */
    public final void logEvent(String event, String unitId) {
        try {
            String message = String.format("%s,%s", event, unitId);
            CryptoUtils.log(message);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}
