/*
 * Holds one shared helper that starts the Tapjoy SDK with an app key and sets the user id, logging
 * the result of each. The connected flag becomes true only through a successful connect callback
 * and is never cleared here. Both operations are asynchronous and only log their results.
 */
package adapter.tapjoy;

import app.util.Logger;

import android.app.Activity;
import android.text.TextUtils;

import com.tapjoy.TJConnectListener;
import com.tapjoy.TJSetUserIDListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class TapjoyManager {

    public static volatile TapjoyManager instance;

    public boolean connected;

    public static TapjoyManager getInstance() {
        if (instance == null) {
            synchronized (TapjoyManager.class) {
                if (instance == null) {
                    instance = new TapjoyManager();
                }
            }
        }
        return instance;
    }

    public void connect(Activity activity, String key, boolean debug) {
        // TextUtils.isEmpty is also true for null, so a missing key skips the connect entirely and
        // leaves connected false.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Hashtable<String, Object> hashtable = new Hashtable<>();
        // In debug mode, SDK debugging is enabled and the logging option is passed in the connect
        // flags; otherwise the flags map is sent empty.
        if (debug) {
            Tapjoy.setDebugEnabled(true);
            hashtable.put("TJC_OPTION_ENABLE_LOGGING", "true");
        }
        Tapjoy.connect(activity, key, hashtable, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                connected = true;
                Logger.logInfo("Tapjoy onConnectSuccess");
            }

            @Override
            public void onConnectFailure() {
                Logger.logInfo("Tapjoy onConnectFailure");
            }
        });
        // Runs right after the connect request is issued, without waiting for its outcome.
        Tapjoy.setActivity(activity);
    }

    /**
     * The outcome is only logged, so callers get no success or failure signal.
     */
    public void setUserId(String userId) {
        Tapjoy.setUserID(userId, new TJSetUserIDListener() {
            @Override
            public void onSetUserIDSuccess() {
                Logger.logInfo("Tapjoy onSetUserIDSuccess");
            }

            @Override
            public void onSetUserIDFailure(String error) {
                Logger.logInfo("Tapjoy onSetUserIDFailure:" + error);
            }
        });
    }

}
