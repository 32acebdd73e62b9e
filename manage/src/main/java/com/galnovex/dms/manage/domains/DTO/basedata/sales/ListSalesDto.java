/*
 * Groups one dealer's sales input for a year and month with two lists of InputSalesDto rows. Year
 * and month stay strings, so no range or format is checked here.
 */
package com.galnovex.dms.manage.domains.DTO.basedata.sales;

import java.util.List;

public class ListSalesDto {

	private Long dealerId; // 经销商id
	private String year; // 年
	private String month; // 月
	private List<InputSalesDto> prodaylist;// 销售日
	private List<InputSalesDto> proserieslist;// 销售系列

	public Long getDealerId() {
		return dealerId;
	}

	public void setDealerId(Long dealerId) {
		this.dealerId = dealerId;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public List<InputSalesDto> getProdaylist() {
		return prodaylist;
	}

	/**
	 * Lists are stored by reference, so later edits a caller makes to the list object show through
	 * this DTO.
	 */
	public void setProdaylist(List<InputSalesDto> prodaylist) {
		this.prodaylist = prodaylist;
	}

	public List<InputSalesDto> getProserieslist() {
		return proserieslist;
	}

	public void setProserieslist(List<InputSalesDto> proserieslist) {
		this.proserieslist = proserieslist;
	}

	@Override
	public String toString() {
		// String concatenation prints a null field or list as "null" and renders each list element
		// through its own toString.
		return "ListSalesDto [dealerId=" + dealerId + ", year=" + year + ", month=" + month + ", prodaylist="
				+ prodaylist + ", proserieslist=" + proserieslist + "]";
	}

}
