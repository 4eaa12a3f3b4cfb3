/*
 * Forwards task lifecycle events to an optional TaskListener, running each forwarded call on the
 * given executor, so the executor decides the thread. Failures also travel along errorCallback,
 * which is treated as the next SafeCallbackWrapper in a chain. Each link hands the throwable to
 * the next on its own executor until it reaches a link with no errorCallback.
 */
package app.core.task;

import java.util.concurrent.Executor;

public final class SafeCallbackWrapper implements ResultHolder, TaskListener {
    public TaskListener listener;
    public ResultHolder errorCallback;
    public Executor executor;

    public SafeCallbackWrapper(TaskListener listener, Executor executor, ResultHolder errorCallback) {
        this.listener = listener;
        this.executor = executor;
        this.errorCallback = errorCallback;
    }

    /**
     * Stops at a null errorCallback; otherwise the cast assumes the next link is a
     * SafeCallbackWrapper.
     */
    public void notifyError(final Throwable throwable) {
        if (errorCallback == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ((SafeCallbackWrapper) errorCallback).notifyError(throwable);
            }
        });
    }

    @Override
    public void onStart(final String message) {
        if (listener == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onStart(message);
            }
        });
    }

    @Override
    public void onSuccess(final String message) {
        if (listener == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(message);
            }
        });
    }

    @Override
    public void onFailure(final String message, final Throwable throwable) {
        // The error chain is notified before the listener and independently of it, so it runs even
        // when listener is null.
        notifyError(throwable);
        if (listener == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(message, throwable);
            }
        });
    }
}
