/*
 * Base bean that carries per-instance Jackson output filters and named Java types next to its own
 * properties. addFilter records, per class name, which properties may be written. getFilter wraps
 * that map in a JacksonFilterProvider that limits matching classes and defers to the parent
 * provider for the rest. Both maps are transient and their getters are @JsonIgnore, so Java
 * serialization and JSON output leave them out.
 */
package com.zentatro.xarch.core.web.jackson;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ser.FilterProvider;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 带有json属性过滤器和类型绑定的Bean，过滤器和类型不写入json，也不写入数据库
 */
public abstract class JacksonBean implements BeanFilter, Serializable {

	private static final long serialVersionUID = -2206587916541874853L;

	/** 类名 -> 要输出的属性 */
	private transient Map<String, Set<String>> filters;

	private transient Map<String, JavaType> types;

	/**
	 * 添加过滤器后，c类的对象只输出emptyFilterNames中的属性
	 */
	public void addFilter(Class c, String attributeName, String... emptyFilterNames) {
		// Created lazily, so a bean with no filters keeps null and getFilter uses the defaults
		// throughout.
		if (filters == null) {
			filters = new HashMap<String, Set<String>>();
		}
		// Keyed by class name only; attributeName is not used, and a second filter for the same
		// class replaces the first.
		filters.put(c.getName(), new HashSet<String>(Arrays.asList(emptyFilterNames)));
	}

	/**
	 * 添加过滤器的类只输出指定的属性，其它类输出全部属性
	 */
	@JsonIgnore
	public FilterProvider getFilter() {
		// Keeps the map reference, not a copy: later addFilter calls on an existing map are still
		// seen, but a map created after this call is not.
		final Map<String, Set<String>> current = filters;
		return new JacksonFilterProvider() {
			@Override
			public SimpleBeanPropertyFilter findPropertyFilter(Object filterId, Object valueToFilter) {
				String id = String.valueOf(filterId);
				// Only the part after the last FILTERSPLIT is matched against class names, so "x"
				// + FILTERSPLIT + "com.a.User" looks up com.a.User; an id without it is used
				// whole.
				int split = id.lastIndexOf(FILTERSPLIT);
				Set<String> names = current == null ? null : current.get(split < 0 ? id : id.substring(split + FILTERSPLIT.length()));
				// filterOutAllExcept writes only the listed properties; classes with no entry get
				// the parent provider's filter.
				return names == null ? super.findPropertyFilter(filterId, valueToFilter) : SimpleBeanPropertyFilter.filterOutAllExcept(names);
			}
		};
	}

	public void addType(String name, Class<?> type) {
		if (types == null) {
			types = new HashMap<String, JavaType>();
		}
		// Stores a Jackson JavaType built from the class, replacing any earlier type under the
		// same name.
		types.put(name, TypeFactory.defaultInstance().constructType(type));
	}

	@JsonIgnore
	public Map<String, JavaType> getTypes() {
		return types;
	}
}
