package app.analytics.schema;

/**
 * 字段类型
 */
public enum FieldType {
  /**
   * 8位整数
   */
  INT8,

  /**
   * 16位整数
   */
  INT16,

  /**
   * 32位整数
   */
  INT32,

  /**
   * 64位整数
   */
  INT64,

  /**
   * 32位浮点数
   */
  FLOAT32,

  /**
   * 64位浮点数
   */
  FLOAT64,

  /**
   * 是否
   */
  BOOLEAN,

  /**
   * 字符串
   */
  STRING,

  /**
   * 字节
   */
  BYTES,

  /**
   * 数组
   */
  ARRAY,

  /**
   * 映射
   */
  MAP,

  /**
   * 结构
   */
  STRUCT,
}
