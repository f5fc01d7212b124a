/*
 * Null-safe empty check; text made only of whitespace counts as not empty.
 */
package com.app.util.string;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null或""时返回true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
