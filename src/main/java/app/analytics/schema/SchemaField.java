package app.analytics.schema;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 元组字段注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SchemaField {
  
  /**
   * 是否必须
   */
  boolean required() default false;
  
  /**
   * 最大长度
   */
  int length() default -1;

  /**
   * 顺序
   */
  int order() default -1;
}
