/*
 * Receives a balance count and hands it, together with the gold amount fixed at construction, to
 * the RangeCallback stored in SessionStore under id, on the main thread. Nothing happens when the
 * entry is absent or is not a RangeCallback.
 */
package app.promo;

import app.util.SessionStore;

import com.calnorex.AdSdk;

import android.os.Handler;
import android.os.Looper;

public class ListenerCallback implements AdSdk.CountCallback {
    public final String id;
    public final int gold;

    public ListenerCallback(PromoManager self, String id, int gold) {
        this.id = id;
        this.gold = gold;
    }

    @Override
    public void onCount(int i) {
        // The listener is looked up when the count arrives, not at construction, so the callback
        // stored at that moment is used.
        final Object listener = SessionStore.getInstance().get(id);
        if(listener instanceof AdSdk.RangeCallback) {
            if(Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new ListenerRunnable(this, listener, i));
            } else {
                ((AdSdk.RangeCallback)listener).onRange(i, gold);
            }
        }
    }
}
