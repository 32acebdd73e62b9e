/*
 * Holds three String identifiers, a plan file id, its own id and a benphotoid, with plain
 * accessors and no checks, so each may be null or empty.
 */
package com.galnovex.dms.manage.domains.DTO.evaluation;

public class EvaluatePhoto {

	private String planFileid;

	private String id;

	private String benphotoid;

	public String getBenphotoid() {
		return benphotoid;
	}

	public void setBenphotoid(String benphotoid) {
		this.benphotoid = benphotoid;
	}

	public String getPlanFileid() {
		return planFileid;
	}

	public void setPlanFileid(String planFileid) {
		this.planFileid = planFileid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
