/*
 * Shows and hides a full-screen loading activity through one lazily created shared instance.
 * launchLoading starts the activity with a PendingIntent built on the application context and
 * stamps lastLaunchTime. dismissLoading compares the current time with that stamp and finishes the
 * activity through the WeakReference published in LoadingActivity.instance, postponing the finish
 * by 200 ms on the main looper when the launch was very recent.
 */
package app.ads.mediation;

import app.core.AppContext;

import com.calnorex.ui.activity.LoadingActivity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class LoadingScreen {
    public static volatile LoadingScreen instance;
    /**
     * Wall-clock millis of the last launch; it is 0 until launchLoading runs, so a dismiss before
     * any launch finishes at once.
     */
    public long lastLaunchTime;
    public int delay = 1000;

    // Starts the loading activity and remembers when it was started
    public void launchLoading() {
        Context context = AppContext.getInstance().context;
        Bundle extras = new Bundle();
        Intent intent = new Intent(context.getApplicationContext(), LoadingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(extras);
        try {
            // The request code is a random int from 0 to 99, and FLAG_UPDATE_CURRENT makes a
            // repeat with the same code refresh the existing PendingIntent's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), (int) (Math.random() * 100.0D), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            pendingIntent.send();

        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }

        // Stamped even when send() threw, so a failed launch still delays the next dismiss.
        lastLaunchTime = System.currentTimeMillis();
    }

    /**
     * Finishes the loading activity, 200 ms later if it was started less than 200 ms ago.
     **/
    public void dismissLoading() {
        final long now = System.currentTimeMillis();
        // For example, a dismiss 150 ms after launch takes the delayed branch and finishes about
        // 350 ms after launch, while one at 250 ms finishes at once; the reference is read again
        // inside the handler because the activity may be gone by then.
        if (now - lastLaunchTime > 200L) {
            WeakReference<LoadingActivity> reference = LoadingActivity.instance;
            if (reference != null && reference.get() != null) {
                LoadingActivity.instance.get().finish();
            }
        } else {
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message message) {
                    WeakReference<LoadingActivity> reference = LoadingActivity.instance;
                    if (reference != null && reference.get() != null) {
                        LoadingActivity.instance.get().finish();
                    }

                }
            };
            Message message = new Message();
            handler.sendMessageDelayed(message, 200L);
        }

    }

    /**
     * Double-checked locking on the volatile field, so concurrent first calls share one instance.
     */
    public static LoadingScreen getInstance() {
        if (instance == null) {
            synchronized (LoadingScreen.class) {
                if (instance == null) {
                    instance = new LoadingScreen();
                }
            }
        }

        return instance;
    }
}
