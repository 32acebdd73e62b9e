package com.galnovex.dms.manage.domains.DTO.basedata.supervision;

/**
 * 该表单描述：重大安全隐患，整改，select,值 1 or 0
 */
public class CheckingDto {

	private java.lang.String auditDate;// 审核日期
	private java.lang.String hidd1;
	private java.lang.String hidd2;

	public java.lang.String getAuditDate() {
		return auditDate;
	}

	public void setAuditDate(java.lang.String auditDate) {
		this.auditDate = auditDate;
	}

	public java.lang.String getHidd1() {
		return hidd1;
	}

	public void setHidd1(java.lang.String hidd1) {
		this.hidd1 = hidd1;
	}

	public java.lang.String getHidd2() {
		return hidd2;
	}

	public void setHidd2(java.lang.String hidd2) {
		this.hidd2 = hidd2;
	}

}
