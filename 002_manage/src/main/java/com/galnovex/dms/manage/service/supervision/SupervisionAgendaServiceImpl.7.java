package com.galnovex.dms.manage.service.supervision;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.domain.LoginInfoDto;
import com.galnovex.dms.framework.util.bean.ApplicationContextHelper;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.function.utils.common.DateUtil;
import com.galnovex.dms.function.utils.common.StringUtils;
import com.galnovex.dms.manage.domains.PO.basedata.EmployeePostPo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 督导议程
 *
 */
@Service
public class SupervisionAgendaServiceImpl implements SupervisionAgendaService {


	/**
	 * 根据用户ID查询有变动的日历 当前登录人
	 */
	@Override
	public List<Map> getMonthChangeAgenda(String date) throws ServiceBizException {
		
		// 登录用户
		LoginInfoDto loginInfo = (LoginInfoDto) ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		List<Object> params = new ArrayList<Object>();
		Date day=new Date();  
		 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		 
		
		StringBuilder sqlSb = new StringBuilder();
		
		sqlSb.append(" SELECT DATE_TIME,DATE_FORMAT(DATE_TIME, '%Y-%m-%d') AS EVENT_DATE,DATE_NOON,DEALER_ID,DEALER_SHORTNAME,STATE,'2' AS TYPE, \n");		
		sqlSb.append(" CONCAT(DATE_TIME,(CASE WHEN DATE_NOON=20071001 THEN ' 04:00:00' ELSE ' 05:00:00' END)) DATE_TIME_MM, \n");
		sqlSb.append(" CONCAT((CASE WHEN TYPE1='' THEN '' ELSE CONCAT(TYPE1,'/') END), \n");
		sqlSb.append(" (CASE WHEN TYPE2='' THEN '' ELSE CONCAT(TYPE2,'/') END), \n");
		sqlSb.append(" (CASE WHEN TYPE3='' THEN '' ELSE CONCAT(TYPE3,'/') END), \n");
		sqlSb.append(" (CASE WHEN TYPE4='' THEN '' ELSE CONCAT(TYPE4,'/') END), \n");
		sqlSb.append(" (CASE WHEN TYPE5='' THEN '' ELSE CONCAT(TYPE5,'/') END), \n");		
		sqlSb.append(" (CASE WHEN DEALER_SHORTNAME IS NULL THEN '' ELSE CONCAT('  ',DEALER_SHORTNAME) END), \n");
		sqlSb.append(" (CASE WHEN DATE_NOON=20071001 THEN '  上午' ELSE '  下午' END) \n");
		sqlSb.append(" ) TYPE_VALUE FROM ( \n");
		sqlSb.append(" select  a.DATE_TIME,a.DATE_NOON,c.DEALER_ID,c.DEALER_SHORTNAME,c.STATE, \n");
		sqlSb.append(" MAX(CASE WHEN d.EVENT_TYPE=90011001 THEN 'Y' ELSE '' END ) TYPE1, \n");
		sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011002 THEN 'X' ELSE '' END) TYPE2, \n");
		sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011003 THEN 'H' ELSE '' END) TYPE3, \n");
		sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011004 THEN 'R' ELSE '' END) TYPE4, \n");
		sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011005 THEN 'Q' ELSE '' END) TYPE5 \n");
		sqlSb.append(" from tc_calendar a inner join tt_agenda_calendar_relation b \n");
		sqlSb.append(" on a.CALENDAR_ID = b.CALENDAR_ID and b.CHANGE_STATE =90031002 \n");
		
		// 日期
		if (!StringUtils.isNullOrEmpty(date)) {
			sqlSb.append(" AND a.DATE_TIME >=? \n");
			params.add(DateUtil.parseDefaultDate(date + "-01"));
			sqlSb.append(" AND a.DATE_TIME <=? \n");
			params.add(DateUtil.parseDefaultDate(date + "-31"));
		}
		
		// 指定状态的变更议程  开始日期不早于今天
		sqlSb.append(" inner join tt_supervision_agenda_change c on b.AGENDA_ID = c.AGENDA_ID and c.STATE in (90021003,90021004) \n");
		sqlSb.append(" and c.START_DATE>='"+df.format(day)+"' \n");
		sqlSb.append(" AND c.USER_ID =? \n");
		params.add(loginInfo.getUserId());

		
		sqlSb.append(" inner join tt_supervision_agenda_detail d on d.AGENDA_ID = c.AGENDA_ID and d.CHANGE_STATE=90031002 \n");
		sqlSb.append(" GROUP BY a.DATE_TIME,a.DATE_NOON,c.DEALER_ID,c.DEALER_SHORTNAME,c.STATE \n");
		sqlSb.append(" ) aa \n");
		sqlSb.append(" ORDER BY DATE_TIME,DATE_NOON \n");
		
		return DAOUtil.findAll(sqlSb.toString(), params);
	}
	
	@Override
	/**
	 * 设置日历动态根据用户ID查询日历 督导新增
	 */
	public List<Map> getMonthSupAddAgenda(String date,Long userId, String mode) throws ServiceBizException {
		
		List<Object> params = new ArrayList<Object>();
		StringBuilder sqlSb = new StringBuilder();
		
		sqlSb.append(" SELECT DATE_TIME,DATE_FORMAT(DATE_TIME, '%Y-%m-%d') AS EVENT_DATE,DATE_NOON,DEALER_ID,DEALER_SHORTNAME,STATE, \n");
		sqlSb.append(" CONCAT(DATE_TIME,(CASE WHEN DATE_NOON=20071001 THEN ' 06:00:00' ELSE ' 18:00:00' END)) DATE_TIME_MM, \n");
		sqlSb.append(" CONCAT((CASE WHEN TYPE1='' THEN '' ELSE CONCAT(TYPE1,'/') END), \n");
		sqlSb.append(" (CASE WHEN TYPE2='' THEN '' ELSE CONCAT(TYPE2,'/') END), \n");
		sqlSb.append(" (CASE WHEN TYPE3='' THEN '' ELSE CONCAT(TYPE3,'/') END), \n");
		sqlSb.append(" (CASE WHEN TYPE4='' THEN '' ELSE CONCAT(TYPE4,'/') END), \n");
		sqlSb.append(" (CASE WHEN TYPE5='' THEN '' ELSE CONCAT(TYPE5,'/') END), \n");
		sqlSb.append(" (CASE WHEN DEALER_SHORTNAME IS NULL THEN '' ELSE CONCAT('  ',DEALER_SHORTNAME) END), \n");
		sqlSb.append(" (CASE WHEN DATE_NOON=20071001 THEN '  上午' ELSE '  下午' END) \n");
		sqlSb.append(" ) TYPE_VALUE FROM ( \n");
		sqlSb.append(" select  a.DATE_TIME,a.DATE_NOON,c.DEALER_ID,c.DEALER_SHORTNAME,c.STATE, \n");
		sqlSb.append(" MAX(CASE WHEN d.EVENT_TYPE=90011001 THEN 'Y' ELSE '' END ) TYPE1, \n");
		sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011002 THEN 'X' ELSE '' END) TYPE2, \n");
		sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011003 THEN 'H' ELSE '' END) TYPE3, \n");
		sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011004 THEN 'R' ELSE '' END) TYPE4, \n");
		sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011005 THEN 'Q' ELSE '' END) TYPE5 \n");
		sqlSb.append(" from tc_calendar a inner join tt_agenda_calendar_relation b \n");
		sqlSb.append(" on a.CALENDAR_ID = b.CALENDAR_ID and b.CHANGE_STATE =90031001 \n");
		
		// 日期
		if (!StringUtils.isNullOrEmpty(date)) {
			sqlSb.append(" AND DATE_FORMAT(a.DATE_TIME, '%Y-%m') =? \n");
			params.add(date);
		}
		
		sqlSb.append(" inner join tt_supervision_agenda c on b.AGENDA_ID = c.AGENDA_ID  \n");
		if(mode.equals("plan")){
			sqlSb.append(" and c.STATE=90021002 \n");
		}
		sqlSb.append(" AND c.USER_ID = " + userId + " \n");
		sqlSb.append(" inner join tt_supervision_agenda_detail d on d.AGENDA_ID = c.AGENDA_ID and d.CHANGE_STATE=90031001 \n");
		sqlSb.append(" GROUP BY a.DATE_TIME,a.DATE_NOON,c.DEALER_ID,c.DEALER_SHORTNAME,c.STATE \n");
		sqlSb.append(" ) aa \n");
		sqlSb.append(" ORDER BY DATE_TIME,DATE_NOON \n");
		
		return DAOUtil.findAll(sqlSb.toString(), params);
	}

	/**
	 * 查询指定月份驳回议程的备注 督导 或服务商
	 */
	@Override
	public List<Map> getMonthDismissalRemake(String date) throws ServiceBizException {
		
		//登陆的ID
		LoginInfoDto loginInfo = (LoginInfoDto) ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		List<Object> params = new ArrayList<Object>();
		params.add(date);
		//用户查询当前登陆用户的申请议程状态为驳回的条数
		String sql="select count(1) val from tt_supervision_agenda a where DATE_FORMAT(a.START_DATE, '%Y-%m')=? "
				+ "and a.USER_ID="+loginInfo.getUserId()+" and a.STATE=90021007 ";
		List<Map> list=DAOUtil.findAll(sql,params);
		if(list!=null && list.size()>0){
			StringBuilder sqlSb = new StringBuilder();
			sqlSb.append(" select DISTINCT REMAKE from ( \n");
			sqlSb.append(" select a.AGENDA_ID,b.REMAKE,a.STATE,a.USER_ID,b.CREATED_DATE from tt_supervision_agenda a  \n");
			sqlSb.append(" inner join tt_record_approval b on a.AGENDA_ID=b.AGENDA_ID \n");
			sqlSb.append(" where DATE_FORMAT(a.START_DATE, '%Y-%m')=? and a.USER_ID="+loginInfo.getUserId()+" and a.STATE=90021007 \n");
			sqlSb.append(" ORDER by b.CREATED_DATE DESC LIMIT 2) a  \n");
			return DAOUtil.findAll(sqlSb.toString(),params);
		}else{
			return null;
		}
	}

	/**
	 *查询当前用户驳回议程调整的备注 督导
	 */
	@Override
	public List<Map> getMonthDismissalChangeRemake(String date) throws ServiceBizException {
		
		//登陆的ID
		LoginInfoDto loginInfo = (LoginInfoDto) ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		List<Object> params = new ArrayList<Object>();
		params.add(date);
		StringBuilder sqlSb = new StringBuilder();
		sqlSb.append(" select REMAKE from ( \n");
		sqlSb.append(" select b.REMAKE,b.APPROVAL_TYPE from tt_supervision_agenda a  \n");
		sqlSb.append(" inner join tt_record_approval b on a.AGENDA_ID=b.AGENDA_ID \n");
		sqlSb.append(" where DATE_FORMAT(a.START_DATE, '%Y-%m')=? and a.USER_ID="+loginInfo.getUserId()+" and a.STATE=90021005 and b.CHANGE_STATE=90031002 \n");	
		sqlSb.append(" ORDER by b.CREATED_DATE DESC limit 1 ) a where a.APPROVAL_TYPE=14161002  \n");
		return DAOUtil.findAll(sqlSb.toString(), params);
	}

	@Override
	/**
	 * 设置日历动态根据用户ID查询日历
	 */
	public List<Map> getMonthAgenda(String date) throws ServiceBizException {
		
		// 登录用户
		LoginInfoDto loginInfo = (LoginInfoDto) ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		List<Object> params = new ArrayList<Object>();
		
		StringBuilder sqlSb = new StringBuilder();
		
		sqlSb.append(" SELECT DATE_TIME,DATE_FORMAT(DATE_TIME, '%Y-%m-%d') AS EVENT_DATE,DATE_NOON,DEALER_ID,DEALER_SHORTNAME,STATE, \n");
		sqlSb.append(" CONCAT(DATE_TIME,(CASE WHEN DATE_NOON=20071001 THEN ' 06:00:00' ELSE ' 18:00:00' END)) DATE_TIME_MM, \n");
		sqlSb.append(" CONCAT((CASE WHEN TYPE1='' THEN '' ELSE CONCAT(TYPE1,'/') END), \n");
		sqlSb.append(" (CASE WHEN TYPE2='' THEN '' ELSE CONCAT(TYPE2,'/') END), \n");
		sqlSb.append(" (CASE WHEN TYPE3='' THEN '' ELSE CONCAT(TYPE3,'/') END), \n");
		sqlSb.append(" (CASE WHEN TYPE4='' THEN '' ELSE CONCAT(TYPE4,'/') END), \n");
		sqlSb.append(" (CASE WHEN TYPE5='' THEN '' ELSE CONCAT(TYPE5,'/') END), \n");
		sqlSb.append(" (CASE WHEN DEALER_SHORTNAME IS NULL THEN '' ELSE CONCAT('  ',DEALER_SHORTNAME) END), \n");
		sqlSb.append(" (CASE WHEN DATE_NOON=20071001 THEN '  上午' ELSE '  下午' END) \n");
		sqlSb.append(" ) TYPE_VALUE FROM ( \n");
		sqlSb.append(" select  a.DATE_TIME,a.DATE_NOON,c.DEALER_ID,c.DEALER_SHORTNAME,c.STATE, \n");
		sqlSb.append(" MAX(CASE WHEN d.EVENT_TYPE=90011001 THEN 'Y' ELSE '' END ) TYPE1, \n");
		sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011002 THEN 'X' ELSE '' END) TYPE2, \n");
		sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011003 THEN 'H' ELSE '' END) TYPE3, \n");
		sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011004 THEN 'R' ELSE '' END) TYPE4, \n");
		sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011005 THEN 'Q' ELSE '' END) TYPE5 \n");
		sqlSb.append(" from tc_calendar a inner join tt_agenda_calendar_relation b \n");
		
		sqlSb.append(" on a.CALENDAR_ID = b.CALENDAR_ID and b.CHANGE_STATE =90031001 \n");
		
		// 日期
		if (!StringUtils.isNullOrEmpty(date)) {
			sqlSb.append(" AND a.DATE_TIME >=? \n");
			params.add(DateUtil.parseDefaultDate(date + "-01"));
			sqlSb.append(" AND a.DATE_TIME <=? \n");
			params.add(DateUtil.parseDefaultDate(date + "-31"));
		}
		
		sqlSb.append(" inner join tt_supervision_agenda c on b.AGENDA_ID = c.AGENDA_ID and c.STATE \n");
		sqlSb.append(" AND c.USER_ID =? \n");
		params.add(loginInfo.getUserId());
		
		sqlSb.append(" inner join tt_supervision_agenda_detail d on d.AGENDA_ID = c.AGENDA_ID and d.CHANGE_STATE=90031001 \n");
		sqlSb.append(" GROUP BY a.DATE_TIME,a.DATE_NOON,c.DEALER_ID,c.DEALER_SHORTNAME,c.STATE \n");
		sqlSb.append(" ) aa \n");
		sqlSb.append(" ORDER BY DATE_TIME,DATE_NOON \n");
		
		return DAOUtil.findAll(sqlSb.toString(), params);
	}


	@Override
	/**
	 * 查询当前用户可见的服务商 督导
	 */
	public List<Map> queryDealerVal() throws ServiceBizException {
		//登陆的ID
		LoginInfoDto loginInfo = (LoginInfoDto) ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		Long userId=loginInfo.getUserId();
		String employeeNo=loginInfo.getEmployeeNo();
		String sql="";
		if(employeeNo.indexOf("dmin")!=-1){
			sql="SELECT a.DEALER_ID,a.DEALER_CODE,a.DEALER_SHORTNAME FROM tm_dealer a where a.STATUS=10011001 GROUP BY a.DEALER_ID";
		}else{
			List<EmployeePostPo> postPos=EmployeePostPo.find("employee_id=? order by post_code desc", userId);
			if(postPos.size()>0){
				if(postPos.get(0).get("post_code").toString().equals("96091004") || postPos.get(0).get("post_code").toString().equals("96091003")){
					sql="SELECT a.DEALER_ID,a.DEALER_CODE,a.DEALER_SHORTNAME FROM tm_dealer a where a.STATUS=10011001 GROUP BY a.DEALER_ID";
				}else{
					sql="SELECT a.DEALER_ID,a.DEALER_CODE,a.DEALER_SHORTNAME FROM tm_dealer a inner join tt_dealer_role b on a.dealer_id=b.dealer_id  "
							+ "where a.STATUS=10011001 and (b.SERIES_ORDER_ID="+userId+" or b.SUPERVISION_ID="+userId+") GROUP BY a.DEALER_ID";
				}
			}
		}
		List<Map> resultList = DAOUtil.findAll(sql, null);
		return resultList;
	}
	
	@Override
	/**
	 * 查询当前督导所属的服务商
	 */
	public List<Map> queryDealerAgendaVal() throws ServiceBizException {
		//登陆的ID
		LoginInfoDto loginInfo = (LoginInfoDto) ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		Long userId=loginInfo.getUserId();
		loginInfo.getEmployeeNo();
		String sql="";
		sql="SELECT a.DEALER_ID,a.DEALER_CODE,a.DEALER_SHORTNAME FROM tm_dealer a inner join tt_dealer_role b on a.dealer_id=b.dealer_id  "
				+ "where a.STATUS=10011001 and b.SUPERVISION_ID="+userId+" GROUP BY a.DEALER_SHORTNAME";
		
		List<Map> resultList = DAOUtil.findAll(sql, null);
		return resultList;
	}
	
	@Override
	/**
	 * 查询当前服务商是否属于该督导
	 */
	public int queryDealerIdDudao(String dealerId) throws ServiceBizException {
		//登陆的ID
				LoginInfoDto loginInfo = (LoginInfoDto) ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
				Long userId=loginInfo.getUserId();
				List<Object> params = new ArrayList<Object>();
				params.add(dealerId);
				String sql="select * from tt_dealer_role a where a.DEALER_ID=? and a.SUPERVISION_ID="+userId+" ";
				List<Map> resultList = DAOUtil.findAll(sql, params);
				return resultList.size();
	}

	@Override
	/**
	 * 查询议程可选的服务商
	 * mode为"str"时查询所有已绑定督导的服务商;否则先列出当前督导的服务商,再列出绑定其他督导的服务商
	 */
	public List<Map> queryDealerAgendasVal(String mode) throws ServiceBizException {
		

		
		StringBuffer sql=new StringBuffer();
		if(mode.equals("str")){
			sql.append("SELECT a.DEALER_ID,a.DEALER_CODE,a.DEALER_SHORTNAME FROM tm_dealer a inner join tt_dealer_role b on a.DEALER_ID=b.DEALER_ID where a.STATUS=10011001 GROUP BY a.DEALER_SHORTNAME");					

		}else{
			
			//登陆的ID
				LoginInfoDto loginInfo = (LoginInfoDto) ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
				Long userId=loginInfo.getUserId();
			sql.append(" select b.DEALER_ID,b.DEALER_CODE,b.DEALER_SHORTNAME from tt_dealer_role a INNER JOIN tm_dealer b on a.DEALER_ID=b.DEALER_ID where  a.SUPERVISION_ID="+userId+"  \n"); 
			sql.append(" union ALL select c.DEALER_ID,c.DEALER_CODE,c.DEALER_SHORTNAME from tm_dealer c where EXISTS  \n");
			sql.append(" (select a.DEALER_ID from tt_dealer_role a where  a.SUPERVISION_ID!="+userId+" and c.DEALER_ID=a.dealer_id ) \n"); 	
		}
		
		List<Map> resultList=DAOUtil.findAll(sql.toString(), null);
		
		return resultList;
	}
	

}
