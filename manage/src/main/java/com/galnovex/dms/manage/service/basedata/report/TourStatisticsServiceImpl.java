/*
 * Produces a month-by-day calendar pivot of where each supervisor went. Three branches are merged
 * with UNION ALL into rows of employee, stage sort key, yyyy-MM month, two-digit day, half-day (1
 * or 2) and dealer short name. The outer query joins the employee as E so the shared ReportSql
 * filters apply. It then groups by employee, month and stage, so each group becomes one row
 * holding 62 day columns.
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
 * 巡回统计报表：每个督导每月一行一个阶段（巡回计划、现场评价、巡回报告），
 * 各日上午（day_DD_1，0到11点）、下午（day_DD_2）列出所到特约店简称
 */
@Service
public class TourStatisticsServiceImpl implements TourStatisticsService {

	@Resource
	private EmployeeService employeeService;

	@Override
	public PageInfoDto findTourStatistics(Map<String, Object> queryParam) throws ServiceBizException {
		List<Object> params = new ArrayList<Object>();
		return DAOUtil.pageQuery(tourStatisticsSql(queryParam, params), params);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<Map> findTourStatisticsList(Map<String, Object> queryParam) throws ServiceBizException {
		List<Object> params = new ArrayList<Object>();
		return DAOUtil.findAll(tourStatisticsSql(queryParam, params), params);
	}

	/**
	 * 参数：Begin、End（yyyy-MM）、bigOrg（大区）、smallOrg（督导）
	 */
	@SuppressWarnings("rawtypes")
	private String tourStatisticsSql(Map<String, Object> param, List<Object> params) {
		// 可看到的督导工号
		List<Map> empNoList = employeeService.findEmployeeNoByLogin();
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT E.EMPLOYEE_NAME,T.YEARMONTH,T.STAGE");
		// The day is zero-padded to match DATE_FORMAT '%d'. For example, i=5 gives '05', so the
		// column is day_05_1 or day_05_2. Months with fewer days leave the higher columns NULL.
		for (int i = 1; i < 32; i++) {
			String day = i <= 9 ? "0" + i : "" + i;
			for (int noon = 1; noon <= 2; noon++) {
				// A CASE with no ELSE gives NULL for other days. GROUP_CONCAT skips NULLs and
				// joins the distinct dealer names of that half-day, using its default comma
				// separator.
				sql.append(",\n GROUP_CONCAT(DISTINCT CASE WHEN T.TOUR_DAY = '" + day + "' AND T.NOON = " + noon + " THEN T.DEALER_SHORTNAME END) AS day_" + day + "_" + noon);
			}
		}
		// 巡回计划：已审核（含变更中、取消申请中）计划的日历半天
		sql.append(" \n FROM (SELECT A.USER_ID AS EMPLOYEE_ID,1 AS SORT,'巡回计划' AS STAGE,DATE_FORMAT(C.DATE_TIME,'%Y-%m') AS YEARMONTH,");
		// Only the first UNION branch carries column aliases. The other branches must keep the
		// same column order: employee, sort, stage, month, day, noon, dealer.
		sql.append(" DATE_FORMAT(C.DATE_TIME,'%d') AS TOUR_DAY,CASE WHEN C.DATE_NOON = 20071001 THEN 1 ELSE 2 END AS NOON,A.DEALER_SHORTNAME \n");
		sql.append(" FROM tt_supervision_agenda A \n");
		sql.append(" INNER JOIN tt_agenda_calendar_relation R ON R.AGENDA_ID = A.AGENDA_ID AND R.CHANGE_STATE = 90031001 \n");
		sql.append(" INNER JOIN tc_calendar C ON C.CALENDAR_ID = R.CALENDAR_ID \n");
		sql.append(" WHERE A.STATE IN (90021005,90021003,90021004,90021008) \n");
		// 现场评价：完成评价的时间
		sql.append(" UNION ALL SELECT EV.EMPLOYEE_ID,2,'现场评价',DATE_FORMAT(S.ACTUALEVALUATE_DATE,'%Y-%m'),DATE_FORMAT(S.ACTUALEVALUATE_DATE,'%d'),");
		// The hour decides the half-day. 11:59 falls into 1, and 12:00 or later falls into 2.
		sql.append(" CASE WHEN HOUR(S.ACTUALEVALUATE_DATE) <= 11 THEN 1 ELSE 2 END,D.DEALER_SHORTNAME \n");
		sql.append(" FROM tt_scene_evaluate S \n");
		sql.append(" INNER JOIN tm_employee EV ON EV.EMPLOYEE_NO = S.EVALUATE_BY \n");
		sql.append(" LEFT JOIN tm_dealer D ON D.DEALER_ID = S.DEALER_ID \n");
		sql.append(" WHERE S.STATE = 10011001 AND S.ACTUALEVALUATE_DATE IS NOT NULL \n");
		// 巡回报告：发布的时间
		sql.append(" UNION ALL SELECT EP.EMPLOYEE_ID,3,'巡回报告',DATE_FORMAT(P.SUBMIT_DATE,'%Y-%m'),DATE_FORMAT(P.SUBMIT_DATE,'%d'),");
		sql.append(" CASE WHEN HOUR(P.SUBMIT_DATE) <= 11 THEN 1 ELSE 2 END,P.DEALER_SHORTNAME \n");
		sql.append(" FROM tt_patrol_report P \n");
		sql.append(" INNER JOIN tm_employee EP ON EP.EMPLOYEE_NO = P.EVALUATE_BY \n");
		sql.append(" WHERE P.STATUS = 10011001 AND P.REPORT_STATUS = " + DictCodeConstants.REPORT_STATUS_SUBMIT + " AND P.SUBMIT_DATE IS NOT NULL) T \n");
		sql.append(" INNER JOIN tm_employee E ON E.EMPLOYEE_ID = T.EMPLOYEE_ID \n");
		// WHERE 1=1 lets the helpers start with AND. The month filter compares T.YEARMONTH, which
		// is already a yyyy-MM string.
		sql.append(" WHERE 1=1");
		ReportSql.visibleEmployees(sql, params, empNoList);
		ReportSql.monthRange(sql, params, "T.YEARMONTH", param);
		ReportSql.orgAndSupervisor(sql, params, param);
		// SORT is grouped and ordered so that plan, evaluation and report rows appear in stage
		// order within each supervisor-month.
		sql.append(" \n GROUP BY E.EMPLOYEE_ID,E.EMPLOYEE_NAME,T.YEARMONTH,T.SORT,T.STAGE");
		sql.append(" ORDER BY E.EMPLOYEE_NAME,T.YEARMONTH,T.SORT");
		return sql.toString();
	}
}
