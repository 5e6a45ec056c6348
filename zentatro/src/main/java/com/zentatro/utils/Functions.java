/*
 * Static helpers exposed to tag and EL expressions; values resolves an enum class by name and
 * returns its constants by reflectively calling its static values method.
 */
package com.zentatro.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 表达式函数，是一些tag，el使用的工具方法, 所有的方法必须是public static
 */
public class Functions {
	private Functions(){}
	
	/**
	 * 反射枚举,通过EL表达式传入一个枚举class名称，然后返回一个枚举数组
	 * @param className
	 * @return {@link Enum[]}
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Enum[] values(String className) {
		// A null or empty class name returns null, and so does any reflection failure caught
		// below, instead of throwing.
		if(className == null || "".equals(className)) return null;
		try {
			Class<?> classType = Class.forName(className);
			Method method = classType.getMethod("values");
			return (Enum[]) method.invoke(classType);
		} catch (ClassNotFoundException | NoSuchMethodException
				| SecurityException | IllegalAccessException
				| IllegalArgumentException | InvocationTargetException e) {
			return null;
		}
	}
}
