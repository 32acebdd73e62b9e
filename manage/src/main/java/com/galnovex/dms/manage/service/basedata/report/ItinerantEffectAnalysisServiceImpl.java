/*
 * The two paged searches pass the query map straight to KeyIndicatorDisplayService. getAgendaInfo
 * runs its own query against the agenda and patrol-report tables.
 */
package com.galnovex.dms.manage.service.basedata.report;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.manage.service.keyIndicatorDisplay.KeyIndicatorDisplayService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ItinerantEffectAnalysisServiceImpl implements ItinerantEffectAnalysisService {

	@Autowired
	private KeyIndicatorDisplayService keyIndicatorDisplayService;

	/**
	 * Results come straight from KeyIndicatorDisplayService without reshaping.
	 */
	@Override
	public PageInfoDto searchdata2(Map<String, String> queryParam) throws ServiceBizException {
		return keyIndicatorDisplayService.searchdata2(queryParam);
	}

	@Override
	public PageInfoDto searchWeakdata2(Map<String, String> queryParam) throws ServiceBizException {
		return keyIndicatorDisplayService.searchWeakdata2(queryParam);
	}

	/**
	 * 店在数据日期所在月的最近一次已审批巡回计划，及其巡回报告
	 */
	@Override
	public Map getAgendaInfo(String dealerId, String dataTime) throws ServiceBizException {
		// Placeholder order is dealer id then dataTime, matching the WHERE clause below.
		StringBuilder sb = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		sb.append(" SELECT DATE_FORMAT(a.START_DATE,'%Y-%m-%d') AS tourtime,a.AGENDA_ID AS agendaId,r.ID AS id,a.DEALER_SHORTNAME AS dealer_shortname, ");
		sb.append(" r.EVALUATE_ID AS evaluate_id,r.EVALUATE_NAME AS evaluate_name,r.EVALUATE_DATE AS evaluate_date,r.EVALUATE_BY AS evaluate_by,e.EMPLOYEE_NAME AS evaluate_by_name ");
		// LEFT JOINs keep an approved agenda that has no active report; its report and evaluator
		// columns then come back null.
		sb.append(" FROM tt_supervision_agenda a LEFT JOIN tt_patrol_report r ON r.AGENDA_ID=a.AGENDA_ID AND r.STATUS=10011001 ");
		sb.append(" LEFT JOIN tm_employee e ON e.EMPLOYEE_NO=r.EVALUATE_BY ");
		// Year-month match: any dataTime within a month selects agendas whose START_DATE falls in
		// that same month, whatever the day.
		sb.append(" WHERE a.DEALER_ID=? AND a.STATE=90021005 AND DATE_FORMAT(a.START_DATE,'%Y-%m')=DATE_FORMAT(?,'%Y-%m') ");
		// Latest start date first, then highest report id, so the first row is the newest agenda's
		// newest report.
		sb.append(" ORDER BY a.START_DATE DESC,r.ID DESC ");
		params.add(dealerId);
		params.add(dataTime);
		// Only the first row is returned; further agendas or reports in the month are ignored.
		return DAOUtil.findFirst(sb.toString(), params);
	}
}
