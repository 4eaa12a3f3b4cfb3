/*
 * Holds the connection settings read during a fetch: app id, token, host, region and the debug
 * flag, all copied from a ConfigData at construction. version and versionName stay in ConfigData
 * only.
 */
package app.sync;

import app.util.EmptyMarker;

public class AppConfig {

    public String appId;
    public String token;
    public String host;
    public String region;
    public boolean debug;

    public AppConfig(ConfigData configData, EmptyMarker accessMarker) {
        this.appId = "";
        this.appId = configData.appId;
        this.token = configData.token;
        this.host = configData.host;
        this.region = configData.region;
        this.debug = configData.debug;
    }

    /**
     * Used with getRegion when RemoteFetchTask decrypts a response.
     */
    public String getToken() {
        return this.token;
    }

    public String getRegion() {
        return this.region;
    }

    public static final class ConfigData {
        public String appId;
        public String host;
        public boolean debug;
        public String token;
        public int version;
        public String versionName;
        public String region;
    }
}
