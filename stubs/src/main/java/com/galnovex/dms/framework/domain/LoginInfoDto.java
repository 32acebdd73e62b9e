// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.framework.domain;

/**
 * The signed-in user of the current request.
 */
public class LoginInfoDto {

	private Long userId;

	private String employeeNo;

	private String userName;

	private String dealerCode;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getEmployeeNo() {
		return employeeNo;
	}

	public void setEmployeeNo(String employeeNo) {
		this.employeeNo = employeeNo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDealerCode() {
		return dealerCode;
	}

	public void setDealerCode(String dealerCode) {
		this.dealerCode = dealerCode;
	}
}
