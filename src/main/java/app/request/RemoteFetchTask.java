/*
 * Runs one fetch for a list of ids through three layers: the in-memory cache, the SQLite-backed
 * CacheStore, then an encrypted POST to the configured host. Work starts in doWork after
 * FetchCallback has set groupId and queued the task. Because the task registers itself as the
 * request callback, the HTTP layer answers through onSuccess, onFailure or onError. Every path
 * ends in publish, which keeps only entries carrying a non-empty configs array and reports to the
 * caller's callback and, when enabled, the SyncFetcher listener.
 */
package app.request;

import app.core.callback.ValueCallback;
import app.core.task.SafeRunnable;

import android.text.TextUtils;
import android.content.Context;

import app.abtest.crypto.CryptoUtils;
import app.cache.CacheEntry;
import offerwall.http.HttpRequest;
import app.store.CacheStore;
import app.sync.SyncFetcher;
import app.sync.SyncResult;
import app.util.AesCipher;
import app.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteFetchTask extends SafeRunnable implements HttpRequest.Callback {

    public List<String> appIds;

    public final boolean cacheEnabled;
    public final ValueCallback<Map<String, String>> callback;
    public CacheStore cacheStore;
    public final boolean notifyEnabled;
    public Context context;
    public String groupId;

    public RemoteFetchTask(ValueCallback<Map<String, String>> callback, List<String> ids, boolean notifyEnabled, boolean cacheEnabled) {
        this.callback = callback;
        this.appIds = ids;
        this.notifyEnabled = notifyEnabled;
        this.cacheEnabled = cacheEnabled;
        this.cacheStore = new CacheStore(SyncFetcher.getInstance().context);
        this.context = SyncFetcher.getInstance().context;
    }

    public static List<String> getAppIds(RemoteFetchTask task) {
        return task.appIds;
    }

    @Override
    public void doWork() {
        // With no ids, publish reports message 10004 with code 0 and no lookups are made.
        if (this.appIds.size() == 0) {
            publish(null, "10004", 0);
            return;
        }
        Map<String, CacheEntry> fresh = MemoryCache.getInstance().getFresh(this.appIds);
        // Takes this shortcut only when every id has a fresh in-memory entry; a single stale or
        // missing id sends the task on to disk.
        if (fresh.size() == this.appIds.size()) {
            publish(fresh, null, 0);
        } else {
            // CacheStore.load runs this callback synchronously, before load returns.
            this.cacheStore.load(new ValueCallback() {

                @Override
                public void onResult(Object obj) {
                    // load passes null when the query throws; that counts as no rows, so the ids go
                    // to the server.
                    List<CacheEntry> list = obj == null ? new ArrayList<CacheEntry>() : (List<CacheEntry>) obj;
                    Map<String, CacheEntry> hashMap = new HashMap<>();
                    for (CacheEntry entry : list) {
                        // Every loaded row goes into memory, stale ones too, so onFailure and
                        // onError can still publish it later.
                        MemoryCache.getInstance().put(entry.key, entry);
                        if (entry.isFresh()) {
                            hashMap.put(entry.key, entry);
                        }
                    }
                    if (hashMap.size() == getAppIds(RemoteFetchTask.this).size()) {
                        RemoteFetchTask.this.publish(hashMap, null, 0);
                    } else {
                        // The request asks for all ids, not only the missing or stale ones.
                        RemoteFetchTask.this.sendRequest(getAppIds(RemoteFetchTask.this));
                    }
                }
            }, this.appIds);
        }
    }

    @Override
    public void onSuccess(int responseCode, String body) {
        List<CacheEntry> entries = new ArrayList<>();
        try {
            // The response is decrypted with the same token and region used for the request. A
            // decryption failure is caught below and leaves entries empty.
            body = AesCipher.decryptHex(body, SyncFetcher.getInstance().config.getToken(), SyncFetcher.getInstance().config.getRegion());
            if (!TextUtils.isEmpty(body)) {
                try {
                    JSONObject json = new JSONObject(body);
                    JSONObject resStatus = json.optJSONObject("res_status");
                    String content = json.optString("body");
                    int respCode = 0;
                    long reqId;
                    if (resStatus != null) {
                        respCode = resStatus.optInt("resp_code");
                        reqId = resStatus.optLong("req_id");
                        // service_time is stored only while it is still 0, so the first response
                        // carrying res_status sets it.
                        if (((Long) CryptoUtils.get(this.context, "service_time", (long) 0, "shared_app_data")).longValue() == 0) {
                            CryptoUtils.put(this.context, "service_time", reqId, "shared_app_data");
                        }
                    }
                    // Entries are built only when resp_code is 200 and body is non-empty. A
                    // missing res_status leaves respCode at 0, so nothing is built.
                    if (!(TextUtils.isEmpty(content) || respCode != 200 || TextUtils.isEmpty(content))) {
                        JSONObject services = new JSONObject(content);
                        Iterator keys = services.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            // Only keys with the service_ prefix count, so service_abc becomes
                            // entry abc; other keys and non-object values are skipped.
                            if (key.startsWith("service_")) {
                                JSONObject service = services.optJSONObject(key);
                                if (service != null) {
                                    // the key without its "service_" prefix
                                    CacheEntry entry = new CacheEntry(key.substring(8), service.toString(), System.currentTimeMillis());
                                    entries.add(entry);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    Logger.logError(e);
                }
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
        // Any failure above, or a response with no service entries, ends here with 10001 and code
        // 1, and neither cache is touched.
        if (entries.size() == 0) {
            publish(null, "10001", 1);
            return;
        }
        this.cacheStore.save(entries);
        for (CacheEntry entry : entries) {
            MemoryCache.getInstance().put(entry.key, entry);
        }
        // Because getAll is used, ids the server did not return are still published from older
        // cached entries, fresh or not.
        publish(MemoryCache.getInstance().getAll(this.appIds), null, 1);
    }

    @Override
    public void onFailure(int responseCode, Throwable error) {
        // On an HTTP failure, cached entries are still delivered, with code 1; if there are none,
        // only the error is published, with code 2. The message joins 10002, the response code and
        // the error text with "|".
        Map<String, CacheEntry> all = MemoryCache.getInstance().getAll(this.appIds);
        if (all.size() > 0) {
            publish(all, "10002|" + responseCode + "|" + error.getMessage(), 1);
            return;
        }
        publish(null, "10002|" + responseCode + "|" + error.getMessage(), 2);
    }

    @Override
    public void onError(Throwable error) {
        // Always uses code 0. If memory holds nothing for these ids, publish turns the result into
        // a failure carrying this message.
        publish(MemoryCache.getInstance().getAll(this.appIds), "10005|" + error.getMessage(), 0);
    }

    /**
     * msg is used only when entries is null or empty. Otherwise the result is a success when at
     * least one entry has a non-empty configs array, and failure 10003 when none does.
     */
    public final void publish(Map<String, CacheEntry> entries, String msg, int code) {
        // Without a callback nothing is reported, not even to the listener.
        if (this.callback == null) {
            return;
        }
        SyncResult syncResult;
        Map configs = new HashMap();
        if (entries == null || entries.size() <= 0) {
            syncResult = new SyncResult(msg, code, this.appIds, this.cacheEnabled);
        } else {
            for (Map.Entry entry : entries.entrySet()) {
                String data = ((CacheEntry) entry.getValue()).data;
                try {
                    JSONArray optJSONArray = new JSONObject(data).optJSONArray("configs");
                    // Entries with a missing or empty configs array are dropped; data that is not
                    // valid JSON is logged and dropped too.
                    if (!(optJSONArray == null || optJSONArray.length() == 0)) {
                        configs.put(entry.getKey(), data);
                    }
                } catch (JSONException e) {
                    Logger.logError(e);
                }
            }
            syncResult = configs.size() == 0 ? new SyncResult("10003", code, this.appIds, this.cacheEnabled) : new SyncResult(code, this.appIds, this.cacheEnabled);
        }
        if (!(SyncFetcher.getInstance().listener == null || !this.notifyEnabled)) {
            SyncFetcher.getInstance().listener.onResult(syncResult);
        }
        // The callback receives a map of id to raw JSON string, which is empty on every failure
        // path.
        this.callback.onResult(configs);
    }


    public final void sendRequest(List<String> ids) {
        HttpRequest httpRequest = new HttpRequest(SyncFetcher.getInstance().config.host, HttpRequest.HttpMethod.POST);
        // groupId, set by FetchCallback, is the group id sent in the head.
        PayloadBuilder payloadBuilder = new PayloadBuilder(ids, this.groupId);
        String body;
        try {
            JSONObject payload = new JSONObject();
            payload.put("phead", payloadBuilder.buildHead());
            payload.put("serviceid", 1);
            // The body is {phead, serviceid: 1} encrypted to hex. If building or encrypting fails,
            // an empty body is still sent.
            body = AesCipher.encryptToHex(payload.toString(), payloadBuilder.config.token, payloadBuilder.config.region);
        } catch (Exception e) {
            Logger.logError(e);
            body = "";
        }
        httpRequest.body = body;
        httpRequest.callback = this;
        httpRequest.readTimeout = 180000;
        httpRequest.connectTimeout = 60000;
        httpRequest.contentType = "text/plain";
        httpRequest.plain = true;
        httpRequest.execute();
    }

    @Override
    public void onFinish() {
    }
}
