// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.framework.service.excel.impl;

import com.galnovex.dms.framework.service.excel.ExcelReadCallBack;

/**
 * The row class of an import and the callback its rows are handed to.
 */
public class AbstractExcelReadCallBack<T> implements ExcelReadCallBack<T> {

	private final Class<T> rowClass;

	private final ExcelReadCallBack<T> rowCallBack;

	public AbstractExcelReadCallBack(Class<T> rowClass, ExcelReadCallBack<T> rowCallBack) {
		this.rowClass = rowClass;
		this.rowCallBack = rowCallBack;
	}

	public Class<T> getRowClass() {
		return rowClass;
	}

	@Override
	public void readRowCallBack(T rowDto, boolean isValidateSucess) {
		rowCallBack.readRowCallBack(rowDto, isValidateSucess);
	}
}
