/*
 * Opens the commit form from a hand-built Paytm item and checks that its views, its presenter and
 * its texts are set from the intent's extras, with no server involved.
 */
package com.calnorex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.widget.TextView;

import com.calnorex.R;

import app.core.AppContext;
import app.model.WithdrawItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommitActivityTest {

    @Before
    public void setUp() {
        // AppContext is given the application before the activity is built, as each activity test
        // in this package does.
        AppContext.getInstance().context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void opensFromItsLayoutWithAWithdrawItem() {
        WithdrawItem.WithdrawItemTag tag = new WithdrawItem.WithdrawItemTag();
        tag.amount = 5;
        tag.assetType = "INR";
        tag.symbol = "₹";
        tag.paymentType = "paytm";
        tag.payChannel = 2;
        tag.commitIcon = R.drawable.ic_commit_pay_paytm;
        tag.commitCardIcon = R.drawable.ic_commit_card_green;
        tag.typeText = "Money transfer";
        tag.describeText = "Costs 5000 coins";
        // The form takes the item from the extra key and the displayed total from the extra total;
        // 12.5 comes back unchanged as totalAmount.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommitActivity.class)
                .putExtra("key", tag)
                .putExtra("total", 12.5);

        CommitActivity activity = Robolectric.buildActivity(CommitActivity.class, intent).setup().get();

        assertSame(activity.findViewById(R.id.et_input_account), activity.accountInput);
        assertSame(activity.findViewById(R.id.et_input_confirm), activity.confirmInput);
        assertEquals(12.5, activity.totalAmount, 0);
        assertEquals("Money transfer", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The action text is amount, symbol and asset type joined by spaces: 5, ₹ and INR give 5 ₹
        // INR.
        assertEquals("5 ₹ INR", ((TextView) activity.findViewById(R.id.tv_action_describe)).getText().toString());
        assertEquals("Costs 5000 coins", ((TextView) activity.findViewById(R.id.tv_coins_describe)).getText().toString());
        // A money transfer asks for the account of its payment type.
        assertEquals(activity.getString(R.string.pay_edit_hint, "paytm"), activity.accountInput.getHint().toString());
        // The presenter keeps the payment type and the empty-input tip it will show, the same tip
        // WithdrawJobTest sees on an empty commit.
        assertEquals("paytm", activity.presenter.withdrawType);
        assertEquals(R.string.commit_pay_empty_tips, activity.presenter.emptyTipsRes);
        assertFalse(activity.isFinishing());
    }
}
