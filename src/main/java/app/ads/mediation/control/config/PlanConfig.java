/*
 * Reads one plan JSON object into the ad id, the id of its first config and that config's
 * settings. Only index 0 of "configs" is used. When the array is missing or empty, item stays null
 * and configId stays 0.
 */
package app.ads.mediation.control.config;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanConfig {

    public int configId;
    public String adId;
    public ConfigItem item;

    public PlanConfig(String adId, JSONObject jsonObject) {
        this.adId = adId;
        int groupId = jsonObject.optInt("group_id");
        int planId = jsonObject.optInt("plan_id");

        JSONArray avconfigs = jsonObject.optJSONArray("configs");
        if (avconfigs != null && avconfigs.length() > 0) {
            JSONObject avItem = avconfigs.optJSONObject(0);
            configId = avItem.optInt("config_id");
            this.item = new ConfigItem(avItem);
        }
    }

    /**
     * Missing keys fall back to 0 or "" through the opt getters. ShowLimiter reads onOff as 1 for
     * on, firstTime and interNum as trigger counts, and interTime as seconds.
     */
    public class ConfigItem {
        public int onOff;
        public String medId;
        public int firstTime;
        public int interNum;
        public long interTime;

        public ConfigItem(JSONObject jsonObject) {
            this.onOff = jsonObject.optInt("on_off");
            this.medId = jsonObject.optString("med_id");
            this.firstTime = jsonObject.optInt("fst_time");
            this.interNum = jsonObject.optInt("inter_num");
            this.interTime = jsonObject.optLong("inter_time");
        }

        public String getMedId() {
            return medId;
        }
    }
}
