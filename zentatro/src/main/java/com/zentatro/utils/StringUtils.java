/*
 * Small null-tolerant string helpers: emptiness, boolean-like text, and splitting around the first
 * pre...suf pair.
 */
package com.zentatro.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * "true"、"1"、"yes"、"on"(不区分大小写)为真
	 */
	public static boolean isBooleanTrue(String str) {
		// "1" must match exactly, and no form is trimmed, so " true" is false.
		return str != null && ("true".equalsIgnoreCase(str) || "1".equals(str) || "yes".equalsIgnoreCase(str) || "on".equalsIgnoreCase(str));
	}

	/**
	 * 按第一个pre...suf拆分字符串
	 * @return {前部分, 中间部分, 后部分}，找不到时为{text, "", ""}，text为null时返回null
	 */
	public static String[] split(String text, String pre, String suf) {
		if (text == null) {
			return null;
		}
		int start = text.indexOf(pre);
		// suf is searched only after the end of pre: split("a[b]c", "[", "]") gives {"a", "b",
		// "c"}, while "a[b" has no closing "]" and gives {"a[b", "", ""}.
		int end = start < 0 ? -1 : text.indexOf(suf, start + pre.length());
		if (end < 0) {
			return new String[] { text, "", "" };
		}
		return new String[] { text.substring(0, start), text.substring(start + pre.length(), end), text.substring(end + suf.length()) };
	}
}
