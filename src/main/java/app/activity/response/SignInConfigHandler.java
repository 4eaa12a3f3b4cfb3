/*
 * Parses the reply into a SignInConfig and reports it as success only when it holds at least one
 * config entry. A null or empty list gives "internal error", and a transport failure forwards the
 * throwable's message.
 */
package app.activity.response;

import app.core.callback.ResultCallback;

import com.calnorex.bean.SignInConfig;

import offerwall.http.HttpRequest;

public final class SignInConfigHandler implements HttpRequest.Callback {
    public final ResultCallback callback;

    public SignInConfigHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String body) {
        // The config is parsed even when no callback is set.
        SignInConfig config = new SignInConfig(body);
        boolean hasConfig = (config.getConfigs() != null && config.getConfigs().size() > 0);
        if (hasConfig) {
            if (callback != null) callback.onSuccess(config);
        } else {
            if (callback != null) callback.onFailure("internal error");
        }
    }

    @Override
    public void onFailure(int code, Throwable throwable) {
        if (callback != null) callback.onFailure(throwable.getMessage());
    }
}
