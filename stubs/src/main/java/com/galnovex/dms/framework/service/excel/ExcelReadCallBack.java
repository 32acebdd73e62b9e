// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.framework.service.excel;

/**
 * Called for each data row of an imported sheet, whether it passed validation or not.
 */
public interface ExcelReadCallBack<T> {

	void readRowCallBack(T rowDto, boolean isValidateSucess);
}
