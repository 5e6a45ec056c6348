package com.zentatro.utils;

import org.springframework.security.authentication.encoding.Md5PasswordEncoder;

/**
 * 密码编码工具类
 * 
 */
public class EncodeUtils {

	/**
	 * 对用户的密码进行加密
	 * @param rawPass 用户输入的密码
	 * @param salt 盐
	 * @return
	 */
	public static String MD5(String rawPass, Object salt) {
		return new Md5PasswordEncoder().encodePassword(rawPass, salt);
	}

	/**
	 * 对用户的密码进行加密
	 * @param rawPass 用户输入的密码
	 * @return
	 */
	public static String MD5(String rawPass) {
		return MD5(rawPass, null);
	}
}
