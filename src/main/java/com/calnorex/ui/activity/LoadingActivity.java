/*
 * Full-screen loading spinner that rotates one icon through a complete turn every 1300 ms,
 * repeating endlessly. The animation is built in onCreate, started on each onResume and cancelled
 * in onDestroy. If starting throws, the screen closes. onCreate keeps a weak reference to the
 * newest instance in a static field, so other code can reach it without keeping it alive.
 */
package com.calnorex.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;

import com.calnorex.R;

import java.lang.ref.WeakReference;

public class LoadingActivity extends Activity {

    public AnimatorSet spinAnimator;
    public View icon;
    public static WeakReference<LoadingActivity> instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_loading);
        instance = new WeakReference<>(this);

        icon = findViewById(R.id.activity_loading_icon);

        ObjectAnimator animator = ObjectAnimator.ofFloat(icon, "rotation", 0, 360);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator = new AnimatorSet();
        spinAnimator.setDuration(1300);
        // A linear interpolator keeps the speed constant, so each repeat joins the next without a
        // visible slowdown.
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.play(animator);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
        if (icon != null) {
            icon = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            spinAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}
