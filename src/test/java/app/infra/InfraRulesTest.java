/*
 * Checks the shared infrastructure helpers: CryptoUtils' typed preferences, advertising-id lookup
 * and offline upload cache, the IO executor, the error paths of SafeRunnable and TaskRunnable,
 * lifecycle forwarding through SdkFacade, and Logger's debug gating. Every test runs after
 * InfraServicesTest.withoutPlayServices. The debug flag is cleared after each test, so a test that
 * turns it on cannot leave logging on for the next. Most tests collect calls into lists and
 * compare exact sequences. The threaded ones bound their waits with timed polls and joins.
 */
package app.infra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.calnorex.AdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import ads.mediation.core.ActivityAdListener;
import app.abtest.crypto.CryptoUtils;
import app.ads.mediation.SdkFacade;
import app.analytics.Analytics;
import app.analytics.cache.CacheDatabase;
import app.analytics.schema.SchemaLogger;
import app.core.DebugConfig;
import app.core.task.DirectExecutor;
import app.core.task.Executors;
import app.core.task.SafeRunnable;
import app.core.task.TaskConfig;
import app.core.task.TaskListener;
import app.core.task.TaskRunnable;
import app.lifecycle.SessionTracker;
import app.util.Logger;

/**
 * The rules the infrastructure jobs rest on: typed preferences, the advertising-id fallback, the
 * IO pool's delayed run, SafeRunnable's error and finish order, lifecycle forwarding and debug
 * logging.
 */
@RunWith(RobolectricTestRunner.class)
public class InfraRulesTest {

    @Before
    public void setUp() {
        InfraServicesTest.withoutPlayServices();
    }

    @After
    public void debugOff() {
        // DebugConfig is a shared singleton, and the logger test sets this flag to true.
        DebugConfig.getInstance().debugEnabled = false;
    }

    /** Each value reads back with the type of its default; a missing key gives the default. */
    @Test
    public void preferencesRoundTripByTheDefaultsType() {
        Application context = RuntimeEnvironment.getApplication();
        // Each case is key, value, default, and the default's type selects the typed read. For
        // example, 1L << 40 = 1099511627776 comes back whole only if it is stored and read as a
        // long.
        Object[][] cases = {{"i", 7, 0}, {"l", 1L << 40, 0L}, {"b", true, false}, {"f", 1.5f, 0f}, {"s", "x", ""}};
        for (Object[] c : cases) {
            CryptoUtils.put(context, (String) c[0], c[1], "infra_prefs");
        }
        for (Object[] c : cases) {
            assertEquals(c[1], CryptoUtils.get(context, (String) c[0], c[2], "infra_prefs"));
            // A key never written returns the default itself.
            assertEquals(c[2], CryptoUtils.get(context, "missing_" + c[0], c[2], "infra_prefs"));
        }
    }

    /** Without Play services the advertising id is the one cached by an earlier fetch. */
    @Test
    public void advertisingIdFallsBackToTheCachedOne() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // Seeds the cached id under advertising_id; with no service to ask, fetchGaid must return
        // this value.
        CryptoUtils.put(context, "advertising_id", "cached-gaid", "shared_app_data");
        BlockingQueue<String> ids = new ArrayBlockingQueue<>(1);
        // The callback may run on another thread, so the id is handed over through a blocking
        // queue. poll returns null after 2 s, and the assert then fails.
        CryptoUtils.fetchGaid(context, ids::add);
        assertEquals("cached-gaid", ids.poll(2, TimeUnit.SECONDS));
    }

    /** A scheduled runnable runs on the IO pool, not before its delay. */
    @Test
    public void scheduleRunsOnThePoolAfterTheDelay() throws Exception {
        BlockingQueue<Object[]> runs = new ArrayBlockingQueue<>(1);
        long start = System.nanoTime();
        // schedule returns an executor whose execute runs the task after 300 ms. The task records
        // elapsed nanoseconds and its thread's name.
        Executors.ioPool.schedule(300, TimeUnit.MILLISECONDS).execute(
                () -> runs.add(new Object[]{System.nanoTime() - start, Thread.currentThread().getName()}));
        // run is null if nothing ran within 3 s, which fails at the cast below.
        Object[] run = runs.poll(3, TimeUnit.SECONDS);
        assertTrue((Long) run[0] >= TimeUnit.MILLISECONDS.toNanos(300));
        assertEquals("IO", run[1]);
    }

    /**
     * Analytics offline retry: uploads of one protocol failing at the same time keep each row once,
     * and the next upload sends each once.
     */
    @Test
    public void concurrentFailedUploadsKeepEachRowOnce() throws Exception {
        // Analytics needs a context for its offline store, and nothing else sets one here.
        Analytics.getInstance().context = RuntimeEnvironment.getApplication();
        final AtomicBoolean down = new AtomicBoolean(true);
        final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
        // Every write fails while down is true, so rows go to the offline cache. Once down is
        // false, each payload received is recorded.
        final SchemaLogger writer = new SchemaLogger("key", "iv", "http://upload") {
            @Override
            public void writeLog(String logData) throws IOException {
                if (down.get()) throw new IOException("offline");
                sent.add(logData);
            }
        };
        List<String> rows = new ArrayList<>();
        // Four sequential failures come first, so the cache already holds rows when the concurrent
        // ones arrive.
        for (int i = 0; i < 4; i++) {
            rows.add("early" + i);
            CryptoUtils.sendEntity(null, writer, "early" + i, "infra-1");
        }
        List<Thread> threads = new ArrayList<>();
        final CountDownLatch go = new CountDownLatch(1);
        // Sixteen threads wait on go, so their failed uploads reach the cache together.
        for (int i = 0; i < 16; i++) {
            final String row = "row" + i;
            rows.add(row);
            Thread thread = new Thread(() -> {
                try {
                    go.await();
                } catch (InterruptedException e) {
                    return;
                }
                CryptoUtils.sendEntity(null, writer, row, "infra-1");
            });
            thread.start();
            threads.add(thread);
        }
        go.countDown();
        // Each join waits at most 5 s, so a stuck thread delays the test rather than hanging it.
        for (Thread thread : threads) thread.join(5000);
        // A new CacheDatabase reads what was stored for protocol infra-1. Both lists are sorted
        // because thread order is arbitrary, and equality needs each of the 20 rows exactly once.
        List<String> kept = new CacheDatabase().load("infra-1");
        Collections.sort(kept);
        Collections.sort(rows);
        assertEquals(rows, kept);

        down.set(false);
        // This send succeeds and also delivers the cached rows, one writeLog call per row: 21 rows
        // in all, each once, leaving the cache empty.
        CryptoUtils.sendEntity(null, writer, "row99", "infra-1");
        rows.add("row99");
        Collections.sort(sent);
        assertEquals(rows, sent);
        assertEquals(Collections.emptyList(), new CacheDatabase().load("infra-1"));
    }

    /**
     * A SafeRunnable that records each hook it reaches. failWork makes doWork throw
     * IOException("down"), and failOnError makes onError throw in turn.
     */
    static final class Steps extends SafeRunnable {
        final List<String> steps = new ArrayList<>();
        final boolean failWork;
        final boolean failOnError;

        Steps(boolean failWork, boolean failOnError) {
            this.failWork = failWork;
            this.failOnError = failOnError;
        }

        @Override
        public void doWork() throws IOException {
            steps.add("work");
            if (failWork) throw new IOException("down");
        }

        @Override
        public void onError(Throwable e) {
            steps.add("error " + e.getMessage());
            if (failOnError) throw new IllegalStateException("again");
        }

        @Override
        public void onFinish() {
            steps.add("finish");
        }
    }

    /** onError hears a failed doWork; onFinish follows every run, even when onError throws. */
    @Test
    public void safeRunnableCallsOnErrorThenOnFinish() {
        Steps ok = new Steps(false, false);
        ok.run();
        Steps failed = new Steps(true, false);
        failed.run();
        // Here onError throws. run must pass that exception on, yet onFinish must still be
        // recorded before it reaches the catch.
        Steps failedTwice = new Steps(true, true);
        try {
            failedTwice.run();
            // Reached only if run swallowed the exception. fail's AssertionError is not caught by
            // the IllegalStateException clause.
            fail("onError's exception is lost");
        } catch (IllegalStateException expected) {
        }
        assertEquals(Arrays.asList("work", "finish"), ok.steps);
        assertEquals(Arrays.asList("work", "error down", "finish"), failed.steps);
        assertEquals(Arrays.asList("work", "error down", "finish"), failedTwice.steps);
    }

    /** A task whose callable throws is reported as started and failed, not as succeeded. */
    @Test
    public void aTaskThatThrowsIsReportedOnlyAsFailed() throws Exception {
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        TaskConfig config = new TaskConfig();
        config.tag = "task";
        config.executor = DirectExecutor.INSTANCE;
        config.listener = new TaskListener() {
            public void onStart(String m) { heard.add("start"); }
            public void onSuccess(String m) { heard.add("success"); }
            public void onFailure(String m, Throwable e) { heard.add("failure " + e.getMessage()); }
        };
        // The callable is set after construction and throws IOException("down"). The listener must
        // hear start, then failure with that message, and never success.
        TaskRunnable task = new TaskRunnable(config);
        task.callable = () -> {
            throw new IOException("down");
        };
        // Runs on its own thread and is joined for at most 5 s. heard is synchronized because the
        // listener is called on that thread.
        Thread thread = new Thread(task);
        thread.start();
        thread.join(5000);
        assertEquals(Arrays.asList("start", "failure down"), heard);
    }

    /** Each lifecycle step of a host screen reaches the module listener's method of that name. */
    @Test
    public void lifecycleStepsReachTheMatchingListenerMethod() {
        // Cleared so initApp builds a new SessionTracker for this test instead of reusing an
        // earlier one.
        SessionTracker.instance = null;
        AdSdk.getInstance().initApp(RuntimeEnvironment.getApplication());
        final List<String> steps = new ArrayList<>();
        // The listener is added as a module, and each of its callbacks records its own name.
        SdkFacade.getInstance().addModules(new ArrayList<ActivityAdListener>(Collections.singletonList(new ActivityAdListener() {
            public void onCreate(Activity a) { steps.add("create"); }
            public void onStart(Activity a) { steps.add("start"); }
            public void onResume(Activity a) { steps.add("resume"); }
            public void onPause(Activity a) { steps.add("pause"); }
            public void onStop(Activity a) { steps.add("stop"); }
            public void onDestroy(Activity a) { steps.add("destroy"); }
        })));
        // Drives one activity through all six steps in order, and each step must reach the module
        // exactly once.
        Robolectric.buildActivity(Activity.class).create().start().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("create", "start", "resume", "pause", "stop", "destroy"), steps);
    }

    /**
     * Collects entries under the SDK's log tag whose message contains token, as priority number
     * and message, e.g. "4 [...]:loud-line" for Log.INFO.
     */
    static List<String> logged(String token) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MotivateSDK")) {
            if (item.msg.contains(token)) found.add(item.type + " " + item.msg);
        }
        return found;
    }

    /**
     * Logging is silent until debugging is on; then each line names the calling method, also for a
     * direct call of the three-argument form.
     */
    @Test
    public void loggerWritesOnlyWhileDebugIsEnabled() {
        // Written with debugging off, so these two calls must leave no entry.
        DebugConfig.getInstance().debugEnabled = false;
        Logger.logInfo("quiet-line");
        Logger.logError("quiet-line");
        DebugConfig.getInstance().debugEnabled = true;
        Logger.logInfo("loud-line");
        Logger.logError("loud-line");
        // Three-argument form with tag Infra and a null third argument. Its line must carry the
        // tag in brackets before the caller.
        Logger.logInfo("Infra", "tagged-line", null);
        assertEquals(Collections.emptyList(), logged("quiet-line"));
        List<String> loud = logged("loud-line");
        assertEquals(2, loud.size());
        // Log.INFO is 4 and Log.ERROR is 6, so the prefixes are "4 " and "6 ". The info line comes
        // first because it was written first.
        assertTrue(loud.get(0), loud.get(0).startsWith(Log.INFO + " ")
                && loud.get(0).contains("[InfraRulesTest.loggerWritesOnlyWhileDebugIsEnabled]:loud-line"));
        assertTrue(loud.get(1), loud.get(1).startsWith(Log.ERROR + " "));
        String tagged = logged("tagged-line").get(0);
        assertTrue(tagged, tagged.contains("[Infra][InfraRulesTest.loggerWritesOnlyWhileDebugIsEnabled]:tagged-line"));
    }
}
