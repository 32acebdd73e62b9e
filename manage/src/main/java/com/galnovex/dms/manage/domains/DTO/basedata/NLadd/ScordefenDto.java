/*
 * Mutable holder for one scoring row. It holds a String id, a category and a rule name, plus eight
 * numbered Float scores. The scores are boxed, so each can be null independently of the others.
 * The class does no arithmetic, totalling or range checks over the eight values.
 */
package com.galnovex.dms.manage.domains.DTO.basedata.NLadd;

public class ScordefenDto {

	private String newid;
	private String fenlei;
	private String scorerule_name;
	/**
	 * Boxed Float: an absent score stays null instead of 0, so unboxing in arithmetic throws if it
	 * was never set.
	 */
	private Float score1;
	private Float score2;
	private Float score3;
	private Float score4;
	private Float score5;
	private Float score6;
	private Float score7;
	private Float score8;

	public String getNewid() {
		return newid;
	}

	public void setNewid(String newid) {
		this.newid = newid;
	}

	public String getFenlei() {
		return fenlei;
	}

	public void setFenlei(String fenlei) {
		this.fenlei = fenlei;
	}

	public String getScorerule_name() {
		return scorerule_name;
	}

	public void setScorerule_name(String scorerule_name) {
		this.scorerule_name = scorerule_name;
	}

	public Float getScore1() {
		return score1;
	}

	public void setScore1(Float score1) {
		this.score1 = score1;
	}

	public Float getScore2() {
		return score2;
	}

	public void setScore2(Float score2) {
		this.score2 = score2;
	}

	public Float getScore3() {
		return score3;
	}

	public void setScore3(Float score3) {
		this.score3 = score3;
	}

	public Float getScore4() {
		return score4;
	}

	public void setScore4(Float score4) {
		this.score4 = score4;
	}

	public Float getScore5() {
		return score5;
	}

	public void setScore5(Float score5) {
		this.score5 = score5;
	}

	public Float getScore6() {
		return score6;
	}

	public void setScore6(Float score6) {
		this.score6 = score6;
	}

	public Float getScore7() {
		return score7;
	}

	public void setScore7(Float score7) {
		this.score7 = score7;
	}

	public Float getScore8() {
		return score8;
	}

	public void setScore8(Float score8) {
		this.score8 = score8;
	}
}
