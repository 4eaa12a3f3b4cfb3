package app.promo;

import app.core.callback.ValueCallback;
import app.commit.CommitFailStore;

/**
 * Converts CommitFailStore results to an ValueCallback. A failure is reported as a success with 0.
 */
public final class IntegerCallbackAdapter implements CommitFailStore.ResultCallback {
    public final ValueCallback callback;

    @Override
    public void onFailure(String msg) {
        if(callback != null) callback.onResult(0);
    }

    @Override
    public void onSuccess(Object income) {
        // A non-Integer income throws ClassCastException. A null income is passed on as null.
        final Integer amount = (Integer) income;
        if(callback != null) {
            callback.onResult(amount);
        }
    }

    public IntegerCallbackAdapter(ValueCallback callback) {
        this.callback = callback;
    }

}
