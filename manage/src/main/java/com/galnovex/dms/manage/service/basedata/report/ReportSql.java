/*
 * Shared WHERE-clause builders for the supervisor reports. Each one appends an AND fragment to the
 * caller's SQL and adds its bind values to params in the same order as its placeholders. Calls
 * must therefore come in the same order as the fragments appear in the final text. The supervisor
 * fragments need the outer query to alias tm_employee as E.
 */
package com.galnovex.dms.manage.service.basedata.report;

import java.util.List;
import java.util.Map;

/**
 * 统计报表共用的查询条件
 */
final class ReportSql {

	private ReportSql() {
	}

	/**
	 * 督导（别名E）在当前登录人可看到的工号中；查询不到可见的工号，则无法查看数据
	 */
	@SuppressWarnings("rawtypes")
	static void visibleEmployees(StringBuilder sql, List<Object> params, List<Map> empNoList) {
		// empNoList must not be null, and each map needs an EMPLOYEE_NO key. An empty list appends
		// AND 1=0, which returns no rows instead of an invalid IN (). Three entries give IN
		// (?,?,?) and add three values.
		if (!empNoList.isEmpty()) {
			sql.append(" AND E.EMPLOYEE_NO IN (");
			for (int i = 0; i < empNoList.size(); i++) {
				sql.append(i == 0 ? "?" : ",?");
				params.add(empNoList.get(i).get("EMPLOYEE_NO"));
			}
			sql.append(")");
		} else {
			sql.append(" AND 1=0");
		}
	}

	/**
	 * 大区（bigOrg）、督导（smallOrg）：按督导E过滤
	 */
	static void orgAndSupervisor(StringBuilder sql, List<Object> params, Map<String, Object> param) {
		// 大区
		if (param.get("bigOrg") != null && !"".equals(param.get("bigOrg"))) {
			sql.append(" AND EXISTS (SELECT 1 FROM vm_dealer_org_dudao_province VO WHERE VO.EMPLOYEE_ID = E.EMPLOYEE_ID AND VO.ORG_ID = ?)");
			params.add(param.get("bigOrg"));
		}
		// 督导
		if (param.get("smallOrg") != null && !"".equals(param.get("smallOrg"))) {
			sql.append(" AND E.EMPLOYEE_ID = ?");
			params.add(param.get("smallOrg"));
		}
	}

	/**
	 * 年月区间：Begin、End（yyyy-MM），为空则不限；yearMonth为取年月的表达式
	 */
	static void monthRange(StringBuilder sql, List<Object> params, String yearMonth, Map<String, Object> param) {
		// The bounds are compared as text. This works because zero-padded yyyy-MM strings sort in
		// month order: -09 comes before -10. A null or empty bound adds neither SQL nor a
		// parameter.
		if (param.get("Begin") != null && !"".equals(param.get("Begin"))) {
			sql.append(" AND " + yearMonth + " >= ?");
			params.add(param.get("Begin"));
		}
		if (param.get("End") != null && !"".equals(param.get("End"))) {
			sql.append(" AND " + yearMonth + " <= ?");
			params.add(param.get("End"));
		}
	}
}
