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

    /**
     * The banner's window went invisible or gone: its view has been taken down, so the adapter is
     * marked destroyed and the banner cache stops offering it.
     */
    public void onHidden() {
        adapter.destroyed = true;
    }
}
