/*
 * Shows the Ogury consent prompt for an app id, then starts the Presage ad SDK from whichever
 * consent callback fires, posting that start to the activity's UI thread.
 */
package com.ads.init;

import android.app.Activity;
import android.util.Log;

import com.ogury.consent.manager.ConsentListener;
import com.ogury.consent.manager.ConsentManager;
import com.ogury.consent.manager.util.consent.ConsentException;

import io.presage.Presage;

public class AdInitializer {

    /**
     * Log tag for every message in this class; it is not final, so reassigning it changes the tag
     * for later logs.
     */
    static String TAG = "TC";

    // Asks for consent, then starts Presage whether consent succeeded or failed.
    public static void initAds(final Activity activity, final String appId) {
        ConsentManager.ask(activity, appId, new ConsentListener() {
            @Override
            public void onComplete(ConsentManager.Answer answer) {
                // Posts the start to the activity's UI thread instead of running it on the
                // callback's own thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.v(TAG,"ConsentManager onComplete");
                        // Passes the application context, so Presage is not handed the activity
                        // itself.
                        Presage.getInstance().start(appId, activity.getApplicationContext());
                    }
                });

            }

            @Override
            public void onError(ConsentException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG,"ConsentManager onError", e);
                        Presage.getInstance().start(appId, activity.getApplicationContext());
                    }
                });
            }
        });
        // This log does not mean Presage has started; start only runs inside the posted callbacks.
        Log.v(TAG,"ad init");
    }
}
