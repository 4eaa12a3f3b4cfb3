/*
 * Decides whether an ad may show for a mediation id by combining a plan config fetched through
 * Bootstrap.queryAll with per-id counters kept via CryptoUtils in "shared_app_data". Every check
 * first raises the stored trigger count, then tests the rules in order: on_off, fst_time,
 * inter_num, inter_time. The first failing rule is named as the reason in a LimitResult, which
 * reaches the caller through a callback together with the config's med id.
 */
package app.ads.mediation.control.config;

import app.core.callback.ValueCallback;
import app.core.callback.PairCallback;

import app.core.AppContext;

import app.launcher.Bootstrap;

import app.abtest.crypto.CryptoUtils;

import android.content.Context;

public class ShowLimiter {
    public Context context;
    public static volatile ShowLimiter instance;

    public static ShowLimiter getInstance() {
        if (instance == null) {
            synchronized (ShowLimiter.class) {
                if (instance == null) {
                    instance = new ShowLimiter();
                }
            }
        }
        return instance;
    }

    public ShowLimiter() {
        // The context is captured once, when the singleton is first built.
        this.context = AppContext.getInstance().context;
    }

    /**
     * Example: ("number_of_triggers", "m1") gives "number_of_triggers_m1", so each mediation id
     * keeps its own counters.
     */
    public final String buildKey(String prefix, String adId) {
        return String.format("%s_%s", prefix, adId);
    }

    /**
     * The counter is raised even when callback is null, so every call counts as a trigger.
     */
    public void checkLimit(PairCallback<LimitResult, String> callback, String mediationId) {
        Bootstrap.getInstance().queryAll(new ValueCallback() {
            @Override
            public void onResult(Object o) {
                PlanConfig planConfig = (PlanConfig) o;

                int numOfTriggers = (int) CryptoUtils.get(context, buildKey("number_of_triggers", mediationId), 0, "shared_app_data");
                Context context = ShowLimiter.this.context;

                String key = buildKey("number_of_triggers", mediationId);
                // The increment comes before the comparisons, so the first call is compared as 1.
                numOfTriggers++;
                CryptoUtils.put(context, key, numOfTriggers, "shared_app_data");

                if (callback != null) {
                    if (planConfig != null) {
                        String medId = planConfig.item.getMedId();
                        boolean on = planConfig.item.onOff == 1;
                        if (!on) {
                            callback.onResult(new LimitResult(false, "on_off"), medId);
                            return;
                        } else if (numOfTriggers < planConfig.item.firstTime) {
                            callback.onResult(new LimitResult(false, "fst_time"), medId);
                            return;
                        } else {
                            int lastNumOfTriggers = (int) CryptoUtils.get(context, buildKey("last_number_of_triggers", mediationId), 0, "shared_app_data");
                            // A stored 0 counts as no earlier show and skips the count gap.
                            // Example: with last 5 and inter_num 2, count 8 passes (gap 3) and
                            // count 7 is rejected (gap 2).
                            if (lastNumOfTriggers == 0 || numOfTriggers - lastNumOfTriggers > planConfig.item.interNum) {
                                // When no time is stored, the 0L default makes the elapsed time
                                // very large, so the time rule then passes.
                                long lastTime = (Long) CryptoUtils.get(context, buildKey("last_time_of_triggers", mediationId), 0l, "shared_app_data");
                                // interTime is in seconds. With a value of 30, a trigger 10000 ms
                                // after the last stored time is rejected.
                                if (System.currentTimeMillis() - lastTime < planConfig.item.interTime * 1000l) {
                                    callback.onResult(new LimitResult(false, "inter_time"), medId);
                                    return;
                                } else {
                                    callback.onResult(new LimitResult(true, ""), medId);
                                    return;
                                }

                            } else {
                                callback.onResult(new LimitResult(false, "inter_num"), medId);
                                return;
                            }
                        }
                    } else {
                        // With no config nothing can be checked, so the result is a refusal with a
                        // null med id.
                        callback.onResult(new LimitResult(false, "config null"), null);
                        return;
                    }

                }
            }
        }, mediationId, true, true);
    }
}
