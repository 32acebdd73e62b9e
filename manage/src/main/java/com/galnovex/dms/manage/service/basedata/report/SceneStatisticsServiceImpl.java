/*
 * Builds one SQL query that returns one row per supervisor, where a supervisor is an employee with
 * at least one dealer role row. Each count column is a correlated subquery on E, limited by the
 * optional Begin/End month range. The paged search and the full-list export share this query. Bind
 * values are collected into the caller's params list while the text is assembled, so each fragment
 * must be appended in the same order that its parameters are added.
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
 * 巡回评价结果统计：每个督导在年月区间内的计划、评价、事件、N&L及巡回报告数量
 */
@Service
public class SceneStatisticsServiceImpl implements SceneStatisticsService {

	@Resource
	private EmployeeService employeeService;

	@Override
	public PageInfoDto findSceneStatistics(Map<String, Object> queryParam) throws ServiceBizException {
		// The same list instance is handed to the SQL builder and then to DAOUtil, so it is filled
		// by the time the query runs.
		List<Object> params = new ArrayList<Object>();
		return DAOUtil.pageQuery(sceneStatisticsSql(queryParam, params), params);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<Map> findSceneStatisticsList(Map<String, Object> param) throws ServiceBizException {
		List<Object> params = new ArrayList<Object>();
		return DAOUtil.findAll(sceneStatisticsSql(param, params), params);
	}

	/**
	 * 参数：Begin、End（yyyy-MM）、bigOrg（大区）、smallOrg（督导）
	 */
	@SuppressWarnings("rawtypes")
	private String sceneStatisticsSql(Map<String, Object> param, List<Object> params) {
		// 可看到的督导工号
		List<Map> empNoList = employeeService.findEmployeeNoByLogin();
		// 其他评价名称：与 SceneStatisticsController.findqt_modle 同一查询、同一顺序，依次为 qt_sum0..n
		List<Map> qtpjmb = DAOUtil.findAll("SELECT DISTINCT t.evaluate_name from tt_evaluate  t where t.property_id=10371002", null);
		// The agenda subquery is left open after EVENT_TYPE =. Each use appends its event-type
		// code, the where clause, the month filter and a closing parenthesis. It counts distinct
		// agendas, so an agenda with several matching details counts once.
		String agenda = " (SELECT COUNT(DISTINCT A.AGENDA_ID) FROM tt_supervision_agenda A INNER JOIN tt_supervision_agenda_detail AD ON AD.AGENDA_ID = A.AGENDA_ID"
				+ " AND AD.CHANGE_STATE = 90031001 AND AD.EVENT_TYPE = ";
		String agendaWhere = " WHERE A.USER_ID = E.EMPLOYEE_ID AND A.STATE IN (90021005,90021003,90021004,90021008)";
		String evaluate = " FROM tt_scene_evaluate S INNER JOIN tt_evaluate V ON V.ID = S.TTEVALUATE_ID WHERE S.STATE = 10011001 AND S.EVALUATE_FLAG IN ("
				+ DictCodeConstants.EVALUATE_FLAG_02 + "," + DictCodeConstants.EVALUATE_FLAG_03 + ") AND S.EVALUATE_BY = E.EMPLOYEE_NO";
		StringBuilder sql = new StringBuilder();
		// The ratios divide each count by the number of dealers the supervisor holds, rounded to 2
		// places. For example, 7 planned visits over 3 dealers gives 2.33. With zero dealers,
		// MariaDB returns NULL for the division.
		sql.append(" SELECT T.*,ROUND(T.jhxh_sum / T.GLDE_NUM, 2) AS jhxm_pc,ROUND(T.xcxh_sum / T.GLDE_NUM, 2) AS xcph_pc,");
		sql.append(" ROUND(T.ndfd_sum / T.GLDE_NUM, 2) AS ndfd_pc FROM ( \n");
		sql.append(" SELECT ROW_NUMBER() OVER (ORDER BY E.EMPLOYEE_NO) AS RN,E.EMPLOYEE_NO AS employee_no,E.EMPLOYEE_NAME, \n");
		sql.append(" (SELECT COUNT(DISTINCT R.DEALER_ID) FROM tt_dealer_role R WHERE R.STATUS = 10011001 AND R.SUPERVISION_ID = E.EMPLOYEE_ID) AS GLDE_NUM, \n");
		// 计划巡店（已审核的巡店计划）及其中已完成评价的
		sql.append(agenda + "90011002" + agendaWhere + month("A.START_DATE", param, params) + ") AS jhxh_sum, \n");
		// The subquery's closing parenthesis comes on the next line, after the EXISTS condition.
		// sjxh_sum therefore counts only those planned agendas that also have a matching
		// evaluation.
		sql.append(agenda + "90011002" + agendaWhere + month("A.START_DATE", param, params));
		sql.append(" AND EXISTS (SELECT 1" + evaluate + " AND S.AGENDA_ID = A.AGENDA_ID)) AS sjxh_sum, \n");
		sql.append(" (SELECT COUNT(1)" + evaluate + " AND V.PROPERTY_ID = 10371001" + month("S.EVALUATE_DATE", param, params) + ") AS xcxh_sum, \n");
		sql.append(agenda + "90011004" + agendaWhere + month("A.START_DATE", param, params) + ") AS ndfd_sum, \n");
		sql.append(agenda + "90011003" + agendaWhere + month("A.START_DATE", param, params) + ") AS hy_sum, \n");
		sql.append(agenda + "90011005" + agendaWhere + month("A.START_DATE", param, params) + ") AS qt_sum, \n");
		sql.append(" (SELECT COUNT(1) FROM tm_nl_analysis_entry N WHERE N.STATE = 10011001 AND N.ISFINISH = '1' AND N.CREATED_BY = E.EMPLOYEE_NO");
		sql.append(month("N.NL_NEWADD_DATE", param, params) + ") AS nl_sum, \n");
		// There is one column per distinct template name, aliased qt_sum0, qt_sum1 and so on. Each
		// name is bound as a parameter and then followed by that subquery's month parameters,
		// matching the placeholder order.
		for (int i = 0; i < qtpjmb.size(); i++) {
			sql.append(" (SELECT COUNT(1)" + evaluate + " AND V.PROPERTY_ID = 10371002 AND V.EVALUATE_NAME = ?");
			params.add(qtpjmb.get(i).get("evaluate_name"));
			sql.append(month("S.EVALUATE_DATE", param, params) + ") AS qt_sum" + i + ", \n");
		}
		sql.append(" (SELECT COUNT(1) FROM tt_patrol_report P WHERE P.STATUS = 10011001 AND P.REPORT_STATUS = " + DictCodeConstants.REPORT_STATUS_SUBMIT);
		sql.append(" AND P.EVALUATE_BY = E.EMPLOYEE_NO" + month("P.SUBMIT_DATE", param, params) + ") AS yfb_sum \n");
		// 督导：有负责特约店的人员
		sql.append(" FROM tm_employee E WHERE EXISTS (SELECT 1 FROM tt_dealer_role R WHERE R.STATUS = 10011001 AND R.SUPERVISION_ID = E.EMPLOYEE_ID)");
		// These filters come after every subquery's parameters because they are appended last.
		// With two templates, both month bounds, three visible employees and no org filters, the
		// list holds 2*10 month values + 2 names + 3 employee numbers = 25 values.
		ReportSql.visibleEmployees(sql, params, empNoList);
		ReportSql.orgAndSupervisor(sql, params, param);
		sql.append(" ) T ORDER BY T.RN");
		return sql.toString();
	}

	/**
	 * 年月区间：Begin、End（yyyy-MM），为空则不限
	 */
	private String month(String column, Map<String, Object> param, List<Object> params) {
		// Returns only the text and appends the bound values directly to the shared params. Each
		// subquery calls this once, so there are 8 + n calls for n templates, and each call adds 0
		// to 2 values.
		StringBuilder sql = new StringBuilder();
		ReportSql.monthRange(sql, params, "DATE_FORMAT(" + column + ",'%Y-%m')", param);
		return sql.toString();
	}
}
