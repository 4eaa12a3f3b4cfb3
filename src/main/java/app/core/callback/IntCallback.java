package app.core.callback;

/**
 * Single-value callback of type T, with no failure path.
 */
public interface IntCallback<T> {
	void onResult(T id);
}
