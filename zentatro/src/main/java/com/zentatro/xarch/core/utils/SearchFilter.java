/*
 * Parses prefix-stripped search parameters such as EQ_name=value into field, operator and value
 * entries.
 */
package com.zentatro.xarch.core.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询条件，请求参数形如S_EQ_name=value
 */
public class SearchFilter {

	public static final String searchPre = "S_";

	public enum Operator {
		/**
		 * Order matters: the operators before NULL take a value; NULL, BLANK, NNULL and NBLANK do
		 * not.
		 */
		EQ, LIKE, GT, LT, GTE, LTE, NULL, BLANK, NNULL, NBLANK
	}

	public String fieldName;
	public Operator operator;
	public Object value;

	public SearchFilter(String fieldName, Operator operator, Object value) {
		this.fieldName = fieldName;
		this.operator = operator;
		this.value = value;
	}

	/**
	 * 将<OP>_<field>为键的参数解析为查询条件，如EQ_instanceId为instanceId上的EQ条件。
	 * 需要值的条件在值为空时忽略；无效的操作符抛出IllegalArgumentException
	 */
	public static Map<String, SearchFilter> parse(Map<String, Object> searchParams) {
		Map<String, SearchFilter> filters = new HashMap<String, SearchFilter>();
		for (Map.Entry<String, Object> entry : searchParams.entrySet()) {
			String key = entry.getKey();
			// Splits at the first underscore, so EQ_user_name gives operator EQ and field
			// user_name.
			int split = key.indexOf('_');
			if (split < 0) {
				throw new IllegalArgumentException(key + " is not a valid search filter name");
			}
			// valueOf throws IllegalArgumentException for an unknown or lower-case prefix such as
			// "eq".
			Operator operator = Operator.valueOf(key.substring(0, split));
			Object value = entry.getValue();
			if (value instanceof String[]) {
				value = ((String[]) value)[0];
			}
			// Enum compareTo compares ordinals, so EQ through LTE sort before NULL and need a
			// value.
			boolean needValue = operator.compareTo(Operator.NULL) < 0;
			// LIKE_name="  " is skipped, while NULL_name= is kept together with its empty value.
			if (needValue && (value == null || "".equals(value.toString().trim()))) {
				continue;
			}
			// Keyed by the full parameter key, so EQ_a and LIKE_a both survive.
			filters.put(key, new SearchFilter(key.substring(split + 1), operator, value));
		}
		return filters;
	}
}
