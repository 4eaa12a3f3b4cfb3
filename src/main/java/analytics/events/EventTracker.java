/*
 * Each public method turns one app event into a row and queues it with Analytics. Session rows are
 * OneEntity objects with a type number and formatted times, and ad actions wrap a DataKey and an
 * ExtraData in a ThreeEntity. All other events go through send as an EventEntity carrying a name,
 * an optional id, info, a value, a status and an error message. Booleans become status 1 or 0,
 * flags become value "1" or "0", and detail arguments are joined by list into a JSON array string.
 */
package analytics.events;

import app.abtest.crypto.CryptoUtils;
import app.analytics.Analytics;
import app.analytics.extra.DataBundle;
import app.analytics.extra.DataKey;
import app.analytics.extra.ExtraData;

import com.galnovel.entity.EventEntity;
import com.galnovel.entity.OneEntity;
import com.galnovel.entity.ThreeEntity;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;

/**
 * Builds the analytics rows and hands them to Analytics: session events as OneEntity, ad actions
 * as ThreeEntity, and every other event (A/B config, rewards screens, ad callbacks) as
 * EventEntity, whose event_info is a JSON array of the call's detail values in argument order.
 */
public class EventTracker {
    public static volatile EventTracker instance;

    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    // ---- session (OneEntity) ----

    public void trackAppOpen() {
        // Delegates to Analytics' own app start tracking rather than building a row here.
        Analytics.getInstance().trackAppStart();
    }

    public void trackAppFront(long startTime) {
        // Only the start time, formatted by CryptoUtils, goes into this row.
        Analytics.getInstance().enqueueBaseEntity(new OneEntity(5, CryptoUtils.formatTime(startTime)));
    }

    /**
     * keepAliveTime is the session length in seconds.
     */
    public void trackAppExit(long startTime, long endTime) {
        OneEntity entity = new OneEntity(6, CryptoUtils.formatTime(startTime), CryptoUtils.formatTime(endTime));
        // Integer division truncates, so a start of 0 ms and an end of 125,500 ms give 125.
        entity.keepAliveTime = (int) ((endTime - startTime) / 1000);
        Analytics.getInstance().enqueueBaseEntity(entity);
    }

    // ---- ad actions (ThreeEntity) ----

    public void trackShowCp2(String placementId, String sceneType, String mediationId, String adType, boolean shown, String reason) {
        // adType "ab" with mediation "x" gives "ab_x"; a null mediation leaves "ab".
        String remark = mediationId == null ? adType : adType + "_" + mediationId;
        trackAdAction(DataKey.SHOW, new ExtraData(placementId, sceneType, remark, status(shown), reason));
    }

    public void trackJudgeStrategy(String sceneType, boolean passed, String reason) {
        // The scene type takes the first ExtraData slot here, where trackShowCp2 puts the
        // placement id.
        trackAdAction(DataKey.JUDGE_STRATEGY, new ExtraData(sceneType, null, null, status(passed), reason));
    }

    /**
     * allTypes is true when the count covers every ad type, and adType is then null.
     */
    public void trackGetPriority(String type, int count, boolean allTypes, String adType) {
        // The count takes the slot where the other actions put their 1 or 0 status.
        trackAdAction(DataKey.GET_PRIORITY, new ExtraData(type, null, allTypes ? null : adType, count, null));
    }

    private void trackAdAction(DataKey key, ExtraData data) {
        Analytics.getInstance().enqueueBaseEntity(new ThreeEntity(new DataBundle(key, data)));
    }

    // ---- ad callbacks (EventEntity): value is the third argument, status the last ----

    public void trackEvent(String eventName, String eventId, int value, String action, String key, String sdkName, String adName,
                           String filled, float revenue, String detail1, String detail2, String detail3, String detail4, int status) {
        // The value is sent as text, so 3 becomes "3"; revenue goes into the info array as a
        // number, between filled and detail1.
        send(eventName, eventId, list(action, key, sdkName, adName, filled, revenue, detail1, detail2, detail3, detail4),
                String.valueOf(value), status, null);
    }

    public void trackEventWithExtras(String eventName, String eventId, int value, String action, String key, String message, String code,
                                     String sdkName, String adName, String detail1, String detail2, String detail3, String detail4, int status) {
        // message and code follow action and key, ahead of sdkName.
        send(eventName, eventId, list(action, key, message, code, sdkName, adName, detail1, detail2, detail3, detail4),
                String.valueOf(value), status, null);
    }

    public void trackEventWithMap(String eventName, String eventId, int value, String action, String key, String message, String code,
                                  String sdkName, String adName, String detail1, String detail2, Map<String, Integer> data,
                                  String detail3, String detail4, int status) {
        // The data map sits in the array between detail2 and detail3.
        send(eventName, eventId, list(action, key, message, code, sdkName, adName, detail1, detail2, data, detail3, detail4),
                String.valueOf(value), status, null);
    }

    /** A host's event (AdSdk.trackEvent): its extra values follow the info in event_info. */
    public void trackHostEvent(String eventName, String eventId, String info, String value, Map<String, String> extras) {
        // Host events always have status 1, and the extras map follows info as the second array
        // element.
        send(eventName, eventId, list(info, extras), value, 1, null);
    }

    // ---- A/B config and strategy requests (EventEntity) ----

    public void trackArkRequest() {
        // Request events carry no info or value and always have status 1.
        send("ark_request", null, null, null, 1, null);
    }

    public void trackArkFinish(boolean success) {
        send("ark_finish", null, null, null, status(success), null);
    }

    public void trackDelicacyRequest() {
        send("delicacy_request", null, null, null, 1, null);
    }

    public void trackDelicacyFinish(boolean success, boolean network, String ids) {
        // The network flag becomes the value, and ids is the only info element.
        send("delicacy_finish", null, list(ids), flag(network), status(success), null);
    }

    public void trackAbTestRequest() {
        send("ab_test_request", null, null, null, 1, null);
    }

    public void trackAbTestFinish(boolean success, boolean network, String ids) {
        send("ab_test_finish", null, list(ids), flag(network), status(success), null);
    }

    public void trackGetStrategy(String id, boolean enabled) {
        send("get_strategy", null, list(id), flag(enabled), 1, null);
    }

    public void trackGetStrategyFinish(boolean codeOk, String id, boolean success, String msg, boolean enabled) {
        // info holds id, then codeOk; msg becomes the error message.
        send("get_strategy_finish", null, list(id, codeOk), flag(enabled), status(success), msg);
    }

    // ---- rewards screens (EventEntity) ----

    public void trackEnterCheckin(boolean success, String msg) {
        send("enter_checkin", null, null, null, status(success), msg);
    }

    public void trackClickCheckin() {
        send("click_checkin", null, null, null, 1, null);
    }

    public void trackCheckinTracking(boolean success, String msg) {
        send("checkin_tracking", null, null, null, status(success), msg);
    }

    public void trackCheckinSettlement() {
        send("checkin_settlement", null, null, null, 1, null);
    }

    public void trackCloseCheckinSettlement() {
        send("close_checkin_settlement", null, null, null, 1, null);
    }

    public void trackEnterWheel(boolean success, String msg) {
        send("enter_wheel", null, null, null, status(success), msg);
    }

    /**
     * startNow is true when the wheel spins at once, false when the spin is requested first.
     */
    public void trackSpinWheel(boolean startNow) {
        // startNow becomes the value; there is no info.
        send("spin_wheel", null, null, flag(startNow), 1, null);
    }

    public void trackWheelTracking(boolean success, String msg) {
        send("wheel_tracking", null, null, null, status(success), msg);
    }

    public void trackWheelSettlement() {
        send("wheel_settlement", null, null, null, 1, null);
    }

    public void trackCloseWheelSettlement() {
        send("close_wheel_settlement", null, null, null, 1, null);
    }

    public void trackEnterWithdraw(boolean success, String msg) {
        send("enter_withdraw", null, null, null, status(success), msg);
    }

    public void trackSubmitWithdraw(String amount, String paymentType, boolean success, String msg) {
        // info holds amount, then paymentType.
        send("submit_withdraw", null, list(amount, paymentType), null, status(success), msg);
    }

    public void trackInfoWithdraw(String withdrawType, String orderId) {
        send("info_withdraw", null, list(withdrawType, orderId), null, 1, null);
    }

    private void send(String eventName, String eventId, String info, String value, int status, String errorMsg) {
        // Unlike the session and action rows, these go through enqueueBasicEntity, and the fifth
        // EventEntity argument is always null.
        Analytics.getInstance().enqueueBasicEntity(new EventEntity(eventName, eventId, info, value, null, status, errorMsg));
    }

    private static String list(Object... values) {
        // list("10", "card") gives ["10","card"].
        return new JSONArray(Arrays.asList(values)).toString();
    }

    private static int status(boolean success) {
        return success ? 1 : 0;
    }

    private static String flag(boolean value) {
        return value ? "1" : "0";
    }
}
