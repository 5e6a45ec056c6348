/*
 * Reads request parameters that share a prefix into a map whose keys have the prefix removed.
 */
package com.zentatro.xarch.core.utils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.util.WebUtils;

/**
 * Servlet工具类
 */
public class ServletUtils {

	/**
	 * 取得以prefix开头的请求参数，键中去掉prefix
	 */
	public static Map<String, Object> getParametersStartingWith(HttpServletRequest request, String prefix) {
		// Spring's helper maps a single value to a String and several values to a String[]; with
		// prefix S_, S_EQ_name=x gives EQ_name -> "x".
		return WebUtils.getParametersStartingWith(request, prefix);
	}
}
