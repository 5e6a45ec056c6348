/*
 * Runtime type-level annotation naming a column and, optionally, the column it refers to;
 * JoinTable lists these in its columns array.
 */
package com.zentatro.xarch.core.persistence;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface JoinColumn {
  /**
   * 包含此字段引用的表字段
   */
  String name();

  /**
   * 引用的表字段
   */
  String referencedColumnName() default "";
}
