// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.framework.util.bean;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Static access to the Spring context's beans.
 */
@Component
public class ApplicationContextHelper implements ApplicationContextAware {

	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	public static <T> T getBeanByType(Class<T> type) {
		return context.getBean(type);
	}
}
