/*
 * Keeps a thread-safe list of pending Callbacks behind a single ListIterator, and guards every
 * access with the lock object. Adding through the iterator puts an element just before the cursor,
 * so a new entry is not returned by poll until stepBack moves the cursor back over it.
 * LoginManager pairs enqueue with stepBack for this reason, then drains the queue with poll once a
 * login ends. Entries are never removed from the backing list.
 */
package app.promo;

import app.core.callback.Callback;

import java.util.ArrayList;
import java.util.ListIterator;

public class CallbackQueue {

    public final Object lock = new Object();

    /**
     * The backing ArrayList is reachable only through this iterator. Its cursor position is the
     * only record of which callbacks have already been handed out.
     */
    public ListIterator<Callback> iterator;

    public CallbackQueue() {
        iterator = new ArrayList<Callback>().listIterator();
    }

    public static volatile CallbackQueue instance;
    public static CallbackQueue getInstance() {
        if (instance == null) {
            synchronized (CallbackQueue.class) {
                if (instance == null) {
                    instance = new CallbackQueue();
                }
            }
        }
        return instance;
    }
    /**
     * Ignores null, so the queue never holds null, and a null from poll always means the queue is
     * empty.
     */
    public void enqueue(Callback callback) {
        if (callback == null) {
            return;
        }
        synchronized (lock) {
            iterator.add(callback);
        }
    }
    public Callback poll() {
        synchronized (lock) {
            if (iterator.hasNext()) {
                return iterator.next();
            } else {
                return null;
            }
        }
    }
    /**
     * Moves the cursor back by one, so the callback just added becomes the next one poll returns.
     * When the cursor is already at the start, nothing changes.
     */
    public void stepBack() {
        synchronized (lock) {
            if (iterator.hasPrevious()) {
                iterator.previous();
            }
        }
    }
}
