/*
 * Parses an award status reply, taking the interval and a map of coin values by key from the JSON
 * held in uaStatus.
 */
package app.model;

import app.util.Logger;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PackageAwardStatus {

    /**
     * Stays -1 if uaStatus is empty or cannot be parsed.
     */
    public long interval = -1;
    public Map<String, Integer> coinMap = new HashMap();

    public PackageAwardStatus(String stringResult) {

        try {
            JSONObject object = new JSONObject(stringResult);
            String uaStatus = object.optString("uaStatus");
            if (!TextUtils.isEmpty(uaStatus)) {
                JSONObject statusObject = new JSONObject(uaStatus);
                interval = statusObject.getLong("interval");
                // getInt throws when awardType or dayPackageCount is missing, which skips the
                // coinMap loop and leaves the map empty while interval keeps its value.
                int awardType = statusObject.getInt("awardType");
                int dayPackageCount = statusObject.getInt("dayPackageCount");
                String coinMapString = statusObject.optString("coinMap");
                if (!TextUtils.isEmpty(coinMapString)) {

                    JSONObject jsonObject = new JSONObject(coinMapString);
                    Iterator iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        // optInt gives 0 for a value that is not numeric, so {"a":5,"b":"x"} maps
                        // a to 5 and b to 0.
                        Integer coin = jsonObject.optInt(key);
                        coinMap.put(key, coin);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}
