/*
 * Answers whether a remote switch, read from A/B-test business code 4, is on, and delivers that
 * answer to toggle callbacks. start queues the callback in RequestQueue when ConfigManager is not
 * initialized, and otherwise remembers it and loads code 4; fetch loads code 4 without a listener
 * of its own and then sets finished. Every answer goes through notifyResult, which calls the
 * current listener and, while finished is false, drains all queued callbacks with the same value.
 * Missing data, parse errors and load errors all resolve to true.
 */
package app.settings;

import app.abtest.AbTestManager;

import com.calnorex.AdSdk;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatusChecker {
    public AdSdk.ToggleCallback listener;
    /**
     * Set after fetch's answer has been delivered; once true, notifyResult stops draining
     * RequestQueue.
     */
    public boolean finished = false;
    public static volatile StatusChecker instance;

    public static StatusChecker getInstance() {
        if (instance == null) {
            synchronized (StatusChecker.class) {
                if (instance == null) {
                    instance = new StatusChecker();
                }
            }
        }
        return instance;
    }

    public void start(final AdSdk.ToggleCallback listener) {
        ConfigManager configManager = ConfigManager.getInstance();
        // Queued callbacks get their answer only when a later notifyResult drains the queue, such
        // as the one fetch triggers.
        if (!configManager.isInitialized()) {
            if (listener != null) {
                RequestQueue.getInstance().enqueue(listener);
                RequestQueue.getInstance().rewind();

            }
        } else {
            this.listener = listener;
            // Any load error counts as switched on (true). Each answer goes to the listener of its
            // own start, even when a later start has replaced the field.
            configManager.loadPages("4", new AbTestManager.StrategyCallback() {
                @Override
                public void onError(int code, Throwable error) {
                    // Locking on this instance keeps the listener swap and its notification
                    // together, so two answers for start cannot interleave and call each other's
                    // listener.
                    synchronized (StatusChecker.this) {
                        StatusChecker.this.listener = listener;
                        notifyResult(true);
                    }
                }

                @Override
                public void onSuccess(Map<String, String> result) {
                    synchronized (StatusChecker.this) {
                        StatusChecker.this.listener = listener;
                        handleResponse(result);
                    }
                }
            });
        }
    }

    // The switch is off only when the first variable of business code "4" has the value "0"
    public final void handleResponse(Map<String, String> result) {
        // For example, if key "4" holds {"business_code":"4","variables":[{"var_value":"0"}]} the
        // result is false; var_value "1", another business_code, a missing key or an empty map
        // give true, and an empty variables array makes get(0) throw into the catch, which also
        // gives true.
        if (result != null && result.size() > 0) {
            String value = result.get("4");
            if (TextUtils.isEmpty(value)) {
                notifyResult(true);
                return;
            }
            try {
                JSONObject json = new JSONObject(value);
                if (json.optString("business_code").equals("4")) {
                    String variables = json.optString("variables");
                    JSONArray array = new JSONArray(variables);
                    JSONObject object = (JSONObject) array.get(0);
                    String varValue = object.optString("var_value");
                    if (varValue.equals("0")) {
                        notifyResult(false);
                        return;
                    }
                }
                notifyResult(true);
            } catch (Exception e) {
                notifyResult(true);
                e.printStackTrace();
            }
            // This return keeps the trailing notifyResult(true) from firing a second time.
            return;
        }
        notifyResult(true);
    }

    public final void notifyResult(boolean value) {
        // The listener is not cleared after use, so a later notifyResult, for example the one from
        // fetch, calls the last start listener again.
        AdSdk.ToggleCallback current = listener;
        if (current != null) {
            current.onToggle(value);
        }
        // Draining advances the queue cursor, so each queued callback is called at most once here,
        // and callbacks queued after finished is true are not drained by this method.
        if (!finished) {
            while (true) {
                AdSdk.ToggleCallback next = RequestQueue.getInstance().next();
                if (next == null) {
                    break;
                }
                next.onToggle(value);
            }
        }
    }

    public void fetch() {
        ConfigManager configManager = ConfigManager.getInstance();
        configManager.loadPages("4", new AbTestManager.StrategyCallback() {
            @Override
            public void onError(int code, Throwable error) {
                notifyResult(true);
                // finished is set only after notifyResult has drained the queue, so this first
                // answer still reaches the queued callbacks.
                finished = true;
            }

            @Override
            public void onSuccess(Map<String, String> result) {
                handleResponse(result);
                finished = true;
            }
        });
    }
}
