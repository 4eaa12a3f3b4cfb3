/*
 * Holds toggle callbacks that arrive before the A/B-test manager is initialized, guarded by a
 * single lock. It keeps only a ListIterator over its own ArrayList: enqueue inserts at the cursor,
 * next returns the element after the cursor, and rewind steps the cursor back one place.
 */
package app.settings;

import com.calnorex.AdSdk;

import java.util.ArrayList;
import java.util.ListIterator;

public class RequestQueue {
    public static volatile RequestQueue instance;
    public ListIterator<AdSdk.ToggleCallback> pendingIterator;
    public final Object lock = new Object();

    public static RequestQueue getInstance() {
        if(instance == null) {
            synchronized (RequestQueue.class) {
                if(instance == null) {
                    instance = new RequestQueue();
                }
            }
        }
        return instance;
    }

    public RequestQueue() {
        this.pendingIterator = new ArrayList<AdSdk.ToggleCallback>().listIterator();
    }

    public void enqueue(AdSdk.ToggleCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (lock) {
            // ListIterator.add inserts before the cursor, so the new callback is not returned by
            // next until rewind moves back over it, which is why StatusChecker.start calls rewind
            // right after enqueue.
            this.pendingIterator.add(callback);
        }
    }

    public AdSdk.ToggleCallback next() {
        synchronized (lock) {
            if (this.pendingIterator.hasNext()) {
                return this.pendingIterator.next();
            } else {
                return null;
            }
        }
    }

    /**
     * Worked order: add A then rewind gives cursor before A; add B then rewind gives list [B, A]
     * with cursor before B, so next returns B and then A. Returned callbacks stay in the list; the
     * cursor just moves past them.
     */
    public void rewind() {
        synchronized (lock) {
            if (this.pendingIterator.hasPrevious()) {
                this.pendingIterator.previous();
            }
        }
    }
}
