// Stand-in for the InMobi SDK: only the members this project calls; no network.
package com.inmobi.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class InMobiSdk {
    private static LogLevel logLevel;

    public enum LogLevel {
        DEBUG
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    /** Returns "Success", or the reason the account id was refused. */
    public static String init(Context context, String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return "Account id cannot be empty. Please provide a valid account id.";
        }
        if (logLevel == LogLevel.DEBUG) {
            Log.d("InMobiSdk", "initialized for account " + accountId);
        }
        return "Success";
    }
}
