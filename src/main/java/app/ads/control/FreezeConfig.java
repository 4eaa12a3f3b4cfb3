/*
 * Holds how long, in milliseconds, a source stays frozen after a failure. Values are parsed from
 * JSON whose "variables" field holds an array of {var_key, var_value} entries, with values given
 * in seconds. Defaults are set first, so an empty source, an unknown key or a parse error leaves
 * them in place. A JSONException partway through the loop keeps any values already read.
 * getFreezeMillis and getFreezeMessage map the same four error codes for platforms whose name
 * contains a fixed substring, and return 0 or an empty string for every other platform or code.
 */
package app.ads.control;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.Logger;

public class FreezeConfig {

    public int freezeNoFillMillis;
    public int freezeTooFrequentMillis;
    public int freezeInternalErrorMillis;
    public int timeoutFreezeMillis;
    public int insLoadTimeMillis;
    public FreezeConfig(String source) {

        // Defaults are 30 s for no fill, 30 min for too frequent, 30 s for internal error, 2 min
        // for timeout and 3 s for load time.
        this.freezeNoFillMillis = 30000;
        this.freezeTooFrequentMillis = 30 * 60000;
        this.freezeInternalErrorMillis = 30000;
        this.timeoutFreezeMillis = 2 * 60000;
        this.insLoadTimeMillis = 3000;
        try {
            if(TextUtils.isEmpty(source)) {
                return;
            }

            final JSONObject jsonObject = new JSONObject(source);
            String variables = jsonObject.optString("variables");

            // variables is a string holding a JSON array; when the key is missing, optString gives
            // an empty string, this constructor throws, and the defaults stay.
            JSONArray jsonArray = new JSONArray(variables);
            for (int idx = 0; idx < jsonArray.length(); ++idx) {
                final JSONObject item = (JSONObject) jsonArray.get(idx);
                final String key = item.optString("var_key").trim();
                switch (key) {
                    // Converts seconds to milliseconds: a var_value of 90 gives 90000, and a
                    // missing or non-numeric value falls back to 120 s.
                    case "freeze_timeout": {
                        //timeout freeze
                        this.timeoutFreezeMillis = item.optInt("var_value", 120) * 1000;
                        break;
                    }
                    // A var_value of 5 gives 5000 ms; the fallback is 3 s.
                    case "ins_loadtime" : {
                        //ins 加载时间
                        this.insLoadTimeMillis = item.optInt("var_value", 3) * 1000;
                        break;
                    }
                    case "freeze1001": {
                        //no fill freeze
                        this.freezeNoFillMillis = item.optInt("var_value", 30) * 1000;
                        break;
                    }
                    case "freeze1002": {
                        //too frequently freeze
                        this.freezeTooFrequentMillis = item.optInt("var_value", 30 * 60) * 1000;
                        break;
                    }
                    case "freeze2001": {
                        //internal error freeze
                        this.freezeInternalErrorMillis = item.optInt("var_value", 30) * 1000;
                        break;
                    }
                    case "requestlimit_refresh":
                    case "showlimit_refresh": {
                        //请求与展示限制的刷新值
                        final double x = item.optDouble("var_value", 6.0);
                        break;
                    }
                    case "facebook_insrequestlimit":
                    case "facebook_insshowlimit":
                    case "facebook_nativerequestlimit":
                    case "facebook_nativeshowlimit":
                    case "facebook_videorequestlimit":
                    case "facebook_videoshowlimit": {
                        //请求与展示限制次数
                        final int x = item.optInt("var_value", 0);
                        break;
                    }
                    case "facebook_requestinsinterval":
                    case "facebook_requestnativeinterval":
                    case "facebook_requestvideointerval": {
                        //请求间隔
                        final int x = item.optInt("var_value", 15);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (JSONException ex) {
            Logger.logError(ex);
        }
    }

    /**
     * Only codes -1000, 2001, 1001 and 1002 on a matching platform get a freeze; for example, code
     * 1001 returns freezeNoFillMillis, which is 30000 by default. platform must not be null.
     */
    public int getFreezeMillis(final String platform, final int errorCode) {
        if(platform.contains("facebook")) {
            if(errorCode == -1000) {
                return this.timeoutFreezeMillis;
            } else if(errorCode == 2001) {
                return this.freezeInternalErrorMillis;
            }else if(errorCode == 1001) {
                return this.freezeNoFillMillis;
            }else if(errorCode == 1002) {
                return this.freezeTooFrequentMillis;
            }
        }
        return 0;
    }

    /**
     * Checks the same codes in the same order as getFreezeMillis, so the two methods must change
     * together.
     */
    public String getFreezeMessage(final String platform, final int errorCode) {
        if(platform.contains("facebook")) {
            if(errorCode == -1000) {
                return "in timeout freeze";
            } else if(errorCode == 2001) {
                return "in request freeze internal error";
            }else if(errorCode == 1001) {
                return "in request freeze no fill";
            }else if(errorCode == 1002) {
                return "in request freeze too frequently";
            }
        }
        return "";
    }
}
