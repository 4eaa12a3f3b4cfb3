package ads.mediation.loader;

/**
 * One placement of a priority config: where it loads from, its place in the waterfall and the
 * request limits that RejectLimiter applies to it.
 */
public class PlacementConfig {
    public String placementId;
    public String adType;
    public String gradient;
    /**
     * Lower values load first. Sorting is stable, so equal values keep their order in the item.
     */
    public int priority;
    public boolean loading;
    public int intervalSeconds;
    public int impressionLimit;
}
