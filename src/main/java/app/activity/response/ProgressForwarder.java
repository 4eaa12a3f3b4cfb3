/*
 * Forwards the gold count from a balance fetch to the TaskRewardHandler's listener. That handler
 * checks that the listener is non-null before it creates this forwarder.
 */
package app.activity.response;

import com.calnorex.AdSdk;

public class ProgressForwarder implements AdSdk.CountCallback {
    public final TaskRewardHandler handler;

    public ProgressForwarder(TaskRewardHandler self) {
        handler = self;
    }

    @Override
    public void onCount(int goldCount) {
        handler.listener.onCode(goldCount);
    }
}
