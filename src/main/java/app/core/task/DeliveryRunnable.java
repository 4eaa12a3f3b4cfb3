/*
 * Walks a chain of SafeCallbackWrapper objects linked through errorCallback. It re-posts itself
 * with the same value onto each next wrapper's executor, and stops once it reaches a wrapper whose
 * errorCallback is null.
 */
package app.core.task;

public class DeliveryRunnable implements Runnable {
    public final SafeCallbackWrapper wrapper;
    public final Object value;

    public DeliveryRunnable(SafeCallbackWrapper wrapper, Object value) {
        this.wrapper = wrapper;
        this.value = value;
    }

    @Override
    public void run() {
        SafeCallbackWrapper next = (SafeCallbackWrapper) wrapper.errorCallback;
        try {
            if (next.errorCallback == null) {
                return;
            }
            next.executor.execute(new DeliveryRunnable(next, value));
        } catch (Throwable e) {
            // A failure while posting is reported through this wrapper's error chain.
            wrapper.notifyError(e);
        }
    }
}
