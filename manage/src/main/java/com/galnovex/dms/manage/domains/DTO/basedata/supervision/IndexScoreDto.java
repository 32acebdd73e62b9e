/*
 * One spreadsheet import row with a year and two branch strings, extending DataImportDto; each
 * field's annotations give its column number and its checks.
 */
package com.galnovex.dms.manage.domains.DTO.basedata.supervision;

import com.galnovex.dms.framework.service.excel.ExcelColumnDefine;
import com.galnovex.dms.function.domains.DTO.DataImportDto;
import com.galnovex.dms.function.utils.validate.define.Required;

import java.io.Serializable;

import javax.validation.constraints.Min;

/**
 * 厂家指标对分公司ABC申请
 * 
 */
public class IndexScoreDto extends DataImportDto implements Serializable {

	private static final long serialVersionUID = 1L;

	@ExcelColumnDefine(1)
	@Min(2018)
	private Integer YEAR;

	/**
	 * BRANCH_TWO is numbered column 2 and BRANCH_ONE column 3, so the numbers, not the field
	 * names, set the order.
	 */
	@ExcelColumnDefine(2)
	@Required
	private String BRANCH_TWO;

	@ExcelColumnDefine(3)
	@Required
	private String BRANCH_ONE;

	public Integer getYEAR() {
		return YEAR;
	}

	public void setYEAR(Integer yEAR) {
		YEAR = yEAR;
	}

	public String getBRANCH_ONE() {
		return BRANCH_ONE;
	}

	public void setBRANCH_ONE(String bRANCH_ONE) {
		BRANCH_ONE = bRANCH_ONE;
	}

	public String getBRANCH_TWO() {
		return BRANCH_TWO;
	}

	public void setBRANCH_TWO(String bRANCH_TWO) {
		BRANCH_TWO = bRANCH_TWO;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
