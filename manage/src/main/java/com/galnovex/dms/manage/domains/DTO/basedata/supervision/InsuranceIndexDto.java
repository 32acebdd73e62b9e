/*
 * One import row of insurance figures for a dealer and period: a year-month integer, dealer code
 * and short name, then counts and money amounts, numbered columns 1 to 8 by @ExcelColumnDefine.
 * Every field except YEAR_MONTH carries @Required, and each count and amount is annotated @Min(0).
 */
package com.galnovex.dms.manage.domains.DTO.basedata.supervision;

import com.galnovex.dms.framework.service.excel.ExcelColumnDefine;
import com.galnovex.dms.function.domains.DTO.DataImportDto;
import com.galnovex.dms.function.utils.validate.define.Required;

import java.io.Serializable;

import javax.validation.constraints.Min;

/**
 * 保险各系列500、ABC申请指标
 * 
 *
 */
public class InsuranceIndexDto extends DataImportDto implements Serializable {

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
	@Min(value = 0)
	private Integer PROTECT_NUM;

	@ExcelColumnDefine(5)
	@Required
	@Min(value = 0)
	private Double PROTECT_MONEY;

	@ExcelColumnDefine(6)
	@Required
	@Min(value = 0)
	private Integer RENEW_TARGET;

	@ExcelColumnDefine(7)
	@Required
	@Min(value = 0)
	private Integer RENEW_NUM;

	@ExcelColumnDefine(8)
	@Required
	@Min(value = 0)
	private Double RENEW_MONEY;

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

	/**
	 * Accessors are grouped by type, not column order, so PROTECT_MONEY's getter and setter come
	 * after RENEW_NUM's.
	 */
	public Integer getPROTECT_NUM() {
		return PROTECT_NUM;
	}

	public void setPROTECT_NUM(Integer pROTECT_NUM) {
		PROTECT_NUM = pROTECT_NUM;
	}

	public Integer getRENEW_TARGET() {
		return RENEW_TARGET;
	}

	public void setRENEW_TARGET(Integer rENEW_TARGET) {
		RENEW_TARGET = rENEW_TARGET;
	}

	public Integer getRENEW_NUM() {
		return RENEW_NUM;
	}

	public void setRENEW_NUM(Integer rENEW_NUM) {
		RENEW_NUM = rENEW_NUM;
	}

	public Double getPROTECT_MONEY() {
		return PROTECT_MONEY;
	}

	public void setPROTECT_MONEY(Double pROTECT_MONEY) {
		PROTECT_MONEY = pROTECT_MONEY;
	}

	public Double getRENEW_MONEY() {
		return RENEW_MONEY;
	}

	public void setRENEW_MONEY(Double rENEW_MONEY) {
		RENEW_MONEY = rENEW_MONEY;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
