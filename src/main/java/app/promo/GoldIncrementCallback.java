package app.promo;

import app.core.callback.IntCallback;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the current gold and posts the sum to the main thread.
 */
public class GoldIncrementCallback implements IntCallback {
    public final AccountApiCallback owner;
    public final Integer amount;

    public GoldIncrementCallback(AccountApiCallback owner, Integer amount) {
        this.owner = owner;
        this.amount = amount;
    }

    @Override
    public void onSuccess(Integer result) {
        // This is skipped when owner.callback is null, so AddGoldTask can rely on it being set.
        if(owner.callback != null) {
            new Handler(Looper.getMainLooper()).post(new AddGoldTask(this, result));
        }
    }
}
