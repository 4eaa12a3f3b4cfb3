/*
 * Redirects onViewReady to a wrapped AdSdk.ViewCallback on the main thread;
 * SdkFacade.loadAndShowNative wraps non-null callbacks in it before handing them to
 * NativeAdLoader.
 */
package app.ads.mediation;

import com.calnorex.AdSdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class MainThreadViewCallback implements AdSdk.ViewCallback {
    public final AdSdk.ViewCallback callback;

    public MainThreadViewCallback(AdSdk.ViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onViewReady(final View view) {
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                callback.onViewReady(view);
            }
        });
    }
}
