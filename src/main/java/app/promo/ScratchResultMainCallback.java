/*
 * Adapts a ResultCallback to a ScratchDetailCallback and posts each outcome to the main looper, so
 * the listener always runs on the main thread. The success object is cast to ScratchDetailBean.
 * The failure text is dropped, and the listener gets only onFailure. With no listener, both
 * outcomes are ignored.
 */
package app.promo;

import android.os.Handler;
import android.os.Looper;

import com.calnorex.bean.ScratchDetailBean;
import com.calnorex.AdSdk.ScratchDetailCallback;

import app.core.callback.ResultCallback;

public final class ScratchResultMainCallback implements ResultCallback {
    public final ScratchDetailCallback listener;

    public ScratchResultMainCallback(ScratchDetailCallback listener) {
        this.listener = listener;
    }
    @Override
    public void onSuccess(Object object) {
        // The cast happens on the calling thread, before the listener check.
        final ScratchDetailBean detailBean = (ScratchDetailBean) object;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onDetailLoaded(detailBean);
                }
            });
        }
    }

    @Override
    public void onFailure(String error) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure();
                }
            });
        }
    }


}
