// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.framework.domain;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.context.annotation.RequestScope;

/**
 * Sign-in stand-in: the platform's sign-in service is not rebuilt. The current user is read from the request
 * headers {@code userId}, {@code employeeNo}, {@code userName} and {@code dealerCode} (URL-encoded UTF-8).
 */
@Configuration
public class HeaderSignIn {

	@Bean
	@RequestScope
	public LoginInfoDto loginInfoDto(HttpServletRequest request) {
		LoginInfoDto loginInfo = new LoginInfoDto();
		String userId = header(request, "userId");
		loginInfo.setUserId(userId == null ? null : Long.valueOf(userId));
		loginInfo.setEmployeeNo(header(request, "employeeNo"));
		loginInfo.setUserName(header(request, "userName"));
		loginInfo.setDealerCode(header(request, "dealerCode"));
		return loginInfo;
	}

	private static String header(HttpServletRequest request, String name) {
		String value = request.getHeader(name);
		return value == null ? null : URLDecoder.decode(value, StandardCharsets.UTF_8);
	}
}
