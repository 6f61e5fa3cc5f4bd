/*
 * Blank checks on strings that accept null.
 */
package com.calrovia.platform.tools;

public class StringUtils {

	/** True for null, empty or only spaces. */
	public static boolean isBlank(String str) {
		// trim also strips tabs and newlines, so those count as blank too.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}
}
