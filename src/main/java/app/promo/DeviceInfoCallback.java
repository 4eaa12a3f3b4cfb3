/*
 * Collects device and app attributes into a JSON object once the advertising id (gaid) is known,
 * and hands the JSON text to a NameCallback. Country, android id, timezone, operator, the VPN,
 * root, proxy and debug checks and the app version all come from CryptoUtils, and brand, model and
 * OS version come from Build. When no listener is set, nothing is collected.
 */
package app.promo;

import android.content.Context;
import android.os.Build;

import com.calnorex.AdSdk.NameCallback;

import app.abtest.crypto.CryptoUtils;
import app.core.callback.ValueCallback;
import app.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoCallback implements ValueCallback<String> {

    public final NameCallback deviceInfoListener;
    public final Context context;
    public final String appKey;

    /**
     * The LoginManager argument is accepted but not stored.
     */
    public DeviceInfoCallback(LoginManager loginManager, NameCallback callback, Context context, String appKey) {
        this.deviceInfoListener = callback;
        this.context = context;
        this.appKey = appKey;
    }

    /**
     * Called with the gaid. Every field is added in a single try, so a JSONException stops the
     * filling at that field, and the listener still gets whatever was added before it.
     */
    @Override
    public void onResult(String gaid) {

        if (deviceInfoListener != null) {
            JSONObject data = new JSONObject();
            try {
                Context context = this.context;
                // 国家
                String country = CryptoUtils.getCountryCode(context);
                data.put("country", country);
                // appkey
                data.put("appkey", appKey);
                // gaid
                data.put("gaid", gaid);
                // aid
                data.put("aid", CryptoUtils.getAid(context));
                // 时区
                data.put("timezone", CryptoUtils.getTimezone());
                // 品牌
                data.put("brand", Build.BRAND);
                // 型号
                data.put("model", Build.MODEL);
                // 运营商
                data.put("operator", CryptoUtils.getOperator(context));
                // android version
                data.put("os_version_name", Build.VERSION.RELEASE);
                // 检测vpn
                data.put("is_vpn", CryptoUtils.isVpn());
                // 检测是否root
                data.put("is_root", CryptoUtils.isRoot());
                // 检测是否使用代理
                data.put("is_agency", CryptoUtils.isAgency(context));
                // 检测是否运行在debug下
                data.put("is_debug", CryptoUtils.isDebug(context));
                // versionCode
                data.put("app_version_code", CryptoUtils.getVersionCode(context));
                // versionName
                data.put("app_version_name", CryptoUtils.getVersionName(context));
            } catch (JSONException e) {
                Logger.logError(e);
            }

            // Runs after the try block, so the listener is called even when building the JSON
            // failed partway.
            this.deviceInfoListener.onName(data.toString());
        }
    }
}
