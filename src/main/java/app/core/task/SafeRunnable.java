/*
 * Runnable template: run calls doWork, logs any throwable and passes it to onError, then calls
 * onFinish in every case.
 */
package app.core.task;

import java.io.IOException;

import app.util.Logger;

public abstract class SafeRunnable implements  Runnable{
    @Override
    public final void run() {
        try {
            doWork();
        } catch (Throwable e) {
            Logger.logError(e.getMessage());
            onError(e);
        } finally {
            // Runs after both success and failure, even if onError itself throws.
            onFinish();
        }

    }

    public abstract void doWork() throws IOException;

    public abstract void onFinish();

    public abstract void onError(Throwable e);
}
