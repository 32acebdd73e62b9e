// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.f4.mvc.controller;

import com.galnovex.dms.function.exception.ServiceBizException;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * Turns a {@link ServiceBizException} thrown by any controller into a JSON error: its message and error list.
 */
@ControllerAdvice
public class BizExceptionHandler {

	@ExceptionHandler(ServiceBizException.class)
	public ResponseEntity<Map<String, Object>> handle(ServiceBizException e) {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("errorMsg", e.getMessage());
		body.put("errorList", e.getErrorList());
		return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(body);
	}
}
