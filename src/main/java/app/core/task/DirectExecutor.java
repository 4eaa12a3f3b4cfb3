/*
 * Executor that runs each task at once on the calling thread.
 */
package app.core.task;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    public static DirectExecutor INSTANCE = new DirectExecutor();

    @Override
    public void execute(Runnable runnable) {
        runnable.run();
    }
}
