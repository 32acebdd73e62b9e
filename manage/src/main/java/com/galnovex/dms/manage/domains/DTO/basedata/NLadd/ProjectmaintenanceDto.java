/*
 * Mutable form object for one evaluation project. It holds numeric ids and flags as boxed Long, an
 * address list of untyped maps, and a set of free-text String fields. Boxed types let each value
 * stay null when a request does not send it, so callers must check for null before unboxing. No
 * method here validates, converts or links fields to each other. Each getter returns exactly what
 * the matching setter stored.
 */
package com.galnovex.dms.manage.domains.DTO.basedata.NLadd;

import java.util.List;
import java.util.Map;

public class ProjectmaintenanceDto {

	private Long projectId;
	private String projectName;
	private Long classificationId;
	private Long benchmarksId;
	private String benchmarksName;
	private Long ruleId;
	/**
	 * Raw Map entries carry no fixed keys; what each map holds depends entirely on whoever fills
	 * the list.
	 */
	private List<Map> addressList;
	/**
	 * Boxed Long, so null (not sent) and 0 are different values for callers.
	 */
	private Long isVeto;
	private Long isEnclosure;
	private Long isEnclosuArePhoto;
	/**
	 * Carried as a single String; any splitting into separate values is left to the caller.
	 */
	private String selectTargets;
	private String selectId;
	/**
	 * These String fields are stored and returned unchanged, with no parsing into numbers or ids
	 * in this class.
	 */
	private String dalei11;
	private String lingyu;
	private String projectidd;
	/**
	 * Score kept as text, so a caller that sums or compares scores must parse it first.
	 */
	private String score;
	private String maomao;
	private String maomao1;
	private String xiangmu;
	private String jizhun;
	private String fuJian;
	private String statusRadio;

	public Long getProjectId() {
		return projectId;
	}

	public void setProjectId(Long projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public Long getClassificationId() {
		return classificationId;
	}

	public void setClassificationId(Long classificationId) {
		this.classificationId = classificationId;
	}

	public Long getBenchmarksId() {
		return benchmarksId;
	}

	public void setBenchmarksId(Long benchmarksId) {
		this.benchmarksId = benchmarksId;
	}

	public String getBenchmarksName() {
		return benchmarksName;
	}

	public void setBenchmarksName(String benchmarksName) {
		this.benchmarksName = benchmarksName;
	}

	public Long getRuleId() {
		return ruleId;
	}

	public void setRuleId(Long ruleId) {
		this.ruleId = ruleId;
	}

	public List<Map> getAddressList() {
		return addressList;
	}

	public void setAddressList(List<Map> addressList) {
		this.addressList = addressList;
	}

	public Long getIsVeto() {
		return isVeto;
	}

	public void setIsVeto(Long isVeto) {
		this.isVeto = isVeto;
	}

	public Long getIsEnclosure() {
		return isEnclosure;
	}

	public void setIsEnclosure(Long isEnclosure) {
		this.isEnclosure = isEnclosure;
	}

	public Long getIsEnclosuArePhoto() {
		return isEnclosuArePhoto;
	}

	public void setIsEnclosuArePhoto(Long isEnclosuArePhoto) {
		this.isEnclosuArePhoto = isEnclosuArePhoto;
	}

	public String getSelectTargets() {
		return selectTargets;
	}

	public void setSelectTargets(String selectTargets) {
		this.selectTargets = selectTargets;
	}

	public String getSelectId() {
		return selectId;
	}

	public void setSelectId(String selectId) {
		this.selectId = selectId;
	}

	public String getDalei11() {
		return dalei11;
	}

	public void setDalei11(String dalei11) {
		this.dalei11 = dalei11;
	}

	public String getLingyu() {
		return lingyu;
	}

	public void setLingyu(String lingyu) {
		this.lingyu = lingyu;
	}

	public String getProjectidd() {
		return projectidd;
	}

	public void setProjectidd(String projectidd) {
		this.projectidd = projectidd;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getMaomao() {
		return maomao;
	}

	public void setMaomao(String maomao) {
		this.maomao = maomao;
	}

	public String getMaomao1() {
		return maomao1;
	}

	public void setMaomao1(String maomao1) {
		this.maomao1 = maomao1;
	}

	public String getXiangmu() {
		return xiangmu;
	}

	public void setXiangmu(String xiangmu) {
		this.xiangmu = xiangmu;
	}

	public String getJizhun() {
		return jizhun;
	}

	public void setJizhun(String jizhun) {
		this.jizhun = jizhun;
	}

	public String getFuJian() {
		return fuJian;
	}

	public void setFuJian(String fuJian) {
		this.fuJian = fuJian;
	}

	public String getStatusRadio() {
		return statusRadio;
	}

	public void setStatusRadio(String statusRadio) {
		this.statusRadio = statusRadio;
	}
}
