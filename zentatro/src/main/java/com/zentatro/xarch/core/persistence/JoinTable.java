package com.zentatro.xarch.core.persistence;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 手动维护连接表
 * 
 * 
 * ClassName: JoinTable <br/>
 * 
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface JoinTable {
  /**
   * 表名
   */
  String name();

  /**
   * 别名
   */
  String alias();

  /**
   * 定义连接的表来维护它们之间的关系
   */
  JoinColumn[] columns() default {};
}
