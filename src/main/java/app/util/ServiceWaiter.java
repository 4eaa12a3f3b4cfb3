/*
 * ServiceConnection that hands the connected IBinder to a waiting thread through a one-slot
 * blocking queue.
 */
package app.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public final class ServiceWaiter implements ServiceConnection {
    /**
     * Capacity 1: a consumer blocks on take until the binder arrives, and while the slot is full,
     * a further put waits for it to be taken.
     */
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    public boolean connected = false;

    public ServiceWaiter(EmptyMarker marker) {
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            // put blocks rather than drops; an interrupt ends the wait without storing the binder.
            this.binderQueue.put(iBinder);
        } catch (InterruptedException ignore) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }
}
