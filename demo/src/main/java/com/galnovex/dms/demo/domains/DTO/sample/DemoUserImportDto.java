/*
 * Holds the single string file parameter of a demo user import request, set and read through its
 * accessor pair.
 */
package com.galnovex.dms.demo.domains.DTO.sample;

/**
 * Demo用户导入Dto
 */

public class DemoUserImportDto {
	
	private String fileParam;

	public String getFileParam() {
		return fileParam;
	}

	public void setFileParam(String fileParam) {
		this.fileParam = fileParam;
	}
	
	
	

}
