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

    void setShowEnabled(boolean showEnabled);

    void setRequestEnabled(boolean requestEnabled);

    int getRewardedCount();

    int getNativeCount();

    int getInterstitialCount();

    int getBannerCount();

    int getRewardedCountFor(String network);

    int getNativeCountFor(String network);

    int getInterstitialCountFor(String network);

    int getBannerCountFor(String network);

    void loadAndShowNative(AdSdk.ViewCallback callback, Context context, String sceneType, int sizePx);

    void loadBanner(AdSdk.ShowCloseCallback callback, Context context);

    void loadNativeAd(AdSdk.StartFinishCallback callback, Context context);

    void showBanner(AdSdk.ShowCloseCallback callback, Activity activity, String sceneType, int gravity, int margin);

    void showNativeAd(AdSdk.StartFinishCallback callback, Activity activity, String sceneType, int gravity, int margin, int sizePx);

    /**
     * Fetches the A/B items of the comma-separated business codes; the callback gets business
     * code to item JSON, or null on failure.
     */
    void loadPages(ValueCallback<Map<String, String>> callback, String businessCodes);

    void init(Activity context, String murl, String primaryAdapterKey, String ironSourceKey, String extraKey, String secondaryAdapterKey, String chartboostAppId, String chartboostSignature, String fallbackAdapterKey, String auxiliaryAdapterKey, String dualKeyFirst, String dualKeySecond, String adColonyAppId, String offerWallAppId, String offerWallToken, String offerWallUserId, boolean showEnabled, boolean requestEnabled, String adUnitId, String mediationId, String adType, String adPlacement, String requestId, boolean enabled);

    void pauseSession();

    void resumeSession();

    void stopSession();
}
