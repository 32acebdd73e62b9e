/*
 * Carries a hall id, an agenda id, an agenda date string and a string of file ids, with accessors
 * and a toString that lists all four.
 */
package com.galnovex.dms.manage.domains.DTO.basedata;

public class AutoShowImgUpLoadDto {

	private Long hallId;
	private Long agendaId;
	private String agendaDate;
	/**
	 * Held as one String and never parsed here, so its format is up to its users.
	 */
	private String hallFileIds;
	
	public Long getHallId() {
		return hallId;
	}
	public void setHallId(Long hallId) {
		this.hallId = hallId;
	}
	public Long getAgendaId() {
		return agendaId;
	}
	public void setAgendaId(Long agendaId) {
		this.agendaId = agendaId;
	}
	public String getHallFileIds() {
		return hallFileIds;
	}
	public void setHallFileIds(String hallFileIds) {
		this.hallFileIds = hallFileIds;
	}
	public String getAgendaDate() {
		return agendaDate;
	}
	public void setAgendaDate(String agendaDate) {
		this.agendaDate = agendaDate;
	}
	@Override
	public String toString() {
		return "AutoShowImgUpLoadDto [hallId=" + hallId + ", agendaId=" + agendaId + ", agendaDate=" + agendaDate
				+ ", hallFileIds=" + hallFileIds + "]";
	}
	
}
