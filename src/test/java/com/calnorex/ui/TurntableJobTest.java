/*
 * Drives the lucky-wheel page against the local server, whose random source is fixed for the whole
 * class so each draw lands on the same sector and balances can be predicted. A spin goes from the
 * button through the server to the range callback and then to the wheel animation. The test waits
 * first for the callback and then, by advancing the looper clock, for the wheel to stop. Extra
 * draws go through TurntableApi without the page to reach the day's limit, and the last test feeds
 * a draw answer straight to TurntableDrawHandler.
 */
package com.calnorex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calnorex.AdSdk;
import com.calnorex.R;
import com.calnorex.ui.activity.TurntableActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.activity.response.TurntableDrawHandler;
import app.core.callback.BiCallback;
import app.promo.LoginManager;
import app.promo.Rewards;
import app.promo.TurntableApi;
import localserver.LocalServer;

/** The lucky-wheel page, opened by the host and spun as a person would. */
@RunWith(RobolectricTestRunner.class)
public class TurntableJobTest {
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Rewards.startServer();
        // Every draw lands on the third sector (c3, 30 coins).
        server.random = new Random() {
            @Override
            public double nextDouble() {
                return 0.55;
            }
        };
    }

    @AfterClass
    public static void stopServer() {
        Rewards.stop(server);
    }

    @Before
    public void setUp() {
        Rewards.freshHost();
    }

    /** Lets the wheel's animations run on for a moment; true once it has stopped. */
    private static boolean stopped(TurntableActivity page) {
        // Each call moves the main looper's clock 200 ms forward, so the repeated checks inside
        // Rewards.waitFor are what carry the animation to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return !page.wheel.isSpinning();
    }

    @Test
    public void aDrawCreditsTheDrawnSectorAndTheDaysLimitIsShownWhenReached() throws Exception {
        List<int[]> ranges = new ArrayList<>();
        // Registers the range callback under the wheel's business id, home_wheel, before the page
        // opens.
        AdSdk.getInstance().loadRange((balance, reward) -> ranges.add(new int[] {balance, reward}), "home_wheel");
        TurntableActivity page = Rewards.startedActivity(TurntableActivity.class);
        Rewards.waitFor("the wheel", () -> page.wheel.configs != null && "0".contentEquals(page.coinsText.getText()));
        // The first spin of the day is free.
        assertFalse(page.spinButton.isSelected());

        page.spinButton.performClick();
        // The callback can fire while the wheel is still turning, so the stop is awaited
        // separately before checking where it landed.
        Rewards.waitFor("the draw", () -> ranges.size() == 1);
        Rewards.waitFor("the wheel to stop", () -> stopped(page));

        String uk = LoginManager.getInstance().ukStr;
        assertEquals(30, server.balance(uk, "GOLD"));
        assertEquals(30, ranges.get(0)[0]);
        assertEquals(30, ranges.get(0)[1]);
        assertEquals("c3", page.wheel.winningConfig.getColumnId());
        // The wheel stops with the third of its eight 45-degree sectors under the pointer.
        float underPointer = (360 - page.wheel.wheelView.getRotation() % 360) % 360;
        // The pointer angle is the rotation turned back into 0 to 360. A rotation of 967.5 gives
        // 967.5 % 360 = 247.5, then 360 - 247.5 = 112.5, which falls in the third sector's range
        // of 90 to 135. The outer % 360 maps an exact multiple of 360 to 0 rather than 360.
        assertTrue(underPointer >= 90 && underPointer < 135);
        assertTrue(page.rewardDialog.isShowing());
        assertEquals("30", page.coinsText.getText().toString());
        // Later spins need an ad.
        assertTrue(page.spinButton.isSelected());
        page.rewardDialog.dismiss();

        // Use up the day's other draws.
        for (int i = 0; i < 4; i++) {
            // These draws skip the page and its ad requirement. Their callbacks are ignored, and
            // the server balance is the only sign that they landed.
            TurntableApi.getInstance().reportTrackingPair(new BiCallback<String, Integer>() {
                @Override
                public void onSuccess(String columnId, Integer award) {
                }

                @Override
                public void onFailure(String msg) {
                }
            });
        }
        // Five draws of 30 each, the page's first spin plus these four: 30 + 4 × 30 = 150.
        Rewards.waitFor("the day's draws", () -> server.balance(uk, "GOLD") == 150);

        // The next spin is refused: the page says so, stops the wheel and pays nothing.
        Rewards.loadRewardedAd(page);
        page.spinButton.performClick();
        Rewards.waitFor("the refusal", () -> page.getString(R.string.turntable_run_of_out).equals(ShadowToast.getTextOfLatestToast()));
        Rewards.waitFor("the wheel to stop", () -> stopped(page));
        // A refused draw leaves no winning sector, the callback list stays at one entry and the
        // balance stays at 150.
        assertNull(page.wheel.winningConfig);
        assertEquals(1, ranges.size());
        assertEquals(150, server.balance(uk, "GOLD"));
    }

    @Test
    public void aDrawAnswerWithoutItsAwardIsReportedAsAFailure() {
        List<String> failures = new ArrayList<>();
        new TurntableDrawHandler(new BiCallback<String, Integer>() {
            @Override
            public void onSuccess(String columnId, Integer award) {
            }

            @Override
            public void onFailure(String msg) {
                failures.add(msg);
            }
        }).onSuccess(200, "{\"uaStatus\": {\"id\": \"c3\", \"oneDayUsedNum\": 1}}");
        assertEquals(1, failures.size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.internal_error), failures.get(0));
    }
}
