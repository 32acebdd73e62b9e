/*
 * Carries four values, its own Integer id, a user id, a dealer code and a control code, through
 * plain getters and setters that check nothing, so any of them may be null.
 */
package com.galnovex.dms.manage.domains.DTO.basedata.user;

public class UserCtrlDto {

	private Integer userCtrlId;
	
	private Integer userId;
	
	private String dealerCode;
	
	private String ctrlCode;

	public Integer getUserCtrlId() {
		return userCtrlId;
	}

	public void setUserCtrlId(Integer userCtrlId) {
		this.userCtrlId = userCtrlId;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getDealerCode() {
		return dealerCode;
	}

	public void setDealerCode(String dealerCode) {
		this.dealerCode = dealerCode;
	}

	public String getCtrlCode() {
		return ctrlCode;
	}

	public void setCtrlCode(String ctrlCode) {
		this.ctrlCode = ctrlCode;
	}
	
	
}
