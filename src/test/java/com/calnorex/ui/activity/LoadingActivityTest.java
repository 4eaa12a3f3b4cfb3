/*
 * Builds the loading screen and checks that its icon is bound from the layout and spun by a
 * rotation animator.
 */
package com.calnorex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.animation.ObjectAnimator;

import com.calnorex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Test
    public void opensFromItsLayoutAndSpinsItsIcon() {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        assertNotNull(activity.icon);
        assertSame(activity.findViewById(R.id.activity_loading_icon), activity.icon);
        // The cast fails the test if the first child of spinAnimator is not an ObjectAnimator. Its
        // target and property name then prove that it rotates the icon.
        ObjectAnimator spin = (ObjectAnimator) activity.spinAnimator.getChildAnimations().get(0);
        assertSame(activity.icon, spin.getTarget());
        assertEquals("rotation", spin.getPropertyName());
        assertFalse(activity.isFinishing());
    }
}
