package com.zentatro.xarch.core.persistence;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指定所维护信息的实体类对应的数据库表
 * 
 * 
 * ClassName: Table <br/>
 * 
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Table {
  /**
   * 实体类对应的数据库表名
   */
  String name();

  /**
   * 实体类对应的数据库表别名
   */
  String alias() default "";

  /**
   * 实体类在数据库表中对应的主键字段名
   */
  String pkColumn() default "id";
}
