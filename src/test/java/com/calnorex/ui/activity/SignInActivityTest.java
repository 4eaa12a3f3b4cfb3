/*
 * Builds the sign-in page with no intent extras and no server, then checks that its presenter
 * exists and that each field is the view with the matching id in its layout.
 */
package com.calnorex.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.calnorex.R;

import app.core.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    @Before
    public void setUp() {
        // AppContext is given the application before the activity is created, as the other
        // activity tests here do.
        AppContext.getInstance().context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void opensFromItsLayout() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();

        assertNotNull(activity.presenter);
        assertNotNull(activity.rewardGrid);
        assertSame(activity.findViewById(R.id.view_reward_days), activity.rewardGrid);
        assertSame(activity.findViewById(R.id.tv_current_day), activity.dayText);
        assertSame(activity.findViewById(R.id.tv_coins), activity.coinsText);
        assertSame(activity.findViewById(R.id.btn_check_in), activity.checkInButton);
        assertFalse(activity.isFinishing());
    }
}
