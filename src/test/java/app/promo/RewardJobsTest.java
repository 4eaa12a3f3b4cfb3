/*
 * Tests the rewards jobs a host reaches only through AdSdk callbacks: the box with its ten-minute
 * countdown, a box claim that fails, coin packages, scratch cards, credits made offline, and the
 * withdraw rate with device info. One LocalServer serves the class, and each test starts from
 * Rewards.freshHost() with the server's clock reset. Each callback writes what it hears as text or
 * values into a list, and Rewards.waitFor polls that list. Where a test stops the server, it
 * starts it again and calls exportSettings so that the next requests reach it.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calnorex.AdSdk;
import com.calnorex.R;
import com.calnorex.bean.ScratchDetailBean;

import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.commit.CommitFailStore;
import localserver.LocalServer;

/** The rewards jobs the host drives through AdSdk without a screen of the SDK's own. */
@RunWith(RobolectricTestRunner.class)
public class RewardJobsTest {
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
        // The box test moves the server clock ahead by 601 seconds, so every test resets it here.
        server.clock = Clock.systemDefaultZone();
    }

    private static String uk() {
        return LoginManager.getInstance().ukStr;
    }

    @Test
    public void theBoxPaysAfterAnAdOnceItsCountdownHasEnded() throws Exception {
        List<String> flags = new ArrayList<>();
        // Each flag reads "ready claimable seconds", so "true false 0" is a box that is ready,
        // with nothing pending and no countdown left.
        AdSdk.getInstance().setFlagsCallback((ready, claimable, seconds) -> flags.add(ready + " " + claimable + " " + seconds));
        Rewards.waitFor("the box state", () -> flags.contains("true false 0"));

        List<int[]> ranges = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Rewards.loadRewardedAd(host);
        // Opening the box after an ad pays the reward and reports the new balance and the award
        // together.
        AdSdk.getInstance().setRangeCallback((balance, reward) -> ranges.add(new int[] {balance, reward}));
        Rewards.waitFor("the box reward", () -> ranges.size() == 1);
        assertEquals(30, server.balance(uk(), "GOLD"));
        assertEquals(30, ranges.get(0)[0]);
        assertEquals(30, ranges.get(0)[1]);
        // The countdown starts at 600 seconds, and it may already read 599 if a second has passed
        // before it is reported.
        assertTrue(flags.contains("false false 600") || flags.contains("false false 599"));

        // A screen that registers again is told of the countdown, not of a ready box.
        flags.clear();
        AdSdk.getInstance().setFlagsCallback((ready, claimable, seconds) -> flags.add(ready + " " + claimable + " " + seconds));
        Rewards.waitFor("the countdown", () -> !flags.isEmpty());
        assertTrue(flags.get(0), flags.get(0).startsWith("false false "));

        // While the next countdown runs, opening the box pays nothing.
        AdSdk.getInstance().setRangeCallback((balance, reward) -> ranges.add(new int[] {balance, reward}));
        Rewards.settle();
        assertEquals(1, ranges.size());
        assertEquals(30, server.balance(uk(), "GOLD"));

        // Ten minutes later the countdown has ended and the box pays again. The second registration
        // left one countdown: its seconds only go down, and then the box is ready.
        flags.clear();
        // The server clock and the main looper both move ahead by 601 seconds, so the ten-minute
        // countdown ends on both sides.
        server.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofSeconds(601));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
        assertEquals("true false 0", flags.get(flags.size() - 1));
        long seconds = Long.MAX_VALUE;
        for (String flag : flags.subList(0, flags.size() - 1)) {
            assertTrue(flags.toString(), flag.startsWith("false false "));
            long next = Long.parseLong(flag.substring("false false ".length()));
            // Seconds must strictly fall; two countdowns ticking side by side would repeat a value
            // and fail this check.
            assertTrue(flags.toString(), next < seconds);
            seconds = next;
        }
        Rewards.loadRewardedAd(host);
        AdSdk.getInstance().setRangeCallback((balance, reward) -> ranges.add(new int[] {balance, reward}));
        Rewards.waitFor("the second box reward", () -> ranges.size() == 2);
        // 60 is the first 30 plus a second 30.
        assertEquals(60, server.balance(uk(), "GOLD"));
    }

    @Test
    public void aBoxClaimThatFailsStaysClaimableAndTheNextOpenClaimsItWithoutAnotherAd() throws Exception {
        List<String> flags = new ArrayList<>();
        AdSdk.getInstance().setFlagsCallback((ready, claimable, seconds) -> flags.add(ready + " " + claimable + " " + seconds));
        Rewards.waitFor("the box state", () -> flags.contains("true false 0"));

        List<int[]> ranges = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Rewards.loadRewardedAd(host);
        // The server goes down after the ad has been watched and before the box is opened, so the
        // claim itself fails.
        server.stop();
        AdSdk.getInstance().setRangeCallback((balance, reward) -> ranges.add(new int[] {balance, reward}));
        // "true true 0" is a box that is ready and still owed to the user.
        Rewards.waitFor("the failed claim", () -> "true true 0".equals(flags.get(flags.size() - 1)));
        assertEquals(host.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        server.start();
        server.exportSettings();
        // No second ad is loaded before this open, so the payment comes from the claim that stayed
        // pending.
        AdSdk.getInstance().setRangeCallback((balance, reward) -> ranges.add(new int[] {balance, reward}));
        Rewards.waitFor("the box reward", () -> ranges.size() == 1);
        assertEquals(30, server.balance(uk(), "GOLD"));
        assertEquals(30, ranges.get(0)[1]);
    }

    @Test
    public void aCoinPackagePaysItsCoinsAndLeavesTheMap() throws Exception {
        List<Map<String, Integer>> maps = new ArrayList<>();
        AdSdk.getInstance().setCountMapCallback(maps::add);
        // Logging in with null is what leads the package map to be reported here.
        LoginManager.getInstance().login(null);
        Rewards.waitFor("the packages", () -> maps.size() == 1);
        assertEquals(Map.of("p1", 20, "p2", 50, "p3", 100), maps.get(0));

        List<String> results = new ArrayList<>();
        AdSdk.getInstance().setPairResultCallback(new AdSdk.PairResultCallback() {
            @Override
            public void onIntResult(int balance, int award) {
                results.add(balance + " " + award);
            }

            @Override
            public void onStringResult(int code, String msg) {
                results.add(code + " " + msg);
            }
        }, "p2");
        Rewards.waitFor("the package", () -> results.size() == 1);
        assertEquals("50 50", results.get(0));
        assertEquals(50, server.balance(uk(), "GOLD"));
        // After p2 pays its 50 coins, the map is reported again without it.
        assertEquals(Map.of("p1", 20, "p3", 100), maps.get(maps.size() - 1));

        // A claim without a result callback that fails ends quietly.
        server.stop();
        try {
            AdSdk.getInstance().setPairResultCallback(null, "p1");
            // The only sign that this claim has ended is RefreshScheduler's tracking flag going
            // false; the finally block restarts the server either way, so the next test finds it
            // up.
            Rewards.waitFor("the failed claim", () -> !RefreshScheduler.getInstance().tracking);
        } finally {
            server.start();
            server.exportSettings();
        }
    }

    @Test
    public void aScratchCardRevealsAndPaysItsAmount() throws Exception {
        List<ScratchDetailBean> details = new ArrayList<>();
        AdSdk.getInstance().setScratchDetailCallback(new AdSdk.ScratchDetailCallback() {
            @Override
            public void onFailure() {
                details.add(null);
            }

            @Override
            public void onDetailLoaded(ScratchDetailBean detail) {
                details.add(detail);
            }
        });
        Rewards.waitFor("the cards", () -> details.size() == 1);
        assertEquals("s1", details.get(0).getCard().getCardId());
        // The first detail shows card s1 as the next to scratch, with three cards left.
        assertEquals(3, details.get(0).getRemainCardNum());

        List<String> scratched = new ArrayList<>();
        AdSdk.getInstance().setScratchCallback(new AdSdk.ScratchCallback() {
            @Override
            public void onFailure() {
                scratched.add("failure");
            }

            @Override
            public void onCardLoaded(ScratchDetailBean.ScratchCard card, ScratchDetailBean detail, int balance, int award) {
                // Text is the scratched card, the next card to scratch, the balance and the award,
                // in that order.
                scratched.add(card.getCardId() + " " + detail.getCard().getCardId() + " " + balance + " " + award);
            }
        }, "s1");
        Rewards.waitFor("the scratch", () -> scratched.size() == 1);
        // The scratched card pays 50, and the next card to scratch is s2.
        assertEquals("s1 s2 50 50", scratched.get(0));
        assertEquals(50, server.balance(uk(), "GOLD"));
    }

    @Test
    public void aFailedCreditCountsInTheBalanceAndTheNextSyncSendsItOnce() throws Exception {
        List<Integer> codes = new Vector<>();
        AdSdk.getInstance().reportCode(codes::add, 25, "task");
        Rewards.waitFor("the credit", () -> codes.size() == 1);
        // The result callback receives the balance, which is 25 after the first credit of 25.
        assertEquals(25, (int) codes.get(0));
        assertEquals(25, server.balance(uk(), "GOLD"));

        // Offline: the credit is kept, and the balance the host sees includes it.
        server.stop();
        AdSdk.getInstance().reportCode(codes::add, 40, "task");
        Rewards.waitFor("the offline credit", () -> codes.size() == 2);
        // 65 is the 25 the server holds plus the 40 kept offline, and the store holds exactly that
        // one row.
        assertEquals(65, (int) codes.get(1));
        assertEquals(1, new CommitFailStore().queryPending().size());

        server.start();
        server.exportSettings();
        List<String> synced = new Vector<>();
        AccountApi.getInstance().syncBalances(() -> synced.add("done"));
        Rewards.waitFor("the sync", () -> synced.size() == 1);
        Rewards.waitFor("the stored credit to clear", () -> new CommitFailStore().queryPending().isEmpty());
        // After the sync the server holds 25 + 40 = 65.
        assertEquals(65, server.balance(uk(), "GOLD"));
        List<Integer> balances = new Vector<>();
        AdSdk.getInstance().setTracker(balances::add);
        Rewards.waitFor("the balance", () -> balances.size() == 1);
        // The balance is 65 and not 105, so once the stored credit reaches the server it stops
        // counting locally.
        assertEquals(65, (int) balances.get(0));
    }

    @Test
    public void theHostGetsTheWithdrawRateAndTheDeviceInfo() throws Exception {
        List<String> rates = new Vector<>();
        AdSdk.getInstance().setRateCallback((symbol, assetType, rate) -> rates.add(symbol + " " + assetType + " " + rate));
        List<String> infos = new Vector<>();
        // The error callback is what hands over the device info, as one JSON text.
        AdSdk.getInstance().setErrorCallback(infos::add);
        Rewards.waitFor("the rate and the info", () -> rates.size() == 1 && infos.size() == 1);
        // Paytm's 10 INR cost 10000 coins: 1000 coins are 1 INR.
        assertEquals("\u20b9 INR 1000.0", rates.get(0));
        JSONObject info = new JSONObject(infos.get(0));
        // The info carries the app key of the test host, together with the advertising id, root
        // and timezone fields.
        assertEquals("rewards-test", info.getString("appkey"));
        assertTrue(info.has("gaid") && info.has("is_root") && info.has("timezone"));
    }
}
