/*
 * Spring Boot entry point; component scanning covers all of com.galnovex, not just this module's
 * package.
 */
package com.galnovex.dms.manage;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 经销商管理后台启动类
 */
@SpringBootApplication(scanBasePackages = "com.galnovex")
public class ManageApplication {

	public static void main(String[] args) {
		SpringApplication.run(ManageApplication.class, args);
	}
}
