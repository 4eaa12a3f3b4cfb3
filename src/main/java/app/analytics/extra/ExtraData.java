package app.analytics.extra;

/**
 * Where an ad action happened and how it ended, as the ThreeEntity columns of the same names.
 */
public class ExtraData {
  public final String placementId;

  public final String interPlacementId;

  public final String remark;

  public final int result;

  public final String errorMsg;

  /**
   * Every field is final, so an instance cannot change after it is built and can be handed between
   * threads.
   */
  public ExtraData(String placementId, String interPlacementId, String remark, int result, String errorMsg) {
    this.placementId = placementId;
    this.interPlacementId = interPlacementId;
    this.remark = remark;
    this.result = result;
    this.errorMsg = errorMsg;
  }
}
