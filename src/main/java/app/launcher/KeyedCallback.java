package app.launcher;

import app.core.callback.IntCallback;
import app.util.Logger;

import java.util.Map;

/**
 * Picks one key's value out of a fetched map, delivering null when the key is absent; the
 * Bootstrap argument is not kept.
 */
public class KeyedCallback implements IntCallback {
    public final String key;
    public final IntCallback callback;

    public KeyedCallback(Bootstrap bootstrap, String string, IntCallback callback) {
        key = string;
        this.callback = callback;
    }

    @Override
    public void onResult(Object result) {
        Map<String, String> objectresult = (Map<String, String>) result;
        for (Map.Entry<String, String> k : objectresult.entrySet()) {
            if (k.getKey().equals(key)) {
                try {
                    if (callback != null) {
                        callback.onResult(k.getValue());
                    }
                    // Returning here prevents the null result below from following a match.
                    return;
                } catch (Exception e) {
                    Logger.logError(e);
                    return;
                }
            }
        }
        try {
            if (callback != null) {
                callback.onResult(null);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}
