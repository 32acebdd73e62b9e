// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.framework.service.excel;

/**
 * Kind of value an export column holds; Dict columns hold tc_code codes shown by their description.
 */
public enum ExcelDataType {
	Dict
}
