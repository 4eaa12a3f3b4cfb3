/*
 * Singleton ActivityTracker that turns lifecycle events into app-level analytics. The first
 * activity creation reports an app open. A start while the started list is empty reports the app
 * coming to the front, with a recorded start time. A stop that empties the list reports an exit
 * with the start and end times.
 */
package app.lifecycle;

import analytics.events.EventTracker;

import android.app.Activity;
import android.os.Bundle;

public class SessionTracker extends ActivityTracker {
    public static volatile SessionTracker instance;

    public long sessionStartTime;
    public boolean initialized;

    public static SessionTracker getInstance() {
        if (instance == null) {
            synchronized (SessionTracker.class) {
                if (instance == null) {
                    instance = new SessionTracker();
                }
            }
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);

        if(!initialized) {
            initialized = true;
            EventTracker.getInstance().trackAppOpen();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // This is checked before super adds the activity, so an empty list here means the app is
        // entering the foreground with no other started activity.
        boolean activitiesEmpty = startedActivities.size() == 0;
        if(activitiesEmpty) {
            sessionStartTime = System.currentTimeMillis();
            EventTracker.getInstance().trackAppFront(sessionStartTime);
        }

        super.onActivityStarted(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Super runs first, so the list already excludes this activity and the exit is reported
        // only when it was the last one.
        super.onActivityStopped(activity);

        long endTime = System.currentTimeMillis();
        boolean activitiesEmpty = startedActivities.size() == 0;
        if(activitiesEmpty) {
            // The exit is skipped when no start time was ever recorded (the field is still 0) or
            // when the clock did not move forward.
            if(sessionStartTime > 0 && endTime > sessionStartTime) {
                EventTracker.getInstance().trackAppExit(sessionStartTime, endTime);
            }
        }
    }
}
