/*
 * Parses a turntable payload into a daily used count and a list of Config entries. Each entry is
 * read from a nested columnConfig object, which holds its own awardConfig. "uaStatus" and "config"
 * are JSON held as strings and are parsed a second time. Every exception is caught and logged, so
 * a failure part-way leaves usedNum at 0 or its parsed value and mConfigs null or only partly
 * filled.
 */
package com.calnorex.bean;

import app.util.Logger;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TurntableConfig {
    public static final int LOTTERY_TYPE_COIN = 0;
    public static final int LOTTERY_TYPE_CASH = 1;
    public int usedNum;
    public List<Config> mConfigs;

    public TurntableConfig(String uaConfig) {
        try {
            JSONObject msgObject = new JSONObject(uaConfig);
            String usedData = msgObject.optString("uaStatus");
            // Skips the status when it is absent or the literal text null, which leaves usedNum at
            // 0. A status without oneDayUsedNum makes getInt throw, and the configs are then never
            // read.
            if (!TextUtils.isEmpty(usedData) && !usedData.equals("null")) {
                JSONObject usedObject = new JSONObject(usedData);
                usedNum = usedObject.getInt("oneDayUsedNum");
            }

            String rewardConfig = msgObject.optString("config");
            JSONObject configObject = new JSONObject(rewardConfig);
            JSONArray configArray = configObject.optJSONArray("turnTableConfigs");
            mConfigs = new ArrayList<>();
            for (int i = 0; i < configArray.length(); i++) {
                mConfigs.add(new Config(configArray.optJSONObject(i)));
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    public List<Config> getConfigs() {
        return mConfigs;
    }

    public int getUsedNum() {
        return usedNum;
    }

    /**
     * Overwrites the parsed count in memory only.
     */
    public void setUsedNum(int usedNum) {
        this.usedNum = usedNum;
    }

    public static class Config {
        public String columnId;
        public double chance;
        public int awardType;
        public int awardMax;

        public Config(JSONObject config) {
            // A missing columnConfig or awardConfig makes optJSONObject return null, so the next
            // read throws and the list ends at the entry before.
            JSONObject columnConfig = config.optJSONObject("columnConfig");
            columnId = columnConfig.optString("columnId");
            chance = columnConfig.optDouble("chance");
            awardType = columnConfig.optInt("awardType");
            JSONObject awardConfig = columnConfig.optJSONObject("awardConfig");
            awardMax = awardConfig.optInt("awardMax");
        }

        public String getColumnId() {
            return columnId;
        }

        public double getChance() {
            return chance;
        }

        public int getAwardType() {
            return awardType;
        }

        public int getAwardMax() {
            return awardMax;
        }

    }
}
