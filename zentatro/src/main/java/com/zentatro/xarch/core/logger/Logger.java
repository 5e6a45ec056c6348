/*
 * Runtime-retained annotation for classes or methods that describes how an operation is recorded:
 * action, target expression, module, on/off switches, result texts and level.
 */
package com.zentatro.xarch.core.logger;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 业务日志注解，LogInterceptor根据它记录业务操作日志
 */
@Target({ ElementType.TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Logger {

	/**
	 * 日志级别，由最严重到最详细排列
	 */
	enum Level {
		/**
		 * Constants run from most to least severe, so their ordinals follow severity.
		 */
		ERROR, WARN, INFO, DEBUG
	}

	String action() default "";

	/**
	 * 操作对象，可以包含${}表达式
	 */
	String logger() default "";

	String model() default "";

	boolean log() default true;

	boolean globaldisable() default false;

	String opError() default "失败";

	String opSucess() default "成功";

	// A plain String, not Level; the default "INFO" matches a constant name.
	String level() default "INFO";
}
