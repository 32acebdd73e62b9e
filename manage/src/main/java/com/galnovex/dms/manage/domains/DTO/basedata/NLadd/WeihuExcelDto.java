/*
 * Three-column spreadsheet import row: ExcelColumnDefine positions 1 to 3 fill String fields. The
 * Integer propertyIds has no column mapping.
 */
package com.galnovex.dms.manage.domains.DTO.basedata.NLadd;

import com.galnovex.dms.framework.service.excel.ExcelColumnDefine;
import com.galnovex.dms.function.domains.DTO.DataImportDto;

import java.io.Serializable;

public class WeihuExcelDto extends DataImportDto implements Serializable {
	private static final long serialVersionUID = 1L;
	@ExcelColumnDefine(1)
	private String evaluationitemName;
	@ExcelColumnDefine(2)
	private String flieName;
	@ExcelColumnDefine(3)
	private String propertyId;
	/**
	 * Not read from the sheet; it is only filled through setPropertyIds.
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

	public String getPropertyId() {
		return propertyId;
	}

	public Integer getPropertyIds() {
		return propertyIds;
	}

	public void setPropertyIds(Integer propertyIds) {
		this.propertyIds = propertyIds;
	}
}
