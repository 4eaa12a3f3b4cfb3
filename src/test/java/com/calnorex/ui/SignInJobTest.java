/*
 * Drives the daily sign-in page end to end against the local server that Rewards starts once for
 * the class. Each test gets a fresh host from Rewards.freshHost, opens the page the SDK started,
 * and waits on the main looper with Rewards.waitFor until the page or a callback shows the
 * expected state. Rewards reach the test through range callbacks registered on AdSdk before the
 * page opens, and server.balance reads the server's ledger to check that coins really moved. One
 * test stops and restarts the class server, so it must leave it running for the others.
 */
package com.calnorex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnorex.AdSdk;
import com.calnorex.R;
import com.calnorex.bean.SignInConfig;
import com.calnorex.ui.activity.SignInActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.promo.ActivityApi;
import app.promo.LoginManager;
import app.promo.Rewards;
import app.turntable.presenter.SignInCallback;
import localserver.LocalServer;

/** The daily sign-in page, opened by the host and used as a person would. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Rewards.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Rewards.stop(server);
    }

    @Before
    public void setUp() {
        Rewards.freshHost();
    }

    @Test
    public void checkInCreditsTheDaysAmountOnceAndTheSecondTryIsRefused() throws Exception {
        // Each entry is {balance, reward} as reported to the range callback, so the list size
        // counts how many rewards the host was told of.
        List<int[]> ranges = new ArrayList<>();
        AdSdk.getInstance().addRangeCallback((balance, reward) -> ranges.add(new int[] {balance, reward}));
        SignInActivity page = Rewards.startedActivity(SignInActivity.class);
        // The page is ready once the server's config has arrived: for a new visitor the button is
        // enabled and reads Check-in, and the coin count is 0.
        Rewards.waitFor("the day's config", () -> page.checkInButton.isEnabled()
                && "Check-in".contentEquals(page.checkInButton.getText()) && "0".contentEquals(page.coinsText.getText()));

        page.checkInButton.performClick();
        Rewards.waitFor("the reward", () -> ranges.size() == 1);

        String uk = LoginManager.getInstance().ukStr;
        // Day one of the server's config pays 10, so a new account goes from 0 to 10, and the
        // callback reports both the new balance and the reward as 10.
        assertEquals(10, server.balance(uk, "GOLD"));
        assertEquals(10, ranges.get(0)[0]);
        assertEquals(10, ranges.get(0)[1]);
        assertTrue(page.resultDialog.isShowing());
        assertEquals("10", page.coinsText.getText().toString());
        assertEquals("Done", page.checkInButton.getText().toString());
        assertFalse(page.checkInButton.isEnabled());

        // Opened again the same day, the page says Done and offers no check-in.
        page.resultDialog.dismiss();
        // The second callback appends to the same list, so a later size of 1 shows that nothing
        // after the first check-in was reported as a reward.
        AdSdk.getInstance().addRangeCallback((balance, reward) -> ranges.add(new int[] {balance, reward}));
        SignInActivity again = Rewards.startedActivity(SignInActivity.class);
        Rewards.waitFor("the day's config", () -> "Done".contentEquals(again.checkInButton.getText()));
        assertFalse(again.checkInButton.isEnabled());
        // A stale page that still offers Check-in is refused by the server.
        List<String> refused = new ArrayList<>();
        // Sends a check-in directly, as a stale page would. onFailure calls super first so the
        // presenter still shows its toast before the message is recorded.
        ActivityApi.getInstance().reportTracking(new SignInCallback(again.presenter) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                refused.add(msg);
            }
        });
        Rewards.waitFor("the refusal", () -> refused.size() == 1);
        assertEquals(again.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ranges.size());
        assertEquals(10, server.balance(uk, "GOLD"));
    }

    @Test
    public void aCycleOfFourDaysIsLaidOutThreeToARow() throws Exception {
        AdSdk.getInstance().addRangeCallback((balance, reward) -> { });
        SignInActivity page = Rewards.startedActivity(SignInActivity.class);
        Rewards.waitFor("the day's config", () -> page.checkInButton.isEnabled());

        // Calls showConfig directly with four days instead of the server's config, so the grid
        // holds one child per day in three columns: a row of three, then a row of one.
        page.showConfig(new SignInConfig("{\"uaStatus\": {\"currentDay\": 0, \"signToday\": false}, \"config\": {\"configs\": ["
                + "{\"days\": 1, \"amount\": 10}, {\"days\": 2, \"amount\": 20}, {\"days\": 3, \"amount\": 30}, {\"days\": 4, \"amount\": 40}]}}"));
        assertEquals(4, page.rewardGrid.getChildCount());
        assertEquals(3, page.rewardGrid.getColumnCount());
    }

    @Test
    public void aPageWhoseDaysFailedToLoadOffersNoCheckIn() throws Exception {
        // Stopping the server makes the page's config request fail. The finally block starts it
        // again and re-exports its settings so the later tests and the class teardown find it
        // running.
        server.stop();
        try {
            AdSdk.getInstance().addRangeCallback((balance, reward) -> { });
            SignInActivity page = Rewards.startedActivity(SignInActivity.class);
            Rewards.waitFor("the failure", () -> page.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
            // A check-in now would be answered with no day to mark.
            assertFalse(page.checkInButton.isEnabled());
        } finally {
            server.start();
            server.exportSettings();
        }
    }
}
