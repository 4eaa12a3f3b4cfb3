/*
 * Drives the withdraw list and the commit form it opens against the local server. Coins are first
 * credited through AdSdk.reportCode. The list is then opened and searched for the 10 INR Paytm
 * card, and fill taps it and builds the form from the intent the list started. A successful commit
 * deducts coins on the server, reaches the host through the index callback and updates the list's
 * coin text; refusals leave the balance alone and show only as toasts. The second test builds the
 * form itself from a hand-made item to walk through its input checks one by one.
 */
package com.calnorex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.calnorex.AdSdk;
import com.calnorex.R;
import com.calnorex.ui.activity.CommitActivity;
import com.calnorex.ui.activity.WithdrawActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.model.WithdrawItem;
import app.promo.LoginManager;
import app.promo.Rewards;
import localserver.LocalServer;

/** The withdraw list and form, opened by the host and filled in as a person would. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawJobTest {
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
    public void withdrawDeductsTheOptionsCoinsAndIsRefusedWhenShort() throws Exception {
        List<Integer> codes = new ArrayList<>();
        // Credits 10000 coins to the new visitor. The code callback fires once the credit is
        // answered, and that call is what the wait counts.
        AdSdk.getInstance().reportCode(codes::add, 10000, "test credit");
        Rewards.waitFor("the credit", () -> codes.size() == 1);
        String uk = LoginManager.getInstance().ukStr;
        assertEquals(10000, server.balance(uk, "GOLD"));

        List<Integer> balances = new ArrayList<>();
        // Receives the balance the host is told of after a withdrawal, so its size counts
        // successful withdrawals.
        AdSdk.getInstance().setIndexCallback(balances::add);
        WithdrawActivity list = Rewards.startedActivity(WithdrawActivity.class);
        // The list fills from the server asynchronously, so the wait is for the Paytm card to
        // appear among the container's views.
        Rewards.waitFor("the options", () -> paytm10(list.container) != null);
        assertEquals("10000 coins", list.goldAmount.getText().toString());

        // 10 INR by Paytm costs 10000 coins.
        CommitActivity form = fill(list, "9876543210");
        form.findViewById(R.id.btn_commit).performClick();
        // The withdrawal costs all 10000 coins, so the success toast shows, the form finishes, and
        // both the server and the callback report 0.
        Rewards.waitFor("the withdrawal", () -> balances.size() == 1);
        assertEquals(form.getString(R.string.commit_success_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        assertEquals(0, server.balance(uk, "GOLD"));
        assertEquals(0, (int) balances.get(0));
        // The list stayed open during the commit and updates its own coin text afterwards, which
        // is why this is awaited rather than asserted at once.
        Rewards.waitFor("the new balance", () -> "0 coins".contentEquals(list.goldAmount.getText()));

        // With no coins left the same option is refused and nothing is deducted.
        CommitActivity again = fill(list, "9876543210");
        View commit = again.findViewById(R.id.btn_commit);
        commit.performClick();
        // Relies on the commit button being enabled again once the answer is handled, so the toast
        // is read only after the refusal has arrived rather than an earlier one.
        Rewards.waitFor("the refusal", () -> commit.isEnabled());
        assertEquals(again.getString(R.string.coins_not_enough), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.balance(uk, "GOLD"));
        // Still one entry: a refused withdrawal does not call the index callback.
        assertEquals(1, balances.size());
    }

    @Test
    public void theFormRefusesMissingOrMismatchedAccountsAndReportsAServerRefusal() throws Exception {
        WithdrawItem.WithdrawItemTag tag = new WithdrawItem.WithdrawItemTag();
        tag.amount = 10;
        tag.assetType = "INR";
        tag.symbol = "\u20b9";
        tag.paymentType = "paytm";
        tag.payChannel = 2;
        tag.commitIcon = R.drawable.ic_commit_pay_paytm;
        tag.commitCardIcon = R.drawable.ic_commit_card_green;
        // The list thinks there are 50 INR; the server knows of no coins.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommitActivity.class)
                .putExtra("key", tag).putExtra("total", 50.0);
        // The form is built directly rather than from the list, with a total of 50 set by hand, so
        // the fresh visitor's server balance of 0 is what decides the last step.
        CommitActivity form = Robolectric.buildActivity(CommitActivity.class, intent).setup().get();
        View commit = form.findViewById(R.id.btn_commit);

        // Both account fields are still empty, so the first tap is answered with the empty-account
        // tip.
        commit.performClick();
        Rewards.waitFor("the empty tip", () -> commit.isEnabled());
        assertEquals(form.getString(R.string.commit_pay_empty_tips), ShadowToast.getTextOfLatestToast());

        form.accountInput.setText("9876543210");
        form.confirmInput.setText("9876543211");
        commit.performClick();
        Rewards.waitFor("the mismatch tip", () -> commit.isEnabled());
        assertEquals(form.getString(R.string.commit_confirm_tips), ShadowToast.getTextOfLatestToast());

        form.confirmInput.setText("9876543210");
        // The inputs now match, so the request reaches the server, which refuses it for the
        // coinless account. The form shows the failure tip and stays open.
        commit.performClick();
        Rewards.waitFor("the server's refusal", () -> commit.isEnabled());
        assertEquals(form.getString(R.string.commit_failure_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /** Taps the 10 INR Paytm card and types the account twice into the form it opens. */
    private static CommitActivity fill(WithdrawActivity list, String account) {
        View card = paytm10(list.container);
        assertNotNull(card);
        card.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        CommitActivity form = Robolectric.buildActivity(CommitActivity.class, intent).setup().get();
        form.accountInput.setText(account);
        form.confirmInput.setText(account);
        return form;
    }

    /**
     * Searches depth first and returns the first view tagged as the 10 INR Paytm item, or null. A
     * view whose WithdrawItemTag has another type or amount yields null at once and its children
     * are not searched. Only untagged or otherwise-tagged ViewGroups are descended into.
     */
    private static View paytm10(View view) {
        if (view.getTag() instanceof WithdrawItem.WithdrawItemTag) {
            WithdrawItem.WithdrawItemTag tag = (WithdrawItem.WithdrawItemTag) view.getTag();
            return "paytm".equals(tag.paymentType) && tag.amount == 10 ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = paytm10(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
