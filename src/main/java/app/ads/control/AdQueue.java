/*
 * Lock-guarded sequence of callbacks kept in one ArrayList and walked by a single ListIterator
 * cursor. enqueue adds through the iterator, so a new element goes just before the cursor.
 * pollNext returns the element after the cursor, or null at the end. stepBack moves the cursor
 * back one place when it can.
 */
package app.ads.control;

import app.core.callback.Callback;

import java.util.ArrayList;
import java.util.ListIterator;

public class AdQueue {

    public static volatile AdQueue instance;

    /**
     * Every cursor access goes through this lock, because a ListIterator must not be used by two
     * threads at once.
     */
    public final Object lock = new Object();

    public ListIterator<Callback> cursor;

    public AdQueue() {
        this.cursor = new ArrayList<Callback>().listIterator();///从arraylist 中获取迭代器。
    }

    public static AdQueue getInstance() {
        if(instance == null) {
            synchronized (AdQueue.class) {
                if(instance == null) {
                    instance = new AdQueue();
                }
            }
        }

        return instance;
    }


    public void enqueue(Callback input) {
        if(input == null) {
            return;
        }

        synchronized (this.lock) {
            this.cursor.add(input);
        }
    }

    public Callback pollNext() {
        synchronized (this.lock) {
            return this.cursor.hasNext() ? this.cursor.next() : null;
        }
    }

    public void stepBack() {
        synchronized (this.lock) {
            if(this.cursor.hasPrevious()) {
                this.cursor.previous();
            }
        }
    }

}
