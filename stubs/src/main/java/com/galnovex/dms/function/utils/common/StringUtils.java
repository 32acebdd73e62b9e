// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.function.utils.common;

public final class StringUtils {

	private StringUtils() {
	}

	/** True for null and for a value whose text is empty. */
	public static boolean isNullOrEmpty(Object value) {
		return value == null || value.toString().isEmpty();
	}
}
