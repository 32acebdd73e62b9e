// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.f4.mvc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a controller whose handlers run on an ActiveJDBC connection with one transaction per request
 * (see {@link TxnConnAspect}).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface TxnConn {
}
