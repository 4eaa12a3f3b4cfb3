/*
 * Builds the withdraw list page and checks that its fields are bound from the layout and that its
 * presenter has registered a listener in SessionStore.
 */
package com.calnorex.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calnorex.R;

import app.core.AppContext;
import app.util.SessionStore;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {

    @Before
    public void setUp() {
        AppContext.getInstance().context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void opensFromItsLayout() {
        WithdrawActivity activity = Robolectric.buildActivity(WithdrawActivity.class).setup().get();

        assertNotNull(activity.presenter);
        assertNotNull(activity.container);
        assertSame(activity.findViewById(R.id.ll_withdraw_container), activity.container);
        assertSame(activity.findViewById(R.id.tv_money_amount), activity.moneyAmount);
        assertSame(activity.findViewById(R.id.tv_money_unit), activity.moneyUnit);
        assertSame(activity.findViewById(R.id.tv_gold_amount), activity.goldAmount);
        assertSame(activity.findViewById(R.id.tv_no_tips), activity.noTipsText);
        // The screen listens for balances pushed after a withdrawal.
        List<?> listeners = (List<?>) SessionStore.getInstance().get("key_withdraw_callback");
        assertTrue(listeners.contains(activity.presenter.withdrawListener));
        assertFalse(activity.isFinishing());
    }
}
