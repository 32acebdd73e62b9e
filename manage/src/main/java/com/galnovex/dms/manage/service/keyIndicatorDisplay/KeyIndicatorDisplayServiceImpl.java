/*
 * Serves the key-indicator screens with filter lists (orgs, their supervisors, their dealers),
 * header metadata and indicator data pivoted per dealer. Header rows in tt_data_display_table_head
 * are keyed by year. Each header's data-column name is FIRST_HEAD followed by SECOND_HEAD, or
 * FIRST_HEAD twice when SECOND_HEAD is empty. That name is what links a header to
 * tt_data_display_count.DATA_TYPE. dataSql first reads the header names and then builds one
 * MAX(CASE) column per name, so the result's columns follow the headers.
 */
package com.galnovex.dms.manage.service.keyIndicatorDisplay;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.function.utils.common.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class KeyIndicatorDisplayServiceImpl implements KeyIndicatorDisplayService {

	/**
	 * 大区
	 */
	@Override
	public List<Map> getOrg() throws ServiceBizException {
		// Lists only orgs of the fixed type 10191002, in ID order.
		return DAOUtil.findAll(" SELECT ORG_ID,ORG_NAME FROM tm_org WHERE ORG_TYPE=10191002 ORDER BY ORG_ID ", null);
	}

	@Override
	public List<Map> getProvince(String eq) throws ServiceBizException {
		return null;
	}

	@Override
	public List<Map> getCity(String eq, String province) throws ServiceBizException {
		return null;
	}

	/**
	 * 大区下的督导
	 */
	@Override
	public List<Map> getDuDao(String orgId) throws ServiceBizException {
		List<Object> params = new ArrayList<Object>();
		params.add(orgId);
		// DISTINCT collapses repeated view rows for the same supervisor within the org.
		return DAOUtil.findAll(" SELECT DISTINCT EMPLOYEE_ID,EMPLOYEE_NAME FROM vm_dealer_org_dudao_province WHERE ORG_ID=? ORDER BY EMPLOYEE_ID ", params);
	}

	/**
	 * 大区、督导下的特约店
	 */
	@Override
	public List<Map> getDealer(String orgId, String dudaoId) throws ServiceBizException {
		StringBuilder sb = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		sb.append(" SELECT de.DEALER_ID,de.DEALER_CODE,de.DEALER_SHORTNAME FROM vm_dealer_org_dudao_province v ");
		sb.append(" INNER JOIN tm_dealer de ON de.DEALER_ID=v.DEALER_ID WHERE v.ORG_ID=? AND v.EMPLOYEE_ID=? ORDER BY de.DEALER_CODE ");
		params.add(orgId);
		params.add(dudaoId);
		return DAOUtil.findAll(sb.toString(), params);
	}

	/**
	 * 表头：columns1 一级表头（FIRST_HEAD 及其列数 NUM），columns2 二级表头
	 */
	@Override
	public Map<String, List<Map>> getTableHead(String year) throws ServiceBizException {
		// Reuses the map from getPadTableHead, which is a mutable HashMap, and adds the
		// second-level list. A blank year defaults to the current year in both.
		Map<String, List<Map>> map = getPadTableHead(year);
		map.put("columns2", getExportTableHead(year));
		return map;
	}

	/**
	 * 二级表头，按 ID 排序（同一 FIRST_HEAD 相邻）；REMARK 为数据列名（即 tt_data_display_count.DATA_TYPE）
	 */
	@Override
	public List<Map> getExportTableHead(String year) throws ServiceBizException {
		return heads(year, null, null);
	}

	/**
	 * 平板表头：一级表头
	 */
	@Override
	public Map<String, List<Map>> getPadTableHead(String year) throws ServiceBizException {
		List<Object> params = new ArrayList<Object>();
		params.add(year(year));
		Map<String, List<Map>> map = new HashMap<String, List<Map>>();
		// MIN(ID) orders the first-level headers by their earliest child. The NUM spans then line
		// up with the ID-ordered second-level list. For example, IDs 7 and 8 under one FIRST_HEAD
		// give a single row with NUM 2.
		map.put("columns1", DAOUtil.findAll(" SELECT FIRST_HEAD,COUNT(1) NUM FROM tt_data_display_table_head WHERE `YEAR`=? GROUP BY FIRST_HEAD ORDER BY MIN(ID) ", params));
		return map;
	}

	/**
	 * 平板表头：一级表头 firstHead 下的二级表头
	 */
	@Override
	public List<Map> getPadTableHead2(String year, String firstHead) throws ServiceBizException {
		return heads(year, firstHead, null);
	}

	/**
	 * 评价项目关联的指标表头
	 */
	@Override
	public List<Map> getEvaluateTargetHead(String year, Long projectId) throws ServiceBizException {
		return heads(year, null, projectId);
	}

	private List<Map> heads(String year, String firstHead, Long projectId) {
		StringBuilder sb = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		// REMARK rule: FIRST 'A' with SECOND 'B' gives 'AB', and FIRST 'A' with SECOND '' gives
		// 'AA'. A NULL SECOND_HEAD is not '', so CONCAT yields NULL.
		sb.append(" SELECT ID,FIRST_HEAD,SECOND_HEAD,CONCAT(FIRST_HEAD,IF(SECOND_HEAD='',FIRST_HEAD,SECOND_HEAD)) AS REMARK,SHOW_FORMAT,IS_HREF ");
		sb.append(" FROM tt_data_display_table_head WHERE `YEAR`=? ");
		params.add(year(year));
		// Each filter adds its placeholder and value together, so a null filter adds neither.
		if (firstHead != null) {
			sb.append(" AND FIRST_HEAD=? ");
			params.add(firstHead);
		}
		if (projectId != null) {
			sb.append(" AND ID IN (SELECT target_id FROM tm_evaluationitem_benchmarks_target WHERE evaluationitem_id=? AND STATE=10011001) ");
			params.add(projectId);
		}
		sb.append(" ORDER BY ID ");
		return DAOUtil.findAll(sb.toString(), params);
	}

	private String year(String year) {
		// A null or empty year becomes the server's current four-digit year.
		return StringUtils.isNullOrEmpty(year) ? new SimpleDateFormat("yyyy").format(new Date()) : year;
	}

	@Override
	public PageInfoDto searchdata1(Map<String, String> queryParam) throws ServiceBizException {
		return null;
	}

	/**
	 * 整体指标
	 */
	@Override
	public PageInfoDto searchdata2(Map<String, String> queryParam) throws ServiceBizException {
		List<Object> params = new ArrayList<Object>();
		return DAOUtil.pageQuery(dataSql(queryParam, null, false, params), params);
	}

	@Override
	public PageInfoDto searchWeakdata1(Map<String, String> queryParam) throws ServiceBizException {
		return null;
	}

	/**
	 * 弱项指标
	 */
	@Override
	public PageInfoDto searchWeakdata2(Map<String, String> queryParam) throws ServiceBizException {
		List<Object> params = new ArrayList<Object>();
		return DAOUtil.pageQuery(dataSql(queryParam, null, true, params), params);
	}

	/**
	 * 评价项目（projectId）关联的指标
	 */
	@Override
	public PageInfoDto searchTargetData(Map<String, String> queryParam) throws ServiceBizException {
		List<Object> params = new ArrayList<Object>();
		// A blank projectId means no project filter. Non-numeric text makes Long.valueOf throw
		// NumberFormatException.
		Long projectId = StringUtils.isNullOrEmpty(queryParam.get("projectId")) ? null : Long.valueOf(queryParam.get("projectId"));
		return DAOUtil.pageQuery(dataSql(queryParam, projectId, false, params), params);
	}

	@Override
	public List<Map> exportdata1(Map<String, String> queryParam) throws ServiceBizException {
		return null;
	}

	@Override
	public List<Map> exportdata2(Map<String, String> queryParam) throws ServiceBizException {
		List<Object> params = new ArrayList<Object>();
		return DAOUtil.findAll(dataSql(queryParam, null, false, params), params);
	}

	@Override
	public List<Map> exportWeakdata1(Map<String, String> queryParam) throws ServiceBizException {
		return null;
	}

	@Override
	public List<Map> exportWeakdata2(Map<String, String> queryParam) throws ServiceBizException {
		List<Object> params = new ArrayList<Object>();
		return DAOUtil.findAll(dataSql(queryParam, null, true, params), params);
	}

	@Override
	public void addTableHead(int i) throws ServiceBizException {
	}

	/**
	 * 指标数据：每店、数据日期、区域类型一行，每个指标一列（列名为表头的 REMARK）；
	 * 月份取 month1、month2（'yyyy-MM','yyyy-MM' 形式），可按 orgId、dudaoId、dealerId 筛选
	 * @param projectId 只取该评价项目关联的指标
	 * @param weak 只取店整改计划中弱项项目关联的指标
	 */
	private String dataSql(Map<String, String> queryParam, Long projectId, boolean weak, List<Object> params) {
		// Reused in both queries, with alias h, each time with its own projectId binding.
		String target = " AND h.ID IN (SELECT target_id FROM tm_evaluationitem_benchmarks_target WHERE evaluationitem_id=? AND STATE=10011001) ";
		List<Object> headParams = new ArrayList<Object>();
		StringBuilder sb = new StringBuilder();
		// This header lookup has no year filter, so it collects names from every year. A name used
		// in several years yields one column.
		sb.append(" SELECT DISTINCT CONCAT(h.FIRST_HEAD,IF(h.SECOND_HEAD='',h.FIRST_HEAD,h.SECOND_HEAD)) AS REMARK FROM tt_data_display_table_head h WHERE 1=1 ");
		if (projectId != null) {
			sb.append(target);
			headParams.add(projectId);
		}
		List<Map> columns = DAOUtil.findAll(sb.toString(), headParams);

		StringBuilder sbdata = new StringBuilder();
		sbdata.append(" SELECT de.DEALER_ID AS dealerId,de.DEALER_SHORTNAME AS dealername,de.DEALER_CODE AS dealerCode,v.ORG_NAME AS orgName,v.EMPLOYEE_NAME AS empName, ");
		sbdata.append(" DATE_FORMAT(co.DATA_TIME,'%Y-%m-%d') AS dataTime,co.region_type AS regionType ");
		for (Map column : columns) {
			// The name appears twice: once as a bound value for the comparison and once spliced
			// between single quotes as the column alias. These values are added before the filter
			// values because this SELECT list comes first in the text.
			sbdata.append(" ,MAX(CASE WHEN co.DATA_TYPE=? THEN co.DATA_NUM END) '" + column.get("REMARK") + "' ");
			params.add(column.get("REMARK"));
		}
		sbdata.append(" FROM tt_data_display_count co INNER JOIN tt_data_display_table_head h ");
		// The year match keeps a count row from joining to a same-named header of another year.
		sbdata.append(" ON co.DATA_TYPE=CONCAT(h.FIRST_HEAD,IF(h.SECOND_HEAD='',h.FIRST_HEAD,h.SECOND_HEAD)) AND h.`YEAR`=co.year ");
		sbdata.append(" INNER JOIN tm_dealer de ON de.DEALER_CODE=co.dealer_code ");
		// With the LEFT JOIN, dealers without a view row still appear with NULL org and
		// supervisor. The orgId and dudaoId filters, however, drop them.
		sbdata.append(" LEFT JOIN vm_dealer_org_dudao_province v ON v.DEALER_ID=de.DEALER_ID WHERE 1=1 ");
		List<String> months = new ArrayList<String>();
		// month1 and month2 can each hold a comma list. Quotes and spaces are stripped, so
		// "'YYYY-01', 'YYYY-02'" becomes two values and an IN (?,?).
		for (String key : new String[] { "month1", "month2" }) {
			if (!StringUtils.isNullOrEmpty(queryParam.get(key))) {
				for (String month : queryParam.get(key).split(",")) {
					months.add(month.replace("'", "").trim());
				}
			}
		}
		if (!months.isEmpty()) {
			sbdata.append(" AND DATE_FORMAT(co.DATA_TIME,'%Y-%m') IN (" + String.join(",", Collections.nCopies(months.size(), "?")) + ") ");
			params.addAll(months);
		}
		if (!StringUtils.isNullOrEmpty(queryParam.get("orgId"))) {
			sbdata.append(" AND v.ORG_ID=? ");
			params.add(queryParam.get("orgId"));
		}
		if (!StringUtils.isNullOrEmpty(queryParam.get("dudaoId"))) {
			sbdata.append(" AND v.EMPLOYEE_ID=? ");
			params.add(queryParam.get("dudaoId"));
		}
		if (!StringUtils.isNullOrEmpty(queryParam.get("dealerId"))) {
			sbdata.append(" AND de.DEALER_ID=? ");
			params.add(queryParam.get("dealerId"));
		}
		if (projectId != null) {
			sbdata.append(target);
			params.add(projectId);
		}
		// The weak filter is correlated on de, so each dealer keeps only the headers linked to the
		// weak-item projects in its own active correction plans.
		if (weak) {
			sbdata.append(" AND h.ID IN (SELECT ta.target_id FROM tt_correct_plan_base b INNER JOIN tt_correct_plan p ON p.PLAN_BASE_ID=b.ID ");
			sbdata.append(" INNER JOIN tm_evaluationitem_benchmarks_target ta ON ta.evaluationitem_id=p.EVALUATE_PROJECT_ID AND ta.STATE=10011001 ");
			sbdata.append(" WHERE b.DEALER_ID=de.DEALER_ID AND b.STATUS=10011001 AND p.STATUS=10011001 AND p.IS_WEAK_PROJECT=10041001) ");
		}
		// Grouping by dealer, data time and region type, with MAX(CASE) per name, folds one count
		// row per indicator into a single row.
		sbdata.append(" GROUP BY de.DEALER_ID,de.DEALER_SHORTNAME,de.DEALER_CODE,v.ORG_NAME,v.EMPLOYEE_NAME,co.DATA_TIME,co.region_type ");
		sbdata.append(" ORDER BY de.DEALER_CODE,co.DATA_TIME,co.region_type ");
		return sbdata.toString();
	}
}
