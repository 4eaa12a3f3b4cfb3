/*
 * Starts the AppLovin SDK for an activity and records, through a completion callback, that startup
 * finished. The initialized flag stays false until the SDK calls onSdkInitialized, which can
 * happen after initialize has returned. Verbose logging is set right after the start request and
 * follows the debug flag.
 */
package adapter.applovin;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

public class AppLovinInitializer {

    public boolean initialized;
    public static volatile AppLovinInitializer instance;

    public static AppLovinInitializer getInstance(){
        if (null == instance){
            synchronized (AppLovinInitializer.class){
                if (null == instance){
                    instance = new AppLovinInitializer();
                }
            }
        }
        return instance;
    }

    public void initialize(Activity activity,boolean debug){
        AppLovinSdk.getInstance(activity).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                // Set from the SDK callback, so a read of initialized just after initialize
                // returns can still see false.
                initialized = true;
            }
        });

        AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging(debug);

    }

}
