package app.core.callback;

/**
 * Like ResultCallback, but success delivers two values at once.
 */
public interface BiCallback<T,S> {
    void accept(T t,S s);

    void fail(String msg);
}
