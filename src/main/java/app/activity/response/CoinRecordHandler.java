/*
 * Parses the reply into an AwardCountdown and accepts it only when neither the award amount nor
 * the countdown time is negative. A rejected countdown becomes a failure with an empty message.
 */
package app.activity.response;

import app.core.callback.ResultCallback;

import app.model.AwardCountdown;

import offerwall.http.HttpRequest;

public final class CoinRecordHandler implements HttpRequest.Callback {
    public final ResultCallback callback;

    public CoinRecordHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String body) {
        if (callback != null) {
            AwardCountdown countdown = new AwardCountdown(body);
            // For example, amount -1 with countdown 30 fails, and amount 0 with countdown 0
            // succeeds.
            if (countdown.awardAmount < 0 || countdown.countDownTime < 0)
                callback.onFailure("");
            else
                callback.onSuccess(countdown);
        }
    }

    @Override
    public void onFailure(int code, Throwable throwable) {
        if (callback != null) callback.onFailure(throwable.getMessage());
    }
}
