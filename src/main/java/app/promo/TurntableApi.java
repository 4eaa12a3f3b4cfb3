/*
 * Singleton wrapper for turntable calls: fetching its configuration, fetching the activity list
 * and posting a draw to the tracking endpoint. Each method builds a TokenRequest on the host from
 * the SERVICE_API_HOST system property, or a fixed default, plus a path.
 */
package app.promo;

import app.activity.response.TurntableConfigHandler;
import app.activity.response.TurntableDrawHandler;
import app.core.callback.BiCallback;
import app.core.callback.ResultCallback;
import offerwall.http.HttpRequest;
import offerwall.http.TokenRequest;
import offerwall.params.ClientParams;

import com.calnorex.bean.TurntableConfig;

public class TurntableApi {
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile TurntableApi instance;

    //region Access BEGIN

    public static TurntableApi getInstance() {
        if (instance == null) {
            synchronized (TurntableApi.class) {
                if (instance == null) {
                    instance = new TurntableApi();
                }
            }
        }
        return instance;
    }

    //endregion Access END

    public void fetchTurntableConfig(ResultCallback<TurntableConfig> callback) {
        TokenRequest tr = new TokenRequest(System.getProperty("SERVICE_API_HOST", "https://api.service.example") + "/api/v1/ua/activities/3", HttpRequest.HttpMethod.GET);
        // The caller receives the parsed TurntableConfig through TurntableConfigHandler.
        tr.setCallback(new TurntableConfigHandler(callback));
        tr.requestWithToken(true);
    }

    public void fetchActivities() {
        TokenRequest tr = new TokenRequest(System.getProperty("SERVICE_API_HOST", "https://api.service.example") + "/api/v1/ua/activities", HttpRequest.HttpMethod.GET);
        // Sent with execute() rather than requestWithToken, and with no callback, so no caller
        // here receives the response.
        tr.execute();
    }

    public void reportTrackingPair(BiCallback<String, Integer> callback) {
        TokenRequest tr = new TokenRequest(System.getProperty("SERVICE_API_HOST", "https://api.service.example") + "/api/v1/ua/tracking", HttpRequest.HttpMethod.POST);
        tr.params = new ClientParams();
        // The BiCallback receives a String and an Integer from the draw response through
        // TurntableDrawHandler.
        tr.setCallback(new TurntableDrawHandler(callback));
        tr.requestWithToken(true);
    }
}
