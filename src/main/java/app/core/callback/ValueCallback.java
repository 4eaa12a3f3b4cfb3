/*
 * Single-method callback that receives one result value of type T.
 */
package app.core.callback;

public interface ValueCallback<T> {
	void onResult(T value);
}
