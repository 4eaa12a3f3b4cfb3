/*
 * Adapts an HTTP callback to an ActionCallback that only learns whether the call worked. The
 * status code and body are discarded on success, and a failure is logged before its message is
 * forwarded.
 */
package app.activity.response;

import app.core.callback.ActionCallback;

import app.util.Logger;

import offerwall.http.HttpRequest;

public final class CallbackAdapter implements HttpRequest.Callback {

    public final ActionCallback callback;

    public CallbackAdapter(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String body) {
        if (callback != null) callback.onSuccess();
    }

    @Override
    public void onFailure(int code, Throwable throwable) {
        Logger.logInfo(throwable);
        if (callback != null) callback.onFailure(throwable.getMessage());
    }
}
