/*
 * Turns prefix-stripped F_ request parameters into Jackson property filters on a BeanFilter.
 */
package com.zentatro.xarch.core.utils;

import com.zentatro.xarch.core.web.jackson.BeanFilter;

import java.beans.PropertyDescriptor;
import java.util.Collection;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.core.GenericCollectionTypeResolver;

/**
 * json属性过滤器构造工具
 */
public class FilterHelper {

	/**
	 * 每个F_<property>=a,b使clazz中property属性所持有的类(F_=时为clazz本身)的对象只输出a和b属性
	 */
	public static void buildFilter(BeanFilter bean, Class<?> clazz, Map<String, Object> params) {
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			Object value = entry.getValue();
			// A servlet parameter array gives only its first value; any other value is converted
			// with String.valueOf.
			String names = value instanceof String[] ? ((String[]) value)[0] : String.valueOf(value);
			Class<?> type = clazz;
			if (entry.getKey().length() > 0) {
				// The key is walked as a property path. For "dept.users" on Org, dept resolves to
				// Dept, then users (a List<User>) resolves to its element type User.
				for (String name : entry.getKey().split("\\.")) {
					PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(type, name);
					if (pd == null) {
						// A name missing at any step aborts the whole build, including entries not
						// yet handled.
						throw new IllegalArgumentException("属性不存在[" + type.getName() + "." + name + "]");
					}
					type = pd.getPropertyType();
					if (Collection.class.isAssignableFrom(type)) {
						type = GenericCollectionTypeResolver.getCollectionReturnType(pd.getReadMethod());
					}
				}
			}
			// "id,name" becomes {"id","name"}, so objects of the resolved type write only those
			// two properties.
			bean.addFilter(type, entry.getKey(), names.split(","));
		}
	}
}
