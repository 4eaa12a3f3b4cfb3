/*
 * Parses the reply into an AwardCountdown and reports it to the ResultCallback only when both the
 * award amount and the countdown time are non-negative. Otherwise it reports a failure with an
 * empty message.
 */
package app.activity.response;

import app.core.callback.ResultCallback;

import app.model.AwardCountdown;

import offerwall.http.HttpRequest;

public final class CoinDetailHandler implements HttpRequest.Callback {
    public final ResultCallback callback;

    public CoinDetailHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String body) {
        if (callback != null) {
            AwardCountdown countdown = new AwardCountdown(body);
            // One negative field is enough to fail; for example, amount 5 with countdown -1 fails.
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
