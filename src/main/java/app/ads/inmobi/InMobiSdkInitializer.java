/*
 * Starts the InMobi SDK through a lazily created singleton and logs the result. initialize skips
 * an empty app id and turns on debug SDK logging in test mode. It then maps the result string from
 * InMobiSdk.init to a single log line.
 */
package app.ads.inmobi;

import app.util.Logger;

import android.app.Activity;
import android.text.TextUtils;

import com.inmobi.sdk.InMobiSdk;

public class InMobiSdkInitializer {
    public static volatile InMobiSdkInitializer instance;

    public static InMobiSdkInitializer getInstance() {
        if (instance == null) {
            synchronized (InMobiSdkInitializer.class) {
                if (instance == null) instance = new InMobiSdkInitializer();
            }
        }
        return instance;
    }

    public void initialize(Activity activity, String appId, boolean testMode) {

        // TextUtils.isEmpty is true for both null and "", so init is never called without an app
        // id.
        if (TextUtils.isEmpty(appId)) return;
        // The log level is set before init runs.
        if (testMode) InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);

        String message;

        // Only the known result messages of the SDK are logged.
        switch (InMobiSdk.init(activity, appId)) {
            case "Success":
                message = "InMobi SDK Initialization Success";
                break;
            case "Account id cannot be empty. Please provide a valid account id.":
            case "SDK could not be initialized; an unexpected error was encountered.":
                // Both known failure messages give the same log line.
                message = "InMobi SDK Initialization Failed. Check logs for more information";
                break;
            default: return;
        }

        Logger.logInfo(message);
    }
}
