/*
 * Holds one spare-parts import row and extends DataImportDto. It has four text fields numbered 1
 * to 4 by @ExcelColumnDefine, plus partId and partName, which carry no column number.
 */
package com.galnovex.dms.manage.domains.DTO.keyIndicator;

import com.galnovex.dms.framework.service.excel.ExcelColumnDefine;
import com.galnovex.dms.function.domains.DTO.DataImportDto;

import java.io.Serializable;

public class SparePartsDto extends DataImportDto implements Serializable  {
	
	/**
	 * The fixed value keeps Java serialization from rejecting earlier streams after a recompile;
	 * it must change when the fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	@ExcelColumnDefine(1)
	private String partsCode; //配件代码
	
	@ExcelColumnDefine(2)
	private String partsName; //配件名称 
	
	@ExcelColumnDefine(3)
	private String branchOne; //当年推荐分销商事业部
	
	@ExcelColumnDefine(4)
	private String branchTwo; //当年推荐分销商公司
	
	/**
	 * partId and partName are separate from the imported partsCode and partsName, so setting one
	 * pair leaves the other untouched.
	 */
	private String partId;  //配件id
	
	private String partName;  //配件系统名
	

	public String getPartsCode() {
		return partsCode;
	}
	
	public String getPartName() {
		return partName;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	public void setPartsCode(String partsCode) {
		this.partsCode = partsCode;
	}

	public String getPartsName() {
		return partsName;
	}

	public void setPartsName(String partsName) {
		this.partsName = partsName;
	}

	public String getBranchOne() {
		return branchOne;
	}

	public void setBranchOne(String branchOne) {
		this.branchOne = branchOne;
	}

	public String getBranchTwo() {
		return branchTwo;
	}

	public void setBranchTwo(String branchTwo) {
		this.branchTwo = branchTwo;
	}

	public String getPartId() {
		return partId;
	}

	public void setPartId(String partId) {
		this.partId = partId;
	}

	/**
	 * Being static, this is not a bean property and only returns the constant above.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		return "SparePartsDto [partsCode=" + partsCode + ", partsName=" + partsName + ", branchOne=" + branchOne
				+ ", branchTwo=" + branchTwo + ", partId=" + partId + ", partName=" + partName + "]";
	}
	
	
}
