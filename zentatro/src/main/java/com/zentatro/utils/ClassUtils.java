/*
 * Finds an entity's id type: from the id value's runtime class if given, else from BaseEntity's
 * bound type argument.
 */
package com.zentatro.utils;

import com.zentatro.xarch.core.entity.BaseEntity;

import org.springframework.core.GenericTypeResolver;

/**
 * 类型工具类
 */
public class ClassUtils {

	/**
	 * 获取实体主键类型：有主键值时取其类型，否则取实体类绑定在BaseEntity的ID上的类型
	 */
	public static Class<?> getIdType(Class<?> entityClass, Object id) {
		if (id != null) {
			return id.getClass();
		}
		// Spring returns null when the class does not bind BaseEntity's ID to a concrete type.
		return GenericTypeResolver.resolveTypeArgument(entityClass, BaseEntity.class);
	}
}
