/*
 * Main-thread half of ListenerCallback: calls onRange on the stored listener with the count and
 * the parent's gold amount. ListenerCallback has already checked that the listener is a
 * RangeCallback.
 */
package app.promo;

import com.calnorex.AdSdk;

public class ListenerRunnable implements Runnable {
    public final ListenerCallback parent;
    public final Object listener;
    public final int amount;

    public ListenerRunnable(ListenerCallback parent, Object listener, int amount) {
        this.parent = parent;
        this.listener = listener;
        this.amount = amount;
    }

    @Override
    public void run() {
        ((AdSdk.RangeCallback)listener).onRange(amount, parent.gold);
    }
}
