package app.analytics.schema;

import app.abtest.crypto.CryptoUtils;
import app.util.AesCipher;
import app.util.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 元组编写者(向服务器发送元组数据)
 */
public class SchemaLogger {
  /**
   * 密钥
   */
  public final String key;

  /**
   * 基础地址
   */
  public final String baseUrl;

  /**
   * IV
   */
  public final String iv;

  /**
   * 元组地址接口
   */
  public final String registerUrl;

  /**
   * 配置地址接口
   */
  public final String configUrl;


  /**
   * 基础地址文本
   */
  public final String baseUrlText;

  public String schemaHost;

  public String sourceName;

  public String tblName;

  public int tblVersion;

  public String dbName;

  /**
   * Set by EntitySerializer, with dbName, tblName and tblVersion; the constructor only derives
   * registerUrl and configUrl.
   */
  public String uploadUrl;
    /**
     * 构造方法
     *
     * @param key     密钥
     * @param iv      IV
     * @param baseUrl 基础地址
     */
  public SchemaLogger(String key, String iv, String baseUrl) {
    this.key = key;
    this.baseUrl = baseUrl;
    this.iv = iv;
    // Both endpoint URLs come from baseUrl, so a null baseUrl gives paths that begin with "null".
    registerUrl = this.baseUrl + "/schema/register/schema/ip";
    configUrl = this.baseUrl + "/schema/confired/schema";
    baseUrlText = this.baseUrl + "";
  }

  /**
   * 写入日志
   *
   * @param logData 日志数据
   */
  public void writeLog(String logData) throws IOException {
    Map<String, Object> params = new HashMap<>();

    params.put("dbName", dbName);
    params.put("tblName", tblName);
    // The version is sent as a string, not a number, in the JSON.
    params.put("tblVersion", Integer.toString(tblVersion));
    params.put("logData", logData);

    String json = new JSONObject(params).toString();
    String encrypted;

      try {
          // An encryption failure reaches the caller, like a failed post, and nothing is sent.
          encrypted = AesCipher.encryptToHex(json, key, iv);
      } catch (Exception e) {
          Logger.logError(e);
          throw new IOException(e);
      }

      // Any IOException from the post reaches the caller.
      CryptoUtils.post(uploadUrl, encrypted, true );

  }
}
