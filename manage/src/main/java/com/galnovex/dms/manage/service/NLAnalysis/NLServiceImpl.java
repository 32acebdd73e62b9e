/*
 * Serves the capacity analysis screens by building SQL and running it through DAOUtil, either as a
 * full list, a first-row map or a paged PageInfoDto. The current user comes from the LoginInfoDto
 * bean, and their post codes in the employee post tables decide how far the results reach: all
 * active dealers, dealers tied to them through tt_dealer_role, or only their own entries.
 * queryDealers and queryNlResult apply the same post-code rules, one to list dealers and one as an
 * IN subquery on dealer short names. The remaining lookups read single values by id.
 */
package com.galnovex.dms.manage.service.NLAnalysis;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.framework.domain.LoginInfoDto;
import com.galnovex.dms.framework.util.bean.ApplicationContextHelper;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.function.utils.common.StringUtils;
import com.galnovex.dms.manage.domains.PO.basedata.EmployeePostPo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class NLServiceImpl implements NLService {

	/**
	 * Only the first post row is used, and since rows are sorted by post_code descending that is
	 * the user's highest code.
	 */
	@Override
	public List<Map> queryDealers(Long userId, String employeeNo) throws ServiceBizException {
		String sql="";
		List<Map> resultList=new ArrayList<Map>();
		// This is a substring test, so any employee number containing "dmin" gets every active
		// dealer.
		if(employeeNo.indexOf("dmin")!=-1) {
			//管理员查看业务管理员的代理商权限
			sql="SELECT a.DEALER_ID,a.DEALER_CODE,a.DEALER_SHORTNAME FROM tm_dealer a where a.STATUS=10011001 GROUP BY a.DEALER_ID";
		} else {
			//查看分配专员、分配主管、分配经理的分配代理商权限
			List<EmployeePostPo> postPos = EmployeePostPo.find("employee_id=? order by post_code desc", userId);
			// With no post rows, sql stays empty and the empty list is returned at the end without
			// a query.
			if (!CollectionUtils.isEmpty(postPos)) {
				String postCode = postPos.get(0).get("post_code").toString();
				//分配经理或管理员
				if ("96091004".equals(postCode) || "96091003".equals(postCode)) {
					sql="SELECT a.DEALER_ID,a.DEALER_CODE,a.DEALER_SHORTNAME FROM tm_dealer a where a.STATUS=10011001 GROUP BY a.DEALER_ID";
				} else if ("96091002".equals(postCode)) {
					//分配主管
					sql="SELECT a.DEALER_ID,a.DEALER_CODE,a.DEALER_SHORTNAME FROM tm_dealer a inner join tt_dealer_role b on a.dealer_id=b.dealer_id  where a.STATUS=10011001 and b.SERIES_ORDER_ID="+userId+" GROUP BY a.DEALER_ID";
				} else if ("96091001".equals(postCode)) {
					//分配专员
					sql="SELECT a.DEALER_ID,a.DEALER_CODE,a.DEALER_SHORTNAME FROM tm_dealer a inner join tt_dealer_role b on a.dealer_id=b.dealer_id  where a.STATUS=10011001 and b.SUPERVISION_ID="+userId+" GROUP BY a.DEALER_ID";
				} else {
					//非上面会籍职位
					return resultList;
				}
			}
		}
		
		// An empty sql string means no query ran, so the caller gets an empty list rather than
		// null.
		resultList = "".equals(sql) ? resultList : DAOUtil.findAll(sql, null);
		return resultList;
	}

	@Override
	public PageInfoDto queryNlAnalysis(Map<String,String> param) {
		
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		String employeeNo = loginInfo.getEmployeeNo();
		// The caller's map is changed in place; evaluate_by then holds the login employee number
		// for the checks below.
		param.put("evaluate_by",employeeNo);
		String dealerId = param.get("dealer_id");
		List<Object> queryParams = new ArrayList<Object>();
		StringBuilder sb = new StringBuilder(" \n");
		sb.append("SELECT  tm.id,tm.dealer_name,  te.id AS nlid,  tm.agenda_id,tm.NL_surface_name,tm.dealer_code,tm.NL_newadd_date,  ");
		sb.append("   te.rest_mode, te.make_an_appointment, te.car_wash,te.maintenance_type ,(CASE WHEN  tm.isfinish IS NULL THEN '未完成' WHEN tm.isfinish =1 THEN '已完成' END) as  isfinish FROM tm_nl_analysis_entry tm ");
		sb.append(" inner join tm_dealer td on tm.dealer_code=td.dealer_code   inner JOIN tm_nl_analysis_detailed te ON tm.id=te.NL_id where 1=1 ");
		//查询录入维度信息
		if(!param.get("evaluate_by").equals("admin")){
			// Here admin is tested by exact match, unlike the substring test in queryDealers, so
			// only the employee number "admin" skips the entry filter.
			List<Object> postParams = new ArrayList<Object>();
			postParams.add(param.get("evaluate_by"));
			// The LEFT JOIN returns one row with a null post_code for an employee who has no post,
			// which the loop treats as own entries only.
			List<Map> resultList = DAOUtil.findAll("SELECT DISTINCT po.post_code as  post_code FROM tm_employee em LEFT JOIN tm_employee_post po on po.employee_id=em.employee_id where em.EMPLOYEE_NO=? ORDER BY  po.post_code DESC" ,postParams);
			if(null == resultList){
				//初级用户只能查看自己录入的
				if(!StringUtils.isNullOrEmpty(param.get("evaluate_by"))) {
					sb.append(" and tm.created_by= ?");
					queryParams.add(param.get("evaluate_by"));
				}
			}else{
				// Each pass may add a created_by clause, and every clause appends its value to
				// queryParams in the same order as its placeholder. Two posts without a manager
				// code give two equal clauses, while an empty result adds no filter at all.
				for (int i = 0; i < resultList.size(); i++) {
					Map map = resultList.get(i);
					// Cast to Long; the == comparisons against int literals below unbox it and
					// compare numerically.
					Long post_code = (Long)map.get("post_code");
					if(null == post_code){
						//表示账号没有岗位编码，只能查看自己录入的
						sb.append(" and tm.created_by= ?");
						queryParams.add(param.get("evaluate_by"));
						continue;
					}
					if(post_code == 96091003 || post_code==96091004){
						//经理或管理员不限制录入人
						break;
					}
					// Reached only for 96091002; it allows the user plus every employee listed as
					// SUPERVISION_ID on tt_dealer_role rows where this user is SERIES_ORDER_ID.
					if(post_code ==  96091002){
						//服务主管查询自己分配的所有专员所有的客户的信息的
						StringBuilder empNOSql = new StringBuilder();
						empNOSql.append(" SELECT tm.EMPLOYEE_NO FROM tm_employee tm,");
						empNOSql.append(" (SELECT DISTINCT em.employee_id,de.SUPERVISION_ID FROM tm_employee  em , tt_dealer_role  de ");
						empNOSql.append(" where em.EMPLOYEE_NO=? AND em.employee_id= de.SERIES_ORDER_ID)  ");
						empNOSql.append(" A WHERE A.SUPERVISION_ID=tm.employee_id ");

						List<Object> empParams = new ArrayList<Object>();
						empParams.add(param.get("evaluate_by"));
						List<Map> listmap = DAOUtil.findAll(empNOSql.toString(), empParams);
						if(null != listmap && listmap.size()>0) {
							// One placeholder for the user, then one more per employee found; for
							// example, two employees give "in (?,?,?)" with three values bound.
							String emparray = "?";
							queryParams.add(param.get("evaluate_by"));
							for (int j = 0; j < listmap.size(); j++) {
								Map newmap = listmap.get(j);
								emparray=emparray+",?";
								queryParams.add(newmap.get("EMPLOYEE_NO"));
							}
							sb.append(" and tm.created_by in ("+emparray+")");
							break;
						}
						// If no employees were found, the user sees only their own entries, and
						// the loop ends either way.
						sb.append(" and tm.created_by= ?");
						queryParams.add(param.get("evaluate_by"));
						break;
					}else{
						//默认为销售顾问
						//表示是销售顾问只能查看自己的的
						sb.append(" and tm.created_by= ?");
						// For any other code the loop keeps going, so a later post can still add
						// its own clause or break.
						queryParams.add(param.get("evaluate_by"));
					}
				}
			}
		}
		//代理商查询
		if(!StringUtils.isNullOrEmpty(param.get("dealer_id"))) {
			// Appended after the role clauses so that dealerId comes last in queryParams, matching
			// its placeholder.
			sb.append(" AND td.dealer_id=? ");
			queryParams.add(dealerId);
		}
		
		PageInfoDto pageInfoDto = DAOUtil.pageQuery(sb.toString(), queryParams);
		return pageInfoDto;
	}

	@Override
	public PageInfoDto queryNlResult(Map<String,String> param) {
		
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		Long userId = loginInfo.getUserId();
		String employeeNo = loginInfo.getEmployeeNo();
		
		// Same post-code rules as queryDealers, but here the SQL selects only DEALER_SHORTNAME so
		// it can serve as a subquery.
		String sql="";
		if(employeeNo.indexOf("dmin")!=-1) {
			//管理员查看业务管理员的代理商权限
			sql="SELECT a.DEALER_SHORTNAME FROM tm_dealer a where a.STATUS=10011001 GROUP BY a.DEALER_ID";
		} else {
			//查看分配专员、分配主管、分配经理的分配代理商权限
			List<EmployeePostPo> postPos = EmployeePostPo.find("employee_id=? order by post_code desc", userId);
			// There is no early return here: codes outside the four listed, or no posts, leave sql
			// empty.
			if (!CollectionUtils.isEmpty(postPos)) {
				String postCode = postPos.get(0).get("post_code").toString();
				//分配经理或管理员
				if ("96091004".equals(postCode) || "96091003".equals(postCode)) {
					sql="SELECT a.DEALER_SHORTNAME FROM tm_dealer a where a.STATUS=10011001 GROUP BY a.DEALER_ID";
				} else if ("96091002".equals(postCode)) {
					//分配主管
					sql="SELECT a.DEALER_SHORTNAME FROM tm_dealer a inner join tt_dealer_role b on a.dealer_id=b.dealer_id  where a.STATUS=10011001 and b.SERIES_ORDER_ID="+userId+" GROUP BY a.DEALER_ID";
				} else if ("96091001".equals(postCode)) {
					//分配专员
					sql="SELECT a.DEALER_SHORTNAME FROM tm_dealer a inner join tt_dealer_role b on a.dealer_id=b.dealer_id  where a.STATUS=10011001 and b.SUPERVISION_ID="+userId+" GROUP BY a.DEALER_ID";
				}
			}
		}
		String dealerId = param.get("dealer_id");
		List<Object> queryParams = new ArrayList<Object>();
		StringBuilder sb = new StringBuilder(" \n");
		sb.append(" SELECT  tb.id, tm.dealer_name,  tb.agenda_id,  tdr.dealer_id, ");
		sb.append("   tm.NL_surface_name, tm.dealer_code,tb.car_num,MIN(NL_newadd_date) AS NL_newadd_date FROM  "); 
		sb.append("   tm_nl_base tb INNER JOIN tm_nl_analysis_entry tm ON tb.agenda_id=tm.agenda_id    ");  
		// Dealers are matched to entries by short name, so the entry's dealer_name must equal
		// DEALER_SHORTNAME.
		sb.append("   INNER JOIN  tm_dealer tdr ON  tdr.DEALER_SHORTNAME=tm.dealer_name "); 
		sb.append("  WHERE tm.isfinish='1'   ");
		//代理商查询
		if(!StringUtils.isNullOrEmpty(param.get("dealer_id"))) {
			sb.append(" AND  tdr.dealer_id=? ");
			queryParams.add(dealerId);
		}
		// An empty sql becomes "in (NULL)", which matches no row, so users without a recognised
		// post get an empty page.
		sb.append(" and tm.dealer_name in  ("+("".equals(sql) ? "NULL" : sql)+") ");

		// Rows are grouped per dealer and agenda, and MIN gives the earliest entry date in each
		// group.
		sb.append("  GROUP BY tm.dealer_name,  tb.agenda_id,  tm.NL_surface_name,  tm.dealer_code,tb.car_num  ");
		
		PageInfoDto pageInfoDto = DAOUtil.pageQuery(sb.toString(), queryParams);

		return pageInfoDto;
	}
	
	@Override
	public List<Map> findAgendaIds() {
		//获取当前登陆用户的用户ID
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		Long userId = loginInfo.getUserId();
		
		//查询[任务公告]内有效期内该用户的任务
		StringBuilder sb = new StringBuilder();
		sb.append(" SELECT T.AGENDA_ID FROM tt_supervision_agenda T  ");
		// userId is concatenated into the SQL; rows must be in state 90021005 with the current
		// time inside their start and end dates.
		sb.append("  WHERE T.USER_ID="+userId+" AND T.STATE = 90021005 ");
		sb.append("  AND now() BETWEEN T.START_DATE AND T.END_DATE  ");
		return DAOUtil.findAll(sb.toString(), null);
	}

	@Override
	public Map findDealerCode(Long dealerId) {
		
		StringBuilder sb = new StringBuilder(" \n");
		sb.append("select tm.dealer_code from tm_dealer tm ");
		// findFirst returns only the first row, as a map with the dealer_code column.
		sb.append("  where  tm.dealer_id="+dealerId+"");
		return DAOUtil.findFirst(sb.toString(), null);
	}

	@Override
	public Map<String, Object> findEditNl(Long id) {
		
		StringBuilder sb = new StringBuilder(" \n");
		// Returns every column of the detail row with this id.
		sb.append("SELECT *  FROM tm_nl_analysis_detailed WHERE  id="+id+" ");
		return DAOUtil.findFirst(sb.toString(), null);
	}

	@Override
	public Map findCarNum(Long agendaId) {
		
		StringBuilder sb = new StringBuilder(" \n");
		// Counts only finished entries for the agenda and returns the count under the key carNum.
		sb.append("SELECT COUNT(agenda_id) as carNum  FROM  tm_nl_analysis_entry WHERE 1=1 AND isfinish='1' ");
		sb.append(" AND agenda_id="+agendaId+" ");
		return DAOUtil.findFirst(sb.toString(), null);
	}
}
