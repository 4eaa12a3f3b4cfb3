/*
 * Gathers the values for one strategy request and builds the JSON body that StrategyTask encrypts.
 * toJson combines the identifiers set on the fields with app version, brand, model, country and
 * network operator values read at build time. It also nests the biz_action object from
 * buildBizAction, which adds device-state flags, version and channel values and any
 * caller-supplied extra parameters.
 */
package app.abtest.request;

import app.abtest.crypto.CryptoUtils;
import app.util.Logger;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RequestInfo {
    public String appKey;

    public String appSecret;

    public String channel;

    public String sdkVersion;

    /**
     * 业务方的定制参数
     */
    public Map<String, Object> extraParams;

    public String googleId;

    public List<String> businessCodes;

    public String userId;

    public Context context;

    public RequestInfo(@NonNull Context context, @NonNull String appKey, @NonNull String appSecret) {
        this.context = context;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public final JSONObject toJson() {
        final String serverFlag = "0";
        JSONObject data = new JSONObject();
        // An exception part way through is logged and the fields already put are still returned,
        // so the caller gets a partial body rather than an exception.
        try {
            data.put("server_flag", serverFlag);
            data.put("app_secret", appSecret);
            data.put("google_id", googleId);
            data.put("channel_code", channel);
            data.put("user_id", userId);

            // Business codes are joined with commas: each item gets a leading comma and the first
            // comma is then deleted, so [a, b] gives "a,b". A null or empty list sends an empty
            // string.
            String codes = "";
            if (businessCodes != null && businessCodes.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (String item: businessCodes) {
                    builder.append(',');
                    builder.append(item);
                }
                builder.deleteCharAt(0);
                codes = builder.toString();
            }
            data.put("business_codes", codes);

            data.put("sdk_version_name", sdkVersion);
            data.put("bat_id", CryptoUtils.getAid(context));
            data.put("brand", Build.BRAND);
            data.put("country_code_client", CryptoUtils.getCountryCode(context));
            data.put("model", Build.MODEL);

            String networkOperator = "";
            // The operator lookup has its own catch of any Throwable. A failure there only leaves
            // the operator empty and does not drop the fields put after it.
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (manager  != null) {
                    networkOperator =  manager.getNetworkOperator();
                }
            } catch (Throwable e) {
                Logger.logError(e);
            }
            data.put("operator", networkOperator);

            data.put("os_version_name", Build.VERSION.RELEASE);
            data.put("product_version_code", CryptoUtils.getVersionCode(context));
            data.put("product_version_name", CryptoUtils.getVersionName(context));

            data.put("biz_action", buildBizAction());
        } catch (Exception e) {
            Logger.logError(e);
        }

        return data;
    }

    public final JSONObject buildBizAction() {
        JSONObject bizAction = new JSONObject();
        try {
            bizAction.put("is_vpn", CryptoUtils.isVpn());
            bizAction.put("is_root", CryptoUtils.isRoot());
            bizAction.put("is_agency", CryptoUtils.isAgency(context));

            // Debug is reported as true when the ADB_ENABLED setting is greater than 0; a missing
            // setting reads as 0.
            boolean isDebug = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Global.ADB_ENABLED, 0) > 0;
            bizAction.put("is_debug", isDebug);

            bizAction.put("productversioncode", CryptoUtils.getVersionCode(context));
            bizAction.put("productversionname", CryptoUtils.getVersionName(context));

            bizAction.put("channel", channel);
            bizAction.put("white_list", googleId);

            // Extra parameters are put last, so a key equal to one set above, such as channel,
            // replaces that value.
            if (extraParams != null && extraParams.size() > 0) {
                for (Map.Entry<String, Object> entry: extraParams.entrySet()) {
                    bizAction.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
        return bizAction;
    }
}
