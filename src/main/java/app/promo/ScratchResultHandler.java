/*
 * Adapts a two-value scratch result to an AdSdk.ScratchCallback. On success the values are cast to
 * a card and its detail bean, and ScratchAwardTask is posted to the main thread. On failure
 * onFailure is posted there instead. Neither path does anything when no listener is set.
 */
package app.promo;

import app.core.callback.BiCallback;

import android.os.Handler;
import android.os.Looper;

import com.calnorex.AdSdk;
import com.calnorex.bean.ScratchDetailBean;

public final class ScratchResultHandler implements BiCallback {
    public final AdSdk.ScratchCallback listener;

    public ScratchResultHandler(AdSdk.ScratchCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object card, Object bean) {
        // The values must be a ScratchCard and a ScratchDetailBean; these casts run even when
        // listener is null.
        final ScratchDetailBean.ScratchCard finalCard = (ScratchDetailBean.ScratchCard) card;
        final ScratchDetailBean finalBean = (ScratchDetailBean) bean;
        if(listener != null) {
            new Handler(Looper.getMainLooper()).post(new ScratchAwardTask(this, finalCard, finalBean));
        }
    }

    @Override
    public void onFailure(String errorMsg) {
        if(listener != null) {
            // The error message is dropped, so the listener learns only that the request failed.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure();
                }
            });
        }
    }
}
