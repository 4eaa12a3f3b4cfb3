package app.analytics;

/**
 * 分析配置: what the uploaders and the entity headers read from Analytics.cache.
 */
public class AnalysisConfig {
  /**
   * AES key and IV of the uploaded rows
   */
  public String key;

  /**
   * Read together with key; one cannot be used without the other.
   */
  public String iv;

  /**
   * Base address of the schema service
   */
  public String baseUrl;

  /**
   * Address the rows are posted to
   */
  public String schemaHost;

  public String appKey;

  public String channelCode;

  public String androidId;

  public String googleId;

  public int sdkVersionCode;

  public String sdkVersionName;
}
