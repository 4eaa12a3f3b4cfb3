/*
 * Single-method callback with no arguments, signalling that some work has completed.
 */
package app.core.callback;

/**
 * 简单回调
 */
public interface Callback {
    void onComplete();
}
