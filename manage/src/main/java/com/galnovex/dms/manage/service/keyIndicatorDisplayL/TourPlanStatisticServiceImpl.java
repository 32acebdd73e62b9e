/*
 * Builds and runs native SQL reports over supervision agendas and their approval records,
 * returning rows as maps through DAOUtil. Two methods list approval history: one for a single
 * agenda, and one for one user's agendas in a given month. The tour-plan grid comes from
 * recordApprovalSql, which first runs a query to find the supervisor ids the logged-in user may
 * see. It then embeds those ids in a pivot query that turns each calendar half-day into a day_DD_1
 * or day_DD_2 column; queryTourPlanVal pages that query and planExcel fetches it whole. Visibility
 * in queryJurisdictionDudao and recordApprovalSql depends on the LoginInfoDto bean: employee
 * numbers containing "dmin" see everything, and others are filtered by their first post row
 * ordered by post_code descending.
 */
package com.galnovex.dms.manage.service.keyIndicatorDisplayL;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.framework.domain.LoginInfoDto;
import com.galnovex.dms.framework.util.bean.ApplicationContextHelper;
import com.galnovex.dms.manage.domains.PO.basedata.EmployeePostPo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Stateless Spring service; every method reads the current login from the application context or
 * from its arguments and builds fresh SQL, so calls share no state and need no order.
 */
@Service
public class TourPlanStatisticServiceImpl implements TourPlanStatisticService{
	
//	审批
	@Override
	public List<Map> queryApprovalDetail(Long agendaId) {
		// Returns one row per approval event of one agenda, ordered by creation time and numbered
		// through the MySQL user variable @i. The cross join with (SELECT @i:=0) at the end resets
		// the counter for each execution. The agendaId value is concatenated into the join
		// condition rather than bound, so the call passes no parameters.
		StringBuffer sql=new StringBuffer();
		sql.append(" select (@i:=@i+1) ROW,val.EMPLOYEE_NAME,val.CREATED_DATE,val.REMAKE,val.APPROVAL,DEALER_SHORTNAME,STARTDATE,ENDDATE, \n");
		// TYPE_VALUE joins the non-empty event-type labels, each followed by ';  ', then the
		// dealer short name with '; '. For example, events 90011001 and 90011002 at dealer ABC
		// give '移动(Y);  巡店(X);  ABC; '.
		sql.append(" CONCAT((CASE WHEN TYPE1='' THEN '' ELSE CONCAT(TYPE1,';  ') END), \n");
		sql.append(" (CASE WHEN TYPE2='' THEN '' ELSE CONCAT(TYPE2,';  ') END), \n");
		sql.append(" (CASE WHEN TYPE3='' THEN '' ELSE CONCAT(TYPE3,';  ') END), \n");
		sql.append(" (CASE WHEN TYPE4='' THEN '' ELSE CONCAT(TYPE4,';  ') END), \n");
		sql.append(" (CASE WHEN TYPE5='' THEN '' ELSE CONCAT(TYPE5,';  ') END), \n");
		sql.append(" (CASE WHEN DEALER_SHORTNAME IS NULL THEN '' ELSE CONCAT(DEALER_SHORTNAME,'; ') END)) TYPE_VALUE \n");
		sql.append(" from ( \n");
		sql.append(" select d.EMPLOYEE_NAME,a.CREATED_DATE,a.REMAKE,b.DEALER_SHORTNAME,a.APPROVAL_ID, \n");
		// Half-day code 20071001 is labelled 上午 and any other value 下午, so a start date 2024-03-05
		// with code 20071001 becomes '2024-03-05 上午'.
		sql.append(" (CASE WHEN START_DATE_NOON=20071001 THEN CONCAT(DATE(START_DATE),' 上午') ELSE CONCAT(DATE(START_DATE),' 下午') END ) STARTDATE, \n");
		sql.append(" (CASE WHEN END_DATE_NOON=20071001 THEN CONCAT(DATE(END_DATE),' 上午') ELSE CONCAT(DATE(END_DATE),' 下午') END ) ENDDATE, \n");
		// Maps the approval type plus the agenda or detail state to a status label; a combination
		// matching no branch yields NULL for APPROVAL.
		sql.append(" (CASE WHEN a.APPROVAL_TYPE=14161000 AND b.STATE=90021002 THEN '计划提交'  \n");
		sql.append(" WHEN a.APPROVAL_TYPE=14161000 AND b.STATE=90021004 THEN '变更提交' \n");
		sql.append(" WHEN a.APPROVAL_TYPE=14161001 AND c.HISTORY_STATE=90031001 THEN '计划审核通过' \n");
		sql.append(" WHEN a.APPROVAL_TYPE=14161001 AND c.HISTORY_STATE=90031002 THEN '变更审核通过' \n");
		sql.append(" WHEN a.APPROVAL_TYPE=14161002 AND b.STATE=90021007 THEN '计划审核驳回' \n");
		sql.append(" WHEN a.APPROVAL_TYPE=14161002 AND b.STATE=90021005 THEN '变更审核驳回' \n");
		sql.append(" END) APPROVAL, \n");
		// MAX over each CASE collapses the detail rows of one approval into a single flag per
		// event type: the label if any detail has that type, else ''.
		sql.append(" MAX(CASE WHEN c.EVENT_TYPE=90011001 THEN '移动(Y)' ELSE '' END )TYPE1, \n");
		sql.append(" MAX(CASE WHEN c.EVENT_TYPE=90011002 THEN '巡店(X)' ELSE '' END )TYPE2, \n");
		sql.append(" MAX(CASE WHEN c.EVENT_TYPE=90011003 THEN '会议(H)' ELSE '' END )TYPE3, \n");
		sql.append(" MAX(CASE WHEN c.EVENT_TYPE=90011004 THEN '弱店辅导(R)' ELSE '' END )TYPE4, \n");
		sql.append(" MAX(CASE WHEN c.EVENT_TYPE=90011005 THEN '其他(Q)' ELSE '' END )TYPE5 \n");
		sql.append(" from tt_record_approval a \n");
		sql.append(" inner join tt_supervision_agenda_history b on a.APPROVAL_ID=b.APPROVAL_ID and a.AGENDA_ID="+agendaId+" \n");
		// Only detail rows whose CHANGE_STATE is NULL are considered; because this is a left join,
		// an approval without such details still appears with all TYPE columns empty.
		sql.append(" left join tt_supervision_agenda_detail c on b.AGENDA_ID=c.AGENDA_ID and c.CHANGE_STATE is NULL \n");
		sql.append(" left join tm_employee d on a.AUDITOR=d.EMPLOYEE_ID \n");
		sql.append(" GROUP BY d.EMPLOYEE_NAME,a.CREATED_DATE,a.REMAKE,APPROVAL_TYPE,b.DEALER_SHORTNAME,b.STATE,b.START_DATE,b.END_DATE \n");
		sql.append(" ) val, (SELECT @i:=0) as i order by val.CREATED_DATE \n");
		return DAOUtil.findAll(sql.toString(), null);
	}

	/**
	 * Lists the distinct active (STATUS=10011001) supervisors from tt_dealer_role that the
	 * logged-in user may see, for use as filter options. A "dmin" employee number or post code
	 * 96091004 or 96091003 gets all of them. Post code 96091002 is filtered by SERIES_ORDER_ID,
	 * and any other post by SUPERVISION_ID, both against the user id.
	 */
	@Override
	public List<Map> queryJurisdictionDudao() {
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		Long userId = loginInfo.getUserId();
		String employeeNo = loginInfo.getEmployeeNo();
		String sql = "";
		if (employeeNo.indexOf("dmin")!=-1) {
			sql = "SELECT distinct a.SUPERVISION,SUPERVISION_ID FROM tt_dealer_role a where a.STATUS=10011001";
		}else {
			// Rows come back ordered by post_code descending and only the first row decides the
			// scope, so a user holding several posts is judged by the largest code.
			List<EmployeePostPo> postPos = EmployeePostPo.find("employee_id=? order by post_code desc", userId);
			if(postPos.size()>0) {
				System.out.println(postPos.get(0).get("post_code"));
				if(postPos.get(0).get("post_code").toString().equals("96091004")|| postPos.get(0).get("post_code").toString().equals("96091003") ) {
					sql = "SELECT distinct a.SUPERVISION,SUPERVISION_ID FROM tt_dealer_role a where a.STATUS=10011001";
				}else if(postPos.get(0).get("post_code").toString().equals("96091002")) {
					sql = "SELECT distinct a.SUPERVISION,SUPERVISION_ID FROM tt_dealer_role a where a.STATUS=10011001 and SERIES_ORDER_ID="+userId+"";
				}else {
					sql = "SELECT distinct a.SUPERVISION,SUPERVISION_ID FROM tt_dealer_role a where a.STATUS=10011001 and SUPERVISION_ID="+userId+"";
				}
			}
		}
		// A non-"dmin" user with no post rows leaves sql empty, so the method returns an empty
		// list without touching the database.
		List<Map> resultList = "".equals(sql) ? new ArrayList<Map>() : DAOUtil.findAll(sql, null);
		return resultList;
	}

//	查询已审核行程
	@Override
	public List<Map> queryApprovalExamination(Long userId,String yearMonth) {
			// Lists the approval events of every agenda owned by userId whose START_DATE falls in
			// the given month, excluding agendas in state 90021001. The status labels use the same
			// mapping as queryApprovalDetail.
			StringBuffer sqlSb = new StringBuffer();
			sqlSb.append(" select d.EMPLOYEE_NAME,a.CREATED_DATE,a.REMAKE, \n");
			sqlSb.append(" (CASE WHEN a.APPROVAL_TYPE=14161000 AND b.STATE=90021002 THEN '计划提交' \n");
			sqlSb.append(" WHEN a.APPROVAL_TYPE=14161000 AND b.STATE=90021004 THEN '变更提交' \n");
			sqlSb.append(" WHEN a.APPROVAL_TYPE=14161001 AND c.HISTORY_STATE=90031001 THEN '计划审核通过' \n");
			sqlSb.append(" WHEN a.APPROVAL_TYPE=14161001 AND c.HISTORY_STATE=90031002 THEN '变更审核通过' \n");
			sqlSb.append(" WHEN a.APPROVAL_TYPE=14161002 AND b.STATE=90021007 THEN '计划审核驳回' \n");
			sqlSb.append(" WHEN a.APPROVAL_TYPE=14161002 AND b.STATE=90021005 THEN '变更审核驳回' \n");
			sqlSb.append(" END) APPROVAL \n");
			sqlSb.append(" from tt_supervision_agenda e \n");
			sqlSb.append(" inner join tt_record_approval a on a.AGENDA_ID = e.AGENDA_ID \n");
			sqlSb.append(" inner join tt_supervision_agenda_history b on a.APPROVAL_ID=b.APPROVAL_ID \n");
			sqlSb.append(" left join tt_supervision_agenda_detail c on b.AGENDA_ID=c.AGENDA_ID and c.CHANGE_STATE is NULL \n");
			sqlSb.append(" left join tm_employee d on a.AUDITOR=d.EMPLOYEE_ID \n");
			sqlSb.append(" where 1=1 and e.STATE != 90021001 and e.USER_ID="+userId+" and year(e.START_DATE)=? and month(e.START_DATE)=? \n");
			sqlSb.append(" GROUP BY d.EMPLOYEE_NAME,a.CREATED_DATE,a.REMAKE,APPROVAL_TYPE \n");
			sqlSb.append(" order by a.CREATED_DATE \n");
			List<Object> queryParams = new ArrayList<Object>();
			// yearMonth must look like "2024-03"; "2024" and "03" become the year and month
			// parameters, and a value without '-' throws ArrayIndexOutOfBoundsException on the
			// second split.
			queryParams.add(yearMonth.split("-")[0]);
			queryParams.add(yearMonth.split("-")[1]);
			List<Map> resultList = DAOUtil.findAll(sqlSb.toString(), queryParams);
			return resultList;
	}

//	查询行程统计页面回显 
	
	@Override
	public PageInfoDto queryTourPlanVal(Map<String, String> param) {
		
			// queryParams starts empty and is filled by recordApprovalSql in placeholder order, so
			// the same list must reach pageQuery. The "query" type adds a yearMonthTotal column
			// and appends agenda content to each cell.
			List<Object> queryParams = new ArrayList<Object>();
			String sqlSb = recordApprovalSql(param,"query",queryParams);
			return DAOUtil.pageQuery(sqlSb, queryParams);
	}

//	查询行程统计 excel
	@Override
	public List<Map> planExcel(Map<String, String> param) {
		
			// Same grid as the paged query but built with type "excel": no yearMonthTotal column,
			// no appended content, and every row is returned at once.
			List<Object> queryParams = new ArrayList<Object>();
			String sqlSb = recordApprovalSql(param,"excel",queryParams);
			return DAOUtil.findAll(sqlSb, queryParams);
		
	}
	
	/**
	 * Returns only the SQL text. The bound values gathered during construction go into a throwaway
	 * list, so a caller using this overload must rebuild them in the same order. The supervisor
	 * lookup query is still executed.
	 */
	public String recordApprovalSql(Map<String, String> param,String type) {
		return recordApprovalSql(param, type, new ArrayList<Object>());
	}

	/**
	 * Builds the tour-plan pivot SQL in two phases and appends its bound values to queryParams.
	 * Phase one executes a union of supervisor ids: those linked through dealer roles under the
	 * org hierarchy, plus those owning agendas in the requested months. Phase two selects calendar
	 * half-days of those supervisors' agendas and pivots them into one row per month and employee.
	 */
	private String recordApprovalSql(Map<String, String> param,String type,List<Object> queryParams) {
		LoginInfoDto loginInfoDto = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		String employeeNo = loginInfoDto.getEmployeeNo();
		StringBuffer sqlStr=new StringBuffer();
		
		StringBuffer sql=new StringBuffer();
		StringBuffer sql1=new StringBuffer();
		List<Object> sqlParams = new ArrayList<Object>();
		List<Object> sql1Params = new ArrayList<Object>();
		List<Object> roleParams = new ArrayList<Object>();
		// First half of the union: supervisors of dealers whose org (type 10191003) has a parent
		// org of type 10191002, optionally narrowed by region, dealer and supervisor.
		sql.append(" select distinct a.SUPERVISION_ID from tt_dealer_role a \n");
		sql.append(" inner join tm_dealer_org_relation b on a.DEALER_ID = b.DEALER_ID \n");
		sql.append(" inner join tm_org c on b.ORG_ID = c.ORG_ID and c.ORG_TYPE=10191003 \n");
		sql.append(" inner join tm_org d on c.PARENT_ORG_ID = d.ORG_ID and d.ORG_TYPE=10191002 \n");
		sql.append(" where 1=1 \n");

		// Each optional filter is skipped when missing or empty, and its value goes to the list
		// belonging to the fragment it was appended to, so placeholder order stays aligned.
		if(param.get("orgId")!=null && !param.get("orgId").equals("")) {
			sql.append(" and d.ORG_ID=? \n");
			sqlParams.add(param.get("orgId"));
		}
		if(param.get("dealer_id")!=null && !param.get("dealer_id").equals("")) {
			sql.append(" and a.DEALER_ID=? \n");
			sqlParams.add(param.get("dealer_id"));
		}
		if(param.get("duDaoId")!=null && !param.get("duDaoId").equals("")) {
			sql.append(" and a.SUPERVISION_ID=? \n");
			sqlParams.add(param.get("duDaoId"));
		}

		// Second half of the union: agenda owners under the same org hierarchy who also appear as
		// a supervisor in tt_dealer_role, so e is available for the role restriction added later.
		sql1.append(" union all \n");
		sql1.append(" select distinct a.user_id SUPERVISION_ID from tt_supervision_agenda a \n");
		sql1.append(" inner join tm_dealer_org_relation b on a.DEALER_ID = b.DEALER_ID \n");
		sql1.append(" inner join tm_org c on b.ORG_ID = c.ORG_ID and c.ORG_TYPE=10191003 \n");
		sql1.append(" inner join tm_org d on c.PARENT_ORG_ID = d.ORG_ID and d.ORG_TYPE=10191002  \n");
		sql1.append(" inner join tt_dealer_role e on a.USER_ID = e.SUPERVISION_ID where 1=1 \n");
		
		if(param.get("orgId")!=null && !param.get("orgId").equals("")) {
			sql1.append(" and d.ORG_ID=? \n");
			sql1Params.add(param.get("orgId"));
		}
		if(param.get("dealer_id")!=null && !param.get("dealer_id").equals("")) {
			sql1.append(" and a.DEALER_ID=? \n");
			sql1Params.add(param.get("dealer_id"));
		}
		if(param.get("duDaoId")!=null && !param.get("duDaoId").equals("")) {
			sql1.append(" and a.user_id=? \n");
			sql1Params.add(param.get("duDaoId"));
		}
		// Months are compared as 'YYYY-MM' strings, which order correctly because they are
		// zero-padded. With endDate set, the range is startDateSta to endDate inclusive; otherwise
		// only startDateSta's month matches. A missing startDateSta binds null, which matches
		// nothing.
		if(param.get("endDate")!=null && !param.get("endDate").equals("")) {
			sql1.append(" and DATE_FORMAT(a.START_DATE, \'%Y-%m\')>=? AND DATE_FORMAT(a.START_DATE, \'%Y-%m\')<=? \n");
			sql1Params.add(param.get("startDateSta"));
			sql1Params.add(param.get("endDate"));
		}else {
			sql1.append(" and DATE_FORMAT(a.START_DATE, \'%Y-%m\')=?  \n");
			sql1Params.add(param.get("startDateSta"));
		}

		// The union is wrapped in an outer select distinct, so an id found by both halves appears
		// once.
		if (employeeNo.indexOf("dmin")!=-1) {
			sqlStr.append(" select distinct SUPERVISION_ID from ( \n");
			sqlStr.append(sql);
			sqlStr.append(sql1);
			sqlStr.append(" ) a \n");
			roleParams.addAll(sqlParams);
			roleParams.addAll(sql1Params);
		}else {
			// The same first-post rule as queryJurisdictionDudao applies, but here post 96091002
			// falls into the restricted branch together with every other post.
			List<EmployeePostPo> postPos = EmployeePostPo.find("employee_id=? order by post_code desc", loginInfoDto.getUserId());
			if(postPos.size()>0) {
				if(postPos.get(0).get("post_code").toString().equals("96091004")|| postPos.get(0).get("post_code").toString().equals("96091003") ) {
					sqlStr.append(" select distinct SUPERVISION_ID from ( \n");
					sqlStr.append(sql);
					sqlStr.append(sql1);
					sqlStr.append(" ) a \n");
					roleParams.addAll(sqlParams);
					roleParams.addAll(sql1Params);
				}else {
					sqlStr.append(" select distinct SUPERVISION_ID from ( \n");
					sqlStr.append(sql);
					// The restriction is appended after sql's last condition and again after
					// sql1's, narrowing both halves. Because the user id is concatenated into the
					// text, roleParams needs no extra values.
					sqlStr.append(" and (a.SERIES_ORDER_ID="+loginInfoDto.getUserId()+" or SUPERVISION_ID="+loginInfoDto.getUserId()+" )  \n");
					sqlStr.append(sql1);
					sqlStr.append(" and (e.SERIES_ORDER_ID="+loginInfoDto.getUserId()+" or e.SUPERVISION_ID="+loginInfoDto.getUserId()+" )  \n");
					sqlStr.append(" ) a \n");
					// sqlParams must precede sql1Params because sql's placeholders come first in
					// the built text.
					roleParams.addAll(sqlParams);
					roleParams.addAll(sql1Params);
				}
			}
		}
		// A non-"dmin" user without any post row leaves sqlStr empty, so list is null and phase
		// two falls to the user_id is null branch.
		List<Map> list = sqlStr.length() == 0 ? null : DAOUtil.findAll(sqlStr.toString(), roleParams.isEmpty() ? null : roleParams);
				
		StringBuilder sqlSb = new StringBuilder() ;
		// AGENDA_ID and USER_ID are not aggregated under the final group by yearMonth,
		// EMPLOYEE_NAME, so each takes its value from one row of the group.
		sqlSb.append("SELECT aa.AGENDA_ID,yearMonth,EMPLOYEE_NAME,aa.USER_ID,");
		if(type.equals("query")){
			sqlSb.append(" yearMonth yearMonthTotal, \n");
		}
		// Each column takes the TITLE of the calendar slot whose day and half-day code match; MAX
		// lets any non-empty title beat ''. If two agendas share a slot, the greater string wins.
		// Suffix _1 is code 20071001 and _2 is 20071002.
		sqlSb.append("max(case when tt.EVENT_DATE='01' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_01_1, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='01' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_01_2, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='02' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_02_1, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='03' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_03_1, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='04' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_04_1, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='05' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_05_1, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='06' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_06_1, \n");
		sqlSb.append("max(case when tt.EVENT_DATE='07' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_07_1, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='08' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_08_1, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='09' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_09_1, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='10' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_10_1, \n");
		sqlSb.append("max(case when tt.EVENT_DATE='11' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_11_1, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='12' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_12_1, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='13' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_13_1, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='14' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_14_1, \n");
		sqlSb.append("max(case when tt.EVENT_DATE='15' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_15_1, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='16' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_16_1, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='17' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_17_1, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='18' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_18_1, \n");
		sqlSb.append("max(case when tt.EVENT_DATE='19' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_19_1, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='20' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_20_1, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='21' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_21_1, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='22' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_22_1, \n");
		sqlSb.append("max(case when tt.EVENT_DATE='23' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_23_1, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='24' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_24_1, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='25' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_25_1, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='26' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_26_1, \n");
		sqlSb.append("max(case when tt.EVENT_DATE='27' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_27_1, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='28' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_28_1, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='29' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_29_1, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='30' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_30_1, \n");
		
		sqlSb.append("max(case when tt.EVENT_DATE='02' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_02_2, \n");
		sqlSb.append("max(case when tt.EVENT_DATE='03' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_03_2, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='04' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_04_2, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='05' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_05_2, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='06' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_06_2, \n");
		sqlSb.append("max(case when tt.EVENT_DATE='07' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_07_2, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='08' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_08_2, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='09' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_09_2, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='10' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_10_2, \n");
		sqlSb.append("max(case when tt.EVENT_DATE='11' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_11_2, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='12' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_12_2, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='13' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_13_2, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='14' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_14_2, \n");
		sqlSb.append("max(case when tt.EVENT_DATE='15' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_15_2, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='16' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_16_2, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='17' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_17_2, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='18' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_18_2, \n");
		sqlSb.append("max(case when tt.EVENT_DATE='19' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_19_2, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='20' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_20_2, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='21' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_21_2, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='22' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_22_2, \n");
		sqlSb.append("max(case when tt.EVENT_DATE='23' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_23_2, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='24' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_24_2, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='25' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_25_2, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='26' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_26_2, \n");
		sqlSb.append("max(case when tt.EVENT_DATE='27' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_27_2, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='28' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_28_2, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='29' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_29_2, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='30' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_30_2, \n");
		sqlSb.append("max(case when tt.EVENT_DATE='31' and tt.EVENT_NOON='20071001' then aa.TITLE else '' end) as day_31_1, \n"); 
		sqlSb.append("max(case when tt.EVENT_DATE='31' and tt.EVENT_NOON='20071002' then aa.TITLE else '' end) as day_31_2 \n");
		// tt_day drives the grid: a slot appears only if tt_day has a row with that EVENT_DATE and
		// EVENT_NOON.
		sqlSb.append("from tt_day tt left join ( ");
		sqlSb.append(" SELECT  \n");
		// RIGHT(...,2) keeps the day part of 'YYYY-MM-DD', so '2024-03-05' joins tt_day on '05'.
		sqlSb.append(" RIGHT(N.EVENT_DATE,2)as EVENT_DATE,TME,N.DATE_NOON,N.USER_ID,N.AGENDA_ID,DATE_TIME,yearMonth,EMPLOYEE_NAME,TITLE \n");
		sqlSb.append(" FROM ( \n");
		sqlSb.append(" SELECT TME,yearMonth,USER_ID,EMPLOYEE_NAME,TITLE,AGENDA_ID,DATE_FORMAT(DATE_TIME, '%Y-%m-%d') AS EVENT_DATE,DATE_NOON,STATE,DATE_FORMAT(DATE_TIME, '%Y-%m') DATE_TIME \n");
		sqlSb.append(" FROM ( \n");
		sqlSb.append(" select TME,yearMonth,DATE_TIME,DATE_NOON, \n");
		sqlSb.append(" DEALER_ID,DEALER_SHORTNAME,STATE,USER_ID,EMPLOYEE_NAME,AGENDA_ID, \n");
		// TITLE is the event letters each followed by '/', then two spaces and the dealer name.
		// For example, Y and X at dealer ABC give 'Y/X/  ABC'.
		sqlSb.append(" CONCAT((CASE WHEN TYPE1='' THEN '' ELSE CONCAT(TYPE1,'/') END), \n");
		sqlSb.append(" (CASE WHEN TYPE2='' THEN '' ELSE CONCAT(TYPE2,'/') END), \n");
		sqlSb.append(" (CASE WHEN TYPE3='' THEN '' ELSE CONCAT(TYPE3,'/') END), \n");
		sqlSb.append(" (CASE WHEN TYPE4='' THEN '' ELSE CONCAT(TYPE4,'/') END), \n");
		sqlSb.append(" (CASE WHEN TYPE5='' THEN '' ELSE CONCAT(TYPE5,'/') END), \n");
		sqlSb.append(" (CASE WHEN DEALER_SHORTNAME IS NULL THEN '' ELSE CONCAT('  ',DEALER_SHORTNAME) END)  \n");
		if(type.equals("query")){
			// Content is appended after the '!~!' separator. An empty CONTENT adds nothing, while
			// a NULL CONTENT fails the = '' test and adds a bare '!~!', so 'visit' yields 'Y/X/
			// ABC!~!visit'.
			sqlSb.append(" ,(CASE WHEN CONTENT='' THEN '' ELSE CONCAT('!~!',IFNULL(CONTENT,'')) END) \n");//页面查询时附带内容
		}
		sqlSb.append(" ) TITLE from ( \n");
		// TME is the agenda's start month and yearMonth the calendar slot's month; both are
		// filtered against the requested range further down.
		sqlSb.append(" select DATE_FORMAT(c.START_DATE, \'%Y-%m\') TME,DATE_FORMAT(a.DATE_TIME, \'%Y-%m\') yearMonth,a.DATE_TIME,a.DATE_NOON, \n");
		sqlSb.append(" c.DEALER_ID,c.DEALER_SHORTNAME,c.STATE,c.USER_ID,e.EMPLOYEE_NAME,c.AGENDA_ID,c.CONTENT, \n");
		sqlSb.append(" MAX(CASE WHEN d.EVENT_TYPE=90011001 THEN 'Y' ELSE \'\' END) TYPE1, \n");
		sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011002 THEN 'X' ELSE '' END) TYPE2, \n");
		sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011003 THEN 'H' ELSE '' END) TYPE3, \n");
		sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011004 THEN 'R' ELSE '' END) TYPE4, \n");
		sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011005 THEN 'Q' ELSE '' END) TYPE5 \n");
		sqlSb.append(" from tc_calendar a \n");
		// Only calendar relations and detail rows with CHANGE_STATE 90031001 are used, and the
		// inner joins drop any agenda lacking them or lacking an employee record.
		sqlSb.append(" inner join tt_agenda_calendar_relation b on a.CALENDAR_ID = b.CALENDAR_ID and b.CHANGE_STATE =90031001 \n");
		sqlSb.append(" inner join tt_supervision_agenda c on b.AGENDA_ID = c.AGENDA_ID \n");
		sqlSb.append(" inner join tt_supervision_agenda_detail d on c.AGENDA_ID = d.AGENDA_ID and d.CHANGE_STATE=90031001 \n");
		sqlSb.append(" inner join tm_employee e on c.USER_ID = e.employee_id \n");
		// The supervisor ids from phase one become an IN list with one placeholder each, bound
		// before the date values that follow in the text.
		if(list!=null && list.size()>0) {
			sqlSb.append(" where c.user_id in (? \n");
			queryParams.add(list.get(0).get("SUPERVISION_ID"));
			
			for(int i=1;i<list.size();i++) {
				sqlSb.append(" ,? \n"); 
				queryParams.add(list.get(i).get("SUPERVISION_ID"));
			}
			sqlSb.append(" ) \n"); 
			
		}else {
			// Equality with NULL is never true, and the inner join on employee_id needs a non-null
			// user_id, so this branch yields an empty grid.
			sqlSb.append(" where c.user_id is null \n");
		}
		// Grouping by slot, agenda and content makes the MAX type flags combine all detail rows of
		// one agenda for one half-day.
		sqlSb.append(" group by c.START_DATE,a.DATE_TIME,a.DATE_NOON,c.DEALER_ID,c.DEALER_SHORTNAME,c.STATE,c.USER_ID,e.EMPLOYEE_NAME,c.AGENDA_ID,c.CONTENT  \n");
		sqlSb.append(" ) aa ) aa where 1=1 \n");
		// Both months are bound twice in text order: with endDate, TME's range comes before
		// yearMonth's; without it, yearMonth comes before TME.
		if(param.get("endDate")!=null && !param.get("endDate").equals("")) {
			sqlSb.append(" and TME>=? AND TME<=? \n");
			queryParams.add(param.get("startDateSta"));
			queryParams.add(param.get("endDate"));
			sqlSb.append(" and yearMonth>=? AND yearMonth<=? \n");
			queryParams.add(param.get("startDateSta"));
			queryParams.add(param.get("endDate"));
		}else {
			sqlSb.append(" and yearMonth=?  \n");
			queryParams.add(param.get("startDateSta"));
			sqlSb.append(" and TME=?  \n");
			queryParams.add(param.get("startDateSta"));
		}
		sqlSb.append(") N ) aa  on tt.EVENT_DATE=aa.EVENT_DATE and tt.EVENT_NOON=aa.DATE_NOON ");
		// This null check discards tt_day slots with no matching agenda, so the left join behaves
		// like an inner join and each output row carries data.
		sqlSb.append("where 1=1 and aa.AGENDA_ID is not null ");
		sqlSb.append(" group by yearMonth,EMPLOYEE_NAME ");
		
		return sqlSb.toString() ;
	}
	
}
