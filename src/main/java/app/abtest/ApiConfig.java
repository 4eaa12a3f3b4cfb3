/*
 * Carries the endpoint, credentials, SDK version, channel and user id that StrategyTask reads for
 * every request; the constructor copies them from a ConfigBuilder.
 */
package app.abtest;

import androidx.annotation.NonNull;

public class ApiConfig {
    public String appKey = "";

    public String baseUrl;
    public String appSecret;
    public String sdkVersion;
    public String channelCode;
    public String userId;

    public static final class ConfigBuilder {
        public String baseUrl;
        public String appKey;
        public String appSecret;
        public String sdkVersion;
        public int retryLimit;
        public String channelCode;
        public String userId;
        public boolean debugMode;
    }

    /**
     * retryLimit and debugMode from the builder are not copied. The empty-string default of appKey
     * is replaced by the builder's value, which may be null.
     */
    public ApiConfig(@NonNull ConfigBuilder builder) {
        this.baseUrl = builder.baseUrl;
        this.appKey = builder.appKey;
        this.appSecret = builder.appSecret;
        this.sdkVersion = builder.sdkVersion;

        this.channelCode = builder.channelCode;
        this.userId = builder.userId;
    }
}
