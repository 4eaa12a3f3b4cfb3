/*
 * Singleton wrapper for three token-authenticated calls: fetching the sign-in configuration,
 * posting a tracking report that yields an Integer, and posting a scratch-card request. Each
 * method builds a TokenRequest whose URL is the SERVICE_API_HOST system property (or a fixed
 * default host) plus a path. It sets a request body where needed, attaches a handler for the reply
 * and sends the request with requestWithToken(true).
 */
package app.promo;

import app.activity.response.AwardAmountHandler;
import app.activity.response.SignInConfigHandler;
import app.core.callback.ResultCallback;
import offerwall.http.HttpRequest;
import offerwall.http.TokenRequest;
import offerwall.params.CardParams;
import offerwall.params.GoldRequestBody;

import com.calnorex.bean.SignInConfig;

public class ActivityApi {
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile ActivityApi instance;

    //region Access BEGIN

    public static ActivityApi getInstance() {
        if (instance == null) {
            synchronized (ActivityApi.class) {
                if (instance == null) {
                    instance = new ActivityApi();
                }
            }
        }
        return instance;
    }

    //endregion Access END

    /**
     * 获取活动配置
     */
    public void fetchSignInConfig(ResultCallback<SignInConfig> callback) {
        // The host property is read on every call, so changing it affects later requests.
        TokenRequest tr = new TokenRequest(System.getProperty("SERVICE_API_HOST", "https://api.service.example") + "/api/v1/ua/activities/2", HttpRequest.HttpMethod.GET);
        tr.setCallback(new SignInConfigHandler(callback));
        tr.requestWithToken(true);
    }

    /**
     * 上报数据
     */
    public void reportTracking(ResultCallback<Integer> callback) {
        TokenRequest tr = new TokenRequest(System.getProperty("SERVICE_API_HOST", "https://api.service.example") + "/api/v1/ua/tracking", HttpRequest.HttpMethod.POST);
        tr.params = new GoldRequestBody();
        // The caller receives the Integer result through AwardAmountHandler.
        tr.setCallback(new AwardAmountHandler(callback));
        tr.requestWithToken(true);
    }

    /**
     * 刮刮卡: type 2 scratches the card carId, any other type reads the cards (activity 41).
     */
    public void requestScratch(int type, String carId, HttpRequest.Callback callback) {
        TokenRequest tr = new TokenRequest(System.getProperty("SERVICE_API_HOST", "https://api.service.example") + "/api/v1/ua/tracking", HttpRequest.HttpMethod.POST);
        tr.params = new CardParams(type, carId, 0);
        // The caller's HttpRequest.Callback is attached directly, with no response handler in
        // between.
        tr.setCallback(callback);
        tr.requestWithToken(true);
    }
}
