/*
 * Holds one error message string.
 */
package com.galnovex.dms.manage.domains.DTO.basedata.supervision;

/**
 * 
 * 审核错误信息开放
 */
public class ErrorDto {

	private String ErrorMsg;

	public String getErrorMsg() {
		return ErrorMsg;
	}

	/**
	 * The parameter errorMsg differs from the field ErrorMsg only in case, so the bare name on the
	 * left assigns the field.
	 */
	public void setErrorMsg(String errorMsg) {
		ErrorMsg = errorMsg;
	}

}
