/*
 * Timer task that, on the timer's own thread, sends an empty message with what 1 to the
 * turntable's tickHandler, so the tick is handled on that handler's thread.
 */
package app.ui.reward.turntable;

import com.calnorex.ui.widget.turntable.TurntableFrameLayout;

import java.util.TimerTask;

public class TurntableTickTask extends TimerTask {

    public final TurntableFrameLayout turntable;

    public TurntableTickTask(TurntableFrameLayout turntable) {
        this.turntable = turntable;
    }

    @Override
    public void run() {
        turntable.tickHandler.sendEmptyMessage(1);
    }
}
