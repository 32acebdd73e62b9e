package com.galnovex.dms.manage.service.supervision;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.framework.domain.LoginInfoDto;
import com.galnovex.dms.framework.util.bean.ApplicationContextHelper;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.function.utils.common.DateUtil;
import com.galnovex.dms.function.utils.common.StringUtils;
import com.galnovex.dms.manage.domains.DTO.basedata.supervision.CheckingDto;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.RecordApprovalPO;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.SupervisionAgendaDetailPO;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.SupervisionAgendaHistoryPO;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.SupervisionAgendaPO;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class SupervisionAgendaServiceImpl implements SupervisionAgendaService {
    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public List<Map> getMonthAgendaChange(String date) throws ServiceBizException {
    	LoginInfoDto loginInfo = (LoginInfoDto) ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
        //小于当天日期的不能被选中
        java.util.Date day = new Date();  
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");  
        StringBuilder sqlSb = null;
        List<Object> params = new ArrayList<Object>();
        sqlSb = new StringBuilder();
        sqlSb.append(" SELECT DATE_TIME,DATE_FORMAT(DATE_TIME, '%Y-%m-%d') AS EVENT_DATE,DATE_NOON,DEALER_ID,DEALER_SHORTNAME,STATE,'1' AS TYPE, \n");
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
        if (!StringUtils.isNullOrEmpty(date)) {
            sqlSb.append(" AND a.DATE_TIME >=? \n");
            params.add(DateUtil.parseDefaultDate(date + "-" + "01"));
            
            sqlSb.append(" AND a.DATE_TIME <=? \n");
            params.add(DateUtil.parseDefaultDate(date + "-" + "31"));
        }
        sqlSb.append(" inner join tt_supervision_agenda c on b.AGENDA_ID = c.AGENDA_ID and c.STATE in (90021005,90021003,90021004,90021008)  \n");
        sqlSb.append(" and c.START_DATE>='"+df.format(day)+"' \n");
        sqlSb.append(" AND c.USER_ID =? \n");
        params.add(loginInfo.getUserId());
        sqlSb.append(" inner join tt_supervision_agenda_detail d on d.AGENDA_ID = c.AGENDA_ID and d.CHANGE_STATE=90031001 \n");
        sqlSb.append(" GROUP BY a.DATE_TIME,a.DATE_NOON,c.DEALER_ID,c.DEALER_SHORTNAME,c.STATE \n");
        sqlSb.append(" ) aa \n");
        sqlSb.append(" ORDER BY DATE_TIME,DATE_NOON \n");
        return DAOUtil.findAll(sqlSb.toString(), params);
    }
    
	@Override
	public void modifyReject(CheckingDto checkingDto){
		LoginInfoDto loginInfo = (LoginInfoDto) ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		//调用loginInfo,要导入框架loginInfo包
		List<Object> p = null;
		String day=checkingDto.getAuditDate();
				String[] hidd1=checkingDto.getHidd1().split("!");//用户信息ids
				String[] hidd2=checkingDto.getHidd2().split("!");//原因remake
				if(hidd1==null || hidd1.length<=0) {
					throw new ServiceBizException("请至少选择一条计划审核");
				}
				else{
					for(int z=0;z<hidd1.length;z++){
						Long userId = Long.valueOf(hidd1[z]);
						p = new ArrayList<Object>();
						StringBuilder sqlSb = new StringBuilder();
						sqlSb.append("SELECT t.* ");
						sqlSb.append(" FROM "+ "tt_supervision_agenda t ");	
						sqlSb.append(" WHERE 1=1 ");
						if (!StringUtils.isNullOrEmpty(day)) {
							sqlSb.append(" AND  DATE_FORMAT(t.START_DATE, '%Y-%m')=? ");
							p.add(day);
						}
						sqlSb.append(" AND t.USER_ID =? ");
						p.add(userId);
						sqlSb.append(" AND t.STATE =? ");
						p.add(Integer.valueOf(90021002));
						List<Map> list = DAOUtil.findAll(sqlSb.toString(), p);
						SupervisionAgendaHistoryPO agendaHistoryPO = null;
						SupervisionAgendaDetailPO agendaDetailPO = null;
						for(int i=0; i<list.size(); i++){
							Map valMap = (Map) list.get(i);
							SupervisionAgendaPO.update("STATE = ?", "AGENDA_ID=? ", 90021007,list.get(i).get("AGENDA_ID"));
							RecordApprovalPO approvalPO=new RecordApprovalPO();
							approvalPO.setLong("AGENDA_ID", list.get(i).get("AGENDA_ID"));
							approvalPO.setLong("CHANGE_STATE", 90031001);
						    approvalPO.setLong("AUDITOR", loginInfo.getUserId());
						    approvalPO.setLong("AUDITED",userId);
						    approvalPO.setLong("APPROVAL_TYPE", 14161002);
						    approvalPO.setString("CREATED_BY", loginInfo.getUserId().toString());
				            approvalPO.set("CREATED_DATE",getDate());
				            approvalPO.setString("UPDATED_BY", loginInfo.getUserId().toString());
				            approvalPO.setDate("UPDATED_DATE",new Date());
				            if(!hidd2[z].equals("kong"))
				            {
				            	 approvalPO.setString("REMAKE", hidd2[z]);
				            }
			                approvalPO.save();
			               
							agendaHistoryPO = new SupervisionAgendaHistoryPO();
				            addSupervisionHistory(agendaHistoryPO,valMap,90021007L); //插入agenda历史表数据
				            
				            agendaHistoryPO.set("APPROVAL_ID", approvalPO.get("APPROVAL_ID"));
				            
							agendaHistoryPO.save();
							Long state = Long.valueOf("90031001");
				            List<SupervisionAgendaDetailPO> detailList = SupervisionAgendaDetailPO.find("AGENDA_ID=? and CHANGE_STATE=?", valMap.get("AGENDA_ID"),state);
				            for(int j=0; j<detailList.size(); j++){
				            	SupervisionAgendaDetailPO detailPO = detailList.get(j);
				            	agendaDetailPO = new SupervisionAgendaDetailPO();
				            	addSupervisionDetail(agendaDetailPO,detailPO,agendaHistoryPO);
				            	agendaDetailPO.save();
				            }
						}
					}
				}
	}
	
	
	/*修改计划审核*/
	@Override
	public void modifyAdopt(CheckingDto checkingDto)  {
		LoginInfoDto loginInfo = (LoginInfoDto) ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		//调用loginInfo,要导入框架loginInfo包
		List<Object> p = null;
		String day=checkingDto.getAuditDate();
				String[] hidd1=checkingDto.getHidd1().split("!");//用户信息ids
				String[] hidd2=checkingDto.getHidd2().split("!");//原因remake
				if(hidd1==null || hidd1.length<=0) {
					throw new ServiceBizException("请至少选择一条计划审核");
				}
				else{
					for(int z=0;z<hidd1.length;z++){
						Long userId = Long.valueOf(hidd1[z]);
						iudgeInspection(userId, day, 90021002L, "tt_supervision_agenda", 90031001L);
						p = new ArrayList<Object>();
						StringBuilder sqlSb = new StringBuilder();
						sqlSb.append("SELECT t.* ");
						sqlSb.append(" FROM "+ "tt_supervision_agenda t ");	
						sqlSb.append(" WHERE 1=1 ");
						if (!StringUtils.isNullOrEmpty(day)) {
							sqlSb.append(" AND  DATE_FORMAT(t.START_DATE, '%Y-%m')=? ");
							p.add(day);
						}
						sqlSb.append(" AND t.USER_ID =? ");
						p.add(userId);
						sqlSb.append(" AND t.STATE =? ");
						p.add(Integer.valueOf(90021002));
						List<Map> list = DAOUtil.findAll(sqlSb.toString(), p);
						if(list.size()<=0) {
							throw new ServiceBizException("该计划已经被督导撤回,请刷新数据!");
						}
						SupervisionAgendaHistoryPO agendaHistoryPO = null;
						SupervisionAgendaDetailPO agendaDetailPO = null;
						for(int i=0; i<list.size(); i++){
							Map valMap = (Map) list.get(i);
							SupervisionAgendaPO.update("CONFIRM_DATE=?", "AGENDA_ID=? ", getDate(),list.get(i).get("AGENDA_ID"));
							SupervisionAgendaPO.update("STATE = ? ", "AGENDA_ID=? ", 90021005,list.get(i).get("AGENDA_ID"));
							RecordApprovalPO approvalPO=new RecordApprovalPO();
							approvalPO.setLong("AGENDA_ID", list.get(i).get("AGENDA_ID"));
							approvalPO.setLong("CHANGE_STATE", 90031001);
						    approvalPO.setLong("AUDITOR", loginInfo.getUserId());
						    approvalPO.setLong("AUDITED",userId);
						    approvalPO.setLong("APPROVAL_TYPE", 14161001);
						    approvalPO.setString("CREATED_BY", loginInfo.getUserId().toString());
				            approvalPO.set("CREATED_DATE",getDate());
				            approvalPO.setString("UPDATED_BY", loginInfo.getUserId().toString());
				            approvalPO.setDate("UPDATED_DATE",new Date());
				            if(!hidd2[z].equals("kong"))
				            {
				            	approvalPO.setString("REMAKE", hidd2[z]);
				            }
			                approvalPO.save();
			               
							agendaHistoryPO = new SupervisionAgendaHistoryPO();
				            addSupervisionHistory(agendaHistoryPO,valMap,90021005L); //插入agenda历史表数据
				            
				            agendaHistoryPO.set("APPROVAL_ID", approvalPO.get("APPROVAL_ID"));
				            
							agendaHistoryPO.save();
							Long state = Long.valueOf("90031001");
				            List<SupervisionAgendaDetailPO> detailList = SupervisionAgendaDetailPO.find("AGENDA_ID=? and CHANGE_STATE=?", valMap.get("AGENDA_ID"),state);
				            for(int j=0; j<detailList.size(); j++){
				            	SupervisionAgendaDetailPO detailPO = detailList.get(j);
				            	agendaDetailPO = new SupervisionAgendaDetailPO();
				            	addSupervisionDetail(agendaDetailPO,detailPO,agendaHistoryPO);
				            	agendaDetailPO.save();
				            }
						}
					}
				}
	}
    
	/**
	 * 修改agenda方法
	 * 
	 * @param agendaHistoryPO
	 * @param valMap
	 * @param state
	 */
    public void addSupervisionHistory(SupervisionAgendaHistoryPO agendaHistoryPO, Map valMap, Long state) {
    	LoginInfoDto loginInfo = (LoginInfoDto) ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
        //插入agenda历史表数据
		agendaHistoryPO.setLong("STATE", state);
		agendaHistoryPO.setLong("USER_ID", valMap.get("USER_ID"));
		agendaHistoryPO.setLong("DEALER_ID", valMap.get("DEALER_ID"));
		agendaHistoryPO.setString("DEALER_SHORTNAME", valMap.get("DEALER_SHORTNAME"));
		agendaHistoryPO.setString("CONTENT", valMap.get("CONTENT"));
		agendaHistoryPO.setDate("END_DATE", valMap.get("END_DATE"));
		agendaHistoryPO.setDate("START_DATE", valMap.get("START_DATE"));
		agendaHistoryPO.setLong("START_DATE_NOON", valMap.get("START_DATE_NOON"));
		agendaHistoryPO.setLong("END_DATE_NOON", valMap.get("END_DATE_NOON"));
		agendaHistoryPO.setString("CREATED_BY", loginInfo.getUserId().toString());
		agendaHistoryPO.setDate("CREATED_DATE", new Date());
		agendaHistoryPO.setString("UPDATED_BY", loginInfo.getUserId().toString());
		agendaHistoryPO.setDate("UPDATED_DATE", new Date());
	} 
	public void addSupervisionDetail(SupervisionAgendaDetailPO agendaDetailPO, SupervisionAgendaDetailPO detailPO, SupervisionAgendaHistoryPO agendaHistoryPO) {
		// 插入agenda明细表数据
		LoginInfoDto loginInfo = (LoginInfoDto) ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		agendaDetailPO.setLong("AGENDA_ID", agendaHistoryPO.getLong("AGENDA_ID")); 
		agendaDetailPO.setLong("EVENT_TYPE", detailPO.getLong("EVENT_TYPE"));
		agendaDetailPO.setLong("HISTORY_STATE", detailPO.getLong("CHANGE_STATE"));
		agendaDetailPO.setString("CREATED_BY", loginInfo.getUserId().toString());
		agendaDetailPO.setDate("CREATED_DATE", new Date());
		agendaDetailPO.setString("UPDATED_BY", loginInfo.getUserId().toString());
		agendaDetailPO.setDate("UPDATED_DATE", new Date());
	} 
	
	@Override
	public PageInfoDto queryPlanApproval(Map<String, String> Param){
    	List<Object> params = new ArrayList<Object>();
    	String sql = getQuerySql(Param,params,"tt_supervision_agenda",90021002L,90031001L);
		System.out.println(sql);
		PageInfoDto pageInfoDto = DAOUtil.pageQuery(sql, params);
		System.out.println(pageInfoDto.toString()+"--------------"+pageInfoDto.getRows());
		return pageInfoDto;
	}
	
	@Override
	public PageInfoDto queryChangePlanApproval(Map<String, String> Param){
    	List<Object> params = new ArrayList<Object>();
		String sqlStr=getQuerySql(Param, params,"tt_supervision_agenda",90021004L,90031001L);
		String sql=getQuerySql(Param, params,"tt_supervision_agenda_change",90021004L,90031002L);
		StringBuffer sbSql=new StringBuffer();
		sbSql.append(" select * from ( \n");
		sbSql.append(sqlStr);
		sbSql.append(" union all \n");
		sbSql.append(sql);
		sbSql.append(" ) aa order by aa.employee_name,aa.PLAN \n");
		
		System.out.println(sbSql.toString());
		PageInfoDto pageInfoDto = DAOUtil.pageQuery(sbSql.toString(), params);
		System.out.println(pageInfoDto.toString()+"--------------"+pageInfoDto.getRows());
		return pageInfoDto;
	}
}
