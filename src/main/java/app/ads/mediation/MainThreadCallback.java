/*
 * Wraps a TextListener so that success and error text both reach it on the main thread: each call
 * posts a Runnable to a main-looper Handler, so delivery happens later even when the caller is
 * already on the main thread.
 */
package app.ads.mediation;

import com.calnorex.TextListener;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadCallback implements TextListener {
    public final TextListener callback;

    public MainThreadCallback(TextListener callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccessText(final String result) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccessText(result);
            }
        });
    }

    @Override
    public void onErrorText(final String result) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onErrorText(result);
            }
        });
    }
}
