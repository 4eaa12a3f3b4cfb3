/*
 * Adapts an Integer result to a ValueCallback and caches it. A successful gold amount is stored
 * under api_gold and passed on. A failure passes on the last cached amount instead, or 0 when
 * nothing is stored or reading fails.
 */
package app.promo;

import app.core.AppContext;
import app.abtest.crypto.CryptoUtils;
import app.core.callback.ValueCallback;
import app.core.callback.ResultCallback;
import app.util.Logger;

public final class GoldCallback implements ResultCallback<Integer> {
    public final ValueCallback callback;

    public GoldCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Integer result) {
        // 缓存数据
        CryptoUtils.put(AppContext.getInstance().context, "api_gold", result,"shared_app_data");

        // The cache is written even when no callback was given.
        if(callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public void onFailure(String errorMsg) {
        if(callback != null) {
            int gold = 0;
            try {
                // The stored value is cast to int. An exception while reading it is logged and
                // gold stays 0.
                gold = (int) CryptoUtils.get(AppContext.getInstance().context, "api_gold", 0, "shared_app_data");
            } catch (Exception e) {
                Logger.logError(e);
            }
            callback.onResult(gold);
        }
    }
}
