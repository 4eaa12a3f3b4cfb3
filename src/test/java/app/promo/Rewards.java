package app.promo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ads.loop.BaseAdLoader;
import ads.mediation.core.LoadError;
import app.ads.control.SdkBridge;
import app.ads.registry.AdRegistry;
import app.ads.registry.RewardedLoader;
import app.core.AppContext;
import app.core.db.DatabaseHelper;
import app.util.SessionStore;
import localserver.LocalServer;

/**
 * What the rewards job tests share: a fresh host (new visitor, empty SQLite, no session) before
 * each test, bounded waits on the main looper, and a ready rewarded ad from the AppLovin stand-in.
 */
public final class Rewards {
    private Rewards() {
    }

    /** Starts a local server and points this JVM's settings at it. */
    public static LocalServer startServer() throws Exception {
        LocalServer server = new LocalServer();
        server.start();
        server.exportSettings();
        return server;
    }

    /** Stops the server and leaves no login, cache or loaded ad behind for other test classes. */
    public static void stop(LocalServer server) {
        server.stop();
        // Singletons outlive a test class, so the login, home data and loaded ads are cleared for
        // whichever class runs next.
        LoginManager.getInstance().context = null;
        LoginManager.getInstance().accessToken = null;
        HomeDataManager.instance = null;
        AdRegistry.getInstance().adsByKey.clear();
        closeDatabase();
    }

    private static void closeDatabase() {
        // The helper is closed before it is dropped, so its open database is released. The next
        // use then builds a new helper.
        if (DatabaseHelper.instance != null) {
            DatabaseHelper.instance.close();
            DatabaseHelper.instance = null;
        }
    }

    /** The host has just started the SDK: its context is set and nobody is logged in yet. */
    public static void freshHost() {
        Application app = RuntimeEnvironment.getApplication();
        // No Google Play services here: the advertising id comes from the (empty) cache.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // A new device, so the server's visitor login gives it a new account.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        AppContext.getInstance().context = app;
        LoginManager login = LoginManager.getInstance();
        login.context = app;
        login.appKey = "rewards-test";
        login.accessToken = null;
        login.ukStr = null;
        login.loggingIn = false;
        login.loginListener = null;
        login.rateListener = null;
        PromoManager.getInstance().context = app;
        // Dropping these singletons makes the next getInstance build new ones, so no timer or
        // schedule from an earlier test keeps running.
        BoxTimerManager.instance = null;
        RefreshScheduler.instance = null;
        HomeDataManager.instance = null;
        ConfigHolder.getInstance().enabled = false;
        closeDatabase();
        SessionStore.getInstance().values.clear();
    }

    /** Runs the main looper until the condition holds, for at most 5 seconds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, because the server answers on its own threads. The 10
        // ms sleep gives them time to run between idles.
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs work posted during the final pass. The condition is then checked once
        // more, so only a real timeout fails.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Lets in-flight work settle for a moment (for asserting that nothing more happens). */
    public static void settle() throws InterruptedException {
        // About 300 ms of real time, with the main looper idled every 10 ms.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The activity that the SDK last started on the application context, created and resumed. */
    public static <T extends Activity> T startedActivity(Class<T> type) {
        // Reading the started intent consumes it, so repeated calls return each started activity
        // in turn. The call fails if none was started or a different class was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started",
                intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Loads one rewarded ad through the AppLovin stand-in, as the ad loop would. */
    public static void loadRewardedAd(Activity activity) {
        SdkBridge.getInstance().context = activity;
        Map<String, String> adInfo = new HashMap<>();
        adInfo.put("placement_id", "rv-zone");
        adInfo.put("ad_type", "applovin_rewarded");
        Map<String, Object> otherInfo = new HashMap<>();
        otherInfo.put("priority", 1);
        otherInfo.put("gradient", "T1");
        otherInfo.put("requestCode", "rewards-test");
        otherInfo.put("loopRequestCode", "round-1");
        otherInfo.put("isFirstLoad", true);
        // The listener is empty because results reach the tests through AdSdk callbacks.
        new RewardedLoader(activity, "rewarded-unit", "rewarded", null).requestAd(new BaseAdLoader.LoadListener() {
            @Override
            public void onAdResult(String placementId, String adType, boolean isShown, boolean showLoadEvent,
                                   LoadError sdkError, Map<String, Object> otherMap) {
            }

            @Override
            public void onAdResult(String placementId, String adType, boolean needClick, Map<String, Object> info) {
            }

            @Override
            public void onAdStarted(String placementId, String adType, Map<String, Object> info) {
            }
        }, adInfo, otherInfo);
        // The load posts work to the main looper. Idling once makes the ad ready before this
        // method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
