/*
 * Builds the common header shared by the ods_publish rows: seventeen SchemaField columns numbered
 * 0 to 16, which subclasses continue from 17 upward. The constructor stores the two version
 * numbers. When the Analytics singleton already holds a cached AnalysisConfig, it fills the
 * remaining columns from that config, the singleton's Context and Build. setAnalysisConfig runs
 * the same fill later for entities created before a config was cached.
 */
package com.galnovel.entity;

import app.analytics.AnalysisConfig;
import app.analytics.Analytics;
import app.analytics.schema.SchemaField;
import app.abtest.crypto.CryptoUtils;

import android.content.Context;
import android.os.Build;

public class BaseEntity {
    @SchemaField(order = 0)
    public int serviceVersion;
    @SchemaField(order = 1)
    public int dataVersion;
    @SchemaField(order = 2)
    public String createDate;
    @SchemaField(order = 3)
    public String logTime;
    @SchemaField(order = 4)
    public String appKey;
    @SchemaField(order = 5, required = true)
    public String channelCode;
    @SchemaField(order = 6)
    public String androidId;
    @SchemaField(order = 7, required = true)
    public String googleId;
    @SchemaField(order = 8, required = true)
    public String countryCodeClient;
    @SchemaField(order = 9, required = true)
    public String language;
    @SchemaField(order = 10, required = true)
    public String osVersionCode;
    @SchemaField(order = 11, required = true)
    public String osVersionName;
    @SchemaField(order = 12, required = true)
    public String appVersionCode;
    @SchemaField(order = 13, required = true)
    public String appVersionName;
    @SchemaField(order = 14, required = true)
    public String sdkVersionCode;
    @SchemaField(order = 15, required = true)
    public String sdkVersionName;
    @SchemaField(order = 16, required = true)
    public String dynamicInfo;
    /**
     * The versions are assigned before the cache check, so when the cache is null they are the
     * only columns set and every String column stays null until setAnalysisConfig runs.
     */
    public BaseEntity(int serviceVersion, int dataVersion) {
        this.serviceVersion = serviceVersion;
        this.dataVersion = dataVersion;
        AnalysisConfig config = Analytics.getInstance().cache;
        if(config == null) {
            return;
        }
        initData(config);
    }
    /**
     * Overwrites every header column except the two versions and dynamicInfo, so a repeated call
     * re-stamps the date and time as well as the config values; the Context always comes from the
     * singleton, not from the argument.
     */
    private void initData(AnalysisConfig config) {
        Context context = Analytics.getInstance().context;
        createDate = CryptoUtils.formatDate(System.currentTimeMillis());
        logTime = CryptoUtils.formatTime(System.currentTimeMillis());
        appKey = config.appKey;
        channelCode = config.channelCode;
        androidId = config.androidId;
        googleId = config.googleId;
        countryCodeClient = CryptoUtils.getCountryCode(context);
        // The locale lookup falls back to the empty string if reading it throws, for example when
        // the singleton's context is null.
        String language = "";
        try{
            language = context.getResources().getConfiguration().locale.getLanguage();
        }catch (Exception e){
            e.printStackTrace();
        }
        // The local variable shadows the field, so the explicit this is required to store it.
        this.language = language;
        // Build.VERSION.SDK is the API level as a string, for example "29"; the numeric version
        // codes below go through String.valueOf to fit the String columns.
        osVersionCode = Build.VERSION.SDK;
        osVersionName = Build.VERSION.RELEASE;
        appVersionCode = String.valueOf(CryptoUtils.getVersionCode(context));
        appVersionName = CryptoUtils.getVersionName(context);
        sdkVersionCode = String.valueOf(config.sdkVersionCode);
        sdkVersionName = String.valueOf(config.sdkVersionName);
    }
    /**
     * Lets a caller fill an entity that was built while the singleton cache was null, or re-stamp
     * an already filled one with another config.
     */
    public void setAnalysisConfig(AnalysisConfig config) {
        initData(config);
    }

    public int getServiceVersion() {
        return serviceVersion;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getLogTime() {
        return logTime;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getGoogleId() {
        return googleId;
    }

    public String getCountryCodeClient() {
        return countryCodeClient;
    }

    public String getLanguage() {
        return language;
    }

    public String getOsVersionCode() {
        return osVersionCode;
    }

    public String getOsVersionName() {
        return osVersionName;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getSdkVersionCode() {
        return sdkVersionCode;
    }

    public String getSdkVersionName() {
        return sdkVersionName;
    }

    public String getDynamicInfo() {
        return dynamicInfo;
    }
}
