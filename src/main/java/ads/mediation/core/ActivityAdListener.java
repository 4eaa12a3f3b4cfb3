/*
 * Callback contract that receives an Activity at each of six lifecycle stages, from creation
 * through destruction.
 */
package ads.mediation.core;

import android.app.Activity;

public interface ActivityAdListener {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);
}
