/*
 * Supplies key-indicator data (order targets, insurance indexes, index scores and pivoted
 * comprehensive scores) and streams Excel downloads. Each query method builds SQL text in a buffer
 * and, for every "?" it appends, adds the matching value to a parameter list in the same order,
 * then passes both to DAOUtil.findAll or DAOUtil.pageQuery. The comprehensive-score queries first
 * read the score column definitions (BRANCH_ONE/BRANCH_TWO pairs) from tt_index_score and turn
 * each pair into one pivoted output column. The Tmp methods read staging tables limited to rows
 * created by the current login's employee number. The export methods create a workbook, write one
 * title row per column-definition list, apply any merged regions, write data rows directly below
 * the titles and send the workbook through the HTTP response stream.
 */
package com.galnovex.dms.manage.service.keyIndicatorDisplayL;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.framework.domain.LoginInfoDto;
import com.galnovex.dms.framework.service.excel.ExcelDataType;
import com.galnovex.dms.framework.service.excel.ExcelExportColumn;
import com.galnovex.dms.framework.util.bean.ApplicationContextHelper;
import com.galnovex.dms.framework.util.http.FrameHttpUtil;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.function.exception.UtilException;
import com.galnovex.dms.function.utils.common.CommonUtils;
import com.galnovex.dms.function.utils.io.IOUtils;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.IndexComprehensiveScoreTmpPO;
import com.galnovex.dms.manage.service.shop.ExcelGeneratorService;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.CellRangeAddress;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.stereotype.Service;

/**
 * Spring service bean serving both the indicator queries and ExcelGeneratorService; it has no
 * fields, so each call works only from its arguments, the database and the login bean looked up at
 * call time.
 */
@Service
public class KeyIndicatorDisplayLServiceImpl implements KeyIndicatorDisplayLService, ExcelGeneratorService {

	/**
	 * Counts tt_index_score rows per BRANCH_ONE; sum(1) adds one per row, so NUM is how many
	 * second-level columns sit under each first-level heading. The year is the first four
	 * characters of releaseTime, e.g. "2023-05" gives "2023"; a value shorter than four characters
	 * makes substring throw.
	 */
	@Override
	public List<Map> queryComprehensiveTitle1(Map param) {
		StringBuffer sqlSb = new StringBuffer();
		List<Object> queryParams = new ArrayList<Object>();
		sqlSb.append(" select BRANCH_ONE,sum(1) NUM from tt_index_score where 1=1 \n");
		if (param.get("releaseTime") != null && !param.get("releaseTime").equals("")) {
			sqlSb.append(" and YEAR=? \n");
			queryParams.add(param.get("releaseTime").toString().substring(0, 4));
		}
		sqlSb.append(" group by BRANCH_ONE order by ID \n");
		return DAOUtil.findAll(sqlSb.toString(), queryParams);
	}

	/**
	 * Returns one row per score column ordered by ID, the same order comprehensiveSql uses when it
	 * names pivot columns TWO0, TWO1 and so on.
	 */
	@Override
	public List<Map> queryComprehensiveTitle2(Map param) {
		StringBuffer sqlSb = new StringBuffer();
		List<Object> queryParams = new ArrayList<Object>();
		sqlSb.append(" select BRANCH_ONE,BRANCH_TWO from tt_index_score where 1=1 \n");
		if (param.get("releaseTime") != null && !param.get("releaseTime").equals("")) {
			sqlSb.append(" and YEAR=? \n");
			queryParams.add(param.get("releaseTime").toString().substring(0, 4));
		}
		sqlSb.append(" order by ID \n");
		return DAOUtil.findAll(sqlSb.toString(), queryParams);
	}

	/**
	 * Paged list of order targets with STATUS 10011001. releaseTime is split on "-": "2023-05"
	 * binds YEAR=2023 and MONTH=05; a non-empty value without "-" has no index 1 and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public PageInfoDto queryOrderTargetList(Map param) {
		StringBuffer buffer = new StringBuffer();
		List<Object> queryParams = new ArrayList<Object>();
		buffer.append(" select a.ID,CONCAT(a.YEAR,'-',a.MONTH) TIME,DEALER_CODE,DEALER_SHORTNAME,TARGET_NUM from tt_target_order a  where 1=1 and a.STATUS=10011001 \n");
		if (param.get("releaseTime") != null && !param.get("releaseTime").equals("")) {
			buffer.append(" and a.YEAR=? \n");
			queryParams.add(param.get("releaseTime").toString().split("-")[0]);
			buffer.append(" and a.MONTH=? \n");
			queryParams.add(param.get("releaseTime").toString().split("-")[1]);
		}
		if (param.get("dealer_code") != null && !param.get("dealer_code").equals("")) {
			buffer.append(" and a.DEALER_CODE=? \n");
			queryParams.add(param.get("dealer_code"));
		}
		return DAOUtil.pageQuery(buffer.toString(), queryParams);
	}

	/**
	 * Unlike the other filters, releaseTime is bound whole as YEAR, so the caller must pass a bare
	 * year such as "2023" for it to match.
	 */
	@Override
	public PageInfoDto queryIndexScoreList(Map param) {
		StringBuffer buffer = new StringBuffer();
		List<Object> queryParams = new ArrayList<Object>();
		buffer.append(" select a.ID,YEAR,BRANCH_ONE,BRANCH_TWO from tt_index_score a  where 1=1 and a.STATUS=10011001 \n");
		if (param.get("releaseTime") != null && !param.get("releaseTime").equals("")) {
			buffer.append(" and a.YEAR=? \n");
			queryParams.add(param.get("releaseTime"));
		}
		buffer.append(" order by ID \n");
		return DAOUtil.pageQuery(buffer.toString(), queryParams);
	}

	/**
	 * Builds both header levels in one call: "columns1" holds per-BRANCH_ONE counts and "columns2"
	 * every column with its ID. A null or empty releaseTime adds no year filter, so both lists
	 * span every year.
	 */
	@Override
	public Map IndexScoreTitle(String releaseTime) {
		StringBuilder sql = new StringBuilder();
		List<Object> queryParams1 = new ArrayList<Object>();
		sql.append(" SELECT BRANCH_ONE,sum(1) NUM FROM tt_index_score WHERE 1=1 ");
		if (releaseTime != null && !releaseTime.equals("")) {
			sql.append(" and YEAR=? \n");
			queryParams1.add(releaseTime.split("-")[0]);
		}
		sql.append(" group by BRANCH_ONE order by ID \n");
		List<Map> columns1 = DAOUtil.findAll(sql.toString(), queryParams1);
		StringBuilder sb = new StringBuilder();
		List<Object> queryParams2 = new ArrayList<Object>();
		sb.append(" SELECT ID,BRANCH_ONE,BRANCH_TWO FROM tt_index_score WHERE 1=1 ");
		if (releaseTime != null && !releaseTime.equals("")) {
			sb.append(" and YEAR=? \n");
			queryParams2.add(releaseTime.split("-")[0]);
		}
		sb.append(" order by ID \n");
		List<Map> columns2 = DAOUtil.findAll(sb.toString(), queryParams2);
		Map<String, List<Map>> map = new HashMap<String, List<Map>>();
		map.put("columns1", columns1);
		map.put("columns2", columns2);
		return map;
	}

	/**
	 * Same two header lists, but the year comes from the first staging score row created by the
	 * current employee. The staging lookup runs once per query, and get(0) throws
	 * IndexOutOfBoundsException when that employee has no staged rows.
	 */
	@Override
	public Map IndexScoreTitleTmp() {
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		StringBuilder sql = new StringBuilder();
		List<Object> queryParams1 = new ArrayList<Object>();
		sql.append(" SELECT BRANCH_ONE,sum(1) NUM FROM tt_index_score WHERE 1=1 ");
		sql.append(" and YEAR=? \n");
		queryParams1.add(IndexComprehensiveScoreTmpPO.find("CREATED_BY=?", loginInfo.getEmployeeNo()).get(0).getString("YEAR"));
		sql.append(" group by BRANCH_ONE order by ID \n");
		List<Map> columns1 = DAOUtil.findAll(sql.toString(), queryParams1);
		StringBuilder sb = new StringBuilder();
		List<Object> queryParams2 = new ArrayList<Object>();
		sb.append(" SELECT ID,BRANCH_ONE,BRANCH_TWO FROM tt_index_score WHERE 1=1 ");
		sb.append(" and YEAR=? \n");
		queryParams2.add(IndexComprehensiveScoreTmpPO.find("CREATED_BY=?", loginInfo.getEmployeeNo()).get(0).getString("YEAR"));
		sb.append(" order by ID \n");
		List<Map> columns2 = DAOUtil.findAll(sb.toString(), queryParams2);
		Map<String, List<Map>> map = new HashMap<String, List<Map>>();
		map.put("columns1", columns1);
		map.put("columns2", columns2);
		return map;
	}

	/**
	 * Paged form of the comprehensive pivot; the parameter list is filled by comprehensiveSql
	 * while it builds the text, so both must come from the same call.
	 */
	@Override
	public PageInfoDto queryIndexComprehensiveScoreList(Map param) {
		List<Object> queryParams = new ArrayList<Object>();
		String sql = comprehensiveSql(param, queryParams);
		return DAOUtil.pageQuery(sql, queryParams);
	}

	/**
	 * Unpaged form of the same pivot, returning every dealer-month row.
	 */
	@Override
	public List<Map> queryIndexComprehensiveScoreValList(Map param) {
		List<Object> queryParams = new ArrayList<Object>();
		String sql = comprehensiveSql(param, queryParams);
		return DAOUtil.findAll(sql, queryParams);
	}

	/**
	 * Still runs the column lookup against the database, but the bound values go into a fresh list
	 * that is not returned, so only the SQL text reaches the caller.
	 */
	public String comprehensiveSql(Map param) {
		return comprehensiveSql(param, new ArrayList<Object>());
	}

	/**
	 * Works in two steps: it first queries the score columns for the year, then writes one pivot
	 * expression per column. Values enter queryParams in placeholder order, two per column and
	 * then year, month and dealer code; with columns (A,x),(A,y), releaseTime "2023-05" and dealer
	 * "D1" the list is [A,x,A,y,"2023","05","D1"].
	 */
	private String comprehensiveSql(Map param, List<Object> queryParams) {
		StringBuilder sb = new StringBuilder();
		List<Object> columnParams = new ArrayList<Object>();
		sb.append(" SELECT ID,BRANCH_ONE,BRANCH_TWO FROM tt_index_score WHERE 1=1 ");
		if (param.get("releaseTime") != null && !param.get("releaseTime").equals("")) {
			sb.append(" and YEAR=? \n");
			columnParams.add(param.get("releaseTime").toString().split("-")[0]);
		}
		sb.append(" order by ID \n");
		// This column lookup uses its own parameter list because its placeholders belong to a
		// separate statement, not to the returned pivot SQL.
		List<Map> columns2 = DAOUtil.findAll(sb.toString(), columnParams);
		StringBuffer sqlSb = new StringBuffer();
		sqlSb.append(" select CONCAT(a.YEAR,'-',a.MONTH) ITEM,a.DEALER_CODE,a.DEALER_SHORTNAME \n");
		for (int i = 0; i < columns2.size(); i++) {
			Map map = columns2.get(i);
			// For each dealer-month group, max over the CASE keeps the BRANCH_NUM of the row
			// matching this column's pair and 0 for the rest, so a dealer missing that score shows
			// 0. Aliases follow the list index, TWO0 for the first column by ID.
			sqlSb.append(" ,max(case when a.BRANCH_ONE=? and a.BRANCH_TWO=? then a.BRANCH_NUM ELSE 0 END ) 'TWO" + i + "' \n");
			queryParams.add(map.get("BRANCH_ONE"));
			queryParams.add(map.get("BRANCH_TWO"));
		}
		sqlSb.append("  \n");
		sqlSb.append(" from (select * from tt_index_comprehensive_score where 1=1 \n");
		if (param.get("releaseTime") != null && !param.get("releaseTime").equals("")) {
			sqlSb.append(" and YEAR=? \n");
			queryParams.add(param.get("releaseTime").toString().split("-")[0]);
			sqlSb.append(" and MONTH=? \n");
			queryParams.add(param.get("releaseTime").toString().split("-")[1]);
		}
		if (param.get("dealer_code") != null && !param.get("dealer_code").equals("")) {
			sqlSb.append(" and DEALER_CODE=? \n");
			queryParams.add(param.get("dealer_code"));
		}
		sqlSb.append(" ) a \n");
		// Grouping by year, month and dealer yields one output row per dealer per month, with
		// every score column spread across it.
		sqlSb.append(" group by YEAR,MONTH,DEALER_CODE,DEALER_SHORTNAME ORDER BY DEALER_CODE,DEALER_SHORTNAME \n");
		return sqlSb.toString();
	}

	/**
	 * Inner join with tm_dealer adds DEALER_ID and keeps only index rows whose dealer code matches
	 * a dealer row that also has STATUS 10011001; year, month and dealer filters work as in
	 * queryOrderTargetList.
	 */
	@Override
	public PageInfoDto queryInsuranceIndexList(Map param) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(
				" select a.ID,CONCAT(a.YEAR,'-',a.MONTH) TIME,b.DEALER_ID,a.DEALER_CODE,a.DEALER_SHORTNAME,a.PROTECT_NUM,a.PROTECT_MONEY,a.RENEW_TARGET,a.RENEW_NUM,a.RENEW_MONEY from tt_insurance_index a"
				+ " inner join tm_dealer b on a.DEALER_CODE=b.DEALER_CODE"
				+ " where 1=1 and a.STATUS=10011001 and b.STATUS=10011001 \n");
		List<Object> queryParams = new ArrayList<Object>();
		if (param.get("releaseTime") != null && !param.get("releaseTime").equals("")) {
			buffer.append(" and a.YEAR=? \n");
			queryParams.add(param.get("releaseTime").toString().split("-")[0]);
			buffer.append(" and a.MONTH=? \n");
			queryParams.add(param.get("releaseTime").toString().split("-")[1]);
		}
		if (param.get("dealer_code") != null && !param.get("dealer_code").equals("")) {
			buffer.append(" and a.DEALER_CODE=? \n");
			queryParams.add(param.get("dealer_code"));
		}
		return DAOUtil.pageQuery(buffer.toString(), queryParams);
	}

	/**
	 * One blank template row per dealer with STATUS 10011001, sorted by code; the empty-string
	 * columns are placeholders for the insurance fields to be filled in.
	 */
	@Override
	public List<Map> dealerList() {
		String sql = "select '' YEARMONTH,DEALER_CODE,DEALER_SHORTNAME,'' PROTECTNUM,'' PROTECTMONEY,'' RENEWTARGET,'' RENEWNUM,'' RENEWMONEY from tm_dealer where STATUS=10011001 ORDER BY DEALER_CODE,DEALER_SHORTNAME ";
		return DAOUtil.findAll(sql, null);
	}

	/**
	 * Template rows for order targets with a single empty TARGETNUM field; no ORDER BY, so row
	 * order is whatever the database returns.
	 */
	@Override
	public List<Map> dealerOrderTargetList() {
		String sql = "select '' YEARMONTH,DEALER_CODE,DEALER_SHORTNAME,'' TARGETNUM from tm_dealer where STATUS=10011001 ";
		return DAOUtil.findAll(sql, null);
	}

	/**
	 * Unpaged insurance rows for the same year, month and dealer filters, with the period returned
	 * as YEARMONTH, e.g. "2023-05".
	 */
	@Override
	public List<Map> queryInsuranceVal(Map<String, String> param) {
		StringBuffer sql = new StringBuffer();
		List<Object> queryParams = new ArrayList<Object>();
		sql.append("select CONCAT(YEAR,'-',MONTH) YEARMONTH,DEALER_CODE,DEALER_SHORTNAME,PROTECT_NUM,PROTECT_MONEY,RENEW_TARGET,RENEW_NUM,RENEW_MONEY from tt_insurance_index where STATUS=10011001 \n");
		if (param.get("releaseTime") != null && !param.get("releaseTime").equals("")) {
			sql.append(" and YEAR=? \n");
			queryParams.add(param.get("releaseTime").toString().split("-")[0]);
			sql.append(" and MONTH=? \n");
			queryParams.add(param.get("releaseTime").toString().split("-")[1]);
		}
		if (param.get("dealer_code") != null && !param.get("dealer_code").equals("")) {
			sql.append(" and DEALER_CODE=? \n");
			queryParams.add(param.get("dealer_code"));
		}
		return DAOUtil.findAll(sql.toString(), queryParams);
	}

	/**
	 * Unpaged order-target rows using the same filters and YEARMONTH format as queryInsuranceVal.
	 */
	@Override
	public List<Map> queryTargetOrderVal(Map<String, String> param) {
		StringBuffer sql = new StringBuffer();
		List<Object> queryParams = new ArrayList<Object>();
		sql.append("select CONCAT(YEAR,'-',MONTH) YEARMONTH,DEALER_CODE,DEALER_SHORTNAME,TARGET_NUM from tt_target_order where STATUS=10011001 \n");
		if (param.get("releaseTime") != null && !param.get("releaseTime").equals("")) {
			sql.append(" and YEAR=? \n");
			queryParams.add(param.get("releaseTime").toString().split("-")[0]);
			sql.append(" and MONTH=? \n");
			queryParams.add(param.get("releaseTime").toString().split("-")[1]);
		}
		if (param.get("dealer_code") != null && !param.get("dealer_code").equals("")) {
			sql.append(" and DEALER_CODE=? \n");
			queryParams.add(param.get("dealer_code"));
		}
		return DAOUtil.findAll(sql.toString(), queryParams);
	}

	/**
	 * As in queryIndexScoreList, releaseTime must be a bare year because it is bound unchanged to
	 * YEAR.
	 */
	@Override
	public List<Map> queryIndexScoreVal(Map<String, String> param) {
		StringBuffer sql = new StringBuffer();
		List<Object> queryParams = new ArrayList<Object>();
		sql.append("select ID,YEAR,BRANCH_TWO,BRANCH_ONE from tt_index_score where STATUS=10011001 \n");
		if (param.get("releaseTime") != null && !param.get("releaseTime").equals("")) {
			sql.append(" and YEAR=? \n");
			queryParams.add(param.get("releaseTime"));
		}
		sql.append(" order by ID \n");
		return DAOUtil.findAll(sql.toString(), queryParams);
	}

	/**
	 * Reads the staging insurance rows the current employee created; LoginInfoDto is fetched from
	 * the application context on each call.
	 */
	@Override
	public List<Map> queryTmpInsuranceIndex() {
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		String sql = "select a.ID,CONCAT(a.YEAR,'-',a.MONTH) TIME,a.DEALER_CODE,a.DEALER_SHORTNAME,a.PROTECT_NUM,a.PROTECT_MONEY,a.RENEW_TARGET,a.RENEW_NUM,a.RENEW_MONEY from tmp_insurance_index a where CREATED_BY=?";
		List<Object> queryParams = new ArrayList<Object>();
		queryParams.add(loginInfo.getEmployeeNo());
		return DAOUtil.findAll(sql, queryParams);
	}

	/**
	 * Staging order-target rows limited to the current employee's CREATED_BY value.
	 */
	@Override
	public List<Map> TmpTargetOrder() {
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		String sql = "select a.ID,CONCAT(a.YEAR,'-',a.MONTH) TIME,a.DEALER_CODE,a.DEALER_SHORTNAME,a.TARGET_NUM from tmp_target_order a where CREATED_BY=?";
		List<Object> queryParams = new ArrayList<Object>();
		queryParams.add(loginInfo.getEmployeeNo());
		return DAOUtil.findAll(sql, queryParams);
	}

	/**
	 * Staging score columns for the current employee, ordered by ID like the live tt_index_score
	 * queries.
	 */
	@Override
	public List<Map> TmpIndexScore() {
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		String sql = "select a.ID,YEAR,BRANCH_TWO,BRANCH_ONE from tmp_index_score a where CREATED_BY=? order by ID";
		List<Object> queryParams = new ArrayList<Object>();
		queryParams.add(loginInfo.getEmployeeNo());
		return DAOUtil.findAll(sql, queryParams);
	}

	/**
	 * Pivots the current employee's staging comprehensive scores against the live tt_index_score
	 * columns for the year of their first staged row. Aliases use each column's ID instead of TWO
	 * plus index, and rows are grouped by dealer and period with no ORDER BY.
	 */
	@Override
	public PageInfoDto TmpIndexComprehensiveScore() {
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		StringBuilder sb = new StringBuilder();
		List<Object> columnParams = new ArrayList<Object>();
		sb.append(" SELECT ID,BRANCH_ONE,BRANCH_TWO FROM tt_index_score WHERE 1=1 ");
		sb.append(" and YEAR=? \n");
		List<IndexComprehensiveScoreTmpPO> tmpScores = IndexComprehensiveScoreTmpPO.find("CREATED_BY=?", loginInfo.getEmployeeNo());
		// With no staged rows a null year is bound; in SQL YEAR=NULL is never true, so no columns
		// come back and the pivot holds only ITEM and dealer fields.
		columnParams.add(tmpScores.isEmpty() ? null : tmpScores.get(0).getString("YEAR"));
		sb.append(" order by ID \n");
		List<Map> columns2 = DAOUtil.findAll(sb.toString(), columnParams);
		StringBuffer sqlSb = new StringBuffer();
		List<Object> queryParams = new ArrayList<Object>();
		sqlSb.append(" select CONCAT(a.YEAR,'-',a.MONTH) ITEM,a.DEALER_CODE,a.DEALER_SHORTNAME \n");
		for (int i = 0; i < columns2.size(); i++) {
			Map map = columns2.get(i);
			sqlSb.append(" ,max(case when a.BRANCH_ONE=? and a.BRANCH_TWO=? then a.BRANCH_NUM ELSE 0 END ) '" + map.get("ID") + "' \n");
			queryParams.add(map.get("BRANCH_ONE"));
			queryParams.add(map.get("BRANCH_TWO"));
		}
		sqlSb.append("  \n");
		sqlSb.append(" from (select * from tmp_index_comprehensive_score where 1=1 \n");
		// Bound after all the pivot pairs because this placeholder comes after them in the
		// statement text.
		sqlSb.append(" and CREATED_BY=? \n");
		queryParams.add(loginInfo.getEmployeeNo());
		sqlSb.append(" ) a \n");
		sqlSb.append(" group by DEALER_CODE,DEALER_SHORTNAME,YEAR,MONTH \n");
		return DAOUtil.pageQuery(sqlSb.toString(), queryParams);
	}

	/**
	 * 按工作表生成Excel并写入响应
	 * @param excelData
	 * @param columnDefineList
	 * @param fileName
	 * @param request
	 * @param response
	 * @param listLine
	 */
	@Override
	public void generateExcel1(Map<String, List<Map>> excelData, List<List<ExcelExportColumn>> columnDefineList, String fileName, HttpServletRequest request, HttpServletResponse response,List<int[]> listLine) {
		// Empty or null data is rejected before the response headers or stream are touched.
		if (CommonUtils.isNullOrEmpty(excelData)) {
			throw new ServiceBizException("No excel data !");
		}
		HSSFWorkbook workbook = null;
		OutputStream outputStream = null;
		try {
			// Download headers are set and the stream obtained before any sheet is built, so a
			// failure here ends the call before workbook work starts.
			outputStream = initOutputStream(request, response, fileName);
			/* 创建xls工作簿 */
			workbook = new HSSFWorkbook();
			int freeLine = 0;
			Set<String> sheetSet = excelData.keySet();
			// Each map key becomes one sheet, in the key-set iteration order of the map passed in,
			// and every sheet gets the same titles and merges.
			for (String sheetName : sheetSet) {
				List<Map> rowList = excelData.get(sheetName);
				HSSFSheet sheet = workbook.createSheet(sheetName);
				//设置标题
				for (int i = 0; i < columnDefineList.size(); i++) {
					// Definition list i becomes title row i, so n lists fill rows 0 to n-1.
					generateTitleRow(sheet, columnDefineList.get(i),i);
				}
				//判断是否需要合并单元格
				if (listLine != null && listLine.size() > 0) {
					for (int i = 0; i < listLine.size(); i++) {
						int[] flag = listLine.get(i);
						if (freeLine < flag[1]) {
							freeLine = flag[1];
						}
					}
					// Each int[] is {firstRow, lastRow, firstCol, lastCol}, passed straight to
					// CellRangeAddress.
					addMergedRegion(sheet, listLine);
				}
				//生成列数据
				generateDataRowsDownLoad(columnDefineList.size(), sheet, rowList, columnDefineList.get(columnDefineList.size()-1), workbook);
				// 修改表格样式
				setSheetFinishStyle(sheet, 0);
			}
			// Writing happens after every sheet is built; any exception is rethrown as
			// ServiceBizException with its cause, and finally closes the workbook and stream
			// either way.
			workbook.write(outputStream);
		} catch (Exception exception) {
			throw new ServiceBizException(exception.getMessage(), exception);
		} finally {
			IOUtils.closeStream(workbook);
			IOUtils.closeStream(outputStream);
		}
	}

	/**
	 * Writes row i at sheet row i + rows. Styles are cached per column index, so each column
	 * shares one style object instead of creating one per cell.
	 */
	protected void generateDataRowsDownLoad(int rows, Sheet sheet, List<Map> rowList, List<ExcelExportColumn> columnDefineList, Workbook workbook) {
		if (CommonUtils.isNullOrEmpty(rowList)) {
			return;
		}
		Map<Integer, CellStyle> columnCellStyle = new HashMap<Integer, CellStyle>();
		for (int i = 0; i < rowList.size(); i++) {
			Map cellList = rowList.get(i);
			Row row = sheet.createRow(i +rows);
			for (int j = 0; j < columnDefineList.size(); j++) {
				createCellDownLoad1(cellList.get(columnDefineList.get(j).getFieldName()), row, j, columnCellStyle, columnDefineList.get(j), workbook);
			}
		}
	}

	@Override
	public void generateExcel(Map<String, List<Map>> excelData, List<List<ExcelExportColumn>> columnDefineList, String fileName, HttpServletRequest request, HttpServletResponse response,List<int[]> listLine) {
		// Same flow as generateExcel1 but the data rows go through createCellDownLoad, which
		// writes numbers, dates and text.
		if (CommonUtils.isNullOrEmpty(excelData)) {
			throw new ServiceBizException("No excel data !");
		}
		HSSFWorkbook workbook = null;
		OutputStream outputStream = null;
		try {
			outputStream = initOutputStream(request, response, fileName);
			/* 创建xls工作簿 */
			workbook = new HSSFWorkbook();
			int freeLine = 0;
			Set<String> sheetSet = excelData.keySet();
			for (String sheetName : sheetSet) {
				List<Map> rowList = excelData.get(sheetName);
				HSSFSheet sheet = workbook.createSheet(sheetName);
				for (int i = 0; i < columnDefineList.size(); i++) {
					generateTitleRow(sheet, columnDefineList.get(i),i);
				}
				if (listLine != null && listLine.size() > 0) {
					for (int i = 0; i < listLine.size(); i++) {
						int[] flag = listLine.get(i);
						if (freeLine < flag[1]) {
							freeLine = flag[1];
						}
					}
					addMergedRegion(sheet, listLine);
				}
				// Passing size()-1 here pairs with the +1 inside generateDataRowsDownLoad: with
				// two title rows, rows is 1 and the first data row is 1+0+1 = 2.
				generateDataRowsDownLoad(sheet, rowList, columnDefineList.get(columnDefineList.size()-1), workbook, columnDefineList.size()-1);
				// 修改表格样式
				setSheetFinishStyle(sheet, 0);
			}
			workbook.write(outputStream);
		} catch (Exception exception) {
			throw new ServiceBizException(exception.getMessage(), exception);
		} finally {
			IOUtils.closeStream(workbook);
			IOUtils.closeStream(outputStream);
		}
	}

	@Override
	public void generateExcel(Map<String, List<Map>> excelData, List<ExcelExportColumn> columnDefineList, String fileName, HttpServletRequest request, HttpServletResponse response) {
		// Wraps a single definition list so the sheet gets one title row and data from row 1, with
		// no merges.
		generateExcel(excelData, Collections.singletonList(columnDefineList), fileName, request, response, null);
	}

	@Override
	public void generateExcelExpend(Map<String, List<Map>> excelData, List<ExcelExportColumn> columnDefineList, String fileName, List<int[]> mergedRegions, HttpServletRequest request, HttpServletResponse response) {
		// Same single title row, plus the given merge ranges applied to every sheet.
		generateExcel(excelData, Collections.singletonList(columnDefineList), fileName, request, response, mergedRegions);
	}

	@Override
	public void patrolReporteExcel(Map<String, List<Map>> excelData, Map<String, List<List<ExcelExportColumn>>> columnDefineMap, Map<String, List<int[]>> mergedRegionMap, String fileName, HttpServletRequest request, HttpServletResponse response) {
		// Produces .xlsx through XSSFWorkbook; columns and merges are looked up per sheet name, so
		// columnDefineMap needs an entry for every data key or size() on the null list throws.
		if (CommonUtils.isNullOrEmpty(excelData)) {
			throw new ServiceBizException("No excel data !");
		}
		XSSFWorkbook workbook = null;
		OutputStream outputStream = null;
		try {
			outputStream = initOutputStream(request, response, fileName);
			/* 创建xlsx工作簿 */
			workbook = new XSSFWorkbook();
			for (String sheetName : excelData.keySet()) {
				List<List<ExcelExportColumn>> columnDefineList = columnDefineMap.get(sheetName);
				List<ExcelExportColumn> dataColumnList = columnDefineList.get(columnDefineList.size() - 1);
				Sheet sheet = workbook.createSheet(sheetName);
				for (int i = 0; i < columnDefineList.size(); i++) {
					generateTitleRow(sheet, columnDefineList.get(i), i);
				}
				// Merges are optional per sheet; a missing key just skips merging.
				if (mergedRegionMap.get(sheetName) != null) {
					addMergedRegion(sheet, mergedRegionMap.get(sheetName));
				}
				List<Map> rowList = excelData.get(sheetName);
				// Dictionary codes are replaced with their descriptions before cells are typed, so
				// those cells are written as text.
				setCodeDesc(rowList, dataColumnList);
				generateDataRowsDownLoad(sheet, rowList, dataColumnList, workbook, columnDefineList.size() - 1);
				setSheetFinishStyle(sheet, 0);
			}
			workbook.write(outputStream);
		} catch (Exception exception) {
			throw new ServiceBizException(exception.getMessage(), exception);
		} finally {
			IOUtils.closeStream(workbook);
			IOUtils.closeStream(outputStream);
		}
	}

	/**
	 * 字典列：代码换成tc_code的中文描述
	 */
	private void setCodeDesc(List<Map> rowList, List<ExcelExportColumn> columnDefineList) {
		// Every row of every Dict column costs one tc_code lookup; when a code has no match the
		// original value stays, and the row maps are changed in place.
		for (ExcelExportColumn column : columnDefineList) {
			if (column.getDataType() != ExcelDataType.Dict || rowList == null) {
				continue;
			}
			for (Map row : rowList) {
				Map code = DAOUtil.findFirst("SELECT CODE_CN_DESC FROM tc_code WHERE CODE_ID=?", Collections.singletonList(row.get(column.getFieldName())));
				if (code != null) {
					row.put(column.getFieldName(), code.get("CODE_CN_DESC"));
				}
			}
		}
	}

	@Override
	public void generateExcel1(Map<String, List<Map>> excelData, List<Map> heads, Map merges, String fileName, HttpServletRequest request, HttpServletResponse response) {
		// Only the first sheet key of excelData picks the head lists and merge ranges; every head
		// map must hold that key and merges must be non-null.
		String sheetName = excelData.keySet().iterator().next();
		List<List<ExcelExportColumn>> columnDefineList = new ArrayList<List<ExcelExportColumn>>();
		for (Map head : heads) {
			// Each head map contributes one title row, in the order of the heads list.
			columnDefineList.add((List<ExcelExportColumn>) head.get(sheetName));
		}
		generateExcel(excelData, columnDefineList, fileName, request, response, (List<int[]>) merges.get(sheetName));
	}

	private Workbook createWorkbook() {
		Workbook workbook = new HSSFWorkbook();
		return workbook;
	}
	
	/**
	 * Sets the download file name through FrameHttpUtil, then opens the servlet stream; any
	 * failure is wrapped in UtilException with its cause.
	 */
	private OutputStream initOutputStream(HttpServletRequest request, HttpServletResponse response, String fileName) throws UtilException {
		OutputStream outputStream;
		try {
			FrameHttpUtil.setExportFileName(request, response, fileName);
			outputStream = response.getOutputStream();
		} catch (Exception e) {
			throw new UtilException("excel 流初始化失败", e);
		}
		return outputStream;
	}

	private void generateTitleRow(Sheet sheet, List<ExcelExportColumn> columnDefineList,int rows) {
		// Creates a new title style object on each call, shared by all cells of that row.
		Row row = sheet.createRow(rows);
		CellStyle cellStyle = getSheetTitleStyle(sheet.getWorkbook());
		for (int i = 0; i < columnDefineList.size(); i++) {
			Cell cell = row.createCell(i);
			// Width is in 1/256ths of a character, so 4000 is roughly 15.6 characters per column.
			sheet.setColumnWidth(i, 4000);
			createStringCell(columnDefineList.get(i).getTitle(), cell, cellStyle);
		}
	}
	
	/**
	 * 生成数据行 -- 下载数据
	 * 
	 * @param sheet
	 * @param rowList
	 * @param columnDefineList
	 */
	protected void generateDataRowsDownLoad(Sheet sheet, List<Map> rowList, List<ExcelExportColumn> columnDefineList, Workbook workbook, int rows) {
		// Null or empty data leaves the sheet with titles only.
		if (CommonUtils.isNullOrEmpty(rowList)) {
			return;
		}
		Map<Integer, CellStyle> columnCellStyle = new HashMap<Integer, CellStyle>();
		for (int i = 0; i < rowList.size(); i++) {
			Map cellList = rowList.get(i);
			// With rows set to the last title index, i + 1 + rows puts the first data row right
			// under the last title row.
			Row row = sheet.createRow(i + 1 + rows);
			for (int j = 0; j < columnDefineList.size(); j++) {
				createCellDownLoad(cellList.get(columnDefineList.get(j).getFieldName()), row, j, columnCellStyle, columnDefineList.get(j), workbook);
			}
		}
	}

	/**
	 * For each of the first colSize columns, auto-size runs and is then replaced by a width of
	 * 500, so the fixed width wins.
	 */
	private void setSheetFinishStyle(Sheet sheet, int colSize) {
		for (int i = 0; i < colSize; i++) {
			sheet.autoSizeColumn(i);
			sheet.setColumnWidth(i, 500);
		}
	}

	/**
	 * Title cells: the default bordered, centred style with a 12-point bold font.
	 */
	private CellStyle getSheetTitleStyle(Workbook workbook) {
		Font font = getDefaultFont(workbook);
		font.setFontHeightInPoints((short) 12);
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		CellStyle cellStyle = getDefaultCellStyle(workbook);
		cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		cellStyle.setFont(font);
		return cellStyle;
	}

	/**
	 * Base font for every style here, 10 points in the named face and the normal colour.
	 */
	private Font getDefaultFont(Workbook workbook) {
		Font font = workbook.createFont();
		font.setFontHeightInPoints((short) 10);
		font.setColor(Font.COLOR_NORMAL);
		font.setFontName("微软雅黑");
		return font;
	}

	/**
	 * Centred horizontally and vertically with thin borders on all four sides.
	 */
	private CellStyle getDefaultCellStyle(Workbook workbook) {
		CellStyle cellStyle = workbook.createCellStyle();
		cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		cellStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		cellStyle.setBorderTop(CellStyle.BORDER_THIN);
		cellStyle.setBorderBottom(CellStyle.BORDER_THIN);
		cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
		cellStyle.setBorderRight(CellStyle.BORDER_THIN);
		return cellStyle;
	}
	
	/**
	 * Any value whose text parses as a long becomes a Long, e.g. "2023" gives 2023 and "07" gives
	 * 7, so Integer input also ends on the Long path. A null makes toString throw, which is
	 * caught, and the cell is left blank and unstyled, as for types not listed.
	 */
	private void createStringCell(Object cellValue, Cell cell, CellStyle cellstyle) {
		try {
			cellValue = Long.parseLong(cellValue.toString());
		} catch (Exception e) {
		}
		if (cellValue instanceof Integer || cellValue instanceof Long) {
			cell.setCellStyle(cellstyle);
			cell.setCellType(Cell.CELL_TYPE_STRING);
			if (cellValue instanceof Integer) {
				cell.setCellValue((Integer) cellValue);
			} else {
				cell.setCellValue((Long) cellValue);
			}
		} else if (cellValue instanceof String) {
			cell.setCellType(Cell.CELL_TYPE_STRING);
			cell.setCellStyle(cellstyle);
			cell.setCellValue((String) cellValue);
		} else if (cellValue instanceof Double || cellValue instanceof BigDecimal) {
			cell.setCellType(Cell.CELL_TYPE_STRING);
			cell.setCellStyle(cellstyle);
			
			if (cellValue instanceof BigDecimal) {
				cell.setCellValue(((BigDecimal)cellValue).doubleValue());
			} else {
				cell.setCellValue((Double) cellValue);
			}
		}
	}
	
	/**
	 * 下载数据每列单元默认设置
	 * 
	 * @param cellValue
	 * @param row
	 * @param cellIndex
	 * @param columnCellStyle
	 * @param excelExportColumn
	 * @param workbook
	 */
	private void createCellDownLoad1(Object cellValue, Row row, int cellIndex, Map<Integer, CellStyle> columnCellStyle, ExcelExportColumn excelExportColumn, Workbook workbook) {
		// Only String values are written; every other value, null included, leaves an empty,
		// unstyled cell. Columns with a data type get the bordered string style, others the
		// left-aligned borderless one.
		Cell cell = row.createCell(cellIndex);
		
		if (cellValue instanceof String) {
			if (excelExportColumn.getDataType() != null) {
				if (columnCellStyle.get(cellIndex) == null) {
					columnCellStyle.put(cellIndex, getSheetStringStyle(row.getSheet().getWorkbook()));
				}
				cell.setCellStyle(columnCellStyle.get(cellIndex));
				cell.setCellType(Cell.CELL_TYPE_STRING);
				cell.setCellValue((String) cellValue);
			} else {
				if (columnCellStyle.get(cellIndex) == null) {
					columnCellStyle.put(cellIndex, getSheetStringStyleDownLoad(row.getSheet().getWorkbook()));
				}
				cell.setCellStyle(columnCellStyle.get(cellIndex));
				cell.setCellType(Cell.CELL_TYPE_STRING);
				cell.setCellValue((String) cellValue);
			}
		}
	}

	/**
	 * 下载数据每列单元默认设置
	 * 
	 * @param cellValue
	 * @param row
	 * @param cellIndex
	 * @param columnCellStyle
	 * @param excelExportColumn
	 * @param workbook
	 */
	private void createCellDownLoad(Object cellValue, Row row, int cellIndex, Map<Integer, CellStyle> columnCellStyle, ExcelExportColumn excelExportColumn, Workbook workbook) {
		Cell cell = row.createCell(cellIndex);
		
		// Converts text only when it round-trips unchanged: "12" becomes 12, while "0012" and "+5"
		// parse but print differently, so they stay text. Null makes toString throw, the error is
		// caught and no branch below matches, leaving a blank cell.
		try {
			// 只转换写法与数字相同的文本，保留带前导零的代码
			Long number = Long.parseLong(cellValue.toString());
			if (number.toString().equals(cellValue.toString())) {
				cellValue = number;
			}
		} catch (Exception e) {
		}
		
		// The style is cached by column index alone, so the first value written in a column fixes
		// its style; a later Double in a column that began with a Long reuses the integer style.
		if (cellValue instanceof Integer || cellValue instanceof Long) {
			// Columns with a data type (codes) get a plain centred style with no number format;
			// others use the integer style, whose default "#,##0" shows 12345 as 12,345.
			if (excelExportColumn.getDataType() != null) {
				if (columnCellStyle.get(cellIndex) == null) {
					columnCellStyle.put(cellIndex, getSheetCodeDescStyle(row.getSheet().getWorkbook()));
				}
				cell.setCellStyle(columnCellStyle.get(cellIndex));
				cell.setCellType(Cell.CELL_TYPE_STRING);
				cell.setCellValue(((Number) cellValue).longValue());
			} else {
				if (columnCellStyle.get(cellIndex) == null) {
					columnCellStyle.put(cellIndex, getSheetIntegerStyle(row.getSheet().getWorkbook(), excelExportColumn.getFormat()));
				}
				cell.setCellStyle(columnCellStyle.get(cellIndex));
				cell.setCellType(Cell.CELL_TYPE_NUMERIC);
				if (cellValue instanceof Integer) {
					cell.setCellValue((int) cellValue);
				} else {
					cell.setCellValue((long) cellValue);
				}
			}
		} else if (cellValue instanceof Double || cellValue instanceof BigDecimal) {
			// BigDecimal is written via doubleValue, so digits beyond double precision are lost;
			// the default "#,##0.00##" shows 1234.5 as 1,234.50 and 1.23456 as 1.2346.
			if (columnCellStyle.get(cellIndex) == null) {
				columnCellStyle.put(cellIndex, getSheetDoubleStyle(row.getSheet().getWorkbook(), excelExportColumn.getFormat()));
			}
			cell.setCellStyle(columnCellStyle.get(cellIndex));
			cell.setCellType(Cell.CELL_TYPE_NUMERIC);
			
			if (cellValue instanceof BigDecimal) {
				cell.setCellValue(((BigDecimal)cellValue).doubleValue());
			} else {
				cell.setCellValue((double) cellValue);
			}
		} else if (cellValue instanceof String) {
			// Both branches give text cells the same bordered string style, whatever the column's
			// data type.
			if (excelExportColumn.getDataType() != null) {
				if (columnCellStyle.get(cellIndex) == null) {
					columnCellStyle.put(cellIndex, getSheetStringStyle(row.getSheet().getWorkbook()));
				}
				cell.setCellStyle(columnCellStyle.get(cellIndex));
				cell.setCellType(Cell.CELL_TYPE_STRING);
				cell.setCellValue((String) cellValue);
			} else {
				if (columnCellStyle.get(cellIndex) == null) {
					columnCellStyle.put(cellIndex, getSheetStringStyle(row.getSheet().getWorkbook()));
				}
				cell.setCellStyle(columnCellStyle.get(cellIndex));
				cell.setCellType(Cell.CELL_TYPE_STRING);
				cell.setCellValue((String) cellValue);
			}
		} else if (cellValue instanceof Date) {
			// Dates are stored as numeric cell values and shown through the date format,
			// "yyyy-MM-dd" unless the column supplies one.
			if (columnCellStyle.get(cellIndex) == null) {
				columnCellStyle.put(cellIndex, getSheetDateStyle(row.getSheet().getWorkbook(), excelExportColumn.getFormat()));
			}
			cell.setCellStyle(columnCellStyle.get(cellIndex));
			cell.setCellType(Cell.CELL_TYPE_NUMERIC);
			cell.setCellValue((Date) cellValue);
		}
	}
	
	/**
	 * Each call registers a new font and style in the workbook, so callers cache the result per
	 * column rather than per cell.
	 */
	private CellStyle getSheetDateStyle(Workbook workbook, String format) {
		format = format == null ? "yyyy-MM-dd" : format;
		Font font = getDefaultFont(workbook);
		CellStyle cellStyle = getDefaultCellStyle(workbook);
		cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		cellStyle.setFont(font);
		DataFormat dataFormat = workbook.createDataFormat();
		cellStyle.setDataFormat(dataFormat.getFormat(format));
		return cellStyle;
	}

	/**
	 * Integer cells: centred, bordered, with the column's number format or "#,##0", plus a fill
	 * foreground colour index.
	 */
	private CellStyle getSheetIntegerStyle(Workbook workbook, String format) {
		format = format == null ? "#,##0" : format;
		Font font = getDefaultFont(workbook);
		CellStyle cellStyle = getDefaultCellStyle(workbook);
		cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		cellStyle.setFillForegroundColor((short) 34);
		cellStyle.setFont(font);
		DataFormat dataFormat = workbook.createDataFormat();
		cellStyle.setDataFormat(dataFormat.getFormat(format));
		return cellStyle;
	}

	/**
	 * Code columns: centred and bordered with no data format, so long values show as plain digits.
	 */
	private CellStyle getSheetCodeDescStyle(Workbook workbook) {
		Font font = getDefaultFont(workbook);
		CellStyle cellStyle = getDefaultCellStyle(workbook);
		cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		cellStyle.setFont(font);
		return cellStyle;
	}

	/**
	 * Decimal cells keep the default centred alignment and use the column's format or
	 * "#,##0.00##", two to four decimals.
	 */
	private CellStyle getSheetDoubleStyle(Workbook workbook, String format) {
		format = format == null ? "#,##0.00##" : format;
		Font font = getDefaultFont(workbook);
		CellStyle cellStyle = getDefaultCellStyle(workbook);
		cellStyle.setFont(font);
		DataFormat dataFormat = workbook.createDataFormat();
		cellStyle.setDataFormat(dataFormat.getFormat(format));
		return cellStyle;
	}

	/**
	 * Text cells: default bordered, centred style with the base font.
	 */
	private CellStyle getSheetStringStyle(Workbook workbook) {
		Font font = getDefaultFont(workbook);
		CellStyle cellStyle = getDefaultCellStyle(workbook);
		cellStyle.setFont(font);
		return cellStyle;
	}
	
	/**
	 * Borderless text style used by createCellDownLoad1 for columns without a data type.
	 */
	private CellStyle getSheetStringStyleDownLoad(Workbook workbook) {
		Font font = getDefaultFont(workbook);
		CellStyle cellStyle = getDefaultCellStyleDownLoad(workbook);
		cellStyle.setFont(font);
		return cellStyle;
	}
	
	/**
	 * Left and bottom aligned with no borders, unlike getDefaultCellStyle.
	 */
	private CellStyle getDefaultCellStyleDownLoad(Workbook workbook) {
		CellStyle cellStyle = workbook.createCellStyle();
		cellStyle.setAlignment(CellStyle.ALIGN_LEFT);
		cellStyle.setVerticalAlignment(CellStyle.VERTICAL_BOTTOM);
		return cellStyle;
	}

	/**
	 * 合并单元格
	 * @param sheet
	 * @param list
	 */
	public void addMergedRegion(Sheet sheet,List<int[]> list){
		// Each entry needs at least four zero-based values, {firstRow, lastRow, firstCol,
		// lastCol}; {0,0,0,2} merges A1:C1.
		for(int []i:list){
			 sheet.addMergedRegion(new CellRangeAddress(i[0], i[1], i[2], i[3]));
		}
	}


}
