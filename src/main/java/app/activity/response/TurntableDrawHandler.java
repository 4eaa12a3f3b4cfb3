/*
 * Handles a turntable draw. A successful reply carries uaStatus as a JSON string, which is parsed
 * again to read the config id and award amount for the BiCallback. A failed draw whose message is
 * a JSON error body with code 30200 and a "number has run out" message is reported with a
 * localized string. Other failures pass the raw message.
 */
package app.activity.response;

import app.core.callback.BiCallback;
import app.core.AppContext;

import android.text.TextUtils;

import app.util.Logger;

import com.calnorex.R;

import offerwall.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class TurntableDrawHandler implements HttpRequest.Callback {
    public final BiCallback callback;

    public TurntableDrawHandler(BiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(int code, Throwable throwable) {
        if (callback != null) {
            // The failure message may be a JSON error body, such as {"code":30200,"msg":"draw
            // number has run out"}. A message that is not JSON is logged and forwarded as is.
            if (!TextUtils.isEmpty(throwable.getMessage())) {
                try {
                    JSONObject object = new JSONObject(throwable.getMessage());
                    int error = object.optInt("code");
                    String msg = object.optString("msg");
                    if (error == 30200 && !TextUtils.isEmpty(msg) && msg.contains("number has run out")) {
                        // 抽奖次数已用完
                        callback.onFailure(AppContext.getInstance().context.getString(R.string.turntable_run_of_out));
                        return;
                    }
                } catch (JSONException e) {
                    Logger.logInfo(e);
                }
            }
            callback.onFailure(throwable.getMessage());
        }
    }

    @Override
    public void onSuccess(int code, String body) {
        try {
            JSONObject object = new JSONObject(body);
            // getString throws when uaStatus is missing, and that ends in the internal error path.
            // An empty uaStatus ends there too.
            String uaJson = object.getString("uaStatus");
            if (!TextUtils.isEmpty(uaJson)) {
                JSONObject ua = new JSONObject(uaJson);
                // optString gives "" when id is missing, and that empty id is still reported as a
                // success.
                String configId = ua.optString("id");
                // getJSONObject throws when the award object is absent, which also ends in the
                // internal error path.
                int awardAmount = ua.getJSONObject("award").optInt("award");
                if (callback != null) callback.onSuccess(configId, awardAmount);
                return;
            }
        } catch (JSONException e) {
            Logger.logInfo(e);
        }
        if (callback != null)
            callback.onFailure(AppContext.getInstance().context.getString(R.string.internal_error));
    }
}
