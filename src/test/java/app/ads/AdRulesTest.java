/*
 * Checks RejectLimiter.checkLimit, which returns null to let a request through or a reason string
 * to reject it, against interval, impression-cap and freeze rules. Also checks one expiry rule of
 * LoopStateManager. Placements are built with the placement helper. Tests move a stored timestamp,
 * or drop FreezeCache's instance, to exercise day resets and reloads from storage.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import ads.loop.LoopStateManager;
import ads.mediation.loader.PlacementConfig;
import app.abtest.crypto.CryptoUtils;
import app.ads.control.SdkBridge;
import app.freeze.cache.FreezeCache;
import app.freeze.cache.FreezeInfo;
import app.limit.RejectLimiter;

/**
 * The rules every ad request passes first (RejectLimiter), with the freezes it reads (FreezeCache).
 */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    private Context context;

    @Before
    public void setUp() {
        // Freeze lookups need SdkBridge's context. Dropping FreezeCache.instance means each test
        // starts with a cache built anew from storage.
        context = RuntimeEnvironment.getApplication();
        SdkBridge.getInstance().context = context;
        FreezeCache.instance = null;
    }

    /**
     * A 0 interval or limit imposes no such rule: the frozen placement, with both at 0, passes
     * once its freeze ends.
     */
    static PlacementConfig placement(String id, String adType, int intervalSeconds, int impressionLimit) {
        PlacementConfig config = new PlacementConfig();
        config.placementId = id;
        config.adType = adType;
        config.intervalSeconds = intervalSeconds;
        config.impressionLimit = impressionLimit;
        return config;
    }

    @Test
    public void requestsKeepTheirIntervalImpressionsStopAtTheCapAndANewDayStartsTheCountsAgain() throws Exception {
        RejectLimiter limiter = RejectLimiter.getInstance();
        PlacementConfig timed = placement("timed", "applovin_rewarded", 1, 0);
        // Trace with a 1 s interval: the first request passes, an immediate second is rejected
        // with the exact interval string (spaces included), and after 1.1 s a request passes
        // again.
        assertNull(limiter.checkLimit(timed));
        assertEquals(" in request lnterval ", limiter.checkLimit(timed));
        Thread.sleep(1100);
        assertNull(limiter.checkLimit(timed));

        // Cap of 2: after one impression the request passes, and after the second it is rejected.
        PlacementConfig capped = placement("capped", "applovin_rewarded", 0, 2);
        limiter.recordImpression("capped", "applovin_rewarded");
        assertNull(limiter.checkLimit(capped));
        limiter.recordImpression("capped", "applovin_rewarded");
        assertEquals(" in show limit ", limiter.checkLimit(capped));

        // The counts were last reset yesterday: today starts them again.
        CryptoUtils.put(context, "Last_Update_Time", System.currentTimeMillis() - 24 * 3600 * 1000L, "shared_app_data");
        // With the reset time moved back 24 h to another day, the counts start again and capped
        // passes.
        assertNull(limiter.checkLimit(capped));
    }

    @Test
    public void aFreezeBlocksItsPlacementUntilItTimesOutAndOutlivesAReloadFromTheDatabase() throws Exception {
        PlacementConfig frozen = placement("frozen", "applovin_rewarded", 0, 0);
        FreezeCache.getInstance().saveFreeze("frozen", 400, "in request freeze no fill");
        // A reason with quotes, a comma and braces checks that the text comes back from storage
        // unchanged.
        FreezeCache.getInstance().saveFreeze("kept", 60000, "in \"no fill\", {again}");
        Thread.sleep(5);
        assertEquals("in request freeze no fill", RejectLimiter.getInstance().checkLimit(frozen));

        // Dropping the instance makes getInstance reload the freezes, which must come back with
        // reason and duration intact.
        FreezeCache.instance = null;
        FreezeInfo kept = FreezeCache.getInstance().getFreeze("kept");
        assertEquals("in \"no fill\", {again}", kept.freezeReason);
        assertEquals(60000, kept.freezeDuration);
        assertEquals("in request freeze no fill", RejectLimiter.getInstance().checkLimit(frozen));
        // More than 400 ms have now passed since the save, so the freeze has run out.
        Thread.sleep(400);
        assertNull(RejectLimiter.getInstance().checkLimit(frozen));

        // A load success lifts a timeout freeze only.
        FreezeCache.getInstance().saveFreeze("slow", 60000, "in timeout freeze");
        // slow has the timeout reason and is removed; kept has a no-fill reason and stays.
        FreezeCache.getInstance().removeTimeoutFreeze("slow");
        FreezeCache.getInstance().removeTimeoutFreeze("kept");
        assertNull(FreezeCache.getInstance().getFreeze("slow"));
        assertNotNull(FreezeCache.getInstance().getFreeze("kept"));
    }

    /**
     * A loop left loading counts as ended three minutes after its own start, however often other
     * loops start meanwhile (ads.loop reads the clock that the test moves).
     */
    @Test
    @Config(instrumentedPackages = "ads.loop")
    public void aLoopLeftLoadingEndsThreeMinutesAfterItsOwnStart() {
        // Trace: stuck starts at 0 and other at 2 min. At 4 min, stuck is 4 min old, past 3, while
        // other is only 2 min old.
        LoopStateManager loops = LoopStateManager.getInstance();
        loops.markLoading("stuck");
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        loops.markLoading("other");
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        assertTrue(loops.isExpired("stuck"));
        assertFalse(loops.isExpired("other"));
    }
}
