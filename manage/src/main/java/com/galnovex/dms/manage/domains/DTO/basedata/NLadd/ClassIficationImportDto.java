/*
 * Defines one row of a spreadsheet import and extends DataImportDto. ExcelColumnDefine ties four
 * String fields to positions 1 to 4, in declaration order. propertyIds carries no column
 * annotation.
 */
package com.galnovex.dms.manage.domains.DTO.basedata.NLadd;

import com.galnovex.dms.framework.service.excel.ExcelColumnDefine;
import com.galnovex.dms.function.domains.DTO.DataImportDto;

import java.io.Serializable;

public class ClassIficationImportDto extends DataImportDto implements Serializable {
	private static final long serialVersionUID = 1L;
	@ExcelColumnDefine(1)
	private String evaluationitemName;
	@ExcelColumnDefine(2)
	private String flieName;
	@ExcelColumnDefine(3)
	private String flieName1;
	/**
	 * Column 4 arrives as text here, while propertyIds beside it is an Integer without an
	 * ExcelColumnDefine annotation, unlike the four mapped fields.
	 */
	@ExcelColumnDefine(4)
	private String propertyId;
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

	public String getPropertyId() {
		return propertyId;
	}

	public void setPropertyId(String propertyId) {
		this.propertyId = propertyId;
	}

	public Integer getPropertyIds() {
		return propertyIds;
	}

	public void setPropertyIds(Integer propertyIds) {
		this.propertyIds = propertyIds;
	}
	
	/**
	 * Lists all five fields, including propertyIds, which has no column position.
	 */
	@Override
	public String toString() {
		return "ClassIficationImportDto [evaluationitemName=" + evaluationitemName + ", flieName=" + flieName
				+ ", flieName1=" + flieName1 + ", propertyId=" + propertyId + ", propertyIds=" + propertyIds + "]";
	}

	 

}
