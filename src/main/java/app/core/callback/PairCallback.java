package app.core.callback;

/**
 * Two-value callback; unlike BiCallback it has no onFailure method.
 */
public interface PairCallback<T, P> {
	void onResult(T t, P p);
}
