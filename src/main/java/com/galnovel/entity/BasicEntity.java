/*
 * Common header for the ods_common rows, with columns numbered 0 to 12 that subclasses continue
 * from 13. log_time and create_date are stamped by field initializers when the object is created,
 * before the constructor body runs. The remaining config-derived columns are filled by makeUp only
 * when a config is passed. The constructor calls makeUp, so a subclass override of it runs before
 * the subclass's own constructor body.
 */
package com.galnovel.entity;

import app.abtest.crypto.CryptoUtils;
import app.analytics.AnalysisConfig;
import app.analytics.schema.SchemaField;

import android.content.Context;

public class BasicEntity {
    @SchemaField(order = 6)
    public int service_version;
    @SchemaField(order = 7)
    public int data_version;
    @SchemaField(order = 2)
    public String sdk_version_code;
    @SchemaField(order = 3)
    public String sdk_version_name;
    @SchemaField(order = 4, required = true)
    public String product_version_code;
    @SchemaField(order = 5, required = true)
    public String product_version_name;
    @SchemaField(order = 10, required = true)
    public String google_id;
    @SchemaField(order = 11)
    public String bat_id;
    @SchemaField(order = 8, required = true)
    public String imei_id = null;
    @SchemaField(order = 9, required = true)
    public String android_id = null;
    @SchemaField(order = 0, required = true)
    public String log_time = CryptoUtils.formatTime(System.currentTimeMillis());
    @SchemaField(order = 1, required = true)
    public String create_date = CryptoUtils.formatDate(System.currentTimeMillis());
    @SchemaField(order = 12, required = true)
    public String appkey;
    /**
     * With a null config the SDK, product, id and appkey columns stay null and only the versions
     * and timestamps are set.
     */
    public BasicEntity(Context context, AnalysisConfig config, int serviceVersion, int dataVersion) {
        this.service_version = serviceVersion;
        this.data_version = dataVersion;
        if(config != null) {
            makeUp(context, config);
        }
    }
    public void makeUp(Context context, AnalysisConfig config) {
        this.sdk_version_code = String.valueOf(config.sdkVersionCode);
        this.sdk_version_name = String.valueOf(config.sdkVersionName);
        this.product_version_code = String.valueOf(CryptoUtils.getVersionCode(context));
        this.product_version_name = CryptoUtils.getVersionName(context);
        this.google_id = config.googleId;
        // bat_id takes the config's androidId, while android_id and imei_id keep their null
        // initializers.
        this.bat_id = config.androidId;
        this.appkey = config.appKey;
    }
}
