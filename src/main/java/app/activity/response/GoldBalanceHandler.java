/*
 * Scans a JSON array of balance entries for the one whose assetType is "GOLD" and reports its
 * balance as a success. A reply with no such entry, or one that cannot be parsed, reports 0. A
 * transport failure is logged and reported with an empty message.
 */
package app.activity.response;

import app.core.callback.ResultCallback;

import app.util.Logger;

import offerwall.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GoldBalanceHandler implements HttpRequest.Callback {

    public final ResultCallback callback;

    public GoldBalanceHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String body) {
        int amount = 0;
        try {
            JSONArray array = new JSONArray(body);
            // Stops at the first GOLD entry; for example, [{"assetType":"GOLD","balance":120}]
            // yields 120.
            for (int i = 0; i < array.length(); i++) {
                JSONObject balanceObj = array.getJSONObject(i);
                if ("GOLD".equals(balanceObj.optString("assetType"))) {
                    amount = balanceObj.optInt("balance");
                    break;
                }
            }
        } catch (JSONException e) {
            // An exception can only occur before a GOLD entry is found, so amount is still 0 here.
            Logger.logInfo(e.fillInStackTrace());
        }
        if (callback != null) callback.onSuccess(amount);
    }

    @Override
    public void onFailure(int code, Throwable throwable) {
        Logger.logInfo(throwable);
        if (callback != null) callback.onFailure("");
    }
}
