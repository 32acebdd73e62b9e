/*
 * Mutable holder for two string values, id and projectFileIds, with plain getters and setters and
 * no validation.
 */
package com.galnovex.dms.manage.domains.DTO.basedata.NLadd;

public class ProjectFilesDto {

	private String projectFileIds;
	private String id;

	public String getProjectFileIds() {
		return projectFileIds;
	}

	public void setProjectFileIds(String projectFileIds) {
		this.projectFileIds = projectFileIds;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
