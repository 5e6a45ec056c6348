/*
 * Runtime annotation for fields that carries a column name and a table value, both defaulting to
 * empty strings when left unset.
 */
package com.zentatro.xarch.core.persistence;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 手动维护表字段关系
 * 
 * 
 * ClassName: Column <br/>
 * 
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Column {
  String name() default "";

  /**
   * 别名
   */
  String table() default "";
}
