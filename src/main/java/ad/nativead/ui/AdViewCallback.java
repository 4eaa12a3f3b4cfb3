/*
 * Takes the view delivered by a native load and lays it over the activity's content inside the
 * loader's shared FrameLayout, then calls the StartFinishCallback. A null view reports onFinish.
 * The loader's called flag lets only the first delivered view of a show be placed; later views are
 * dropped silently.
 */
package ad.nativead.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calnorex.AdSdk.StartFinishCallback;
import com.calnorex.AdSdk.ViewCallback;

/**
 * Places a ready native view in a full-screen overlay container on the activity, once per show.
 */
public class AdViewCallback implements ViewCallback {

    public final NativeAdLoader loader;
    public final Activity activity;
    public final int gravity, margin;
    public final StartFinishCallback callback;

    public AdViewCallback(NativeAdLoader loader, Activity activity, int gravity, int margin, StartFinishCallback callback) {
        this.loader = loader;
        this.activity = activity;
        this.gravity = gravity;
        this.margin = margin;
        this.callback = callback;
    }

    @Override
    public void onViewReady(View view) {
        if (view == null) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }
        // Because called lives on the loader, a second view for the same show returns here without
        // calling either callback method.
        if (loader.called) {
            return;
        }
        loader.called = true;
        // The container is created on the first show and reused on every later one.
        if (loader.nativeContainer == null) {
            loader.nativeContainer = new FrameLayout(activity);
        } else {
            // The shared container leaves its old parent and is emptied before reuse.
            if (loader.nativeContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) loader.nativeContainer.getParent()).removeView(loader.nativeContainer);
            }
            loader.nativeContainer.removeAllViews();
        }
        // addContentView lays the container over the existing layout at full size. The container
        // must have no parent at this point, which the removal above ensures; Android throws
        // otherwise.
        activity.addContentView(loader.nativeContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Wrap-content keeps the ad view at its own size, so the gravity and margin below decide
        // where it sits inside the full-screen container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // As for banners: 0 is bottom-centered with a bottom margin, anything else top-centered.
        if (gravity == 0) {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            layoutParams.bottomMargin = margin;
        } else {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            layoutParams.topMargin = margin;
        }
        loader.nativeContainer.addView(view, layoutParams);
        if (callback != null) {
            callback.onStart();
        }
    }
}
