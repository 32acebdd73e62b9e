/*
 * Pairs a Long employee id with an Integer role value, and both stay null until set.
 */
package com.galnovex.dms.manage.domains.DTO.basedata;

public class EmployeeRoleDto {

	private Long employeeId;

	private Integer role;

	public Long getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(Long employeeId) {
		this.employeeId = employeeId;
	}

	public Integer getRole() {
		return role;
	}

	public void setRole(Integer role) {
		this.role = role;
	}

}
