/*
 * Holds an audit date as an unparsed string and two string flags, hidd1 and hidd2; nothing here
 * limits the flags to the values named below.
 */
package com.galnovex.dms.manage.domains.DTO.basedata.supervision;

/**
 * 该表单描述：重大安全隐患，整改，select,值 1 or 0
 */
public class CheckingDto {

	private String auditDate;// 审核日期
	private String hidd1;
	private String hidd2;

	public String getAuditDate() {
		return auditDate;
	}

	public void setAuditDate(String auditDate) {
		this.auditDate = auditDate;
	}

	public String getHidd1() {
		return hidd1;
	}

	public void setHidd1(String hidd1) {
		this.hidd1 = hidd1;
	}

	public String getHidd2() {
		return hidd2;
	}

	public void setHidd2(String hidd2) {
		this.hidd2 = hidd2;
	}

}
