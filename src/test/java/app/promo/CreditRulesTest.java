/*
 * Tests the rules behind the offline credit store: failed credits are kept as rows with a retry
 * count, sent again by AccountApi.syncBalances, counted in the balance the host reads through
 * AdSdk.setTracker, and split into batches of at most ten. One LocalServer, started through
 * Rewards, serves the whole class and stops after its last test, while Rewards.freshHost() runs
 * before each test. The helpers store, pending, sync and balance write rows, read them back as
 * "rd:retry" text, run one sync and read one balance.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnorex.AdSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.activity.response.ListSplitHandler;
import app.commit.CommitFailStore;
import app.core.callback.ResultCallback;
import app.model.CommitFailBean;
import localserver.LocalServer;

/** The rules the offline credit store rests on: retries, the batch answer, batches of ten. */
@RunWith(RobolectricTestRunner.class)
public class CreditRulesTest {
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

    private static void store(String rd, int gold) {
        // Inserts a failed credit of the given gold under the key rd, with a retry count of 0.
        new CommitFailStore().insertFailure(rd, new CommitFailBean(rd, gold, "task", 0));
    }

    /** "rd:retry" of each pending row, in insertion order. */
    private static List<String> pending() {
        List<String> rows = new ArrayList<>();
        for (CommitFailBean bean : new CommitFailStore().queryPending()) {
            // Row text such as "rd-1:2" means key rd-1 has been retried twice, so the tests can
            // compare whole lists.
            rows.add(bean.dateId + ":" + bean.retry);
        }
        return rows;
    }

    /**
     * Waits for the sync's completion callback, then settles so that a second, late call would be
     * caught by the final size check of exactly one.
     */
    private static void sync() throws InterruptedException {
        List<String> done = new Vector<>();
        AccountApi.getInstance().syncBalances(() -> done.add("done"));
        Rewards.waitFor("the sync", () -> done.size() == 1);
        Rewards.settle();
        assertEquals(1, done.size());
    }

    private static int balance() throws InterruptedException {
        // Vector is synchronized, so the list can be filled from whichever thread runs the tracker
        // and read from the test thread.
        List<Integer> balances = new Vector<>();
        AdSdk.getInstance().setTracker(balances::add);
        Rewards.waitFor("the balance", () -> balances.size() == 1);
        // Only the first reported balance is returned.
        return balances.get(0);
    }

    @Test
    public void aCreditTheServerKeepsRefusingIsSentThreeTimesThenNoLongerCounted() throws Exception {
        store("rd-1", 40);
        // The server refuses this token, so it knows no balance and takes no credit.
        LoginManager.getInstance().accessToken = "expired";
        // Before any sync, the stored credit of 40 already counts in the balance.
        assertEquals(40, balance());
        for (int tries = 1; tries <= 3; tries++) {
            sync();
            // After try 1 the row reads rd-1:1 and after try 2 rd-1:2; a null expectation on try 3
            // means the wait is for the store to be empty.
            String expected = tries < 3 ? "rd-1:" + tries : null;
            Rewards.waitFor("retry " + tries, () -> expected == null ? pending().isEmpty() : pending().contains(expected));
        }
        // Once the row is gone, the refused credit no longer counts, so the balance falls from 40
        // to 0.
        assertEquals(0, balance());
    }

    @Test
    public void theBatchAnswerDecidesEachRow() throws Exception {
        store("a", 1);
        store("b", 2);
        store("c", 3);
        ResultCallback<Object> ignore = new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(String msg) {
            }
        };
        // Accepted rows are those the answer names; the others count one more try.
        new ListSplitHandler(ignore).onSuccess(200, "[\"a\"]", List.of("a", "b"));
        Rewards.waitFor("the answer", () -> pending().equals(List.of("b:1", "c:0")));
        // A refused batch counts one more try for each row.
        new ListSplitHandler(ignore).onFailure(200, new Throwable("code = 30001"), List.of("b", "c"));
        Rewards.waitFor("the refusal", () -> pending().equals(List.of("b:2", "c:1")));
        // No answer at all counts nothing.
        new ListSplitHandler(ignore).onError(-1, new Throwable("timeout"), List.of("b", "c"));
        // An absence of change cannot be waited for, so the test settles and then checks that the
        // counts are still b:2 and c:1.
        Rewards.settle();
        assertEquals(List.of("b:2", "c:1"), pending());
    }

    @Test
    public void twentyThreeStoredCreditsGoInBatchesOfTenAndEachCountsOnce() throws Exception {
        List<CommitFailBean> rows = new ArrayList<>();
        for (int i = 1; i <= 23; i++) {
            store("rd-" + i, i);
            rows.add(new CommitFailBean("rd-" + i, i, "task", 0));
        }
        List<Integer> sizes = new ArrayList<>();
        for (List<CommitFailBean> batch : AccountApi.getInstance().splitIntoBatches(rows)) {
            sizes.add(batch.size());
        }
        // 23 rows make two full batches of ten and a last batch of three.
        assertEquals(List.of(10, 10, 3), sizes);

        sync();
        Rewards.waitFor("the store to empty", () -> pending().isEmpty());
        // 276 is 1 + 2 + ... + 23, so each stored credit reached the server exactly once.
        assertEquals(276, server.balance(LoginManager.getInstance().ukStr, "GOLD"));
        assertEquals(276, balance());
        assertTrue(new CommitFailStore().queryPending().isEmpty());
    }
}
