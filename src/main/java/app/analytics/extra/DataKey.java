package app.analytics.extra;

/**
 * The kind of ad action a ThreeEntity row records; code is the row's eventType.
 */
public enum DataKey {
  /**
   * An ad show was asked for, and went ahead or was blocked
   */
  SHOW(1),

  /**
   * The show strategy let a show through or blocked it
   */
  JUDGE_STRATEGY(2),

  /**
   * The number of cached ads was reported
   */
  GET_PRIORITY(3);

  /**
   * Written into rows as eventType, so changing a code changes what stored rows mean.
   */
  public final int code;

  DataKey(int code) {
    this.code = code;
  }
}
