/*
 * Tracks the app's activities once registered with an Application. It keeps a list of the class
 * names of started activities and forwards each create, start, resume, pause, stop and destroy
 * event to every registered ActivityAdListener. Each callback iterates an array copied from the
 * listener list under a lock on that list, not the live list. Subclasses read the started list: it
 * grows when an activity starts and shrinks when one stops, so an empty list means no tracked
 * activity sits between start and stop.
 */
package app.lifecycle;

import ads.mediation.core.ActivityAdListener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

public abstract class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Holds class names in start order. A name is appended only when it differs from the last
     * entry, so restarting the top activity adds no duplicate, but the same class can appear twice
     * when another activity started in between.
     */
    public ArrayList<String> startedActivities = new ArrayList<>();
    /**
     * The lifecycle callbacks read this list only through getListenerSnapshot, which synchronizes
     * on this list object.
     */
    public ArrayList<ActivityAdListener> listeners = new ArrayList<>();

    /**
     * The tracker receives no events until this runs, so startedActivities reflects only
     * activities started afterwards.
     */
    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void unregister(Application application) {
        application.unregisterActivityLifecycleCallbacks(this);
    }

    //region ActivityLifecycleCallbacks BEGIN

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A null snapshot means there are no listeners, so the loop is skipped.
        Object[] arr = getListenerSnapshot();
        if(arr != null) {
            for(Object ob : arr) {
                ((ActivityAdListener)ob).onCreate(activity);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // With an empty list, topOne stays empty and the comparison below adds the new name.
        String topOne = "";
        if(startedActivities.size() > 0) {
            topOne = startedActivities.get(startedActivities.size() - 1);
        }
        String name = activity.getComponentName().getClassName();
        // Example: with [A, B], starting B again leaves the list unchanged, while starting A gives
        // [A, B, A].
        if(!name.equals(topOne)) {
            startedActivities.add(name);
        }

        Object[] arr = getListenerSnapshot();
        if(arr != null) {
            for(Object ob : arr) {
                ((ActivityAdListener)ob).onStart(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Object[] arr = getListenerSnapshot();
        if(arr != null) {
            for(Object ob : arr) {
                ((ActivityAdListener)ob).onResume(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Object[] arr = getListenerSnapshot();
        if(arr != null) {
            for(Object ob : arr) {
                ((ActivityAdListener)ob).onPause(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Finds an entry equal to the stopped activity's class name. remove(Object) then deletes
        // the first equal element, so with [A, B, A], stopping A leaves [B, A].
        String im = null;
        for (String ac: startedActivities) {
            if(ac.equals(activity.getComponentName().getClassName())) {
                im = ac;
                break;
            }
        }
        if(im != null) {
            startedActivities.remove(im);
        }

        Object[] arr = getListenerSnapshot();
        if(arr != null) {
            for(Object ob : arr) {
                ((ActivityAdListener)ob).onStop(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Object[] arr = getListenerSnapshot();
        if(arr != null) {
            for(Object ob : arr) {
                ((ActivityAdListener)ob).onDestroy(activity);
            }
        }
    }

    //endregion ActivityLifecycleCallbacks END

    public final Object[] getListenerSnapshot() {
        synchronized (listeners) {
            // toArray copies the list while the lock is held, so listeners are called outside the
            // lock. Null, not an empty array, signals that there are no listeners.
            if(listeners.size() > 0) return listeners.toArray();
            return null;
        }
    }
}
