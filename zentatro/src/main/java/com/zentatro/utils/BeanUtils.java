/*
 * Converts values to the declared type of an entity property and copies properties between beans.
 * Paths are resolved through property descriptors. String-to-Date uses a fixed pattern, and every
 * other conversion goes to one shared Spring DefaultConversionService.
 */
package com.zentatro.utils;

import java.beans.PropertyDescriptor;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.core.convert.support.DefaultConversionService;

/**
 * 实体属性工具类，类型转换交给Spring的ConversionService，属性复制交给Spring的BeanUtils
 */
public class BeanUtils {

	private static final DefaultConversionService conversionService = new DefaultConversionService();

	/**
	 * 将值转换为实体类中属性fieldName(可以是a.b形式的路径)的类型
	 */
	public static Object convertValue(Class<?> modelClass, String fieldName, Object value) {
		Class<?> type = modelClass;
		// Each path segment is looked up on the type of the one before: with "dept.name" on a User
		// class, dept's declared type is resolved and then name within it. A missing segment
		// throws, naming the class where the lookup failed.
		for (String name : fieldName.split("\\.")) {
			PropertyDescriptor pd = org.springframework.beans.BeanUtils.getPropertyDescriptor(type, name);
			if (pd == null) {
				throw new IllegalArgumentException("属性不存在[" + type.getName() + "." + name + "]");
			}
			// The declared type is used, so an interface or supertype is the conversion target,
			// not the runtime class.
			type = pd.getPropertyType();
		}
		return convertValue(type, value);
	}

	/**
	 * 将值转换为指定类型，字符串转日期时使用yyyy-MM-dd格式
	 */
	public static Object convertValue(Class<?> target, Object value) {
		// A new formatter is made on each call because SimpleDateFormat holds parse state and must
		// not be shared between threads. It is lenient by default and ignores text after the date.
		if (value instanceof String && Date.class.isAssignableFrom(target)) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd").parse((String) value);
			} catch (ParseException e) {
				throw new IllegalArgumentException("日期格式应为yyyy-MM-dd[" + value + "]", e);
			}
		}
		// Every other pair of types, including non-String values for Date, goes to Spring's
		// converters.
		return conversionService.convert(value, target);
	}

	/**
	 * 复制source的属性到target
	 */
	public static void copy(Object source, Object target) {
		// Spring copies each readable source property onto a writable target property of the same
		// name and assignable type, passing references, not deep copies.
		org.springframework.beans.BeanUtils.copyProperties(source, target);
	}

	/**
	 * 返回由source中每个元素复制属性得到的clazz新实例列表
	 */
	public static <T> List<T> mapList(List<?> source, Class<T> clazz) {
		List<T> list = new ArrayList<T>(source.size());
		for (Object o : source) {
			// clazz needs a no-argument constructor; otherwise Spring throws
			// BeanInstantiationException.
			T t = org.springframework.beans.BeanUtils.instantiate(clazz);
			copy(o, t);
			list.add(t);
		}
		return list;
	}
}
