/*
 * Parses the turntable configuration and reports it only when it holds at least two entries;
 * otherwise the callback gets "config size < 2". A transport failure forwards the throwable's
 * message.
 */
package app.activity.response;

import app.core.callback.ResultCallback;

import com.calnorex.bean.TurntableConfig;

import offerwall.http.HttpRequest;

public final class TurntableConfigHandler implements HttpRequest.Callback {

    public final ResultCallback callback;

    public TurntableConfigHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String body) {
        // The config is parsed even when no callback is set.
        TurntableConfig config = new TurntableConfig(body);
        if (callback != null) {
            // For example, one entry fails, while two or more entries succeed.
            boolean available = config.getConfigs().size() > 1;
            if (available)
                callback.onSuccess(config);
            else
                callback.onFailure("config size < 2");
        }
    }

    @Override
    public void onFailure(int code, Throwable throwable) {
        if (callback != null) callback.onFailure(throwable.getMessage());
    }
}
