/*
 * Abstract fetch contract taking ids, two flags and a callback for a string map.
 */
package app.sync;

import app.core.callback.ValueCallback;

import java.util.Map;

public abstract class BaseFetcher {

    public abstract void fetch(ValueCallback<Map<String, String>> callback, boolean notifyEnabled, boolean cacheEnabled, String... appIds);
}
