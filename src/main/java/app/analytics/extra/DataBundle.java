package app.analytics.extra;

/**
 * One ad action: its kind and its data.
 */
public class DataBundle {
  /**
   * The kind of action; its code becomes the row's eventType.
   */
  public final DataKey key;

  public final ExtraData data;

  public DataBundle(DataKey key, ExtraData data) {
    this.key = key;
    this.data = data;
  }
}
