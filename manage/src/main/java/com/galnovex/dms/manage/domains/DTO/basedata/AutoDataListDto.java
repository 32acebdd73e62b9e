/*
 * Groups a list of AutoDataDto entries under one hallId and a hallDate string. Its toString embeds
 * each entry's own toString through the list.
 */
package com.galnovex.dms.manage.domains.DTO.basedata;

import java.util.List;

public class AutoDataListDto {
	
	private Long hallId;
	/**
	 * Kept as a String, so no date format is checked here.
	 */
	private String hallDate;
	private List<AutoDataDto> hallDataCheckList;
	public Long getHallId() {
		return hallId;
	}
	public void setHallId(Long hallId) {
		this.hallId = hallId;
	}
	public String getHallDate() {
		return hallDate;
	}
	public void setHallDate(String hallDate) {
		this.hallDate = hallDate;
	}
	public List<AutoDataDto> getHallDataCheckList() {
		return hallDataCheckList;
	}
	public void setHallDataCheckList(List<AutoDataDto> hallDataCheckList) {
		this.hallDataCheckList = hallDataCheckList;
	}
	@Override
	public String toString() {
		return "AutoDataListDto [hallId=" + hallId + ", hallDate=" + hallDate + ", hallDataCheckList=" + hallDataCheckList
				+ "]";
	}


}
