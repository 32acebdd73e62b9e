/*
 * Declares the operations that write query results as a downloaded workbook. Each takes data keyed
 * by sheet, column definitions, a file name and the servlet request/response. Definitions range
 * from one header row shared by all sheets, through one header row plus merged-cell rectangles, up
 * to per-sheet multi-row headers whose last row names the data fields.
 */
package com.galnovex.dms.manage.service.shop;

import com.galnovex.dms.framework.service.excel.ExcelExportColumn;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The int[] merge areas are {firstRow, lastRow, firstCol, lastCol}, zero-based, with the header on
 * row 0 where one header row is used.
 */
public interface ExcelGeneratorService {

	/**
	 * 生成Excel方法：每个key一个工作表，一行标题，按列的字段名取值
	 *@param request
	 *@param response
	 */
	public void generateExcel(Map<String, List<Map>> excelData, List<ExcelExportColumn> columnDefineList, String fileName,
			HttpServletRequest request, HttpServletResponse response);

	/**
	 * 生成Excel方法：同generateExcel，并按{首行,末行,首列,末列}合并单元格（标题为第0行）
	 *@param request
	 *@param response
	 */
	public void generateExcelExpend(Map<String, List<Map>> excelData, List<ExcelExportColumn> columnDefineList, String fileName,
			List<int[]> mergedRegions, HttpServletRequest request, HttpServletResponse response);

	/**
	 * 生成Excel方法（xlsx）：每个key一个工作表，各表有自己的一行或多行标题（数据取末行标题的字段名）及合并单元格
	 *@param request
	 *@param response
	 */
	public void patrolReporteExcel(Map<String, List<Map>> excelData, Map<String, List<List<ExcelExportColumn>>> columnDefineMap,
			Map<String, List<int[]>> mergedRegionMap, String fileName, HttpServletRequest request, HttpServletResponse response);

	/**
	 * 生成Excel方法：多行标题，heads每个元素为一行标题（key为工作表名，value为列集合，数据按最后一行的字段名取值），
	 * merges的key为工作表名，value为{首行,末行,首列,末列}的合并单元格；数据从标题下一行开始
	 *@param request
	 *@param response
	 */
	public void generateExcel1(Map<String, List<Map>> excelData, List<Map> heads, Map merges, String fileName,
			HttpServletRequest request, HttpServletResponse response);
}
