/*
 * Holds the InsuranceIndexDto rows of one import; the list reference is stored and returned as
 * given, so a null or empty list passes through unchanged.
 */
package com.galnovex.dms.manage.domains.DTO.basedata.supervision;

import java.util.List;

public class InsuranceIndexImportDto {

	private List<InsuranceIndexDto> insuranceIndexList;

	public List<InsuranceIndexDto> getInsuranceIndexList() {
		return insuranceIndexList;
	}

	public void setInsuranceIndexList(List<InsuranceIndexDto> insuranceIndexList) {
		this.insuranceIndexList = insuranceIndexList;
	}

}
