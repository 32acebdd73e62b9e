/*
 * Wraps a single String, fileParam, with a getter and setter and no checks.
 */
package com.galnovex.dms.manage.domains.DTO.keyIndicator;

public class PartsImportDto {

	private String fileParam;

	public String getFileParam() {
		return fileParam;
	}

	public void setFileParam(String fileParam) {
		this.fileParam = fileParam;
	}
	
}
