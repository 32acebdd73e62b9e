/*
 * Builds one row per supervisor counting the weak items of the correction plans they issued. The
 * dealer count is the divisor for the plans-per-dealer ratio. Every count subquery reuses the
 * FROM/WHERE text from plan(), which joins plan headers to their weak items for E and applies the
 * creation-month range. As a result, each count sees the same item set and each call adds its own
 * month parameters.
 */
package com.galnovex.dms.manage.service.basedata.report;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.function.common.DictCodeConstants;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.manage.constant.Constants;
import com.galnovex.dms.manage.service.basedata.employee.EmployeeService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 整改结果统计：每个督导在年月区间内发布的整改计划中不达标项的处理情况
 */
@Service
public class WeakStatisticsServiceImpl implements WeakStatisticsService {

	@Resource
	private EmployeeService employeeService;

	@Override
	public PageInfoDto findWeakStatistics(Map<String, Object> queryParam) throws ServiceBizException {
		List<Object> params = new ArrayList<Object>();
		return DAOUtil.pageQuery(weakStatisticsSql(queryParam, params), params);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<Map> findWeakStatisticsList(Map<String, Object> queryParam) throws ServiceBizException {
		List<Object> params = new ArrayList<Object>();
		return DAOUtil.findAll(weakStatisticsSql(queryParam, params), params);
	}

	/**
	 * 参数：Begin、End（yyyy-MM，整改计划发布年月）、bigOrg（大区）、smallOrg（督导）
	 */
	@SuppressWarnings("rawtypes")
	private String weakStatisticsSql(Map<String, Object> param, List<Object> params) {
		// 可看到的督导工号
		List<Map> empNoList = employeeService.findEmployeeNoByLogin();
		// Compares dates as yyyy-MM-dd text, so only deadlines strictly before today count as due.
		// An item due today is not yet overdue.
		String due = " AND date_format(P.PLAN_FINISH_DATE,'%Y-%m-%d') < date_format(now(),'%Y-%m-%d')";
		StringBuilder sql = new StringBuilder();
		// TG_LV is DDTF_NUM as a percentage of CORRECT_NUM. For example, 3 of 8 gives '37.50%'.
		// With CORRECT_NUM at 0, the division is NULL and CONCAT then returns NULL.
		sql.append(" SELECT T.*,ROUND(T.PLAN_NUM / T.GLDE_NUM, 2) AS GS_NUM,CONCAT(ROUND(T.DDTF_NUM * 100 / T.CORRECT_NUM, 2),'%') AS TG_LV FROM ( \n");
		sql.append(" SELECT ROW_NUMBER() OVER (ORDER BY E.EMPLOYEE_NO) AS RN,E.EMPLOYEE_NO AS evaluate_by,E.EMPLOYEE_NAME, \n");
		sql.append(" (SELECT COUNT(DISTINCT R.DEALER_ID) FROM tt_dealer_role R WHERE R.STATUS = 10011001 AND R.SUPERVISION_ID = E.EMPLOYEE_ID) AS GLDE_NUM, \n");
		// PLAN_NUM counts distinct plan headers, while CORRECT_NUM counts weak item rows. A plan
		// with four weak items adds 1 and 4 respectively.
		sql.append(" (SELECT COUNT(DISTINCT B.ID)" + plan(param, params) + ") AS PLAN_NUM, \n");
		sql.append(" (SELECT COUNT(1)" + plan(param, params) + ") AS CORRECT_NUM, \n");
		// 到期未整改、到期前特约店已反馈、督导审核通过（含其后关闭）、到期已关闭
		sql.append(" (SELECT COUNT(1)" + plan(param, params) + " AND P.CORRECT_STATUS = " + Constants.CORRECT_STATUS_01 + due + ") AS OVERDUE_UNFINISH_NUM, \n");
		// An item with no REAL_FINISH_DATE fails the comparison and is not counted.
		sql.append(" (SELECT COUNT(1)" + plan(param, params) + " AND P.REAL_FINISH_DATE <= P.PLAN_FINISH_DATE) AS FK_NUM, \n");
		sql.append(" (SELECT COUNT(1)" + plan(param, params) + " AND P.CORRECT_STATUS IN (" + DictCodeConstants.CORRECT_STATUS_03 + "," + Constants.CORRECT_STATUS_05 + ")) AS DDTF_NUM, \n");
		sql.append(" (SELECT COUNT(1)" + plan(param, params) + " AND P.CORRECT_STATUS = " + Constants.CORRECT_STATUS_05 + due + ") AS DDCLOSE_NUM \n");
		// 督导：有负责特约店的人员
		sql.append(" FROM tm_employee E WHERE EXISTS (SELECT 1 FROM tt_dealer_role R WHERE R.STATUS = 10011001 AND R.SUPERVISION_ID = E.EMPLOYEE_ID)");
		ReportSql.visibleEmployees(sql, params, empNoList);
		ReportSql.orgAndSupervisor(sql, params, param);
		sql.append(" ) T ORDER BY T.RN");
		return sql.toString();
	}

	/**
	 * 督导所发布整改计划的不达标项；年月区间：Begin、End（yyyy-MM），为空则不限
	 */
	private String plan(Map<String, Object> param, List<Object> params) {
		// Returns a fresh fragment on every call. Its month placeholders are appended to params at
		// the moment of the call, which matches its position in the caller's text.
		StringBuilder plan = new StringBuilder();
		plan.append(" FROM tt_correct_plan_base B INNER JOIN tt_correct_plan P ON P.PLAN_BASE_ID = B.ID AND P.STATUS = 10011001 AND P.IS_WEAK_PROJECT = 10041001");
		plan.append(" WHERE B.STATUS = 10011001 AND B.EVALUATE_BY = E.EMPLOYEE_NO");
		ReportSql.monthRange(plan, params, "DATE_FORMAT(B.CREATED_AT,'%Y-%m')", param);
		return plan.toString();
	}
}
