/*
 * Parses an award reply into an amount and a countdown, taking both from uaStatus when present;
 * otherwise it uses the first config entry and a zero countdown.
 */
package app.model;

import app.util.Logger;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AwardCountdown {
    /**
     * -1 marks a value not read; a parse error is logged and leaves the defaults, or whatever was
     * set before it.
     */
    public int awardAmount = -1;
    public long countDownTime = -1;

    public AwardCountdown(String stringResult) {
        try {
            JSONObject object = new JSONObject(stringResult);
            String uaStatus = object.optString("uaStatus");
            // A literal "null" string is treated like an absent uaStatus.
            if (!TextUtils.isEmpty(uaStatus) && !uaStatus.equals("null")) {
                JSONObject statusObject = new JSONObject(uaStatus);
                awardAmount = statusObject.getInt("awardAmount");
                countDownTime = statusObject.getLong("countDownTime");

            } else {
                countDownTime = 0;
                String configString = object.optString("config");
                JSONObject statusObject = new JSONObject(configString);
                JSONArray configs = statusObject.optJSONArray("configs");
                // Only configs[0] is read: configs [{"awardAmount":50}, ...] gives awardAmount 50
                // and countDownTime 0.
                if (configs != null && configString.length() > 0) {
                    JSONObject jsonObject = configs.getJSONObject(0);
                    awardAmount = jsonObject.getInt("awardAmount");
                }
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}
