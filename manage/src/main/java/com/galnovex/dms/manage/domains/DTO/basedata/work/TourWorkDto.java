/*
 * Carries one plan's header fields together with a list of TourWorkDetailDto entries, all moved
 * through getters and setters that check nothing. Time arrives in two shapes, planTime as text and
 * createddate and enddate as Date, and nothing here keeps them consistent.
 */
package com.galnovex.dms.manage.domains.DTO.basedata.work;

import java.util.Date;
import java.util.List;

public class TourWorkDto {

	private  String planFileid;
	private  Long planid;	// 计划主键id
	private String planTime;//计划创建时间
	/**
	 * year and month are primitive int, so an unset instance reports 0 for both rather than null,
	 * unlike the Integer statusid; nothing bounds month to 1 through 12.
	 */
	private  int year;	// 年
	private  int month;	// 月
	private  String planname;	// 名称
	private  String plannum;	// 编码
	private  Date createddate;	// 创建日期
	private  Date enddate;	// 申报截止日期
	private  Integer statusid;	// 状态
	private  String planexplain;	// 计划说明
	private  String noteexplain;	// 备注说明
	/**
	 * The setter stores the caller's list itself, so later changes to that list show through
	 * getTwdList.
	 */
	private  List<TourWorkDetailDto> twdList;
	
	public List<TourWorkDetailDto> getTwdList() {
		return twdList;
	}
	public void setTwdList(List<TourWorkDetailDto> twdList) {
		this.twdList = twdList;
	}
	public String getPlanFileid() {
		return planFileid;
	}
	public void setPlanFileid(String planFileid) {
		this.planFileid = planFileid;
	}
	public Long getPlanid() {
		return planid;
	}
	public void setPlanid(Long planid) {
		this.planid = planid;
	}
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public String getPlanname() {
		return planname;
	}
	public void setPlanname(String planname) {
		this.planname = planname;
	}
	public String getPlannum() {
		return plannum;
	}
	public void setPlannum(String plannum) {
		this.plannum = plannum;
	}
	public Date getCreateddate() {
		return createddate;
	}
	public void setCreateddate(Date createddate) {
		this.createddate = createddate;
	}
	public Date getEnddate() {
		return enddate;
	}
	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}
	public Integer getStatusid() {
		return statusid;
	}
	public void setStatusid(Integer statusid) {
		this.statusid = statusid;
	}
	public String getPlanexplain() {
		return planexplain;
	}
	public void setPlanexplain(String planexplain) {
		this.planexplain = planexplain;
	}
	public String getNoteexplain() {
		return noteexplain;
	}
	public void setNoteexplain(String noteexplain) {
		this.noteexplain = noteexplain;
	}
	
	public String getPlanTime() {
		return planTime;
	}
	public void setPlanTime(String planTime) {
		this.planTime = planTime;
	}
	@Override
	public String toString() {
		// Prints all thirteen fields; twdList is rendered by the list's own toString, which calls
		// toString on each detail entry, and a null list prints as the word null.
		return "TourWorkDto [planFileid=" + planFileid + ", planid=" + planid + ", planTime=" + planTime + ", year="
				+ year + ", month=" + month + ", planname=" + planname + ", plannum=" + plannum + ", createddate="
				+ createddate + ", enddate=" + enddate + ", statusid=" + statusid + ", planexplain=" + planexplain
				+ ", noteexplain=" + noteexplain + ", twdList=" + twdList + "]";
	}

	
}
