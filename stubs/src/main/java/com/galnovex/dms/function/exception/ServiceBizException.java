// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.function.exception;

import java.util.List;

/**
 * A business error whose message is meant for the user; an import adds its list of row errors.
 */
public class ServiceBizException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private List<?> errorList;

	public ServiceBizException(String message) {
		super(message);
	}

	public ServiceBizException(String message, Throwable cause) {
		super(message, cause);
	}

	public ServiceBizException(String message, List<?> errorList) {
		super(message);
		this.errorList = errorList;
	}

	public List<?> getErrorList() {
		return errorList;
	}
}
