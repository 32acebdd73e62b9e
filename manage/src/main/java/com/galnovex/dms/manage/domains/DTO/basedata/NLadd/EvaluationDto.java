/*
 * Defines one row of a two-column spreadsheet import and extends DataImportDto. Column 1 maps to
 * evaluationitemName and column 2 to the textual propertyId. An Integer propertyIds has no column
 * mapping.
 */
package com.galnovex.dms.manage.domains.DTO.basedata.NLadd;

import com.galnovex.dms.framework.service.excel.ExcelColumnDefine;
import com.galnovex.dms.function.domains.DTO.DataImportDto;

import java.io.Serializable;

public class EvaluationDto extends DataImportDto implements Serializable{
	private static final long serialVersionUID = 1L;
	@ExcelColumnDefine(1)
	private String evaluationitemName;
	@ExcelColumnDefine(2)
	private String propertyId;
	/**
	 * Carries no ExcelColumnDefine annotation, so it is not tied to a spreadsheet position the way
	 * the two String fields are.
	 */
	private Integer propertyIds;
	public Integer getPropertyIds() {
		return propertyIds;
	}

	public void setPropertyIds(Integer propertyIds) {
		this.propertyIds = propertyIds;
	}

	public String getEvaluationitemName() {
		return evaluationitemName;
	}

	public void setEvaluationitemName(String evaluationitemName) {
		this.evaluationitemName = evaluationitemName;
	}

	public String getPropertyId() {
		return propertyId;
	}

	public void setPropertyId(String propertyId) {
		this.propertyId = propertyId;
	}
	
		/**
		 * Prints only the two column-mapped fields; propertyIds is not included.
		 */
		@Override
	public String toString() {
		return "EvaluationDto [evaluationitemName=" + evaluationitemName + ", propertyId=" + propertyId + "]";
	}

}
