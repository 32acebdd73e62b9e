// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.function.utils.validate.define;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Bounds of an import field's length in characters (a Chinese character counts as one).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ChineseLength {
	int min();

	int max();
}
