// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.function.utils.common;

import java.util.Collection;
import java.util.Map;

public final class CommonUtils {

	private CommonUtils() {
	}

	public static boolean isNullOrEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isNullOrEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}
}
