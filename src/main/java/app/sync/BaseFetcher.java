package app.sync;

import app.core.callback.IntCallback;

import java.util.Map;

public abstract class BaseFetcher {

    /**
     * Takes the ids as varargs; an empty call reaches the task as an empty list.
     */
    public abstract void fetch(IntCallback<Map<String, String>> callback, boolean notifyEnabled, boolean cacheEnabled, String... appIds);
}
