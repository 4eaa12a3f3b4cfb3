/*
 * Attaches a loaded banner view to BannerManager's shared overlay container, centered at the
 * bottom or top of the activity, and reports the outcome to the caller's callback through onShow
 * or onClose.
 */
package app.ads.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calnorex.AdSdk.ShowCloseCallback;
import com.calnorex.AdSdk.ViewCallback;

public class BannerViewListener implements ViewCallback {

    public final BannerManager manager;
    public final Activity activity;
    /**
     * A gravity of 0 means bottom and any other value means top; margin is applied in pixels to
     * that edge.
     */
    public final int gravity, margin;
    public final ShowCloseCallback callback;

    public BannerViewListener(BannerManager manager, Activity activity, int gravity, int margin, ShowCloseCallback callback) {
        this.manager = manager;
        this.activity = activity;
        this.gravity = gravity;
        this.margin = margin;
        this.callback = callback;
    }

    @Override
    public void onViewReady(View view) {
        if (view != null) {
            // After dismiss, the view is dropped and the callback hears neither onShow nor
            // onClose.
            if (manager.dismissed) {
                return;
            }
            if (manager.bannerContainer == null) {
                manager.bannerContainer = new FrameLayout(activity);
            } else {
                // A reused container is detached and emptied first, because adding a view that
                // already has a parent throws, and the old banner must not stay beside the new
                // one.
                if (manager.bannerContainer.getParent() != null && (manager.bannerContainer.getParent() instanceof ViewGroup)) {
                    ((ViewGroup) manager.bannerContainer.getParent()).removeView(manager.bannerContainer);
                }
                manager.bannerContainer.removeAllViews();
            }
            activity.addContentView(manager.bannerContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Example: gravity 0 with margin 40 puts the banner centered horizontally, 40 px above
            // the bottom edge.
            if (gravity == 0) {
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                layoutParams.bottomMargin = margin;
            } else {
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                layoutParams.topMargin = margin;
            }
            manager.bannerContainer.addView(view, layoutParams);
            if (callback != null) {
                callback.onShow();
            }
        } else if (callback != null) {
            callback.onClose();
        }
    }
}
