/*
 * Builds the wheel page with a business id and checks its bound views, its starting spin state,
 * the wheel's status listener and the id the page kept.
 */
package com.calnorex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calnorex.R;

import app.core.AppContext;
import app.turntable.dismiss.TurntableActivityHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TurntableActivityTest {

    @Before
    public void setUp() {
        AppContext.getInstance().context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void opensFromItsLayout() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TurntableActivity.class)
                .putExtra("key_activity_business_id", "home_wheel");
        TurntableActivity activity = Robolectric.buildActivity(TurntableActivity.class, intent).setup().get();

        assertNotNull(activity.presenter);
        assertNotNull(activity.wheel);
        assertSame(activity.findViewById(R.id.fl_turn), activity.wheel);
        assertSame(activity.findViewById(R.id.tv_coins), activity.coinsText);
        assertSame(activity.findViewById(R.id.btn_spin), activity.spinButton);
        // The spin starts in the ad-required state, and the wheel reports to the activity.
        assertTrue(activity.spinButton.isSelected());
        // instanceof is false for null, so this also proves that a listener was set before the
        // page finished setup.
        assertTrue(activity.wheel.statusListener instanceof TurntableActivityHolder);
        assertEquals("home_wheel", activity.businessId);
        assertFalse(activity.isFinishing());
    }
}
