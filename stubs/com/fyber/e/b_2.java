// Stand-in for the Fyber offer wall SDK, under the obfuscated names this project writes:
// only the members this project calls; no network.
package com.fyber.e;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Requests the offer wall: a(callback).a(context) answers on the main looper with the intent of
 * the started app's offer wall, or with an error when no app has been started.
 */
public class b_2 {
    private final c callback;

    private b_2(c callback) {
        this.callback = callback;
    }

    public static b_2 a(c callback) {
        return new b_2(callback);
    }

    public void a(final Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            com.fyber.a_2 app = com.fyber.a_2.current();
            if (app == null) {
                callback.a(new d("the offer wall has not been started"));
            } else {
                callback.a(app.offerWallIntent(context));
            }
        });
    }
}
