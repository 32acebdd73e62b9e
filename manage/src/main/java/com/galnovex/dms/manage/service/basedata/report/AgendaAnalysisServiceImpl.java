/*
 * Builds one reporting SQL for both the paged and the full-list queries. A derived table T counts
 * distinct calendar days of matching agendas per dealer and start month. Correlated subqueries
 * then count evaluations, rectification plans, plan items and finished N&L sheets for the same
 * dealer and month. Rows are limited to supervisors the login may see.
 */
package com.galnovex.dms.manage.service.basedata.report;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.function.common.DictCodeConstants;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.manage.service.basedata.employee.EmployeeService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 巡回计划分析：每个特约店每月的已审核巡回计划天数，及当月的评价表、整改计划、N&L数量
 */
@Service
public class AgendaAnalysisServiceImpl implements AgendaAnalysisService {

	/**
	 * Supplies the employee numbers that bound which agendas the report covers.
	 */
	@Resource
	private EmployeeService employeeService;

	/**
	 * Each call starts a fresh params list, so placeholders from one query never leak into
	 * another.
	 */
	@Override
	public PageInfoDto findAgendaAnalysis(Map<String, Object> queryParam) throws ServiceBizException {
		List<Object> params = new ArrayList<Object>();
		return DAOUtil.pageQuery(agendaAnalysisSql(queryParam, params), params);
	}

	/**
	 * Same SQL and binding as the paged query, but every row is returned unpaged.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List<Map> findAgendaAnalysisList(Map<String, Object> queryParam) throws ServiceBizException {
		List<Object> params = new ArrayList<Object>();
		return DAOUtil.findAll(agendaAnalysisSql(queryParam, params), params);
	}

	/**
	 * 参数：Begin、End（yyyy-MM，计划开始年月）、bigOrg（大区）、smallOrg（督导）、dealer_id（特约店）
	 */
	@SuppressWarnings("rawtypes")
	private String agendaAnalysisSql(Map<String, Object> param, List<Object> params) {
		// 可看到的督导工号
		List<Map> empNoList = employeeService.findEmployeeNoByLogin();
		// The SELECT-list subqueries bind no "?", so the params added below line up only with
		// placeholders in the FROM and WHERE parts.
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT D.DEALER_SHORTNAME,D.DEALER_CODE,G.BIG_ORG_NAME,G.SMALL_ORG_NAME,T.YEARMONTH,T.AGENDA_DAYS, \n");
		// Evaluations whose property id is 10371001; the same helper with 10371002 fills the last
		// column.
		sql.append(evaluateNums(10371001)).append(" AS SCENE_EVALUATE_NUMS, \n");
		// Counts plan headers of the month that have at least one active weak-project plan row. A
		// header with three such rows counts once.
		sql.append(" (SELECT COUNT(1) FROM tt_correct_plan_base B WHERE B.STATUS = 10011001 AND B.DEALER_ID = T.DEALER_ID");
		sql.append(" AND DATE_FORMAT(B.CREATED_AT,'%Y-%m') = T.YEARMONTH");
		sql.append(" AND EXISTS (SELECT 1 FROM tt_correct_plan P WHERE P.STATUS = 10011001 AND P.IS_WEAK_PROJECT = 10041001 AND P.PLAN_BASE_ID = B.ID)) AS CORRECT_NUMS, \n");
		// Counts plan rows rather than headers: a header with two rows in status 03 or 05 adds 2.
		sql.append(" (SELECT COUNT(1) FROM tt_correct_plan_base B INNER JOIN tt_correct_plan P ON P.PLAN_BASE_ID = B.ID AND P.STATUS = 10011001");
		sql.append(" AND P.IS_WEAK_PROJECT = 10041001 AND P.CORRECT_STATUS IN (" + DictCodeConstants.CORRECT_STATUS_03 + "," + DictCodeConstants.CORRECT_STATUS_05 + ")");
		sql.append(" WHERE B.STATUS = 10011001 AND B.DEALER_ID = T.DEALER_ID AND DATE_FORMAT(B.CREATED_AT,'%Y-%m') = T.YEARMONTH) AS CORRECT_ITEM_NUMS, \n");
		// Matches on dealer code, not dealer id, and on the month of NL_NEWADD_DATE.
		sql.append(" (SELECT COUNT(1) FROM tm_nl_analysis_entry N WHERE N.STATE = 10011001 AND N.ISFINISH = '1' AND N.DEALER_CODE = D.DEALER_CODE");
		sql.append(" AND DATE_FORMAT(N.NL_NEWADD_DATE,'%Y-%m') = T.YEARMONTH) AS NL_NUMS, \n");
		sql.append(evaluateNums(10371002)).append(" AS OTHER_EVALUATE_NUMS \n");
		// 已审核（含变更中、取消申请中）的计划，按特约店、年月计日历天数
		sql.append(" FROM (SELECT A.DEALER_ID,DATE_FORMAT(A.START_DATE,'%Y-%m') AS YEARMONTH,COUNT(DISTINCT C.DATE_TIME) AS AGENDA_DAYS \n");
		sql.append(" FROM tt_supervision_agenda A \n");
		sql.append(" INNER JOIN tm_employee E ON E.EMPLOYEE_ID = A.USER_ID \n");
		// LEFT JOINs keep agendas with no calendar link; COUNT(DISTINCT C.DATE_TIME) ignores their
		// null dates, so such a dealer-month shows 0 days instead of disappearing.
		sql.append(" LEFT JOIN tt_agenda_calendar_relation R ON R.AGENDA_ID = A.AGENDA_ID AND R.CHANGE_STATE = 90031001 \n");
		sql.append(" LEFT JOIN tc_calendar C ON C.CALENDAR_ID = R.CALENDAR_ID \n");
		// Agendas without a dealer are dropped, since every result row is grouped and joined by
		// dealer.
		sql.append(" WHERE A.STATE IN (90021005,90021003,90021004,90021008) AND A.DEALER_ID IS NOT NULL");
		// Both helpers get the same sql and params, so any placeholders they add keep their order
		// with the values bound here.
		ReportSql.visibleEmployees(sql, params, empNoList);
		// The month range is applied to the same START_DATE format used for grouping, so filter
		// and YEARMONTH agree.
		ReportSql.monthRange(sql, params, "DATE_FORMAT(A.START_DATE,'%Y-%m')", param);
		// 督导
		if (param.get("smallOrg") != null && !"".equals(param.get("smallOrg"))) {
			sql.append(" AND A.USER_ID = ?");
			params.add(param.get("smallOrg"));
		}
		// 经销商
		if (param.get("dealer_id") != null && !"".equals(param.get("dealer_id"))) {
			sql.append(" AND A.DEALER_ID = ?");
			params.add(param.get("dealer_id"));
		}
		// One row per dealer and start month; an agenda spanning two months counts under its start
		// month only.
		sql.append(" GROUP BY A.DEALER_ID,DATE_FORMAT(A.START_DATE,'%Y-%m')) T \n");
		sql.append(" INNER JOIN tm_dealer D ON D.DEALER_ID = T.DEALER_ID \n");
		// LEFT JOIN keeps dealers without a region mapping, with null region names.
		sql.append(" LEFT JOIN (SELECT DR.DEALER_ID,P.ORG_ID,P.ORG_NAME AS BIG_ORG_NAME,O.ORG_NAME AS SMALL_ORG_NAME FROM tm_dealer_org_relation DR \n");
		sql.append(" INNER JOIN tm_org O ON O.ORG_ID = DR.ORG_ID AND O.ORG_TYPE = 10191003 \n");
		sql.append(" INNER JOIN tm_org P ON P.ORG_ID = O.PARENT_ORG_ID AND P.ORG_TYPE = 10191002) G ON G.DEALER_ID = T.DEALER_ID \n");
		// Anchor so the optional region filter can always start with AND.
		sql.append(" WHERE 1=1");
		// 大区
		if (param.get("bigOrg") != null && !"".equals(param.get("bigOrg"))) {
			sql.append(" AND G.ORG_ID = ?");
			params.add(param.get("bigOrg"));
		}
		// Bound last, matching its position as the final placeholder in the text.
		sql.append(" ORDER BY T.YEARMONTH,D.DEALER_CODE");
		return sql.toString();
	}

	/**
	 * 当月该店已完成的评价表数：巡店评价（10371001）或其他评价（10371002）
	 */
	private String evaluateNums(int propertyId) {
		// propertyId is an int and the flags are constants, so concatenating them into the SQL
		// adds no bind parameters.
		return " (SELECT COUNT(1) FROM tt_scene_evaluate S INNER JOIN tt_evaluate V ON V.ID = S.TTEVALUATE_ID AND V.PROPERTY_ID = " + propertyId
				+ " WHERE S.STATE = 10011001 AND S.EVALUATE_FLAG IN (" + DictCodeConstants.EVALUATE_FLAG_02 + "," + DictCodeConstants.EVALUATE_FLAG_03 + ")"
				+ " AND S.DEALER_ID = T.DEALER_ID AND DATE_FORMAT(S.EVALUATE_DATE,'%Y-%m') = T.YEARMONTH)";
	}
}
