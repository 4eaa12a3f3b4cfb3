/*
 * Runs tasks on the Android main thread. A task runs inline when the caller is already on the main
 * looper; otherwise it is posted to a Handler bound to that looper.
 */
package app.core.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MainThreadExecutor INSTANCE = new MainThreadExecutor();

    @Override
    public void execute(final Runnable runnable) {
        // Because it runs inline, a call made on the main thread can overtake tasks posted to the
        // handler earlier.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }
}
