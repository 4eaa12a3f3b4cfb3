/*
 * Runnable that gets the advertising ID and delivers it to an optional callback. A fetched,
 * non-empty ID is saved under "advertising_id" in the "shared_app_data" store. An empty fetch
 * falls back to the last saved value, with an empty string as the default. An exception gives the
 * callback null, and the exception is then logged.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import app.abtest.crypto.CryptoUtils;
import app.core.callback.ValueCallback;

public final class AdIdTask implements Runnable {

    public final Context context;

    public final ValueCallback callback;
    @Override
    public void run() {

        try {
            // 如果没获取到 ADID 先从缓存读取上一次保存的 ADID
            String adid = CryptoUtils.fetchAdvertisingId(this.context);
            if (TextUtils.isEmpty(adid)) {
                adid = (String) CryptoUtils.get(this.context, "advertising_id", "", "shared_app_data");
            } else {
                CryptoUtils.put(this.context, "advertising_id", adid, "shared_app_data");
            }

            if(this.callback != null) {
                this.callback.onResult(adid);
            }
        } catch (Exception e) {
            if(this.callback != null) {
                this.callback.onResult(null);
            }
            Logger.logError(e);
        }

    }

    public AdIdTask(Context context, ValueCallback callback) {
        this.context = context;
        this.callback=callback;
    }
}
