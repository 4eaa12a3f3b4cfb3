package app.core.callback;

/**
 * Two-outcome callback: onSuccess gets the value, onFailure gets an error message.
 */
public interface ResultCallback<T> {
    void onSuccess(T t);

    void onFailure(String errmsg);
}
