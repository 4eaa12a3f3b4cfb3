/*
 * Adapts a map-shaped fetch result to a single-value callback: onResult scans for the entry whose
 * key equals the stored key and passes its value on, or passes null when none matches. Exceptions
 * from the callback are logged, and a match always ends the scan, so the caller is notified at
 * most once.
 */
package app.launcher;

import app.core.callback.ValueCallback;
import app.util.Logger;

import java.util.Map;

public class KeyedCallback implements ValueCallback {
    public final String key;
    public final ValueCallback callback;

    public KeyedCallback(Bootstrap bootstrap, String key, ValueCallback callback) {
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void onResult(Object result) {
        Map<String, String> values = (Map<String, String>) result;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry.getKey().equals(key)) {
                try {
                    if (callback != null) {
                        callback.onResult(entry.getValue());
                    }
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
