/*
 * Carries one form with two parallel agenda slots, suffixed 1 and 2, each holding dates, two
 * work-content ids, a dealer id, reminder text and ids, plus the shared stc string. The class only
 * stores values: it neither links the two slots nor checks or converts any field, so callers must
 * decide which slot and which id form to read.
 */
package com.galnovex.dms.manage.domains.DTO.basedata.supervision;

import java.util.Date;

public class AddSupervisionAgendaDTO {

	/**
	 * agendaId1 is a String while agenda_id1 is a Long; they are separate bean properties, and
	 * neither setter updates the other, so whichever one a caller reads must be filled directly.
	 */
	private String agendaId1;// ID判断
	private String agendaId2;// ID判断
	private String stc;// 判断新增还是修改
	/**
	 * chkValue1, chkValue2 and the otherchkValue pair are free strings; no allowed set of values
	 * is enforced here.
	 */
	private String chkValue1;
	private String chkValue2;
	private Date releaseTimez1;// 周内
	private Date releaseTime1;// 发布日期
	/**
	 * item_types1 and item_typex1 are independent boxed Longs, so either may be null without
	 * affecting the other.
	 */
	private Long item_types1;// 工作内容id 1
	private Long item_typex1;// 工作内容id 2 新增
	private Long dealer_id1;// 经销商id
	private String remindercontent1;// 提醒内容
	private Long agenda_id1;// 提醒1id
	private Long agenda_id2;// 提醒2id

	/**
	 * Slot 2 repeats the slot 1 fields one for one; its Long id agenda_id2 is declared with the
	 * slot 1 fields above.
	 */
	private Date releaseTimez2;// 周内
	private Date releaseTime2;// 发布日期
	private Long item_types2;// 工作内容id 1
	private Long item_typex2;// 工作内容id 2 新增
	private Long dealer_id2;// 经销商id
	private String remindercontent2;// 提醒内容
	private String otherchkValue1;
	private String otherchkValue2;

	public String getOtherchkValue1() {
		return otherchkValue1;
	}

	public void setOtherchkValue1(String otherchkValue1) {
		this.otherchkValue1 = otherchkValue1;
	}

	public String getOtherchkValue2() {
		return otherchkValue2;
	}

	public void setOtherchkValue2(String otherchkValue2) {
		this.otherchkValue2 = otherchkValue2;
	}

	public String getAgendaId1() {
		return agendaId1;
	}

	public void setAgendaId1(String agendaId1) {
		this.agendaId1 = agendaId1;
	}

	public String getAgendaId2() {
		return agendaId2;
	}

	public void setAgendaId2(String agendaId2) {
		this.agendaId2 = agendaId2;
	}

	/**
	 * Accessor names keep the underscores of the fields, so JavaBeans-based binding sees
	 * properties such as agenda_id1 and item_types1 with the underscore in place.
	 */
	public Long getAgenda_id1() {
		return agenda_id1;
	}

	public void setAgenda_id1(Long agenda_id1) {
		this.agenda_id1 = agenda_id1;
	}

	public Long getAgenda_id2() {
		return agenda_id2;
	}

	public void setAgenda_id2(Long agenda_id2) {
		this.agenda_id2 = agenda_id2;
	}

	public String getChkValue1() {
		return chkValue1;
	}

	public void setChkValue1(String chkValue1) {
		this.chkValue1 = chkValue1;
	}

	public String getChkValue2() {
		return chkValue2;
	}

	public void setChkValue2(String chkValue2) {
		this.chkValue2 = chkValue2;
	}

	public String getStc() {
		return stc;
	}

	public void setStc(String stc) {
		this.stc = stc;
	}

	public Date getReleaseTimez1() {
		return releaseTimez1;
	}

	public void setReleaseTimez1(Date releaseTimez1) {
		this.releaseTimez1 = releaseTimez1;
	}

	public Date getReleaseTime1() {
		return releaseTime1;
	}

	/**
	 * Date setters keep the reference passed in, so later changes to that Date object show through
	 * this DTO.
	 */
	public void setReleaseTime1(Date releaseTime1) {
		this.releaseTime1 = releaseTime1;
	}

	public Long getItem_types1() {
		return item_types1;
	}

	public void setItem_types1(Long item_types1) {
		this.item_types1 = item_types1;
	}

	public Long getItem_typex1() {
		return item_typex1;
	}

	public void setItem_typex1(Long item_typex1) {
		this.item_typex1 = item_typex1;
	}

	public Long getDealer_id1() {
		return dealer_id1;
	}

	public void setDealer_id1(Long dealer_id1) {
		this.dealer_id1 = dealer_id1;
	}

	public String getRemindercontent1() {
		return remindercontent1;
	}

	public void setRemindercontent1(String remindercontent1) {
		this.remindercontent1 = remindercontent1;
	}

	public Date getReleaseTimez2() {
		return releaseTimez2;
	}

	public void setReleaseTimez2(Date releaseTimez2) {
		this.releaseTimez2 = releaseTimez2;
	}

	public Date getReleaseTime2() {
		return releaseTime2;
	}

	public void setReleaseTime2(Date releaseTime2) {
		this.releaseTime2 = releaseTime2;
	}

	public Long getItem_types2() {
		return item_types2;
	}

	public void setItem_types2(Long item_types2) {
		this.item_types2 = item_types2;
	}

	public Long getItem_typex2() {
		return item_typex2;
	}

	public void setItem_typex2(Long item_typex2) {
		this.item_typex2 = item_typex2;
	}

	public Long getDealer_id2() {
		return dealer_id2;
	}

	public void setDealer_id2(Long dealer_id2) {
		this.dealer_id2 = dealer_id2;
	}

	public String getRemindercontent2() {
		return remindercontent2;
	}

	public void setRemindercontent2(String remindercontent2) {
		this.remindercontent2 = remindercontent2;
	}

}
