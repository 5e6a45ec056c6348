/*
 * Lets a serialized object carry Jackson property filters, built per class and attribute, together
 * with named type bindings that a serializer factory can use to resolve generic types.
 */
package com.zentatro.xarch.core.web.jackson;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ser.FilterProvider;

import java.util.Map;

public interface BeanFilter {
	
	public static final String filterPre = "F_";
	
	public static final String FILTERSPLIT = "-C-";
	
	FilterProvider getFilter();
	
	void addFilter(Class c, String attributeName, String... emptyFilterNames);

	void addType(String name, Class<?> type);

	Map<String, JavaType> getTypes();

}
