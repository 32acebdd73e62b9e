/*
 * Spreadsheet import row: columns 1 to 8, set by ExcelColumnDefine, fill eight String fields.
 * propertyIds is an Integer with no column mapping. Every value arrives as raw text, and this
 * class does no conversion or checking.
 */
package com.galnovex.dms.manage.domains.DTO.basedata.NLadd;

import com.galnovex.dms.framework.service.excel.ExcelColumnDefine;
import com.galnovex.dms.function.domains.DTO.DataImportDto;

import java.io.Serializable;

public class ProjectImprotExcelDto extends DataImportDto implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Column positions start at 1; changing an index changes which spreadsheet column fills the
	 * field.
	 */
	@ExcelColumnDefine(1)
	private String evaluationitemName;
	@ExcelColumnDefine(2)
	private String flieName;
	@ExcelColumnDefine(3)
	private String flieName1;
	@ExcelColumnDefine(4)
	private String flieName2;
	@ExcelColumnDefine(5)
	private String propertyId;
	@ExcelColumnDefine(6)
	private String evaluationitem_benchmarks;
	/**
	 * Kept as the raw cell text; any mapping to a flag value happens in the code that reads this
	 * field.
	 */
	@ExcelColumnDefine(7)
	private String is_veto;
	@ExcelColumnDefine(8)
	private String scorerule_name;
	/**
	 * No ExcelColumnDefine, so the import mapping leaves it unset; it is only filled through
	 * setPropertyIds.
	 */
	private Integer propertyIds;

	public String getEvaluationitemName() {
		return evaluationitemName;
	}

	public void setEvaluationitemName(String evaluationitemName) {
		this.evaluationitemName = evaluationitemName;
	}

	public String getFlieName() {
		return flieName;
	}

	public void setFlieName(String flieName) {
		this.flieName = flieName;
	}

	public String getFlieName1() {
		return flieName1;
	}

	public void setFlieName1(String flieName1) {
		this.flieName1 = flieName1;
	}

	public String getFlieName2() {
		return flieName2;
	}

	public void setFlieName2(String flieName2) {
		this.flieName2 = flieName2;
	}

	public String getPropertyId() {
		return propertyId;
	}

	public String getEvaluationitem_benchmarks() {
		return evaluationitem_benchmarks;
	}

	public void setEvaluationitem_benchmarks(String evaluationitem_benchmarks) {
		this.evaluationitem_benchmarks = evaluationitem_benchmarks;
	}

	public String getIs_veto() {
		return is_veto;
	}

	public void setIs_veto(String is_veto) {
		this.is_veto = is_veto;
	}

	public String getScorerule_name() {
		return scorerule_name;
	}

	public void setScorerule_name(String scorerule_name) {
		this.scorerule_name = scorerule_name;
	}

	public Integer getPropertyIds() {
		return propertyIds;
	}

	public void setPropertyIds(Integer propertyIds) {
		this.propertyIds = propertyIds;
	}
}
