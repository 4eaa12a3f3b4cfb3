package ads.mediation.loader;

/**
 * What a caller of BaseAdLoader.load hears about one loop: onStart when it begins, then either
 * onLoaded (at least one ad is in the cache) or onFailed, at most once each.
 */
public interface AdLoadCallback {
    void onStart();

    void onLoaded();

    /**
     * Sent instead of onLoaded, never after it, within one loop.
     */
    void onFailed();
}
