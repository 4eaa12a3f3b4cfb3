/*
 * Gathers the request head sent to the server: the requested ids joined into one string, app
 * settings read from the SyncFetcher singleton, and counters read through CryptoUtils from stored
 * app data. The constructor captures ids, config, group id and the day count. buildHead reads the
 * package, version, country, language and stored values at call time and writes everything into a
 * JSONObject.
 */
package app.request;

import android.content.Context;

import app.abtest.crypto.CryptoUtils;
import app.sync.AppConfig;
import app.sync.SyncFetcher;
import app.util.Logger;

import java.util.List;

import org.json.JSONObject;

public class PayloadBuilder {

    public String appId;
    public String groupId;
    public String ids;
    public int days;
    public int environment;
    public AppConfig config;
    public Context context;

    /**
     * Reads config and context from SyncFetcher, so both must already be set; a null config throws
     * here.
     */
    public PayloadBuilder(List<String> ids, String groupId) {
        StringBuilder joined = new StringBuilder();
        if (ids != null && ids.size() > 0) {
            // Each id is preceded by a comma, and the first comma is removed afterwards: [a, b]
            // gives ",a,b" and then "a,b". A null or empty list gives "".
            for (String id : ids) {
                joined.append(',');
                joined.append(id);
            }
            joined.deleteCharAt(0);
        }
        this.ids = joined.toString();
        this.config = SyncFetcher.getInstance().config;
        this.context = SyncFetcher.getInstance().context;
        this.appId = this.config.appId;
        this.environment = this.config.debug ? 999 : 1;
        this.groupId = groupId;
        long installTime = ((Long) CryptoUtils.get(this.context, "install_time", (long) 0, "shared_app_data")).longValue();
        // whole days since install, a started day counts as one
        long elapsed = System.currentTimeMillis() - installTime;
        // Example: 1.5 days elapsed (129600000 ms) gives 1 full day plus 1 for the remainder, so
        // 2. With no stored install time (0) the result is 0.
        int daysSinceInstall = installTime > 0 ? (int) (elapsed / 86400000) + (elapsed % 86400000 > 0 ? 1 : 0) : 0;
        this.days = daysSinceInstall;
    }

    public final JSONObject buildHead() {
        JSONObject jSONObject = new JSONObject();
        int previousVersion;
        try {
            String language;
            jSONObject.put("pkg", this.context.getApplicationInfo().packageName);
            jSONObject.put("xd", this.ids);
            jSONObject.put("pk", this.appId);
            jSONObject.put("cv", CryptoUtils.getVersionCode(this.context));
            jSONObject.put("loc", CryptoUtils.getCountryCode(this.context));
            try {
                language = this.context.getResources().getConfiguration().locale.getLanguage();
            } catch (Exception e) {
                e.printStackTrace();
                language = "";
            }
            jSONObject.put("ln", language);
            jSONObject.put("e", this.environment);
            // A zero day count from a missing install time is sent as 1.
            jSONObject.put("d", this.days > 0 ? this.days : 1);
            previousVersion = ((Integer) CryptoUtils.get(this.context, "app_previous_version", 0, "shared_app_data")).intValue();
            // 1 only when a previous version is stored and the current version code is higher (5
            // then 6). Otherwise 2, including when no previous version is stored.
            jSONObject.put("u", (previousVersion <= 0 || CryptoUtils.getVersionCode(this.context) <= previousVersion) ? 2 : 1);
            jSONObject.put("gd", this.groupId);
            jSONObject.put("st", 1);
            // service_time is written by RemoteFetchTask.onSuccess from a response's req_id; it is
            // sent as a string.
            jSONObject.put("tc", CryptoUtils.get(this.context, "service_time", 0L, "shared_app_data") + "");
            jSONObject.put("sv", 1);
        } catch (Throwable t) {
            Logger.logError(t);
        }
        return jSONObject;
    }
}
