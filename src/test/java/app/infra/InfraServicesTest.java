package app.infra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.calnorex.AdConfig2;
import com.calnorex.AdSdk;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import analytics.events.EventTracker;
import app.abtest.AbTestManager;
import app.abtest.crypto.CryptoUtils;
import app.analytics.Analytics;
import app.analytics.cache.CacheDatabase;
import app.analytics.schema.SchemaLogger;
import app.analytics.upload.EventUploader;
import app.analytics.upload.SessionUploader;
import app.cache.CacheEntry;
import app.lifecycle.SessionTracker;
import app.settings.RequestQueue;
import app.settings.StatusChecker;
import app.store.CacheStore;
import app.tracking.AttributionTracker;
import app.tracking.CallbackQueue;
import localserver.LocalServer;
import offerwall.http.HttpRequest;

/**
 * The infrastructure jobs through the host's entries (AdSdk.getInstance()), against the local
 * replacement server: A/B strategies, the on/off toggle, show plans, attribution, session events
 * and the analytics upload.
 */
@RunWith(RobolectricTestRunner.class)
public class InfraServicesTest {
    /**
     * Nothing listens on port 1 of the loopback address, so requests sent there fail. Tests use it
     * to make a service unreachable.
     */
    private static final String DEAD_URL = "http://127.0.0.1:1";
    private static LocalServer server;

    private Application application;
    private AdSdk sdk;
    private ActivityController<Activity> screen;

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

    @Before
    public void setUp() {
        application = withoutPlayServices();
        // These singletons keep the first start's settings (server address) and session state.
        Analytics.instance = null;
        SessionUploader.instance = null;
        EventUploader.instance = null;
        SessionTracker.instance = null;
        sdk = AdSdk.getInstance();
    }

    /**
     * This device has no Google Play services. Work left running by earlier tests may have bound
     * the advertising-id service before that was declared; what it posted is dropped here.
     */
    static Application withoutPlayServices() {
        Application application = RuntimeEnvironment.getApplication();
        // Binding the advertising-id service action is declared impossible, so lookups through
        // Play services fail and callers take their fallback.
        shadowOf(application).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Drains the main looper at most 100 times, so a looper that keeps posting cannot hang
        // setup.
        for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException stale) {
                // posted for an earlier test's objects
            }
        }
        return application;
    }

    /** The host's start: the application hands itself over, then its first screen calls init. */
    private void start() {
        // Follows the host's order: the application first, then its create hook, then init from
        // the first screen.
        sdk.initApp(application);
        sdk.onApplicationCreate(application);
        screen = Robolectric.buildActivity(Activity.class).setup();
        sdk.init(screen.get(), new AdConfig2.AdConfigBuilder().setAppId("infra").setAppKey("infra-key")
                .setChannel("test").setSecret("infra-secret").build());
        // init completes asynchronously. Analytics being enabled is taken as the sign that it
        // finished.
        waitFor(() -> Analytics.getInstance().enabled);
    }

    /**
     * Polls for up to ten seconds and runs main-looper tasks between checks, since callbacks are
     * posted there. The last check decides the assertion, so a condition met right at the deadline
     * still passes.
     */
    static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        boolean ok;
        while (!(ok = done.getAsBoolean()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", ok);
    }

    /** Records what a LoadCallback hears: the map, or "error <code>". */
    static final class Load implements AdSdk.LoadCallback {
        /**
         * Copy-on-write because callbacks may arrive on other threads while the test reads the
         * list.
         */
        final List<Object> results = new CopyOnWriteArrayList<>();

        @Override
        public void onError(int i, String str) {
            results.add("error " + i);
        }

        @Override
        public void onSuccess(Map<String, String> map) {
            results.add(map);
        }

        /**
         * Returns only the first result. Callers check results.size() to make sure no second
         * answer came.
         */
        Object await() {
            waitFor(() -> !results.isEmpty());
            return results.get(0);
        }
    }

    static int versionOf(String item) throws Exception {
        return new JSONObject(item).getInt("version_id");
    }

    /** J1: each code gets its strategy; an experiment item wins over the middle one. */
    @Test
    public void abStrategyFetchMergesMiddleAndExperimentItems() throws Exception {
        start();
        Load load = new Load();
        // Two codes in one comma-separated request; a single callback carrying both keys is
        // expected.
        sdk.fetchWithParams("SDK_Adsmediationcontrol,SDK_Adsrequestcontrol", Collections.singletonMap("level", 3), load);

        Map<String, String> map = (Map<String, String>) load.await();
        assertEquals(3, versionOf(map.get("SDK_Adsmediationcontrol")));
        assertEquals(2, versionOf(map.get("SDK_Adsrequestcontrol")));
        assertEquals(1, load.results.size());
    }

    /** A/B failure: a code fetched before is served from the cache, an unknown one fails. */
    @Test
    public void abFetchServesTheCachedStrategyWhenTheServerIsDown() throws Exception {
        start();
        Load first = new Load();
        sdk.requestConfig("SDK_Adsrequestcontrol", first);
        String fetched = ((Map<String, String>) first.await()).get("SDK_Adsrequestcontrol");

        // Only the base URL changes, so the manager keeps what it cached from the first fetch.
        AbTestManager.getInstance().config.baseUrl = DEAD_URL;
        Load cached = new Load();
        sdk.requestConfig("SDK_Adsrequestcontrol", cached);
        Load unknown = new Load();
        sdk.requestConfig("never_fetched", unknown);

        assertEquals(Collections.singletonMap("SDK_Adsrequestcontrol", fetched), cached.await());
        assertTrue(String.valueOf(unknown.await()).startsWith("error"));
        // Leaves time for a late second callback before counting. Each request must be answered
        // exactly once.
        Thread.sleep(100);
        assertEquals(1, cached.results.size());
        assertEquals(1, unknown.results.size());
    }

    /**
     * J2: business code "4" says off; a callback set before init hears it once init fetched it, and
     * two set one after the other each hear it once.
     */
    @Test
    public void toggleReportsTheSwitchToCallbacksSetBeforeAndAfterInit() {
        // Cleared so the switch is unknown at first, and the callback set before init has to wait
        // for init's fetch.
        AbTestManager.instance = null;
        StatusChecker.instance = null;
        RequestQueue.instance = null;
        List<Boolean> early = new CopyOnWriteArrayList<>();
        sdk.setToggleCallback(early::add);
        start();
        waitFor(() -> !early.isEmpty());

        List<Boolean> late = new CopyOnWriteArrayList<>();
        List<Boolean> later = new CopyOnWriteArrayList<>();
        // Two callbacks set back to back. The second must not take the place of the first before
        // either is answered.
        sdk.setToggleCallback(late::add);
        sdk.setToggleCallback(later::add);
        waitFor(() -> !late.isEmpty() && !later.isEmpty());
        assertEquals(Collections.singletonList(false), early);
        assertEquals(false, late.get(0));
        assertEquals(Collections.singletonList(false), later);
    }

    /** J3: a service id's show plan comes from the sync service. */
    @Test
    public void showPlanOfAServiceIdComesFromTheSyncService() throws Exception {
        start();
        List<String> texts = new CopyOnWriteArrayList<>();
        sdk.reportEvent(texts::add, "1001");
        waitFor(() -> !texts.isEmpty());

        JSONObject plan = new JSONObject(texts.get(0));
        assertEquals(11, plan.getInt("plan_id"));
        assertEquals("inter_main", plan.getJSONArray("configs").getJSONObject(0).getString("med_id"));
    }

    /**
     * Sync: fresh cached plans are served without a request (the server knows neither id), and a
     * plan without configs is left out.
     */
    @Test
    public void syncServesFreshCacheWithoutRequestAndDropsPlansWithoutConfigs() {
        start();
        // Both entries carry the current time, so they count as fresh and are served without
        // asking the server.
        String plan = "{\"plan_id\":91,\"configs\":[{\"config_id\":1,\"med_id\":\"cached\"}]}";
        long now = System.currentTimeMillis();
        new CacheStore(application).save(Arrays.asList(new CacheEntry("9001", plan, now),
                new CacheEntry("9002", "{\"plan_id\":92,\"configs\":[]}", now)));

        List<String> texts = Collections.synchronizedList(new ArrayList<>());
        sdk.reportEvent(texts::add, "9001");
        sdk.reportEvent(texts::add, "9002");
        waitFor(() -> texts.size() == 2);
        assertTrue(texts.contains(plan));
        // The plan with an empty configs array reaches its callback as null.
        assertTrue(texts.contains(null));
    }

    /** A download hands the callback the path of the saved file. */
    @Test
    public void downloadHandsTheCallbackTheFilePath() {
        File file = new File(application.getCacheDir(), "download.txt");
        List<String> results = new CopyOnWriteArrayList<>();
        HttpRequest request = new HttpRequest(server.baseUrl() + "/api/v1/withdrawals/amountType", HttpRequest.HttpMethod.GET);
        // With downloadFile set, the response is written to that file, and onSuccess gets the
        // file's absolute path instead of the body.
        request.downloadFile = file;
        request.callback = new HttpRequest.Callback() {
            @Override
            public void onSuccess(int code, String response) {
                results.add(response);
            }

            @Override
            public void onFailure(int code, Throwable error) {
                results.add("failure " + error);
            }
        };
        request.execute();
        waitFor(() -> !results.isEmpty());
        assertEquals(Collections.singletonList(file.getAbsolutePath()), results);
        assertTrue(file.length() > 0);
    }

    /** J4: the first start records the install time; a later start keeps it. */
    @Test
    public void startRecordsTheInstallTimeOnce() {
        start();
        long installed = (Long) CryptoUtils.get(application, "install_time", 0L, "shared_app_data");
        assertTrue(installed > 0);
        // A second init from a new screen must leave install_time as the first start stored it.
        sdk.init(Robolectric.buildActivity(Activity.class).setup().get(), new AdConfig2.AdConfigBuilder()
                .setAppId("infra").setAppKey("infra-key").setSecret("infra-secret").build());
        assertEquals(installed, CryptoUtils.get(application, "install_time", 0L, "shared_app_data"));
    }

    /** J10: the attribution source reaches callbacks queued before and set after AppsFlyer answers. */
    @Test
    public void attributionSourceReachesQueuedAndLaterCallbacks() {
        // Cleared so the attribution answer comes after the first callback is set, which makes
        // that callback a queued one.
        AttributionTracker.instance = null;
        CallbackQueue.instance = null;
        List<String> early = new CopyOnWriteArrayList<>();
        sdk.onApplicationCreate(application);
        sdk.setMessageCallback(early::add);
        waitFor(() -> !early.isEmpty());

        // Set after the answer, this callback must get the stored source at once.
        List<String> late = new CopyOnWriteArrayList<>();
        sdk.setMessageCallback(late::add);
        assertEquals(Collections.singletonList("Organic"), early);
        assertEquals(Collections.singletonList("Organic"), late);
    }

    /**
     * Collects one field's values across rows. A row without the field adds null, since opt
     * returns null for a missing key.
     */
    static Set<Object> column(List<String> rows, String name) throws Exception {
        Set<Object> values = new HashSet<>();
        for (String row : rows) {
            values.add(new JSONObject(row).opt(name));
        }
        return values;
    }

    /** J11: opening the app, coming to the front and leaving it are uploaded as session rows. */
    @Test
    public void sessionEventsOfTheHostsScreenReachTheAnalyticsUpload() throws Exception {
        start();
        screen.pause().stop().destroy();

        Set<Object> types = new HashSet<>(Arrays.asList(4, 5, 6));
        waitFor(() -> {
            try {
                return column(server.uploads("ods_user_event_1"), "eventType").containsAll(types);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** J12: init's A/B fetches are uploaded as events. */
    @Test
    public void abFetchEventsOfInitReachTheAnalyticsUpload() {
        start();
        waitFor(() -> {
            try {
                return column(server.uploads("ods_common_user_event_1"), "event_name")
                        .containsAll(Arrays.asList("ark_request", "ark_finish"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The host's own event is uploaded with its name, id, info (the map folded in) and value. */
    @Test
    public void hostEventReachesTheAnalyticsUpload() throws Exception {
        start();
        // Arguments are name, id, info, value and an extra map. The map is folded into the
        // uploaded info.
        sdk.trackEvent("level_up", "e7", "level", "12", Collections.singletonMap("mode", "hard"));
        waitFor(() -> {
            try {
                return sent("level_up") == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        for (String row : server.uploads("ods_common_user_event_1")) {
            JSONObject event = new JSONObject(row);
            if ("level_up".equals(event.optString("event_name"))) {
                assertEquals("e7", event.getString("event_id"));
                assertEquals("12", event.getString("event_value"));
                // The info field is a JSON array: the info string, then the map as an object.
                assertEquals("[\"level\",{\"mode\":\"hard\"}]", event.getString("event_info"));
            }
        }
    }

    /**
     * Counts uploaded common-event rows with this name. A count above one means the row was sent
     * twice.
     */
    static int sent(String eventName) throws Exception {
        int n = 0;
        for (String row : server.uploads("ods_common_user_event_1")) {
            n += eventName.equals(new JSONObject(row).optString("event_name")) ? 1 : 0;
        }
        return n;
    }

    /** Analytics offline retry: a row whose upload failed goes out, once, with a later upload. */
    @Test
    public void analyticsRowThatFailedToUploadGoesOnceWithALaterOne() throws Exception {
        start();
        waitFor(() -> EventUploader.instance != null);
        SchemaLogger writer = EventUploader.instance.eventWriter;
        String url = writer.uploadUrl;
        // Only this writer's URL is made unreachable, so the checkin row fails and is kept in the
        // cache under "90-5".
        writer.uploadUrl = DEAD_URL;
        EventTracker.getInstance().trackCheckinSettlement();
        waitFor(() -> new CacheDatabase().load("90-5").toString().contains("checkin_settlement"));

        writer.uploadUrl = url;
        // The kept row goes out with a later upload. While the cache still holds rows, a new event
        // is tracked to cause one.
        waitFor(() -> {
            try {
                if (!new CacheDatabase().load("90-5").isEmpty()) {
                    EventTracker.getInstance().trackCloseCheckinSettlement();
                }
                return sent("checkin_settlement") > 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Gives a duplicate upload time to arrive before checking that the row went out once.
        Thread.sleep(300);
        assertEquals(1, sent("checkin_settlement"));
    }
}
