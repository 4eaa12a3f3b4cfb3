/*
 * Holds callbacks waiting for the attribution result in a list walked by a single ListIterator,
 * with each access made under lock.
 */
package app.tracking;

import com.calnorex.AdSdk;

import java.util.ArrayList;
import java.util.ListIterator;

public class CallbackQueue {

    public volatile static CallbackQueue instance = null;
    public final Object lock = new Object();
    /**
     * add inserts just before the cursor and previous steps back onto it, so after each
     * add-then-previous, next returns the newest item first: adding A then B yields B, then A.
     */
    public ListIterator<AdSdk.MessageCallback> iterator = new ArrayList<AdSdk.MessageCallback>().listIterator();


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

    public void add(AdSdk.MessageCallback callback){
        if(callback == null){
            return;
        }
        synchronized (lock){
            iterator.add(callback);
        }
    }

    /**
     * Returns null once the cursor is past the last item, which ends the drain loops in
     * AttributionTracker.
     */
    public AdSdk.MessageCallback next(){
        synchronized (lock){
            if(iterator.hasNext()){
                return iterator.next();
            }
            return null;
        }
    }

    public void previous(){
        synchronized (lock){
            if(iterator.hasPrevious()){
                iterator.previous();
            }
        }
    }




}
