package app.ads.control;

import android.app.Activity;
import android.content.Context;

import com.calnorex.AdSdk;

import java.util.ArrayList;
import java.util.Map;

import ads.mediation.core.ActivityAdListener;
import app.core.callback.ValueCallback;

/**
 * What the ads module needs from its host facade (SdkFacade): the remote configs (loadPages), the
 * ad counts, the ad entry points and the lifecycle hooks.
 */
public interface ConfigLoader {
    void addModules(ArrayList<ActivityAdListener> modules);

    void setDebugMode(boolean debugMode);

    void setLoggingEnabled(boolean loggingEnabled);

    int getSessionState();

    int getErrorCode();

    int getRetryCount();

    int getNetworkState();

    int getStringFlag(String appId);

    int getLongFlag(String value);

    int getIntFlag(String value);

    int getBoolFlag(String value);

    void loadAndShowNative(AdSdk.ViewCallback callback, Context context, String value, int id);

    void loadBanner(AdSdk.ShowCloseCallback callback, Context context);

    void loadNativeAd(AdSdk.StartFinishCallback callback, Context context);

    void showBanner(AdSdk.ShowCloseCallback callback, Activity activity, String value, int id, int years);

    void showNativeAd(AdSdk.StartFinishCallback callback, Activity activity, String value, int id, int years, int m);

    /**
     * Fetches the A/B items of the comma-separated business codes; the callback gets business
     * code to item JSON, or null on failure.
     */
    void loadPages(ValueCallback<Map<String, String>> callback, String value);

    void init(Activity context, String murl, String primaryAdapterKey, String ironSourceKey, String extraKey, String secondaryAdapterKey, String chartboostAppId, String chartboostSignature, String fallbackAdapterKey, String auxiliaryAdapterKey, String dualKeyFirst, String dualKeySecond, String adColonyAppId, String offerWallAppId, String offerWallToken, String offerWallUserId, boolean showEnabled, boolean requestEnabled, String adUnitId, String mediationId, String adType, String adPlacement, String requestId, boolean enabled);

    void pauseSession();

    void resumeSession();

    void stopSession();
}
