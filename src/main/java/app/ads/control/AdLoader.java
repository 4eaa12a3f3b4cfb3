package app.ads.control;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

import app.core.callback.ValueCallback;
import app.core.task.Executors;
import ads.mediation.loader.AdLoadCallback;
import app.ads.banner.BannerLoader;
import app.ads.registry.RewardedAdapter;
import ads.nativead.NativeAdController;
import ads.waterfall.InterstitialLoader;

/**
 * Singleton that starts loads for four ad slots once setPlacements supplies the activity and
 * placement ids.
 */
public class AdLoader implements AdLoadCallback {


    public static volatile AdLoader instance;
    public WeakReference<Activity> activityRef;

    public String firstPlacement;
    public String secondPlacement;
    public String thirdPlacement;
    public String fourthPlacement;

    public AdLoader() {

    }

    public void loadAllAds() {//立即加载一号位和插屏广告
        // Nothing loads until setPlacements has stored an activity.
        if (activityRef != null) {
            Executors.ioPool.execute(new Runnable() {
                @Override
                public void run() {
                    // activityRef is weak, so get() can return null once the activity has been
                    // collected.
                    loadPrimaryAd(activityRef.get(), AdLoader.this);
                    // Despite its name this loads the interstitial slot, which uses
                    // secondPlacement.
                    loadThirdAd(activityRef.get(), AdLoader.this);

                }
            });
        }
    }

    public void loadPrimaryAdAsync() { // 异步加载一号位奖励视频
        if (activityRef != null) {
            Executors.ioPool.execute(new Runnable() {
                @Override
                public void run() {
                    loadPrimaryAd(activityRef.get(), AdLoader.this);
                }
            });
        }
    }

    /**
     * Double-checked locking on a volatile field, as in the other singletons here.
     */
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

    public final void loadPrimaryAd(Activity context, AdLoadCallback listener) {//加载一号位及广告
        // Each slot waits for the load config before starting its adapter, so loads begin only
        // after it arrives.
        ControlConfig.getInstance().requestMediationControl(new ValueCallback() {
            @Override
            public void onResult(Object o) {
                LoadConfig config = (LoadConfig) o;
                RewardedAdapter.getInstance(context, firstPlacement, config).load(listener);
            }
        });
    }


    public void setPlacements(Activity activity, String firstPlacement, String secondPlacement, String thirdPlacement, String fourthPlacement) {
        // Placements must be set before loadAllAds, since the loaders read these fields.
        activityRef = new WeakReference<>(activity);
        this.firstPlacement = firstPlacement; // 第 1位加载激励视频
        this.secondPlacement = secondPlacement; //第2位加载 插屏广告
        this.thirdPlacement = thirdPlacement; //第3位 原生 广告；
        this.fourthPlacement = fourthPlacement; //第4位 banner广告
        loadAllAds();
    }



    public void loadSecondAd(Context context, AdLoadCallback listener) {//加载原生名额及广告
        ControlConfig.getInstance().requestMediationControl(new ValueCallback() {
            @Override
            public void onResult(Object o) {
                LoadConfig config = (LoadConfig) o;
                // Despite its name this loads the native slot using thirdPlacement.
                NativeAdController.getInstance(context, thirdPlacement, config).load(listener);
            }
        });
    }

    public void loadFourthAd(Context context, AdLoadCallback listener) {//banner广告加载
            ControlConfig.getInstance().requestMediationControl(new ValueCallback() {
                @Override
                public void onResult(Object o) {
                    LoadConfig config = (LoadConfig) o;
                    BannerLoader.getInstance(context, fourthPlacement, config).load(listener);
                }
            });
    }

    public final void loadThirdAd(Context context, AdLoadCallback listener) {//第2位加载插屏广告
        ControlConfig.getInstance().requestMediationControl(new ValueCallback() {
            @Override
            public void onResult(Object o) {
                LoadConfig config = (LoadConfig) o;
                // Uses secondPlacement, the interstitial id, not thirdPlacement.
                InterstitialLoader.getInstance(context, secondPlacement, config).load(listener);
            }
        });
    }


    /**
     * AdLoader passes itself as the listener but ignores every event.
     */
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
