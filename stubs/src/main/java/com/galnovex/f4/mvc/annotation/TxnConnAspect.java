// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.f4.mvc.annotation;

import javax.sql.DataSource;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.javalite.activejdbc.Base;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Opens an ActiveJDBC connection on the application's DataSource around each handler of a {@link TxnConn}
 * controller: committed when the handler returns, rolled back when it throws, closed afterwards.
 */
@Aspect
@Component
public class TxnConnAspect {

	@Autowired
	private DataSource dataSource;

	@Around("@within(com.galnovex.f4.mvc.annotation.TxnConn) && execution(public * *(..))")
	public Object inTransaction(ProceedingJoinPoint joinPoint) throws Throwable {
		if (Base.hasConnection()) {
			return joinPoint.proceed();
		}
		Base.open(dataSource);
		try {
			Base.openTransaction();
			Object result = joinPoint.proceed();
			Base.commitTransaction();
			return result;
		} catch (Throwable e) {
			Base.rollbackTransaction();
			throw e;
		} finally {
			Base.close();
		}
	}
}
