/*
 * Turns a status reply into three values for an AwardStatusListener: the raw curStatus and
 * uaStatus strings plus the award amount. The listener is called on every path, so it must tell
 * the outcomes apart by these values.
 */
package app.activity.response;

import app.util.Logger;

import offerwall.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器状态查询的回调
 */
public final class AwardStatusHandler implements HttpRequest.Callback {
    public final AwardStatusListener callback;

    public AwardStatusHandler(AwardStatusListener callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String body) {
        // A parse failure reports "", "" and -1. A parsed object that lacks awardAmount reports 0
        // instead.
        int curAwardAmount = -1;
        String curJson = "";
        String uaJson = "";
        try {
            JSONObject object = new JSONObject(body);
            curJson = object.optString("curStatus");
            uaJson = object.optString("uaStatus");
            curAwardAmount = object.optInt("awardAmount");
        } catch (JSONException e) {
            Logger.logInfo(e);
        }
        if (callback != null) callback.onStatus(curJson, uaJson, curAwardAmount);
    }

    @Override
    public void onFailure(int code, Throwable e) {
        // A transport failure passes nulls rather than empty strings; the listeners'
        // TextUtils.isEmpty checks treat both as missing.
        if (callback != null) callback.onStatus(null, null, -1);
    }
}
