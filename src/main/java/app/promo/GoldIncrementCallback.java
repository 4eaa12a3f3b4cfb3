package app.promo;

import app.core.callback.ValueCallback;

import com.calnorex.AdSdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the current gold and posts the sum to the main thread.
 */
public class GoldIncrementCallback implements ValueCallback<Integer> {
    public final AdSdk.CountCallback callback;
    public final Integer amount;

    public GoldIncrementCallback(AdSdk.CountCallback callback, Integer amount) {
        this.callback = callback;
        this.amount = amount;
    }

    @Override
    public void onResult(Integer result) {
        // This is skipped when callback is null, so AddGoldTask can rely on it being set.
        if(callback != null) {
            new Handler(Looper.getMainLooper()).post(new AddGoldTask(this, result));
        }
    }
}
