/*
 * Forwards the three Tracker events, start, end and error, to a wrapped tracker on the main thread
 * by posting a Runnable to a main-looper Handler from each method; the calls return at once and
 * the tracker runs later, in posting order.
 */
package app.ads.mediation;

import com.calnorex.Tracker;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadNotifier implements Tracker {
    /**
     * Receives every forwarded event; it is not null-checked, so a null tracker fails only inside
     * the posted Runnable.
     */
    public final Tracker tracker;

    public MainThreadNotifier(Tracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onEventStart(final String name) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                tracker.onEventStart(name);
            }
        });
    }

    @Override
    public void onEventEnd(final String type) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                tracker.onEventEnd(type);
            }
        });
    }

    @Override
    public void onEventError(final String type) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                tracker.onEventError(type);
            }
        });
    }
}
