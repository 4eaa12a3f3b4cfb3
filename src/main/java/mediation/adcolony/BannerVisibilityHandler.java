package mediation.adcolony;

/**
 * Connects a banner view to its adapter; AdColonyBannerView casts its listener to this type to
 * reach the adapter.
 */
public class BannerVisibilityHandler implements AdColonyBannerView.BannerViewListener {
    public final AdColonyBannerAdapter adapter;

    public BannerVisibilityHandler(AdColonyBannerAdapter adapter) {
        this.adapter = adapter;
    }

    public void onHidden() {
    }
}
