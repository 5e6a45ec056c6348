/*
 * Works out a request's client IP, preferring proxy headers over the socket's remote address.
 */
package com.zentatro.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * Web工具类
 */
public class WebUtils {

	/**
	 * 获取客户端IP，经过代理时取X-Forwarded-For中的第一个地址
	 */
	public static String getIpAddr(HttpServletRequest request) {
		String ip = request.getHeader("X-Forwarded-For");
		if (!StringUtils.isEmpty(ip)) {
			return ip.split(",")[0].trim();
		}
		// Only reached when X-Forwarded-For yields nothing; these values are returned as they are,
		// neither split nor trimmed.
		for (String header : new String[] { "Proxy-Client-IP", "WL-Proxy-Client-IP" }) {
			ip = request.getHeader(header);
			if (!StringUtils.isEmpty(ip)) {
				return ip;
			}
		}
		return request.getRemoteAddr();
	}
}
