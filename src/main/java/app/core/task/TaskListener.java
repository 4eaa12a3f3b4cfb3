/*
 * Lifecycle events for a named task: start, success, and failure with its throwable.
 */
package app.core.task;

public interface TaskListener {
    void onSuccess(final String message);

    void onFailure(final String message, final Throwable e);

    void onStart(final String message);
}
