package app.ads.facebook;

import app.util.Logger;

import android.app.Activity;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;

/**
 * Process-wide starter for the Audience Network SDK, which the Facebook adapters load through.
 */
public class FacebookManager {
    public static volatile FacebookManager instance;

    public boolean initialized;

    public static FacebookManager getInstance() {
        if (instance == null) {
            synchronized (FacebookManager.class) {
                if (instance == null) {
                    instance = new FacebookManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the SDK once with the application context; debug marks the build as a debug build.
     */
    public void init(Activity activity, boolean debug) {
        if (initialized) {
            return;
        }
        // The debug flag is set first so it is in place when the SDK starts.
        AdSettings.setDebugBuild(debug);
        AudienceNetworkAds.initialize(activity.getApplicationContext());
        // This is set only after initialize returns, so if initialize throws, a later call can try
        // again.
        initialized = true;
        Logger.logInfo("Facebook Audience Network initialized");
    }
}
