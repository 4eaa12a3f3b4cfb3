/*
 * Empty marker type; SafeCallbackWrapper implements it so that wrappers can link to each other
 * through errorCallback.
 */
package app.core.task;

public interface ResultHolder<T> {
}
