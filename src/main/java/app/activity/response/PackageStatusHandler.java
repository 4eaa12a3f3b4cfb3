/*
 * Parses the reply into a PackageAwardStatus and reports it as success unless its interval is
 * negative, which gives a failure with an empty message. A transport failure forwards the
 * throwable's message.
 */
package app.activity.response;

import app.core.callback.ResultCallback;

import app.model.PackageAwardStatus;

import offerwall.http.HttpRequest;

public final class PackageStatusHandler implements HttpRequest.Callback {
    public final ResultCallback callback;

    public PackageStatusHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String body) {
        if (callback != null) {
            PackageAwardStatus status = new PackageAwardStatus(body);
            // For example, an interval of -5 fails, and an interval of 0 succeeds.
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
