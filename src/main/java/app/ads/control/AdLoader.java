/*
 * Singleton that loads four ad formats (rewarded, interstitial, native and banner) for placements
 * stored by setPlacements. Each load method first asks ControlConfig for a LoadConfig through an
 * asynchronous callback. In that callback it passes the config and the stored placement to the
 * format's loader singleton, which reports to the given AdLoadCallback. setPlacements keeps a weak
 * reference to the activity and then queues the rewarded and interstitial loads on the IO pool, so
 * placements must be set before any load runs. The AdLoadCallback methods here are empty, so
 * results are dropped when this object is the listener.
 */
package app.ads.control;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

import app.core.callback.ValueCallback;
import app.core.task.Executors;
import ads.mediation.loader.AdLoadCallback;
import app.ads.banner.BannerLoader;
import app.ads.registry.RewardedLoader;
import ads.nativead.NativeAdController;
import ads.waterfall.InterstitialLoader;

public class AdLoader implements AdLoadCallback {


    /**
     * Created lazily by getInstance; volatile so the double-checked locking publishes a fully
     * built object.
     */
    public static volatile AdLoader instance;
    /**
     * Weak, so this loader does not keep the activity alive; get() returns null once the activity
     * is collected, and that null is passed on to the loaders as is.
     */
    public WeakReference<Activity> activityRef;

    public String rewardedPlacement;
    public String interstitialPlacement;
    public String nativePlacement;
    public String bannerPlacement;

    public AdLoader() {

    }

    /**
     * Queues one IO-pool task that starts the rewarded load and then the interstitial load; does
     * nothing until setPlacements has set activityRef.
     */
    public void loadAllAds() {//立即加载一号位和插屏广告
        if (activityRef != null) {
            Executors.ioPool.execute(new Runnable() {
                @Override
                public void run() {
                    loadRewarded(activityRef.get(), AdLoader.this);
                    loadInterstitial(activityRef.get(), AdLoader.this);

                }
            });
        }
    }

    public void loadRewardedAsync() { // 异步加载一号位奖励视频
        if (activityRef != null) {
            Executors.ioPool.execute(new Runnable() {
                @Override
                public void run() {
                    loadRewarded(activityRef.get(), AdLoader.this);
                }
            });
        }
    }

    public static AdLoader getInstance() {
        if (instance == null) {
            synchronized (AdLoader.class) {
                if (instance == null) {
                    instance = new AdLoader();
                }
            }
        }
        return instance;
    }

    /**
     * The config arrives through the callback, so rewardedPlacement is read when that callback
     * fires, not when this method is called.
     */
    public final void loadRewarded(Activity context, AdLoadCallback listener) {//加载一号位及广告
        ControlConfig.getInstance().requestMediationControl(new ValueCallback() {
            @Override
            public void onResult(Object o) {
                LoadConfig config = (LoadConfig) o;
                RewardedLoader.getInstance(context, rewardedPlacement, config).load(listener);
            }
        });
    }


    public void setPlacements(Activity activity, String rewardedPlacement, String interstitialPlacement, String nativePlacement, String bannerPlacement) {
        activityRef = new WeakReference<>(activity);
        this.rewardedPlacement = rewardedPlacement; // 第 1位加载激励视频
        this.interstitialPlacement = interstitialPlacement; //第2位加载 插屏广告
        this.nativePlacement = nativePlacement; //第3位 原生 广告；
        this.bannerPlacement = bannerPlacement; //第4位 banner广告
        // Runs after all four fields are assigned, because the queued task reads the placements.
        loadAllAds();
    }



    public void loadNative(Context context, AdLoadCallback listener) {//加载原生名额及广告
        ControlConfig.getInstance().requestMediationControl(new ValueCallback() {
            @Override
            public void onResult(Object o) {
                LoadConfig config = (LoadConfig) o;
                NativeAdController.getInstance(context, nativePlacement, config).load(listener);
            }
        });
    }

    public void loadBanner(Context context, AdLoadCallback listener) {//banner广告加载
            ControlConfig.getInstance().requestMediationControl(new ValueCallback() {
                @Override
                public void onResult(Object o) {
                    LoadConfig config = (LoadConfig) o;
                    BannerLoader.getInstance(context, bannerPlacement, config).load(listener);
                }
            });
    }

    public final void loadInterstitial(Context context, AdLoadCallback listener) {//第2位加载插屏广告
        ControlConfig.getInstance().requestMediationControl(new ValueCallback() {
            @Override
            public void onResult(Object o) {
                LoadConfig config = (LoadConfig) o;
                InterstitialLoader.getInstance(context, interstitialPlacement, config).load(listener);
            }
        });
    }


    @Override
    public void onLoaded() {

    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onStart() {

    }
}
