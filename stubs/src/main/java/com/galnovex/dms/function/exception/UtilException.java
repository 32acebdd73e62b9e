// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.function.exception;

public class UtilException extends Exception {

	private static final long serialVersionUID = 1L;

	public UtilException(String message, Throwable cause) {
		super(message, cause);
	}
}
