package app.ads.control.config;

import app.core.callback.ValueCallback;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Hands the result of one ConfigRequest to its callback, once, on the main thread, where network
 * SDKs are configured.
 */
public class ConfigCallback {
    public final ValueCallback<List<String>> callback;
    public boolean delivered;

    public ConfigCallback(ValueCallback<List<String>> callback) {
        this.callback = callback;
    }

    /**
     * A second call (for example from an error after the answer) does nothing.
     */
    public void deliver(final List<String> ids) {
        // Only the first of several racing calls gets past this check. The flag is claimed under
        // the lock, and the post happens outside it.
        synchronized (this) {
            if (delivered) {
                return;
            }
            delivered = true;
        }
        if (callback == null) {
            return;
        }
        // Whatever thread calls deliver, the ids reach the callback on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(ids);
            }
        });
    }
}
