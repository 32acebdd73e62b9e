/*
 * Binds one day of a weekly agenda form: an agenda date, an isFrom string, a destination, Long
 * values for inspection, direct, autoShow and dbs, and text pairs for inspection, direct,
 * autoShow, meeting, investigate, other and train. Only agendaDate carries @Required, so every
 * other field may stay null. Values are stored as given, and toString prints all eighteen fields.
 */
package com.galnovex.dms.manage.domains.DTO.basedata.supervision;

import com.galnovex.dms.function.utils.validate.define.Required;

/**
 * 按周时间安排表单
 *
 */
public class SupervisionAgendaDto {

	@Required
	private String agendaDate;// 周内

	/**
	 * isFrom holds any string; no boolean or date conversion is made here.
	 */
	private String isFrom;// 发布日期

	private String destination;// 出发地点
	/**
	 * The four Long fields, inspectioneSelect, directSelect, autoShow and dbsSelect, are boxed, so
	 * an unset value stays null rather than 0.
	 */
	private Long inspectioneSelect;// 检查/考核select
	private String inspectionContent;// 检查考核内容
	private Long directSelect;// 订货指导select
	private String directContent;// 订单内容
	private Long autoShow;// 汽车展示input
	private String autoShowPlace;// 汽车展示text
	private String meeting;// 会议
	private String meetingPlace;// 会议text
	/**
	 * dbsSelect has no paired text field, unlike the other Long fields.
	 */
	private Long dbsSelect;// dbs辅导
	private String investigate;// 调查
	private String investigatePlace;// 调查text
	private String other;// 其他
	/**
	 * The text for other is held in workPlace, so code reading the other entry must pair these two
	 * names.
	 */
	private String workPlace;// 其他text
	private String train;// 培训
	private String trainPlace;// 培训text

	public String getAgendaDate() {
		return agendaDate;
	}

	public void setAgendaDate(String agendaDate) {
		this.agendaDate = agendaDate;
	}

	public String getIsFrom() {
		return isFrom;
	}

	public void setIsFrom(String isFrom) {
		this.isFrom = isFrom;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public Long getInspectioneSelect() {
		return inspectioneSelect;
	}

	public void setInspectioneSelect(Long inspectioneSelect) {
		this.inspectioneSelect = inspectioneSelect;
	}

	public String getInspectionContent() {
		return inspectionContent;
	}

	public void setInspectionContent(String inspectionContent) {
		this.inspectionContent = inspectionContent;
	}

	public Long getDirectSelect() {
		return directSelect;
	}

	public void setDirectSelect(Long directSelect) {
		this.directSelect = directSelect;
	}

	public String getDirectContent() {
		return directContent;
	}

	public void setDirectContent(String directContent) {
		this.directContent = directContent;
	}

	public Long getAutoShow() {
		return autoShow;
	}

	public void setAutoShow(Long autoShow) {
		this.autoShow = autoShow;
	}

	public String getAutoShowPlace() {
		return autoShowPlace;
	}

	public void setAutoShowPlace(String autoShowPlace) {
		this.autoShowPlace = autoShowPlace;
	}

	public String getMeeting() {
		return meeting;
	}

	public void setMeeting(String meeting) {
		this.meeting = meeting;
	}

	public String getMeetingPlace() {
		return meetingPlace;
	}

	public void setMeetingPlace(String meetingPlace) {
		this.meetingPlace = meetingPlace;
	}

	public Long getDbsSelect() {
		return dbsSelect;
	}

	public void setDbsSelect(Long dbsSelect) {
		this.dbsSelect = dbsSelect;
	}

	public String getInvestigate() {
		return investigate;
	}

	public void setInvestigate(String investigate) {
		this.investigate = investigate;
	}

	public String getInvestigatePlace() {
		return investigatePlace;
	}

	public void setInvestigatePlace(String investigatePlace) {
		this.investigatePlace = investigatePlace;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getWorkPlace() {
		return workPlace;
	}

	public void setWorkPlace(String workPlace) {
		this.workPlace = workPlace;
	}

	public String getTrain() {
		return train;
	}

	public void setTrain(String train) {
		this.train = train;
	}

	public String getTrainPlace() {
		return trainPlace;
	}

	public void setTrainPlace(String trainPlace) {
		this.trainPlace = trainPlace;
	}

	@Override
	public String toString() {
		// Fields print in declaration order, and string concatenation shows a null field as
		// "null", e.g. "autoShow=null" when autoShow is unset.
		return "SupervisionAgendaDto [agendaDate=" + agendaDate + ", isFrom=" + isFrom + ", destination=" + destination
				+ ", inspectioneSelect=" + inspectioneSelect + ", inspectionContent=" + inspectionContent
				+ ", directSelect=" + directSelect + ", directContent=" + directContent + ", autoShow=" + autoShow
				+ ", autoShowPlace=" + autoShowPlace + ", meeting=" + meeting + ", meetingPlace=" + meetingPlace
				+ ", dbsSelect=" + dbsSelect + ", investigate=" + investigate + ", investigatePlace=" + investigatePlace
				+ ", other=" + other + ", workPlace=" + workPlace + ", train=" + train + ", trainPlace=" + trainPlace
				+ "]";
	}

}
