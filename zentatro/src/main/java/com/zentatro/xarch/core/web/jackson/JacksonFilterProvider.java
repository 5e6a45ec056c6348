/*
 * Resolves every Jackson filter id to a filter that writes all properties, so any bean declaring a
 * filter id is serialized in full.
 */
package com.zentatro.xarch.core.web.jackson;

import com.fasterxml.jackson.databind.ser.BeanPropertyFilter;
import com.fasterxml.jackson.databind.ser.FilterProvider;
import com.fasterxml.jackson.databind.ser.PropertyFilter;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;

/**
 * 默认的属性过滤器：每个过滤器id都输出全部属性
 */
public class JacksonFilterProvider extends FilterProvider {

	@Override
	@Deprecated
	public BeanPropertyFilter findFilter(Object filterId) {
		// The deprecated lookup delegates with a null value, so both entry points give the same
		// serialize-all filter.
		return findPropertyFilter(filterId, null);
	}

	@Override
	public SimpleBeanPropertyFilter findPropertyFilter(Object filterId, Object valueToFilter) {
		// The id and the value are ignored, and every lookup gets a filter that keeps each
		// property.
		return SimpleBeanPropertyFilter.serializeAll();
	}
}
