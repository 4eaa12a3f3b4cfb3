package mediation.adcolony;

import app.ads.banner.BannerAdapter;

import android.content.Context;
import android.widget.FrameLayout;

import com.adcolony.sdk.AdColonyAdView;

/**
 * Holds the AdColony view centered (gravity 17) at wrap-content size (-2) and tells the adapter
 * when the window becomes visible.
 */
public class AdColonyBannerView extends FrameLayout {
    public BannerViewListener listener;

    public AdColonyBannerView(Context context, AdColonyAdView adView, BannerViewListener listener) {
        super(context);
        this.listener = listener;
        LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = 17;
        this.addView(adView, params);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // 0 is VISIBLE and 4 and 8 are INVISIBLE and GONE; every visible event marks the adapter
        // ready and calls onImpression again.
        if(visibility == 0) {
            if(this.listener != null) {
                // The listener must be a BannerVisibilityHandler, or the cast throws
                // ClassCastException.
                AdColonyBannerAdapter.setAdReady(((BannerVisibilityHandler) listener).adapter, true);

                if(((BannerVisibilityHandler) this.listener).adapter.callback != null) {
                    ((BannerAdapter) ((BannerVisibilityHandler) listener).adapter.callback).onImpression(((BannerVisibilityHandler) this.listener).adapter);
                }
            }
        } else if(visibility == 4 || visibility == 8) {
            if(this.listener != null) {
                ((BannerVisibilityHandler) this.listener).onHidden();
            }
        }
    }

    public interface BannerViewListener {
    }
}
