/*
 * One order-target import row: year-month, dealer code, dealer short name and target, numbered
 * columns 1 to 4 by @ExcelColumnDefine and checked by each field's annotations.
 */
package com.galnovex.dms.manage.domains.DTO.basedata.supervision;

import com.galnovex.dms.framework.service.excel.ExcelColumnDefine;
import com.galnovex.dms.function.domains.DTO.DataImportDto;
import com.galnovex.dms.function.utils.validate.define.Required;

import java.io.Serializable;

import javax.validation.constraints.Min;

/**
 *  订单指标
 * 
 * 
 *
 */
public class OrderTargetDto extends DataImportDto implements Serializable {

	private static final long serialVersionUID = 1L;

	@ExcelColumnDefine(1)
	@Min(201801)
	private Integer YEAR_MONTH;

	@ExcelColumnDefine(2)
	@Required
	private String DEALER_CODE;

	@ExcelColumnDefine(3)
	@Required
	private String DEALER_SHORTNAME;

	@ExcelColumnDefine(4)
	@Required
	private String TARGET_NUM;

	public Integer getYEAR_MONTH() {
		return YEAR_MONTH;
	}

	public void setYEAR_MONTH(Integer yEAR_MONTH) {
		YEAR_MONTH = yEAR_MONTH;
	}

	public String getDEALER_CODE() {
		return DEALER_CODE;
	}

	public void setDEALER_CODE(String dEALER_CODE) {
		DEALER_CODE = dEALER_CODE;
	}

	public String getDEALER_SHORTNAME() {
		return DEALER_SHORTNAME;
	}

	public void setDEALER_SHORTNAME(String dEALER_SHORTNAME) {
		DEALER_SHORTNAME = dEALER_SHORTNAME;
	}

	public String getTARGET_NUM() {
		return TARGET_NUM;
	}

	public void setTARGET_NUM(String tARGET_NUM) {
		TARGET_NUM = tARGET_NUM;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
