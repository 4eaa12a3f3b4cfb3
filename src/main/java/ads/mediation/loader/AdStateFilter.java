package ads.mediation.loader;

/**
 * The per-slot cache a loader fills, as the loop sees it: which placements are ready and how many
 * ready ads each gradient ("T1", "T2") holds.
 */
public interface AdStateFilter {
    /**
     * Number of cached entries, ready or not.
     */
    int getSize();

    /**
     * True when the cached ad of this placement can still be shown.
     */
    boolean isAvailable(String placementId);

    /**
     * Number of cached entries of one gradient.
     */
    int countByAdType(String gradient);

    /**
     * Drops the entries that can no longer be shown.
     */
    void removeExpired();
}
