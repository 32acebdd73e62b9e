/*
 * Holds four counts for one groupId: two totals and two inputs. It has plain accessors and a
 * toString that lists every field.
 */
package com.galnovex.dms.manage.domains.DTO.basedata;

public class AutoDataDto {
	
	private Long groupId;
	/**
	 * These are boxed Integers, so each stays null until set, and unboxing an unset one to int
	 * throws NullPointerException.
	 */
	private Integer totalNewOrder;
	private Integer totalLogin;
	private Integer newOrderInput;
	private Integer loginInput;
	public Long getGroupId() {
		return groupId;
	}
	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}
	public Integer getTotalNewOrder() {
		return totalNewOrder;
	}
	public void setTotalNewOrder(Integer totalNewOrder) {
		this.totalNewOrder = totalNewOrder;
	}
	public Integer getTotalLogin() {
		return totalLogin;
	}
	public void setTotalLogin(Integer totalLogin) {
		this.totalLogin = totalLogin;
	}
	public Integer getNewOrderInput() {
		return newOrderInput;
	}
	public void setNewOrderInput(Integer newOrderInput) {
		this.newOrderInput = newOrderInput;
	}
	public Integer getLoginInput() {
		return loginInput;
	}
	public void setLoginInput(Integer loginInput) {
		this.loginInput = loginInput;
	}
	/**
	 * String concatenation prints an unset field as the text null instead of failing.
	 */
	@Override
	public String toString() {
		return "AutoDataDto [groupId=" + groupId + ", totalNewOrder=" + totalNewOrder + ", totalLogin=" + totalLogin
				+ ", newOrderInput=" + newOrderInput + ", loginInput=" + loginInput + "]";
	}


}
