package app.core.callback;

/**
 * Two-outcome callback: accept gets the value, fail gets an error message.
 */
public interface ResultCallback<T> {
    void accept(T t);

    void fail(String errmsg);
}
