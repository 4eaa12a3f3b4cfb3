/*
 * Builds a PackageAwardStatus from the reply and hands it to the ResultCallback. A negative
 * interval becomes a failure with an empty message, and a transport failure forwards the
 * throwable's message.
 */
package app.activity.response;

import app.core.callback.ResultCallback;

import app.model.PackageAwardStatus;

import offerwall.http.HttpRequest;

public final class BalanceDetailHandler implements HttpRequest.Callback {
    public final ResultCallback callback;

    public BalanceDetailHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String body) {
        if (callback != null) {
            PackageAwardStatus status = new PackageAwardStatus(body);
            // For example, an interval of -1 fails, while 0 or more succeeds.
            if (status.interval < 0) {
                callback.onFailure("");
            } else {
                callback.onSuccess(status);
            }
        }
    }

    @Override
    public void onFailure(int code, Throwable throwable) {
        if (callback != null) callback.onFailure(throwable.getMessage());
    }
}
