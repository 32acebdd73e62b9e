// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.framework.service.excel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The 1-based column of the first sheet that an import row field is read from.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ExcelColumnDefine {
	int value();
}
