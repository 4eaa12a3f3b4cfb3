/*
 * Persists each strategy string per business code in one of two SharedPreferences files, chosen by
 * the experiment flag. StrategyTask reads these back as the fallback when a request fails. Writes
 * and per-code reads go through CryptoUtils under the key prefix plus the code, and a read with no
 * codes scans the whole file.
 */
package app.abtest;

import app.abtest.crypto.CryptoUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrategyCache {
    public static volatile StrategyCache instance;

    private static final String SP_NAME_MID_DATA_STR = "shared_middle_strategy_data";

    private static final String SP_NAME_EXP_DATA_STR = "shared_ab_strategy_data";

    private static final String SP_BIZ_CODE_KEY_STR = "ab_test_key_";

    public static StrategyCache getInstance() {
        if (instance == null) {
            synchronized(StrategyCache.class) {
                if (instance == null) {
                    instance = new StrategyCache();
                }
            }
        }
        return instance;
    }

    public void saveStrategy(Context context, String code, String data, boolean experiment) {
        String SP_NAME_DATA_STR = experiment ? SP_NAME_EXP_DATA_STR : SP_NAME_MID_DATA_STR;
        CryptoUtils.put(context, SP_BIZ_CODE_KEY_STR + code, data, SP_NAME_DATA_STR);
    }

    /**
     * 读取中间数据
     * @param codes 中间数据码，可以为多个
     * @return 中版数据
     */
    public Map<String, String> readStrategies(Context context, List<String> codes, boolean experiment) {
        String SP_NAME_DATA_STR = experiment ? SP_NAME_EXP_DATA_STR : SP_NAME_MID_DATA_STR;

        Map<String, String> results = new HashMap<>();
        // With codes given, only codes that have a non-empty stored value appear in the result.
        // For example, codes [a, b] with only a saved yield {a: value}.
        if (codes != null && codes.size() > 0) {
            for (String item: codes) {
                String result = (String) CryptoUtils.get(context, SP_BIZ_CODE_KEY_STR + item, "", SP_NAME_DATA_STR);
                if (!TextUtils.isEmpty(result)) {
                    results.put(item, result);
                }
            }
        } else {
            // A null or empty code list returns every entry in the chosen file that has a
            // non-empty key and value. The key prefix is removed from each key to recover the
            // business code.
            SharedPreferences preferences = context.getSharedPreferences(SP_NAME_DATA_STR, Context.MODE_PRIVATE);
            Map<String, ?> entryMap = preferences.getAll();
            for (Map.Entry<String, ?> entry: entryMap.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty((CharSequence) entry.getValue())) {
                    results.put(entry.getKey().replace(SP_BIZ_CODE_KEY_STR, ""), (String) entry.getValue());
                }
            }
        }
        return results;
    }
}
