/*
 * Builds a PackageAwardStatus from the reply and passes it to the ResultCallback. There is no
 * negative-interval check as in PackageStatusHandler, so every parsed status counts as success.
 */
package app.activity.response;

import app.core.callback.ResultCallback;

import app.model.PackageAwardStatus;

import offerwall.http.HttpRequest;

public final class ResultDetailHandler implements HttpRequest.Callback {
    public final ResultCallback callback;

    public ResultDetailHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String body) {
        if (callback != null) {
            PackageAwardStatus status = new PackageAwardStatus(body);
            callback.onSuccess(status);
        }
    }

    @Override
    public void onFailure(int code, Throwable throwable) {
        if (callback != null) callback.onFailure(throwable.getMessage());
    }
}
