/*
 * Holds callbacks waiting for a banner load and hands them out one at a time through next; every
 * method locks on the same object.
 */
package app.ads.banner;

import com.calnorex.AdSdk.ShowCloseCallback;

import java.util.ArrayList;
import java.util.ListIterator;

public class LoadCallbackQueue {

    public static volatile LoadCallbackQueue instance;
    public final Object lock = new Object();
    /**
     * Items stay in the list after next; only the cursor moves. add inserts before the cursor, so
     * enqueue must be followed by rewind. Example: enqueue A, rewind, enqueue B, rewind yields B,
     * then A.
     */
    public ListIterator<ShowCloseCallback> iterator = new ArrayList<ShowCloseCallback>().listIterator();

    public static LoadCallbackQueue getInstance() {
        if (instance == null) {
            synchronized (LoadCallbackQueue.class) {
                if (instance == null) {
                    instance = new LoadCallbackQueue();
                }
            }
        }
        return instance;
    }

    public void enqueue(ShowCloseCallback callback) {
        if (callback == null) return;
        synchronized (lock) {
            iterator.add(callback);
        }
    }

    public ShowCloseCallback next() {
        synchronized (lock) {
            if (iterator.hasNext()) {
                return iterator.next();
            } else {
                return null;
            }
        }
    }

    public void rewind() {
        synchronized (lock) {
            if (iterator.hasPrevious()) {
                iterator.previous();
            }
        }
    }
}
