package app.ads.mediation.mintegral;

import app.util.Logger;

import android.app.Activity;
import android.text.TextUtils;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.Map;

/**
 * Process-wide starter for the Mintegral SDK, which needs both an app id and an app key.
 */
public class MintegralManager {
    public static volatile MintegralManager instance;

    public boolean initialized;

    public static MintegralManager getInstance() {
        if (instance == null) {
            synchronized (MintegralManager.class) {
                if (instance == null) {
                    instance = new MintegralManager();
                }
            }
        }
        return instance;
    }

    /**
     * A missing app id or key skips the start, as does an earlier successful one.
     */
    public void init(Activity activity, String appId, String appKey, boolean debug) {
        if (initialized || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            return;
        }
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        // The SDK builds its own configuration map from the id and key, and init then takes that
        // map.
        Map<String, String> configuration = sdk.getMTGConfigurationMap(appId, appKey);
        sdk.init(configuration, activity.getApplicationContext());
        // This is set only after sdk.init returns, so if sdk.init throws, a later call can try
        // again.
        initialized = true;
        // debug only decides whether this line is logged. It is not passed to the SDK.
        if (debug) {
            Logger.logInfo("Mintegral SDK initialized for app " + appId);
        }
    }
}
