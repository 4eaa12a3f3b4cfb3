package app.core.callback;

/**
 * Two-value callback; unlike BiCallback it has no fail method.
 */
public interface PairCallback<T, P> {
	void accept(T t, P p);
}
