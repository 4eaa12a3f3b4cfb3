/*
 * Reads the award amount from a JSON reply and passes it to the ResultCallback. A body that is not
 * a JSON object is reported as "internal error", and a transport failure forwards the throwable's
 * message.
 */
package app.activity.response;

import app.core.callback.ResultCallback;

import app.util.Logger;

import offerwall.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class AwardAmountHandler implements HttpRequest.Callback {
    public final ResultCallback callback;

    public AwardAmountHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String body) {
        try {
            // optInt yields 0 when awardAmount is missing, so only an unparsable body reaches the
            // catch.
            int awardAmount = new JSONObject(body).optInt("awardAmount");

            if (callback != null) callback.onSuccess(awardAmount);
        } catch (JSONException e) {
            if (callback != null) callback.onFailure("internal error");
            Logger.logInfo(e);
        }
    }

    @Override
    public void onFailure(int code, Throwable throwable) {
        if (callback != null) callback.onFailure(throwable.getMessage());
    }
}
