/*
 * Parses a sign-in payload whose "uaStatus" and "config" values are JSON objects stored as
 * strings. It produces a current day that is one higher than sent, today's signed flag, and one
 * Config per configured day. Each Config derives its today and sign flags from those two values
 * when it is built, and signIn() later marks the current day in memory. Only JSONException is
 * caught and logged.
 */
package com.calnorex.bean;

import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInConfig {
    public List<Config> configs;
    public int currentDay;
    public boolean signToday;

    public SignInConfig(String uaConfig) {
        try {
            JSONObject msgObject = new JSONObject(uaConfig);
            String uaData = msgObject.optString("uaStatus");
            JSONObject uaStatus = new JSONObject(uaData);
            // The day is compared against each entry's days value, so a payload currentDay of 2 is
            // stored as 3.
            currentDay = uaStatus.optInt("currentDay") + 1;
            signToday = uaStatus.optBoolean("signToday");

            String signConfig = msgObject.optString("config");
            JSONObject configOb = new JSONObject(signConfig);
            JSONArray configsArray = configOb.optJSONArray("configs");

            configs = new ArrayList<>();
            for (int i = 0; i < configsArray.length(); i++) {
                JSONObject self = configsArray.getJSONObject(i);
                configs.add(new Config(self, currentDay, signToday));
            }
        } catch (JSONException exception) {
            Logger.logError(exception);
        }
    }

    public List<Config> getConfigs() {
        return configs;
    }

    public int getCurrentDay() {
        return currentDay;
    }

    public boolean isSignToday() {
        return signToday;
    }

    public void signIn() {
        signToday = true;
        // Assumes configs are ordered by day starting at 1 and hold at least currentDay entries;
        // otherwise the wrong entry is marked or get throws. The entry's today flag is left
        // unchanged.
        Config config = configs.get(currentDay - 1);
        config.sign = true;
    }


    public static class Config {
        public int days;
        public int amount;
        public boolean today;
        public boolean sign;

        public Config(JSONObject config, int currentDay, boolean signToday) {
            days = config.optInt("days");
            amount = config.optInt("amount");
            today = currentDay == days;
            // With currentDay 3 and signToday false, days 1 and 2 are signed, day 3 is today but
            // unsigned, and day 4 is neither.
            sign = currentDay > days || (signToday && currentDay == days);
        }

        public int getDays() {
            return days;
        }

        public int getAmount() {
            return amount;
        }

        public boolean isToday() {
            return today;
        }

        public boolean isSign() {
            return sign;
        }
    }
}
