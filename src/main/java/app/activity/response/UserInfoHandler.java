/*
 * Reads an envelope holding a numeric code and a data string. When the code is 0, it builds an
 * AuthInfo from the data and hands it to the ValueCallback. Every other outcome, including a
 * transport failure, yields a null result.
 */
package app.activity.response;

import app.core.callback.ValueCallback;

import app.model.AuthInfo;
import app.util.Logger;

import offerwall.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfoHandler implements HttpRequest.Callback {

    public final ValueCallback callback;

    public UserInfoHandler(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String body) {
        try {
            JSONObject object = new JSONObject(body);
            // optInt gives 0 when code is missing, so a reply without it counts as success.
            // Likewise, a missing data field becomes "".
            int c = object.optInt("code");
            String str = object.optString("data");

            if (c == 0) {
                AuthInfo authInfo = new AuthInfo(str);
                if (callback != null) callback.onResult(authInfo);
                return;
            }
        } catch (JSONException e) {
            Logger.logInfo(e);
        }
        // Both a non-zero code and a parse error give a null result.
        if (callback != null) callback.onResult(null);
    }

    @Override
    public void onFailure(int code, Throwable throwable) {
        if (callback != null) callback.onResult(null);
        Logger.logInfo(throwable);
    }
}
