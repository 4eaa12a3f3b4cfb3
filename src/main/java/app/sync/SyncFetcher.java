/*
 * Starts a fetch: fetch wraps the ids in a RemoteFetchTask and tells the listener the fetch has
 * begun when notification is enabled. It then hands a FetchCallback to CryptoUtils.fetchGaid, and
 * the task runs only after that callback fires. The singleton's context, config and listener are
 * read by every layer, so context and config must be assigned before fetch.
 */
package app.sync;

import app.core.callback.ValueCallback;

import android.content.Context;

import app.abtest.crypto.CryptoUtils;
import app.request.FetchCallback;
import app.request.RemoteFetchTask;

import java.util.Arrays;
import java.util.Map;

public class SyncFetcher extends  BaseFetcher {

    public static volatile SyncFetcher instance;

    public Context context;
    public  ValueCallback<SyncResult> listener;
    public AppConfig config;

    @Override
    public  void fetch(ValueCallback<Map<String, String>> callback, boolean notifyEnabled, boolean cacheEnabled, String... ids) {
        RemoteFetchTask remoteFetchTask = new RemoteFetchTask(callback, Arrays.asList(ids), notifyEnabled, cacheEnabled);
        if (getInstance().listener != null && remoteFetchTask.notifyEnabled) {
            getInstance().listener.onResult(new SyncResult(remoteFetchTask.appIds, remoteFetchTask.cacheEnabled));
        }
        CryptoUtils.fetchGaid(remoteFetchTask.context, new FetchCallback(remoteFetchTask));
    }

    public static SyncFetcher getInstance() {
        if (instance == null) {
            synchronized (SyncFetcher.class) {
                if (instance == null) {
                    instance = new SyncFetcher();
                }
            }
        }
        return instance;
    }
}
