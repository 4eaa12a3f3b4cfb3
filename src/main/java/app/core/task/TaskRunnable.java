/*
 * Runs one named task, either a plain Runnable or a Callable, and reports start, success or
 * failure through a SafeCallbackWrapper built from a TaskConfig. The constructor does not set
 * runnable or callable, so they are assigned afterwards.
 */
package app.core.task;

import java.util.concurrent.Callable;

public final class TaskRunnable implements Runnable {
    public String taskName;
    public SafeCallbackWrapper safeCallback;
    public Callable callable;
    public Runnable runnable;

    public TaskRunnable(TaskConfig config) {
        this.taskName = config.tag;
        this.safeCallback = new SafeCallbackWrapper(config.listener, config.executor, config.errorCallback);
    }

    @Override
    public void run() {
        ThreadUtils.installHandler(Thread.currentThread(), taskName, safeCallback);
        safeCallback.onStart(taskName);
        // If both are set, runnable wins; if neither is set, only start and success are reported.
        if (runnable != null) {
            runnable.run();
        } else if (callable != null) {
            try {
                Object result = callable.call();
                if (safeCallback.errorCallback != null) {
                    safeCallback.executor.execute(new DeliveryRunnable(safeCallback, result));
                }
            } catch (Exception e) {
                safeCallback.onFailure(taskName, e);
                return;
            }
        }
        safeCallback.onSuccess(taskName);
    }
}
