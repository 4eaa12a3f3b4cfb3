/*
 * Builds the ods_common_user_base_info_1 row describing the device and app, with columns 13 to 31
 * after BasicEntity's header and both versions set to 3. The constructor stores the caller's ids
 * and the constants taken from Build. makeUp then adds the values derived from the config and
 * context: channel, country, language, screen-size class, network kind, resolution and SIM
 * operator. BasicEntity's constructor already dispatches to this override when config is non-null,
 * so makeUp can run twice, and the values from its last run win.
 */
package com.galnovel.entity;

import app.abtest.crypto.CryptoUtils;
import app.analytics.AnalysisConfig;
import app.analytics.schema.SchemaTable;
import app.analytics.schema.SchemaField;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

@SchemaTable(order = 3, name = "ods_common", label = "ods_common_user_base_info_1")
public class UserEntity extends BasicEntity {
    @SchemaField(order = 13, required = true)
    public String usr_id;
    @SchemaField(order = 14, required = true)
    public String channel_code;
    @SchemaField(order = 15, required = true)
    public String country_code_client;
    @SchemaField(order = 16, required = true)
    public String province;
    @SchemaField(order = 17, required = true)
    public String city;
    @SchemaField(order = 18, required = true)
    public String longitude;
    @SchemaField(order = 19, required = true)
    public String latitude;
    @SchemaField(order = 20, required = true)
    public String language;
    @SchemaField(order = 21, required = true)
    public String brand;
    @SchemaField(order = 22, required = true)
    public String model;
    @SchemaField(order = 23, required = true)
    public int model_type;
    @SchemaField(order = 24, required = true)
    public String network_type;
    @SchemaField(order = 25, required = true)
    public String resolution;
    @SchemaField(order = 26, required = true)
    public String operator;
    @SchemaField(order = 27, required = true)
    public int platform;
    @SchemaField(order = 28, required = true)
    public String os_version_code;
    @SchemaField(order = 29, required = true)
    public String os_version_name;
    @SchemaField(order = 30, required = true)
    public String biz_sdk_version;
    @SchemaField(order = 31, required = true)
    public String fb_install;

    /**
     * When context and config are both non-null, the second makeUp call comes after the
     * assignments, so channel_code ends up as config.channelCode; the channel_code argument
     * survives only when either one is null.
     */
    public UserEntity(Context context, AnalysisConfig config, String usrId, String  channel_code, String fb_install) {
        super(context, config, 3, 3);
        this.usr_id = TextUtils.isEmpty(usrId) ? null : usrId;
        this.channel_code = channel_code;
        this.province = null;
        this.city = null;
        this.longitude = null;
        this.latitude = null;
        this.brand = Build.BRAND;
        this.model = Build.MODEL;
        this.platform = 1;
        this.os_version_code = Build.VERSION.SDK;
        this.os_version_name = Build.VERSION.RELEASE;
        this.biz_sdk_version = null;
        this.fb_install = fb_install;
        if (context != null && config != null) {
            makeUp(context, config);
        }
    }
    @Override
    public void makeUp(Context context, AnalysisConfig config) {
        super.makeUp(context, config);
        this.channel_code = config.channelCode;
        this.country_code_client = CryptoUtils.getCountryCode(context);
        this.language = CryptoUtils.getLanguage(context);
        // Masking keeps only the screen-size bits. Android's size constants rise from small to
        // xlarge, so large and xlarge screens give model_type 2, while small, normal or undefined
        // screens give 1.
        int layout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean isLarge = layout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        this.model_type = isLarge ? 2 : 1;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Stays "none" when the connectivity service is missing or when no active network is
        // available.
        String networkType = "none";
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                NetworkInfo.State wifiState = null;
                // Wi-Fi is tested through the TYPE_WIFI network's own state rather than the active
                // network's type. A Wi-Fi link that is connected or still connecting therefore
                // reports "wifi" ahead of any cellular type.
                NetworkInfo netWorkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (netWorkInfo != null)
                    wifiState = netWorkInfo.getState();
                if (wifiState != null && (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING)) {
                    networkType = "wifi";
                } else {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // A missing telephony service leaves NETWORK_TYPE_UNKNOWN. Like any code not
                    // listed in the switch, it falls through to the default "mobile".
                    int telephonyType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
                    if (tm != null) {
                        telephonyType = tm.getNetworkType();
                    }
                    switch (telephonyType) {
                        // 2G
                        case TelephonyManager.NETWORK_TYPE_1xRTT: //7
                            networkType = "2g";
                            break;
                        case TelephonyManager.NETWORK_TYPE_CDMA: //4
                            networkType = "2g";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EDGE: //2
                            networkType = "2g";
                            break;
                        case TelephonyManager.NETWORK_TYPE_GPRS: //1
                            networkType = "2g";
                            break;
                        case TelephonyManager.NETWORK_TYPE_IDEN: //11
                            networkType = "2g";
                            break;
                        // 3G
                        case TelephonyManager.NETWORK_TYPE_EVDO_0: //5
                            networkType = "3g";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A: //6
                            networkType = "3g";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B: //12
                            networkType = "3g";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EHRPD: //14
                            networkType = "3g";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPAP: //15
                            networkType = "3g";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSDPA: //8
                            networkType = "3g";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPA: //10
                            networkType = "3g";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSUPA: //9
                            networkType = "3g";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS: //3
                            networkType = "3g";
                            break;
                        // 4G
                        case TelephonyManager.NETWORK_TYPE_LTE: // 13
                            networkType = "4g";
                            break;
                        default:
                            networkType = "mobile";
                    }
                }
            }
        }
        this.network_type = networkType;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int dmHeightPixels = dm.heightPixels;
        int dmWidthPixels = dm.widthPixels;
        // The width appears twice, as the prefix and inside the parentheses ahead of the height,
        // so a 1080 by 2340 display gives "1080p(1080×2340)".
        this.resolution = String.format("%sp(%s×%s)",dmWidthPixels, dmWidthPixels, dmHeightPixels);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // operator is null only when the telephony service is missing; otherwise it holds the SIM
        // operator name the system reports.
        this.operator = tm == null ? null :tm.getSimOperatorName();
    }
}
