/*
 * Collects string settings and four flags into one configuration object through a nested fluent
 * builder. Each builder setter stores its argument in a public field and returns the same builder,
 * so calls chain in any order and a later call for a field replaces the earlier value. build()
 * hands the builder to the private constructor, which copies every field across. The result is a
 * separate snapshot, so changing the builder afterwards leaves objects already built as they were.
 * Values are stored as given, with no checks for null or empty input.
 */
package com.calnorex;

public class AdConfig2 {

    /**
     * Mutable accumulator. Its fields are public, so they can also be written directly instead of
     * through the setters, and one builder can produce several objects.
     */
    public final static class AdConfigBuilder {
        public String appId;
        public String channel;
        public String version;
        public String deviceId;
        public String userId;
        public boolean debugEnabled;
        public boolean testEnabled;
        /**
         * autoStart starts as true, unlike the other flags, so a built object has it on unless
         * setAutoStart(false) is called.
         */
        public boolean autoStart = true;
        public String country;
        public String timezone;
        /**
         * logEnabled also defaults to true and is only turned off through setLogEnabled(false) or
         * a direct write.
         */
        public boolean logEnabled = true;
        public String secret;
        public String appName;
        public String appKey;
        public String callbackUrl;
        public String extraB;
        public String remark;
        public String token;
        public String sessionId;
        public String extraA;
        public String region;
        public String osName;
        public String brand;
        public String sdkVersion;
        public String packageName;
        public String model;
        public String language;

        /**
         * enableDebug and enableTest only ever set their flag to true; no builder method clears
         * them once set.
         */
        public AdConfigBuilder enableDebug() {
            this.debugEnabled = true;
            return this;
        }

        public AdConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public AdConfigBuilder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public AdConfigBuilder enableTest() {
            this.testEnabled = true;
            return this;
        }

        public AdConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public AdConfigBuilder setAutoStart(boolean autoStart) {
            this.autoStart = autoStart;
            return this;
        }

        public AdConfigBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Each call creates a new AdConfig2 from the builder's current field values, so two builds
         * with no change in between give distinct objects with identical fields.
         */
        public AdConfig2 build() {
            return new AdConfig2(this);
        }

        public AdConfigBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public AdConfigBuilder setVersion(String version) {
            this.version = version;
            return this;
        }

        public AdConfigBuilder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public AdConfigBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public AdConfigBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public AdConfigBuilder setTimezone(String timezone) {
            this.timezone = timezone;
            return this;
        }

        public AdConfigBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        public AdConfigBuilder setRegion(String region) {
            this.region = region;
            return this;
        }

        public AdConfigBuilder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public AdConfigBuilder setOsName(String osName) {
            this.osName = osName;
            return this;
        }

        public AdConfigBuilder setModel(String model) {
            this.model = model;
            return this;
        }

        public AdConfigBuilder setBrand(String brand) {
            this.brand = brand;
            return this;
        }

        public AdConfigBuilder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public AdConfigBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public AdConfigBuilder setCountry(String country) {
            this.country = country;
            return this;
        }

        /**
         * Held as a plain string in both the builder and the built object, and reachable through
         * their public fields.
         */
        public AdConfigBuilder setSecret(String secret) {
            this.secret = secret;
            return this;
        }

        public AdConfigBuilder setCallbackUrl(String callbackUrl) {
            this.callbackUrl = callbackUrl;
            return this;
        }

        public AdConfigBuilder setExtraB(String extraB) {
            this.extraB = extraB;
            return this;
        }

        public AdConfigBuilder setExtraA(String extraA) {
            this.extraA = extraA;
            return this;
        }

        public AdConfigBuilder setRemark(String remark) {
            this.remark = remark;
            return this;
        }
    }

    /**
     * These fields are public and non-final, so readers access them directly and any code holding
     * the object can still change them after build().
     */
    public String country;
    public String packageName;
    public String secret;
    /**
     * The initializer does not survive construction, because the constructor assigns
     * builder.appName, which stays null when setAppName was never called.
     */
    public String appName = "";
    public String sdkVersion;
    public String brand;
    public String osName;
    public String sessionId;
    public String extraA;
    public boolean debugEnabled;
    public boolean logEnabled;
    public String token;
    public boolean testEnabled;
    public String model;
    public String channel;
    public String extraB;
    public String language;
    public String version;
    public String remark;
    public String timezone;
    public String region;
    public String userId;
    public String appId;
    public boolean autoStart;
    public String deviceId;
    public String appKey;
    public String callbackUrl;

    // Private constructor that takes a Builder instance
    private AdConfig2(AdConfigBuilder builder) {
        // Every builder field is copied, including the booleans, so the builder's true defaults
        // for autoStart and logEnabled reach the built object. A field added to the builder must
        // also be copied here, or it is dropped.
        this.appName = builder.appName;

        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.channel = builder.channel;
        this.version = builder.version;
        this.deviceId = builder.deviceId;
        this.userId = builder.userId;
        this.token = builder.token;
        this.region = builder.region;
        this.language = builder.language;
        this.country = builder.country;
        this.osName = builder.osName;
        this.model = builder.model;
        this.brand = builder.brand;
        this.sdkVersion = builder.sdkVersion;
        this.packageName = builder.packageName;
        this.secret = builder.secret;
        this.callbackUrl = builder.callbackUrl;
        this.sessionId = builder.sessionId;
        this.timezone = builder.timezone;
        this.extraB = builder.extraB;
        this.extraA = builder.extraA;
        this.remark = builder.remark;
        this.debugEnabled = builder.debugEnabled;
        this.testEnabled = builder.testEnabled;
        this.autoStart = builder.autoStart;
        this.logEnabled = builder.logEnabled;
    }

}
