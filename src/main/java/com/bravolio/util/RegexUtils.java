/*
 * isPhone accepts exactly eleven digits starting with 1, that is "1" followed by ten digits; null,
 * empty, shorter or longer strings return false.
 */
package com.bravolio.util;

import java.util.regex.Pattern;

/**
 * <p>
 * 文件名称：RegexUtils.java
 * <p>
 * 内容摘要：正则工具类
 *
 */
public class RegexUtils {

	private RegexUtils() {
		throw new UnsupportedOperationException("u can't instantiate me...");
	}

	public static boolean isPhone(String str) {
		String regex = "^[1]\\d{10}$";

		return str != null && str.length() > 0 && Pattern.matches(regex, str);

	}

}
