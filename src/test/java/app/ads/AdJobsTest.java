/*
 * Runs each host-facing ad entry end to end under Robolectric. One local server is started for the
 * whole class and exports its settings. Before every test, the ad module's singletons are cleared
 * by reflection and the SDK is initialised anew. Each test calls one entry, collects its callbacks
 * as short strings in heard, and uses waitFor to pump the main looper until the expected number of
 * events has arrived. It then compares the list and the SDK's counters. The last two tests work
 * below the entries: one drives the show limiter with a stored trigger time, the other a rewarded
 * loader whose listener is wrapped to log requests and failures.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.calnorex.AdConfig2;
import com.calnorex.AdSdk;
import com.calnorex.Reporter;
import com.calnorex.TextListener;
import com.calnorex.Tracker;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import ad.nativead.ui.NativeAdLoader;
import ads.loop.BaseAdLoader;
import ads.loop.LoopStateManager;
import ads.mediation.core.LoadError;
import app.abtest.crypto.CryptoUtils;
import app.ads.banner.BannerManager;
import app.ads.control.ControlConfig;
import app.ads.fullscreen.InterstitialManager;
import app.ads.registry.AdRegistry;
import app.ads.registry.RewardedLoader;
import app.freeze.cache.FreezeCache;
import localserver.LocalServer;
import mediation.adcolony.AdColonyManager;

/**
 * The host-facing ad entries, each started the way a host starts it, on the SDK stand-ins and the
 * local server (its A/B items give each unit of the config below its placements).
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    /** The ad module's singletons: each test starts the SDK afresh. */
    static final String[] SINGLETONS = {"app.ads.mediation.SdkFacade", "app.ads.control.SdkBridge",
            "app.ads.control.AdLoader", "app.ads.mediation.control.AdShowController", "app.ads.control.ControlConfig",
            "app.ads.control.AdQueue", "app.ads.registry.RewardedLoader", "app.ads.registry.RewardedShowManager",
            "app.ads.registry.AdRegistry", "ads.waterfall.InterstitialLoader", "ads.waterfall.InterstitialShowManager",
            "ads.waterfall.InterstitialCache", "ads.waterfall.WaterfallLoader", "app.ads.banner.BannerLoader",
            "app.ads.banner.BannerShowManager", "app.ads.banner.BannerCache", "app.ads.banner.BannerManager",
            "app.ads.banner.LoadCallbackQueue", "ads.nativead.NativeAdController", "ads.nativead.NativeAdManager",
            "ads.nativead.NativeAdCache", "ad.nativead.ui.NativeAdLoader", "app.ads.loop.OfferwallManager",
            "ads.fyber.adapter.OfferWallManager", "app.ads.waterfall.AdStatusStore", "ads.mediation.loader.LoopStatusStore",
            "ads.loop.LoopStateManager", "ads.loop.LoadStateStore", "app.freeze.cache.FreezeCache",
            "app.ads.mediation.control.config.ShowLimiter", "app.lifecycle.SessionTracker",
            "mediation.adcolony.AdColonyManager", "app.ads.facebook.FacebookManager", "adapter.applovin.AppLovinInitializer"};

    /**
     * Shared by every test in the class: startServer starts it once and stopServer stops it, so
     * all SDK inits read the same exported settings.
     */
    private static LocalServer server;
    private Activity activity;
    /**
     * Callback events as short strings, e.g. "shown reward_unit". The list is synchronized so adds
     * from callback threads and the size() polled by waitFor don't race. JUnit builds a new test
     * object for each test, so each test starts with an empty list.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalServer();
        server.start();
        server.exportSettings();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Sets the public static field named instance to null on each listed class, so the next
     * getInstance builds a fresh object. Class.forName or getField throws if a name is absent or
     * its field is not public, which fails every test at setup. A class that gains its own
     * singleton must be listed in SINGLETONS, or its state carries over from the previous test.
     */
    static void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Class.forName(name).getField("instance").set(null, null);
        }
    }

    /**
     * Starts the SDK as a host does and waits for its start-up loads (a rewarded and an
     * interstitial ad, AdColony told its zones); the automatic reloads after each show are off, so
     * nothing of one test runs on into the next.
     */
    @Before
    public void startSdk() throws Exception {
        // Runs first so the init below and the waitFor condition see new singletons rather than
        // those left by the previous test.
        resetSingletons();
        // Any bindService for this intent action then fails at once, so the SDK's bind to the
        // advertising-id service does not wait on a service Robolectric lacks.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        AdSdk.getInstance().initApp(RuntimeEnvironment.getApplication());
        // setup() drives the activity through create, start and resume, so it can host the banner
        // and native containers.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The unit ids travel through setters whose names don't match them. The callbacks bear out
        // where each one lands: the reporter hears reward_unit and the text listener hears
        // interstitial_unit.
        AdSdk.getInstance().init(activity, new AdConfig2.AdConfigBuilder().setAppId("ads-test").setAppKey("ads-key")
                .setChannel("test").setSecret("ads-secret").setSessionId("reward_unit").setTimezone("interstitial_unit")
                .setExtraA("native_unit").setRemark("banner_unit").setPackageName("offerwall-key").setSdkVersion("adcolony-app")
                .setCallbackUrl("offerwall-token").setAutoStart(false).setLogEnabled(false).build());
        // All four must hold: the SDK is enabled, both counters filled by the start-up loads are
        // above zero, and the network manager reports initialized. Until then, a show could find
        // nothing loaded.
        waitFor(() -> AdSdk.getInstance().isEnabled() && AdSdk.getInstance().getTotalCount() > 0
                && AdSdk.getInstance().getMaxCount() > 0 && AdColonyManager.getInstance().initialized);
        // waitFor returns at its deadline without failing, so this assert turns a start-up that
        // never enabled into a failure here instead of a confusing one later.
        assertTrue(AdSdk.getInstance().isEnabled());
    }

    /**
     * Polls done for up to 5000 ms. Each pass idles the main looper so posted callbacks run, then
     * sleeps 10 ms so background threads can progress. A timeout does not fail; the caller's
     * asserts do. The last idle runs anything posted after done turned true.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both outcomes go to heard: onSuccessText as "not shown" and onErrorText as "closed".
     */
    private TextListener textListener() {
        return new TextListener() {
            public void onSuccessText(String s) { heard.add("not shown " + s); }
            public void onErrorText(String s) { heard.add("closed " + s); }
        };
    }

    /** The counters: getTotalCount is the rewarded pool, readIntValue its ads of one network. */
    @Test
    public void rewardedVideoShowsAndTheReporterHearsShownRewardedAndClosed() throws Exception {
        // After start-up the pool holds exactly one ad, and it came from the network the key
        // names.
        assertTrue(AdSdk.getInstance().isReady());
        assertEquals(1, AdSdk.getInstance().getTotalCount());
        assertEquals(1, AdSdk.getInstance().readIntValue("applovin"));
        // Each Reporter method adds its own prefix, so a failed show would appear as "failed
        // reward_unit" and break the list compared below.
        AdSdk.getInstance().bindReporter(new Reporter() {
            public void onRecord(String s) { heard.add("shown " + s); }
            public void onRecordWithFlag(String s, boolean rewarded) { heard.add("closed " + s + " " + rewarded); }
            public void onSkip(String s) { heard.add("failed " + s); }
            public void onDone(String s) { heard.add("rewarded " + s); }
        }, "open_box");
        // Three events are awaited: shown, rewarded and closed. Waiting for fewer would compare a
        // partial list.
        waitFor(() -> heard.size() >= 3);
        assertEquals(List.of("shown reward_unit", "rewarded reward_unit", "closed reward_unit true"), heard);
        // The shown ad has left the pool, and with reloads off nothing refills it.
        assertEquals(0, AdSdk.getInstance().getTotalCount());
    }

    /** TextListener's names are the other way round: onErrorText is the close of a shown ad. */
    @Test
    public void interstitialShowsAndTheTextListenerHearsItClosed() throws Exception {
        // Binding the listener to this trigger shows the ad. The one event awaited is the close,
        // reported as "closed interstitial_unit".
        AdSdk.getInstance().bindListener(textListener(), "level_end");
        waitFor(() -> heard.size() >= 1);
        assertEquals(List.of("closed interstitial_unit"), heard);
    }

    @Test
    public void bannerShowsIntoTheActivity() throws Exception {
        // This entry puts a banner into the activity; the container checked below is
        // BannerManager's. Only onShow is awaited.
        AdSdk.getInstance().showRewardVideo(new AdSdk.ShowCloseCallback() {
            public void onShow() { heard.add("shown"); }
            public void onClose() { heard.add("closed"); }
        }, activity, "home", 0, 12);
        waitFor(() -> heard.size() >= 1);
        assertEquals(List.of("shown"), heard);
        // The banner's container is added as a direct child of the activity's content view and
        // holds one ad view.
        FrameLayout container = BannerManager.getInstance().bannerContainer;
        assertSame(activity.findViewById(android.R.id.content), container.getParent());
        assertEquals(1, container.getChildCount());
        // Its window hides it (Robolectric sends no window visibility itself): the banner counts,
        // getMinCount and readLimit, leave it out.
        container.dispatchWindowVisibilityChanged(View.GONE);
        assertEquals(0, AdSdk.getInstance().getMinCount());
        assertEquals(0, AdSdk.getInstance().readLimit("adcolony"));
        // release takes the container off the content view, so its parent becomes null.
        AdSdk.getInstance().release();
        assertNull(container.getParent());
    }

    @Test
    public void nativeAdShowsIntoTheActivity() throws Exception {
        // This entry fills NativeAdLoader's container, checked the same way as the banner's.
        AdSdk.getInstance().showInterstitial(new AdSdk.StartFinishCallback() {
            public void onStart() { heard.add("shown"); }
            public void onFinish() { heard.add("closed"); }
        }, activity, "home", 1, 0, 600);
        waitFor(() -> heard.size() >= 1);
        assertEquals(List.of("shown"), heard);
        FrameLayout container = NativeAdLoader.getInstance().nativeContainer;
        assertSame(activity.findViewById(android.R.id.content), container.getParent());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void offerWallOpensAndTheTrackerHearsItOpenAndClose() throws Exception {
        // Tracker methods map to prefixes: start to "shown", end to "failed", error to "closed".
        // The expected list has no failed entry.
        AdSdk.getInstance().loadConfig(activity, "offerwall_unit", new Tracker() {
            public void onEventStart(String s) { heard.add("shown " + s); }
            public void onEventEnd(String s) { heard.add("failed " + s); }
            public void onEventError(String s) { heard.add("closed " + s); }
        });
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // store the intent. getNextStartedActivity removes the intent it returns, so the
        // assignment keeps the one that ended the wait.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("com.fyber.ads.ofw.OfferWallActivity", started[0].getComponent().getClassName());
        // The started intent is run as a plain Activity. The pause, stop and destroy that follow
        // are what produce "closed offerwall_unit".
        ActivityController<Activity> offerWall = Robolectric.buildActivity(Activity.class, started[0]).setup();
        offerWall.pause().stop().destroy();
        waitFor(() -> heard.size() >= 2);
        assertEquals(List.of("shown offerwall_unit", "closed offerwall_unit"), heard);
    }

    /**
     * Show plan 1001: on, shown from the 2nd trigger, then only after more than 1 more trigger and
     * 60 s since the last show; plan 1002 is off, and an id without a plan never shows.
     */
    @Test
    public void showLimiterBlocksByTheShowPlanRules() throws Exception {
        // Trace of the seven triggers: 1st, first trigger, not shown. 2nd, second trigger, shown.
        // 3rd, only one trigger since that show, not shown. 4th, two triggers but under 60 s, not
        // shown. 5th, last show moved 61 s back, shown. 6th, plan 1002 is off. 7th, no plan.
        String[] businessIds = {"1001", "1001", "1001", "1001", "1001", "1002", "9999"};
        for (int i = 0; i < businessIds.length; i++) {
            // Written just before the fifth trigger, so the fourth still sees a recent show.
            if (i == 4) {
                // The last show was over a minute ago.
                CryptoUtils.put(RuntimeEnvironment.getApplication(), "last_time_of_triggers_1001",
                        System.currentTimeMillis() - 61000L, "shared_app_data");
            }
            // Each trigger is awaited by its own new event before the next one starts, which keeps
            // heard in trigger order.
            int before = heard.size();
            InterstitialManager.getInstance().showWithBusinessId("wheel_ins", businessIds[i], textListener());
            waitFor(() -> heard.size() > before);
        }
        assertEquals(List.of("not shown 1001", "closed interstitial_unit", "not shown 1001", "not shown 1001",
                "closed interstitial_unit", "not shown 1002", "not shown 9999"), heard);
    }

    /**
     * The unit's placements load by gradient: T1 takes 1 ad and T2 2 (the mediation control's
     * defaults), each group in priority order, every placement at most once; a frozen placement
     * fails without a request.
     */
    @Test
    public void waterfallLoadsEachGroupInPriorityOrderUpToItsLimitAndEachPlacementOnce() throws Exception {
        // Emptied so the start-up ads don't count in the countByAdType asserts at the end.
        AdRegistry.getInstance().adsByKey.clear();
        // wf_t1a is frozen for 60 s with a no-fill reason, so it is reported as failed and never
        // heard as requested.
        FreezeCache.getInstance().saveFreeze("wf_t1a", 60000, "in request freeze no fill");
        RewardedLoader loader = new RewardedLoader(activity, "waterfall_unit", "rewarded",
                ControlConfig.getInstance().getMediationControl());
        // The loader's own listener is kept and every call is forwarded to it, so the wrapper only
        // records. Dropping a forward would stop the loader from hearing its results.
        final BaseAdLoader.LoadListener core = loader.adListener;
        loader.adListener = new BaseAdLoader.LoadListener() {
            // The six-argument onAdResult is the failure report. The four-argument one, a
            // successful load, is forwarded without being recorded.
            public void onAdResult(String id, String type, boolean shown, boolean event, LoadError error, Map<String, Object> other) {
                heard.add("failed " + id);
                core.onAdResult(id, type, shown, event, error, other);
            }

            public void onAdResult(String id, String type, boolean click, Map<String, Object> other) {
                core.onAdResult(id, type, click, other);
            }

            public void onAdStarted(String id, String type, Map<String, Object> other) {
                heard.add("requested " + id);
                core.onAdStarted(id, type, other);
            }
        };
        loader.load(null);
        // loopId is set by load. The wait ends once the loop's state reaches 2, after both rounds
        // asserted below.
        waitFor(() -> loader.loopId != null && LoopStateManager.getInstance().getState(loader.loopId) == 2);
        // The first round asks T1's first and T2's first two at once; the second T1's next.
        assertEquals(Set.of("failed wf_t1a", "requested wf_t2a", "requested wf_t2b"), Set.copyOf(heard.subList(0, 3)));
        // Trace with T1 taking 1 ad and T2 taking 2: round one asks wf_t1a (frozen, fails without
        // a request), wf_t2a and wf_t2b. T1 then still has 0 of 1, so round two asks wf_t1b alone.
        // The first three are compared as a set, leaving their order within the round open.
        assertEquals(List.of("requested wf_t1b"), heard.subList(3, heard.size()));
        // The counts follow the limits: 1 in T1 from wf_t1b, and 2 in T2 from wf_t2a and wf_t2b.
        assertEquals(1, AdRegistry.getInstance().countByAdType("T1"));
        assertEquals(2, AdRegistry.getInstance().countByAdType("T2"));
    }
}
