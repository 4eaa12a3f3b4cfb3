package app.analytics.schema;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 元组表注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SchemaTable {
  /**
   * 名称
   */
  String name() default "";

  /**
   * 标签
   */
  String label() default "";

  /**
   * 顺序
   */
  int order() default -1;
}
