package app.promo;

import java.util.TimerTask;

/**
 * Clears the owner's tracking flag when the timer fires, so a claim can run again.
 */
public class TrackingTimeoutTask extends TimerTask {

    public final RefreshScheduler owner;

    public TrackingTimeoutTask(RefreshScheduler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs on the Timer's own thread, not on the thread that scheduled it.
        owner.tracking = false;
    }
}
