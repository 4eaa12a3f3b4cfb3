/*
 * Callback that receives two result values on success, or an error message on failure.
 */
package app.core.callback;

public interface BiCallback<T,S> {
    void onSuccess(T t, S s);

    void onFailure(String msg);
}
