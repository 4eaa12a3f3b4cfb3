/*
 * Holds per-request mediation settings parsed from the same "variables" JSON shape that
 * FreezeConfig reads. These are per-network load timeouts in seconds and, for each format, how
 * many ads to load at once. The fb* counts hold one network's values and the other* counts hold
 * everyone else's. Defaults are set before parsing, so empty input keeps all of them, and a
 * JSONException keeps whatever was read before it. After the loop, maxTimeout becomes the largest
 * of the five network timeouts. getTimeout picks one network's timeout from the prefix of a
 * platform string.
 */
package app.ads.control;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.Logger;

public class LoadConfig {

    /**
     * Largest network timeout in seconds; stays 5 whenever parsing is skipped or stops with an
     * exception, even if some timeouts were already read.
     */
    public int maxTimeout;
    public int facebookTimeout;
    public int unityTimeout;
    public int ironsourceTimeout;
    public int tcashTimeout;
    public int applovinTimeout;

    /**
     * Per-format load counts for one network; the other* fields below hold the counts used for all
     * other networks.
     */
    public int fbInsLoadNum;
    public int fbNativeLoadNum;
    public int fbVideoLoadNum;

    public int otherInsLoadNum;
    public int otherNativeLoadNum;
    public int otherVideoLoadNum;
    public  int defaultLoadNum;

    public int fallbackCount;

    public LoadConfig(String source) {
        this.maxTimeout = 5;
        this.facebookTimeout = 5;
        this.unityTimeout = 5;
        this.ironsourceTimeout = 5;
        this.tcashTimeout = 5;
        this.applovinTimeout = 5;
        this.fbInsLoadNum = 1;
        this.fbNativeLoadNum = 1;
        this.fbVideoLoadNum = 1;
        this.fallbackCount = 0;
        this.otherInsLoadNum = 2;
        this.otherNativeLoadNum = 2;
        this.otherVideoLoadNum = 2;
        this.defaultLoadNum = 1;
        try {
            if(TextUtils.isEmpty(source)) {
                return;
            }

            final JSONObject jsonObject = new JSONObject(source);
            String variables = jsonObject.optString("variables");

            // optString yields an empty string for a missing key, and parsing that throws, which
            // keeps the defaults.
            JSONArray jsonArray = new JSONArray(variables);
            for (int idx = 0; idx < jsonArray.length(); ++idx) {
                final JSONObject item = (JSONObject) jsonArray.get(idx);
                final String key = item.optString("var_key").trim();
                switch (key) {
                    case "cache_ins":
                    case "cache_rewarded": {
                        //缓存数量
                        final int cacheCount = item.optInt("var_value", 3);
                        break;
                    }
                    case "cache_native":
                    case "firstlevel_num":
                    case "init_ins1":
                    case "init_ins2":
                    case "init_ins3":
                    case "init_native1":
                    case "init_native2":
                    case "init_native3":
                    case "init_rewarded1":
                    case "init_rewarded2":
                    case "init_rewarded3": {
                        //一级占位及回调数量
                        final int totalCount = item.optInt("var_value", 1);
                        break;
                    }
                    // optInt falls back to the default when var_value is missing or not numeric,
                    // so {"var_key":"fbins_loadnum"} alone gives 1.
                    case "fbins_loadnum" : {
                        fbInsLoadNum = item.optInt("var_value", 1);
                        break;
                    }
                    case "fbnative_loadnum": {
                        fbNativeLoadNum = item.optInt("var_value", 1);
                        break;
                    }
                    case "fbrvideo_loadnum": {
                        fbVideoLoadNum = item.optInt("var_value", 1);
                        break;
                    }
                    case "otherins_loadnum" : {
                        otherInsLoadNum = item.optInt("var_value", 2);
                        break;
                    }
                    case "othernative_loadnum": {
                        otherNativeLoadNum = item.optInt("var_value", 2);
                        break;
                    }
                    case "othervideo_loadnum": {
                        otherVideoLoadNum = item.optInt("var_value", 2);
                        break;
                    }
                    // Timeouts stay in seconds here, while FreezeConfig converts its values to
                    // milliseconds.
                    case "facebook_timeout": {
                        //facebook超时时间
                        facebookTimeout   = item.optInt("var_value", 5);
                        break;
                    }
                    case "unity_timeout": {
                        //unity超时时间
                        unityTimeout   = item.optInt("var_value", 5);
                        break;
                    }
                    case "ironsource_timeout": {
                        //ironsource广告超时时间
                        ironsourceTimeout   = item.optInt("var_value", 5);
                        break;
                    }
                    case "tcash_timeout": {
                        //tcash广告超时时间
                        tcashTimeout   = item.optInt("var_value", 5);
                        break;
                    }
                    case "applovin_timeout": {
                        //applovin广告超时时间
                        applovinTimeout   = item.optInt("var_value", 5);
                        break;
                    }
                    default:
                        break;
                }
            }
            // Running maximum taken after the loop, so it covers every key read: timeouts of 5, 8,
            // 3, 5 and 5 give 8.
            maxTimeout = facebookTimeout;
            if (maxTimeout < unityTimeout) {
                maxTimeout = unityTimeout;
            }
            if (maxTimeout < ironsourceTimeout) {
                maxTimeout = ironsourceTimeout;
            }
            if (maxTimeout < tcashTimeout) {
                maxTimeout = tcashTimeout;
            }
            if (maxTimeout < applovinTimeout) {
                maxTimeout = applovinTimeout;
            }
        } catch (JSONException ex) {
            Logger.logError(ex);
        }
    }

    /**
     * Uses the text before the first underscore as the network key, so "x_y" looks up "x". An
     * empty platform, an empty first part such as in "_y", or an unknown key gives 5 seconds.
     */
    public int getTimeout(final String platform) {
        if(TextUtils.isEmpty(platform)) {
            return 5;
        }

        final String[] items = platform.split("_");
        final String key = items[0];

        if(TextUtils.isEmpty(key)) {
            return 5;
        }

        switch (key) {
            case "facebook":
                return this.facebookTimeout;
            case "unity":
                return this.unityTimeout;
            case "ironsource":
                return this.ironsourceTimeout;
            case "tcash":
                return this.tcashTimeout;
            case "applovin":
                return this.applovinTimeout;
            default:
                return 5;
        }
    }
}
