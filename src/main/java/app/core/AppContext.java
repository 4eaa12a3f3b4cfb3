package app.core;

import android.content.Context;

import com.calnorex.AdSdk;

/**
 * Holds the host application's context for the whole SDK.
 */
public class AppContext {
    private static final AppContext instance = new AppContext();

    /** The application context, set when the host starts the SDK. */
    public Context context;

    public static AppContext getInstance() {
        return instance;
    }

    public static AdSdk get() {
        return null;
    }
}
