/*
 * Wraps an AdColony ad view for display and turns window visibility changes into adapter state.
 * Becoming visible marks the adapter ready and reports an impression. Becoming invisible or gone
 * calls onHidden on the handler.
 */
package mediation.adcolony;


import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.adcolony.sdk.AdColonyAdView;

/**
 * Holds the AdColony view centered at wrap-content size and tells the adapter when the window
 * becomes visible.
 */
public class AdColonyBannerView extends FrameLayout {
    public BannerViewListener listener;

    public AdColonyBannerView(Context context, AdColonyAdView adView, BannerViewListener listener) {
        super(context);
        this.listener = listener;
        LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        this.addView(adView, params);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Every visible event marks the adapter ready and calls onImpression again.
        if(visibility == VISIBLE) {
            if(this.listener != null) {
                // The listener is cast to BannerVisibilityHandler, so any other BannerViewListener
                // passed to the constructor throws ClassCastException here or in the hidden branch
                // below.
                AdColonyBannerAdapter.setAdReady(((BannerVisibilityHandler) listener).adapter, true);

                if(((BannerVisibilityHandler) this.listener).adapter.callback != null) {
                    ((BannerVisibilityHandler) listener).adapter.callback.onImpression(((BannerVisibilityHandler) this.listener).adapter);
                }
            }
        } else if(visibility == INVISIBLE || visibility == GONE) {
            if(this.listener != null) {
                ((BannerVisibilityHandler) this.listener).onHidden();
            }
        }
    }

    /**
     * Empty marker type; the view reaches the adapter only through the BannerVisibilityHandler
     * cast.
     */
    public interface BannerViewListener {
    }
}
