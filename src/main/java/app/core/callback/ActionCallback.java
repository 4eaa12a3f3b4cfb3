package app.core.callback;

/**
 * Like ResultCallback, but success carries no value.
 */
public interface ActionCallback {
    void onSuccess();

    /**
     * The failure carries only a message, with no code or exception.
     */
    void onFailure(String msg);
}
