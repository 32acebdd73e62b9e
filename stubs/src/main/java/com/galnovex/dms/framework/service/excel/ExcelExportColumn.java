// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.framework.service.excel;

/**
 * One column of an Excel export: the row map key, the header title and an optional Excel number format or data type.
 */
public class ExcelExportColumn {

	private String fieldName;

	private String title;

	private String format;

	private ExcelDataType dataType;

	public ExcelExportColumn(String fieldName, String title) {
		this.fieldName = fieldName;
		this.title = title;
	}

	public ExcelExportColumn(String fieldName, String title, String format) {
		this(fieldName, title);
		this.format = format;
	}

	public ExcelExportColumn(String fieldName, String title, ExcelDataType dataType) {
		this(fieldName, title);
		this.dataType = dataType;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getTitle() {
		return title;
	}

	public String getFormat() {
		return format;
	}

	public ExcelDataType getDataType() {
		return dataType;
	}
}
