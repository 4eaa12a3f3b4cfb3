/*
 * Turns the callback interfaces of SdkBridgeBase into EventTracker events for the mediation
 * pipeline. A lazily created singleton hands out fresh anonymous listeners that hold no state, and
 * each callback only forwards its arguments to EventTracker under a fixed event name and numeric
 * code string, such as "301" for requests and "306" for fills. Paired callbacks differ only in
 * their last argument: 1 for the loop or start side and 0 for the waterfall or end side.
 * Identifiers shaped like "sdk_rest" are split by parseSdkName and stripSdkName, so the SDK name
 * and the remainder travel in separate fields.
 */
package app.ads.mediation;

import analytics.events.EventTracker;

import app.ads.control.SdkBridgeBase;

import app.util.Logger;

import android.text.TextUtils;

import java.util.Map;

public class AdEventReporter {

    /**
     * Volatile so that a thread seeing a non-null value in the unsynchronized check of getInstance
     * also sees a fully constructed object.
     */
    public static volatile AdEventReporter instance;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each creating an instance.
     */
    public static AdEventReporter getInstance() {
        if (instance == null) {
            synchronized (AdEventReporter.class) {
                if (instance == null) {
                    instance = new AdEventReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the text before the first underscore, or "" for null or empty input. Example:
     * "max_banner_01" gives "max", "admob" with no underscore gives "admob", and "_x" gives "".
     * The length check matters because split drops trailing empty strings, so "___" splits into an
     * empty array and indexing it would throw.
     */
    public final String parseSdkName(String str) {
        String parseSdkName = "";
        try {
            if (!TextUtils.isEmpty(str)) {
                String[] split = str.split("_");
                if (split.length > 0) {
                    parseSdkName = split[0];
                }
            }

        } catch (Exception e) {
            Logger.logError(e);
        }
        return parseSdkName;
    }

    /**
     * Removes the prefix found by parseSdkName together with its underscore, so "max_banner_01"
     * becomes "banner_01". Input without an underscore comes back unchanged, since "admob_" never
     * matches "admob", while null, empty or leading-underscore input gives "". replaceFirst reads
     * the prefix as a regular expression, so a prefix that is not a valid pattern is logged and
     * also yields "".
     */
    public final String stripSdkName(String str) {
        String sdkName = parseSdkName(str);
        try {
            if (!TextUtils.isEmpty(sdkName))
                return str.replaceFirst(sdkName + "_", "");
        } catch (Exception e) {
            Logger.logError(e);
        }

        return "";
    }

    /**
     * Each call builds a new listener. The third trackEvent argument is the status: 1 for success,
     * and 0 or the caller's code for failures.
     */
    public SdkBridgeBase.AdEventListener getMediationListener() {

        return new SdkBridgeBase.AdEventListener() {
            @Override
            public void onLoopStart(String action, String key, String code) {
                // The load and request callbacks share event "301" and differ only in the trailing
                // flag: 1 here, 0 in onWaterfallStart.
                EventTracker.getInstance().trackEvent("request_sdk2mediation", "301", 1, action, null, null, key, null, 0, null, null, null, code, 1);
            }

            // A successful fill from the loop side; onWaterfallFill sends the same event with a
            // trailing 0.
            @Override
            public void onLoopFill(String action, String key, String code) {
                EventTracker.getInstance().trackEvent("fill_mediation2sdk", "306", 1, action, null, null, key, null, 0, null, null, null, code, 1);
            }

            @Override
            public void onWaterfallStart(String action, String key, String code) {
                EventTracker.getInstance().trackEvent("request_sdk2mediation", "301", 1, action, null, null, key, null, 0, null, null, null, code, 0);
            }

            @Override
            public void onWaterfallFill(String action, String key, String code) {
                EventTracker.getInstance().trackEvent("fill_mediation2sdk", "306", 1, action, null, null, key, null, 0, null, null, null, code, 0);
            }

            @Override
            public void onRewarded(String action, String key, String message, String code, String armType, String armValue, String batchNum, String code2) {
                // The arm type is split into SDK name and remainder, and on success paths the slot
                // after those two stays null.
                EventTracker.getInstance().trackEventWithExtras("reward_finish", "314", 1, action, key, message, code, parseSdkName(armType), stripSdkName(armType), null, armValue, batchNum, code2, 1);
            }

            @Override
            public void onShowFinished(String action, String key, String message, String code, String armType, String armValue, String batchNum, String code2) {
                EventTracker.getInstance().trackEventWithExtras("showfinish_mediation2sdk", "312", 1, action, key, message, code, parseSdkName(armType), stripSdkName(armType), null, armValue, batchNum, code2, 1);
            }

            @Override
            public void onShowFailed(String action, String key, String message, String code, String armType, String armValue, String batchNum, String code2, String armType2) {
                // On failure the status is 0, and every value after the split arm type moves one
                // slot earlier than in onShowFinished, with armType2 taking the last slot before
                // the flag.
                EventTracker.getInstance().trackEventWithExtras("showfinish_mediation2sdk", "312", 0, action, key, message, code, parseSdkName(armType), stripSdkName(armType), armValue, batchNum, code2, armType2, 1);
            }

            @Override
            public void onClicked(String action, String key, String message, String code, String armType, String armValue, String batchNum, String code2) {
                EventTracker.getInstance().trackEventWithExtras("click_finish", "313", 1, action, key, message, code, parseSdkName(armType), stripSdkName(armType), null, armValue, batchNum, code2, 1);
            }

            @Override
            public void onWaterfallShowFinished(String action, String key, String message, String code, String armType, String armValue, String batchNum, String code2) {
                EventTracker.getInstance().trackEventWithExtras("showfinish_mediation2sdk", "312", 1, action, key, message, code, parseSdkName(armType), stripSdkName(armType), null, armValue, batchNum, code2, 0);
            }

            @Override
            public void onWaterfallShowFailed(String action, String key, String message, String code, String armType, String armValue, String batchNum, String code2, String armType2) {
                // Same layout as onShowFailed, told apart only by the trailing 0.
                EventTracker.getInstance().trackEventWithExtras("showfinish_mediation2sdk", "312", 0, action, key, message, code, parseSdkName(armType), stripSdkName(armType), armValue, batchNum, code2, armType2, 0);
            }

            // No event is sent for a dismissal. This callback is the only one left empty.
            @Override
            public void onDismissed(String action, String key, String message, String code, String armType, String armValue, String batchNum, String code2) {
            }

            // This int overload passes the caller's code as the status, while the boolean
            // overloads below always send 0 and ignore their flag. batchNum and armType fill the
            // slots that fill events leave null.
            @Override
            public void onLoopFailed(String action, String key, int code, String batchNum, String armType) {
                EventTracker.getInstance().trackEvent("fill_mediation2sdk", "306", code, action, null, null, key, null, 0, batchNum, null, null, armType, 1);
            }

            @Override
            public void onWaterfallFailed(String action, String key, int code, String batchNum, String armType) {
                EventTracker.getInstance().trackEvent("fill_mediation2sdk", "306", code, action, null, null, key, null, 0, batchNum, null, null, armType, 0);
            }

            @Override
            public void onLoopFailed(String action, String key, boolean code, String batchNum, String armType) {
                EventTracker.getInstance().trackEvent("fill_mediation2sdk", "306", 0, action, null, null, key, null, 0, batchNum, null, null, armType, 1);
            }

            @Override
            public void onWaterfallFailed(String action, String key, boolean code, String batchNum, String armType) {
                EventTracker.getInstance().trackEvent("fill_mediation2sdk", "306", 0, action, null, null, key, null, 0, batchNum, null, null, armType, 0);
            }

        };
    }

    /**
     * Fill events ("305") carry their status as the third argument. In the first pair armType maps
     * true to 2 and false to 0, while the float overloads always send 1. In all four, the boolean
     * code becomes the string "1" or "0".
     */
    public SdkBridgeBase.TrackingListener getAdsListener() {

        return new SdkBridgeBase.TrackingListener() {

            @Override
            public void onTrackStart(String action, String key, String message, boolean code, boolean armType, float armValue, String batchNum, String pricingTier, String abTestId, String abGroupId) {
                EventTracker.getInstance().trackEvent("fill_ads2mediation", "305", armType ? 2 : 0, action, key, parseSdkName(message), stripSdkName(message), code ? "1" : "0", armValue, batchNum, pricingTier, abTestId, abGroupId, 1);
            }

            @Override
            public void onTrackEnd(String action, String key, String message, boolean code, boolean armType, float armValue, String batchNum, String pricingTier, String abTestId, String abGroupId) {
                EventTracker.getInstance().trackEvent("fill_ads2mediation", "305", armType ? 2 : 0, action, key, parseSdkName(message), stripSdkName(message), code ? "1" : "0", armValue, batchNum, pricingTier, abTestId, abGroupId, 0);
            }

            @Override
            public void onTrackStart(String action, String key, String message, boolean code, float armType, String batchNum, String pricingTier, String abTestId) {
                EventTracker.getInstance().trackEvent("fill_ads2mediation", "305", 1, action, key, parseSdkName(message), stripSdkName(message), code ? "1" : "0", armType, null, batchNum, pricingTier, abTestId, 1);
            }

            @Override
            public void onTrackEnd(String action, String key, String message, boolean code, float armType, String batchNum, String pricingTier, String abTestId) {
                EventTracker.getInstance().trackEvent("fill_ads2mediation", "305", 1, action, key, parseSdkName(message), stripSdkName(message), code ? "1" : "0", armType, null, batchNum, pricingTier, abTestId, 0);
            }

            // Request events ("303") split the message into SDK name and remainder and pass 0 for
            // the numeric value.
            @Override
            public void onTrackStart(String action, String key, String message, String code, String armType, String armValue) {
                EventTracker.getInstance().trackEvent("request_mediation2ads", "303", 1, action, key, parseSdkName(message), stripSdkName(message), null, 0, null, code, armType, armValue, 1);
            }

            @Override
            public void onTrackEnd(String action, String key, String message, String code, String armType, String armValue) {
                EventTracker.getInstance().trackEvent("request_mediation2ads", "303", 1, action, key, parseSdkName(message), stripSdkName(message), null, 0, null, code, armType, armValue, 0);
            }

            @Override
            public void onTrackStart(String action, String key, String message, String code, String batchNum, boolean armType, String pricingTier, String abTestId, Map<String, Integer> abGroupId, String armType2, String batchNum2) {
                // The map goes through trackEventWithMap. Here batchNum, not message, is the
                // identifier that gets split, and armType true gives status 1.
                EventTracker.getInstance().trackEventWithMap("show_sdk2mediation", "311", armType ? 1 : 0, action, key, message, code, parseSdkName(batchNum), stripSdkName(batchNum), pricingTier, abTestId, abGroupId, armType2, batchNum2, 1);
            }

            @Override
            public void onTrackEnd(String action, String key, String message, String code, String batchNum, boolean armType, String pricingTier, String abTestId, Map<String, Integer> abGroupId, String armType2, String batchNum2) {
                EventTracker.getInstance().trackEventWithMap("show_sdk2mediation", "311", armType ? 1 : 0, action, key, message, code, parseSdkName(batchNum), stripSdkName(batchNum), pricingTier, abTestId, abGroupId, armType2, batchNum2, 0);
            }
        };
    }

    /**
     * Mirrors the request pair of getAdsListener under event "304": onShow sends a trailing 1 and
     * onHide sends 0.
     */
    public SdkBridgeBase.ShowListener getAdapterListener() {

        return new SdkBridgeBase.ShowListener() {
            @Override
            public void onShow(String action, String key, String message, String code, String armType, String armValue) {
                EventTracker.getInstance().trackEvent("request_adapter2ads", "304", 1, action, key, parseSdkName(message), stripSdkName(message), null, 0, null, code, armType, armValue, 1);
            }

            @Override
            public void onHide(String action, String key, String message, String code, String armType, String armValue) {
                EventTracker.getInstance().trackEvent("request_adapter2ads", "304", 1, action, key, parseSdkName(message), stripSdkName(message), null, 0, null, code, armType, armValue, 0);
            }
        };
    }

    /**
     * The two-argument onCount passes true with no extra value; the three-argument form passes
     * false together with the extra string.
     */
    public SdkBridgeBase.CountListener getSdkListener() {
        return new SdkBridgeBase.CountListener() {
            @Override
            public void onCount(String message, int value) {
                EventTracker.getInstance().trackGetPriority(message, value, true, null);
            }

            @Override
            public void onCount(String message, int value, String extra) {
                EventTracker.getInstance().trackGetPriority(message, value, false, extra);
            }

        };
    }
}
