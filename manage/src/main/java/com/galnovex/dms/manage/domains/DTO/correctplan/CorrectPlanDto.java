/*
 * Serializable transfer object for one on-site evaluation: the evaluation header, its dealer
 * fields and a list of plan-detail rows. Dates are kept as Strings, so their format is set by
 * whatever fills them. Detail rows are untyped maps with no keys fixed here.
 */
package com.galnovex.dms.manage.domains.DTO.correctplan;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 整改计划：现场评价单及其不合格项的计划明细
 */
public class CorrectPlanDto implements Serializable {

	/**
	 * Fixed serialVersionUID keeps serialized forms compatible across recompiles that leave the
	 * fields unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private Long evaluateId; //现场评价id
	private Long dealerId;
	private String dealerCode;
	private String dealerName;
	private String evaluateName;
	private String evaluateDate;
	private String evaluateBy;
	/**
	 * The list reference is stored and returned as given, so changes made through it show in this
	 * object.
	 */
	private List<Map> planDetailList; //计划明细

	public Long getEvaluateId() {
		return evaluateId;
	}

	public void setEvaluateId(Long evaluateId) {
		this.evaluateId = evaluateId;
	}

	public Long getDealerId() {
		return dealerId;
	}

	public void setDealerId(Long dealerId) {
		this.dealerId = dealerId;
	}

	public String getDealerCode() {
		return dealerCode;
	}

	public void setDealerCode(String dealerCode) {
		this.dealerCode = dealerCode;
	}

	public String getDealerName() {
		return dealerName;
	}

	public void setDealerName(String dealerName) {
		this.dealerName = dealerName;
	}

	public String getEvaluateName() {
		return evaluateName;
	}

	public void setEvaluateName(String evaluateName) {
		this.evaluateName = evaluateName;
	}

	public String getEvaluateDate() {
		return evaluateDate;
	}

	public void setEvaluateDate(String evaluateDate) {
		this.evaluateDate = evaluateDate;
	}

	public String getEvaluateBy() {
		return evaluateBy;
	}

	public void setEvaluateBy(String evaluateBy) {
		this.evaluateBy = evaluateBy;
	}

	public List<Map> getPlanDetailList() {
		return planDetailList;
	}

	public void setPlanDetailList(List<Map> planDetailList) {
		this.planDetailList = planDetailList;
	}
}
