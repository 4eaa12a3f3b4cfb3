/*
 * Wraps a TurntableActivity as a TurntableStatusListener so the dismiss listener can reach its
 * presenter; notifyDone does nothing.
 */
package app.turntable.dismiss;

import app.ui.reward.turntable.TurntableStatusListener;

import com.calnorex.ui.activity.TurntableActivity;

public class TurntableActivityHolder implements TurntableStatusListener {

    public final TurntableActivity activity;

    public TurntableActivityHolder(TurntableActivity activity) {
        this.activity = activity;

    }

    @Override
    public void notifyDone() {

    }
}
