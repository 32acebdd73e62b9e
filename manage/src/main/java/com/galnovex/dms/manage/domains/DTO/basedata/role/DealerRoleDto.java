/*
 * Plain bean holding two string ids, duDaoId and xiZhangId; each setter stores its value as given,
 * null included, with no checks.
 */
package com.galnovex.dms.manage.domains.DTO.basedata.role;

/**
 * 
 * 角色维护Dto 
 */
public class DealerRoleDto {

	private String duDaoId;
	private String xiZhangId;

	public String getDuDaoId() {
		return duDaoId;
	}
	public void setDuDaoId(String duDaoId) {
		this.duDaoId = duDaoId;
	}
	public String getXiZhangId() {
		return xiZhangId;
	}
	public void setXiZhangId(String xiZhangId) {
		this.xiZhangId = xiZhangId;
	}
}
