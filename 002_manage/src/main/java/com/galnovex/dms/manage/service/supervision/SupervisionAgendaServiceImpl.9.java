package com.galnovex.dms.manage.service.supervision;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.domain.LoginInfoDto;
import com.galnovex.dms.framework.domains.PO.DealerPO;
import com.galnovex.dms.framework.util.bean.ApplicationContextHelper;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.AgendaCalendarRelationPO;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.SupervisionAgendaChangePO;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.SupervisionAgendaDetailPO;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
@SuppressWarnings({ "rawtypes" })
public class SupervisionAgendaServiceImpl implements SupervisionAgendaService {

	@SuppressWarnings("unchecked")
	/**
	 * 保存变更计划数据
	 * @param agendaId
	 * @param dealerId
	 * @param content
	 * @param timez
	 * @param time
	 * @param types
	 * @param typex
	 * @param chkVal
	 * @param remark
	 */
	private void addSupervisionChange(String agendaId,Long dealerId,String content,Date timez, Date time,
			Long types,Long typex,String chkVal,String remark) {
		LoginInfoDto loginInfo = (LoginInfoDto) ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SupervisionAgendaChangePO agendaPO = new SupervisionAgendaChangePO();
		if(dealerId!=null&&!dealerId.equals("")){
			DealerPO dealerPO = (DealerPO) DealerPO.findById(dealerId);
			agendaPO.setLong("DEALER_ID", dealerId);
			agendaPO.setString("DEALER_SHORTNAME", dealerPO.getString("DEALER_SHORTNAME"));
		}
		
		agendaPO.setLong("STATE", 90021003);
		agendaPO.setLong("USER_ID", loginInfo.getUserId());
		agendaPO.setString("CONTENT", content);
		agendaPO.setLong("START_DATE_NOON", types);
		agendaPO.setLong("END_DATE_NOON", typex);
		agendaPO.set("REAL_AGENDA_ID",agendaId);
		try {
			if(types.longValue()==20071001L){
				agendaPO.set("START_DATE", sdf.format(timez)+" 00:00:00");
			}else{
				agendaPO.set("START_DATE", sdf.format(timez)+" 12:00:00");
			}
			if(typex.longValue()==20071001L){
				agendaPO.set("END_DATE", sdf.format(time)+" 12:00:00");
			}else{
				agendaPO.set("END_DATE", sdf.format(time)+" 23:59:59");
			}
		} catch (Exception e) {
			agendaPO.set("START_DATE", timez);
			agendaPO.set("END_DATE", time);
			System.out.println("字符串转时间类型错误！！！");
		}
		
		agendaPO.setDate("UPDATED_DATE", new Date());
		agendaPO.setString("REMARK", remark);
		agendaPO.saveIt();
		
		//事件类型
		String[] valStr = chkVal.split("s");
		if(valStr!=null&&valStr.length>0){
			for(int i=0;i<valStr.length;i++){
				String region = valStr[i];
				if(region!=null&&!region.equals("")){
					SupervisionAgendaDetailPO agendaDetailPO = new SupervisionAgendaDetailPO();
					
					agendaDetailPO.setLong("AGENDA_ID", agendaPO.get("AGENDA_ID"));
					agendaDetailPO.setLong("CHANGE_STATE", 90031002);
					agendaDetailPO.setLong("EVENT_TYPE", Long.valueOf(region));
					agendaDetailPO.setDate("CREATED_DATE", new Date());
					
					agendaDetailPO.saveIt();
				}
			}
		}
		//日历关系表
		StringBuffer sbSql = new StringBuffer();
		if(sdf.format(time).equals(sdf.format(timez))){
			sbSql.append(" select * from tc_calendar where DATE_TIME='"+sdf.format(timez)+"' and DATE_NOON>="+types+" and DATE_NOON<="+typex+" \n");
		}else{
			
			sbSql.append(" select * from tc_calendar where DATE_TIME>'"+sdf.format(timez)+"' and DATE_TIME<'"+sdf.format(time)+"' \n");
			sbSql.append(" union all  \n");
			sbSql.append(" select * from tc_calendar where DATE_TIME='"+sdf.format(timez)+"' and DATE_NOON>="+types+" \n");
			sbSql.append(" union all  \n");
			sbSql.append(" select * from tc_calendar where DATE_TIME='"+sdf.format(time)+"' and DATE_NOON<="+typex+" \n");
		}
		List<Map> calendarList = DAOUtil.findAll(sbSql.toString(), null);
		
		if(calendarList!=null&&calendarList.size()>0){
			for(int i=0;i<calendarList.size();i++){
				Map calendarMap = calendarList.get(i);
				AgendaCalendarRelationPO agendaCalendarPO = new AgendaCalendarRelationPO();
				agendaCalendarPO.setLong("AGENDA_ID", agendaPO.get("AGENDA_ID"));
				agendaCalendarPO.setLong("CALENDAR_ID", Long.valueOf(calendarMap.get("CALENDAR_ID").toString()));
				agendaCalendarPO.setLong("CHANGE_STATE", 90031002);
				agendaCalendarPO.setDate("CREATED_DATE", new Date());
				agendaCalendarPO.saveIt();
			}
		}
	
	}
	public List<Map> getUserOrg() {
		LoginInfoDto loginInfo = (LoginInfoDto) ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		List<Object> params = new ArrayList<Object>();
		StringBuilder sqlSb = new StringBuilder();
		sqlSb.append("SELECT '2400001' AS DEALER_CODE,c.ORG_ID\n");
		sqlSb.append("FROM tm_user a,\n");
		sqlSb.append("tr_user_org b,\n");
		sqlSb.append("tm_org c \n");
		sqlSb.append("where a.USER_ID=b.USER_ID \n");
		sqlSb.append("AND b.ORG_ID=c.ORG_ID\n");
		sqlSb.append("AND A.USER_ID="+loginInfo.getUserId()+"\n");
		sqlSb.append("and c.ORG_TYPE=10191002\n");
		return DAOUtil.findAll(sqlSb.toString(), params);
	}
	
	private String getQuerySql(Map<String,String> Param,List<Object> params , String fronName , Long state , Long changeState){
		LoginInfoDto loginInfo = (LoginInfoDto) ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		Long userId = loginInfo.getUserId();
		loginInfo.getEmployeeNo();
		
		StringBuilder sqlSb = new StringBuilder();
		sqlSb.append("SELECT aa.AGENDA_ID,aa.employee_name,aa.USER_ID,DATE_TIME,");

		if(state.longValue() == 90021004L){
			if(changeState.longValue() == 90031001L){
				sqlSb.append(" '原始计划' PLAN, \n");
			}else{
				sqlSb.append(" '变更计划' PLAN, \n");
			}
		}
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
		
		sqlSb.append("from tt_day tt left join ( ");
		
		sqlSb.append(" SELECT M.employee_name, \n");
		sqlSb.append(" RIGHT(N.EVENT_DATE,2)as EVENT_DATE,N.DATE_NOON,N.USER_ID,N.TITLE,N.AGENDA_ID,DATE_TIME \n");
		sqlSb.append(" FROM ( \n");
			sqlSb.append(" SELECT USER_ID,AGENDA_ID,DATE_FORMAT(DATE_TIME, '%Y-%m-%d') AS EVENT_DATE,DATE_NOON,STATE,DATE_FORMAT(DATE_TIME, '%Y-%m') DATE_TIME, \n");
			sqlSb.append(" CONCAT((CASE WHEN TYPE1='' THEN '' ELSE CONCAT(TYPE1,'/') END), \n");
			sqlSb.append(" (CASE WHEN TYPE2='' THEN '' ELSE CONCAT(TYPE2,'/') END), \n");
			sqlSb.append(" (CASE WHEN TYPE3='' THEN '' ELSE CONCAT(TYPE3,'/') END), \n");
			sqlSb.append(" (CASE WHEN TYPE4='' THEN '' ELSE CONCAT(TYPE4,'/') END), \n");
			sqlSb.append(" (CASE WHEN TYPE5='' THEN '' ELSE CONCAT(TYPE5,'/') END), \n");
			sqlSb.append(" (CASE WHEN DEALER_SHORTNAME IS NULL THEN '' ELSE CONCAT('  ',DEALER_SHORTNAME) END) \n");
			sqlSb.append(" ) TITLE FROM ( \n");
			sqlSb.append(" select  a.DATE_TIME,a.DATE_NOON,c.DEALER_ID,c.DEALER_SHORTNAME,c.STATE,c.USER_ID,c.AGENDA_ID, \n");
			sqlSb.append(" MAX(CASE WHEN d.EVENT_TYPE=90011001 THEN 'Y' ELSE '' END ) TYPE1, \n");
			sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011002 THEN 'X' ELSE '' END) TYPE2, \n");
			sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011003 THEN 'H' ELSE '' END) TYPE3, \n");
			sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011004 THEN 'R' ELSE '' END) TYPE4, \n");
			sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011005 THEN 'Q' ELSE '' END) TYPE5 \n");
			sqlSb.append(" from tc_calendar a inner join tt_agenda_calendar_relation b \n");
			sqlSb.append(" on a.CALENDAR_ID = b.CALENDAR_ID and b.CHANGE_STATE ="+changeState+" \n");
			sqlSb.append(" AND DATE_FORMAT(a.DATE_TIME, '%Y-%m') = ? \n");
			params.add(Param.get("auditDate"));
			sqlSb.append(" inner join "+fronName+" c on b.AGENDA_ID = c.AGENDA_ID  \n");
			if(state.longValue() == 90021004L){
				sqlSb.append(" and c.STATE in (90021004,90021009) \n");
			}else{
				sqlSb.append(" and c.STATE="+state+" \n");
			}
			sqlSb.append(" inner join tt_supervision_agenda_detail d on d.AGENDA_ID = c.AGENDA_ID and d.CHANGE_STATE="+changeState+" \n");
			sqlSb.append(" GROUP BY c.USER_ID,c.AGENDA_ID,a.DATE_TIME,a.DATE_NOON,c.DEALER_ID,c.DEALER_SHORTNAME,c.STATE \n");
		sqlSb.append(" ) aa ) N,\n");
		sqlSb.append("( \n");
		sqlSb.append("select distinct tu.employee_id USER_ID,tt.employee_name  ");
		sqlSb.append("from tt_dealer_role a left join tm_employee tt on a.SUPERVISION_ID=tt.employee_id ");
		sqlSb.append("left join tm_employee_enabled tu on tu.employee_id=tt.employee_id  \n");
		sqlSb.append("where a.SERIES_ORDER_ID="+userId+" and tu.status=10031001 ");
		sqlSb.append(")M \n");
		sqlSb.append("WHERE N.USER_ID=M.USER_ID) aa  on tt.EVENT_DATE=aa.EVENT_DATE and tt.EVENT_NOON=aa.DATE_NOON ");
		sqlSb.append("where 1=1 and aa.AGENDA_ID is not null ");	
		sqlSb.append(" group by aa.employee_name ");
			
		return sqlSb.toString();
	}
}
