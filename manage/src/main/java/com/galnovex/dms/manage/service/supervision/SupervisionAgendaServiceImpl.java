/*
 * Moves supervisors' monthly half-day visit plans through saving, submitting, recalling, approving
 * and rejecting, for first plans and for later change requests alike. An official plan is a
 * tt_supervision_agenda row whose SupervisionAgendaDetailPO event rows and
 * AgendaCalendarRelationPO slot links carry CHANGE_STATE 90031001. A pending edit is a
 * tt_supervision_agenda_change row that points back through REAL_AGENDA_ID and owns its own event
 * and slot rows tagged 90031002. Each submit, approve or reject step saves a RecordApprovalPO,
 * then a history row holding that APPROVAL_ID, then copies of the events under the history id, and
 * moves the plan STATE codes on. The approval paths also run iudgeInspection, or the same logic
 * inline, to bind scene evaluations and other evaluations to the approved plans, and the class
 * keeps no fields, so all shared state lives in the database.
 */
package com.galnovex.dms.manage.service.supervision;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.framework.domain.LoginInfoDto;
import com.galnovex.dms.framework.domains.PO.DealerPO;
import com.galnovex.dms.framework.util.bean.ApplicationContextHelper;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.function.utils.common.DateUtil;
import com.galnovex.dms.function.utils.common.StringUtils;
import com.galnovex.dms.manage.domains.DTO.basedata.supervision.AddSupervisionAgendaDTO;
import com.galnovex.dms.manage.domains.DTO.basedata.supervision.CheckingDto;
import com.galnovex.dms.manage.domains.DTO.basedata.supervision.SupervisionAgendaDto;
import com.galnovex.dms.manage.domains.PO.basedata.EmployeePostPo;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.AgendaCalendarRelationPO;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.RecordApprovalPO;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.SupervisionAgendaChangePO;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.SupervisionAgendaDetailPO;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.SupervisionAgendaHistoryPO;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.SupervisionAgendaPO;
import com.galnovex.dms.manage.domains.PO.evaluation.SceneEvaluateBenchamarksPo;
import com.galnovex.dms.manage.domains.PO.evaluation.SceneEvaluateOtherPo;
import com.galnovex.dms.manage.domains.PO.evaluation.SceneEvaluatePo;
import com.galnovex.dms.manage.domains.PO.evaluation.SceneEvaluateProjectPo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 督导议程
 * 制订计划审核管理
 */
@Service
@SuppressWarnings({ "rawtypes" })
public class SupervisionAgendaServiceImpl implements SupervisionAgendaService {

    // Rejects the submitted change requests of each chosen supervisor for one month. For every
    // user id it loads that month's change rows in 90021004 or 90021009, moves the month's
    // official plans from 90021004 to 90021005, deletes the change rows, and then, per loaded
    // change row, removes its 90031002 events and slot links and records one rejection approval
    // plus a history snapshot of the official plan. Users are handled one after another in hidd1
    // order.
    @Override
    public void modifyRejectChange(CheckingDto checkingDto) {
        LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
        List<Object> params = null;
        String day = checkingDto.getAuditDate();
        // hidd1 carries '!'-separated user ids and hidd2 the remarks at the same index, so hidd2
        // needs at least as many pieces as hidd1. For example hidd1 '101!102' with hidd2
        // 'kong!late' rejects user 101 with no remark and user 102 with remark 'late'; a
        // non-numeric id makes Long.valueOf throw NumberFormatException.
        String[] hidd1 = checkingDto.getHidd1().split("!");
        String[] hidd2 = checkingDto.getHidd2().split("!");
        if (hidd1 != null && hidd1.length > 0) {
            for(int z = 0;z<hidd1.length; z++) {
                Long userId = Long.valueOf(hidd1[z]);
                params = new ArrayList<Object>();
                StringBuilder sqlSb = new StringBuilder();
                sqlSb.append("SELECT t.* ");
                sqlSb.append(" FROM tt_supervision_agenda_change t ");
                sqlSb.append(" WHERE 1=1 ");
                // day is a 'yyyy-MM' month compared with DATE_FORMAT(START_DATE, '%Y-%m'); when it
                // is empty this query loads the user's matching change rows of every month.
                if (!StringUtils.isNullOrEmpty(day)) {
                    sqlSb.append(" AND  DATE_FORMAT(t.START_DATE, '%Y-%m')=? ");
                    params.add(day);
                }
                sqlSb.append(" AND t.USER_ID =? ");
                params.add(userId);
                sqlSb.append(" AND t.STATE in (90021004,90021009) ");
                // The change rows are read before the deletes below because the loop still needs
                // each row's own AGENDA_ID, which keys its 90031002 rows, and its REAL_AGENDA_ID,
                // the official plan, after the change rows themselves are gone.
                List<Map> list = DAOUtil.findAll(sqlSb.toString(), params);
                // 计划状态更新为"已驳回"
                SupervisionAgendaPO.update("STATE = ?", "STATE = ? and DATE_FORMAT(START_DATE, '%Y-%m')=? AND USER_ID=? ", 90021005, 90021004, day,userId);
                // Both kinds of pending row are dropped for the month: 90021004 edits and 90021009
                // rows, which modifyAdoptChange would otherwise carry out by deleting their
                // official plan.
                SupervisionAgendaChangePO.delete("STATE=? and USER_ID=? and DATE_FORMAT(START_DATE, '%Y-%m')=? ", 90021004, userId, day);
                SupervisionAgendaChangePO.delete("STATE=? and USER_ID=? and DATE_FORMAT(START_DATE, '%Y-%m')=? ", 90021009, userId, day);
                for (int i = 0; i < list.size(); i++) {
                    Map valMap = list.get(i);
                    // 1.删除该人员所有新增或修改的日程详情
                    SupervisionAgendaDetailPO.delete("AGENDA_ID=? AND CHANGE_STATE=?", valMap.get("AGENDA_ID"), 90031002);
                    // 2.删除日程拜访客户关系
                    AgendaCalendarRelationPO.delete("AGENDA_ID=? AND CHANGE_STATE=?", valMap.get("AGENDA_ID"), 90031002);

                    //3.插入审核详情表
                    RecordApprovalPO approvalPO = new RecordApprovalPO();
                    // The approval is filed against the official plan id from REAL_AGENDA_ID, not
                    // the change row id, so the rejection stays attached to a plan that still
                    // exists after the change rows are deleted.
                    approvalPO.setLong("AGENDA_ID",valMap.get("REAL_AGENDA_ID"));
                    approvalPO.setLong("CHANGE_STATE",90031002);
                    approvalPO.setLong("AUDITOR",loginInfo.getUserId());//审核人
                    approvalPO.setLong("AUDITED",userId);//被审核人
                    approvalPO.setLong("APPROVAL_TYPE",14161002);//审核类型 驳回
                    approvalPO.setString("CREATED_BY",loginInfo.getUserId().toString());
                    // CREATED_DATE gets getDate()'s 'yyyy-MM-dd HH:mm:ss' string while
                    // UPDATED_DATE gets a Date object; both carry the current time.
                    approvalPO.set("CREATED_DATE",getDate());
                    approvalPO.setString("UPDATED_BY",loginInfo.getUserId().toString());
                    approvalPO.setDate("UPDATED_DATE",new Date());
                    // The literal 'kong' in hidd2 stands for no remark, so REMAKE stays unset for
                    // that user.
                    if(!hidd2[z].equals("kong")){
                        approvalPO.setString("REMAKE",hidd2[z]);
                    }
                    // The approval is saved before the history row so its APPROVAL_ID can be read
                    // and stored on the history.
                    approvalPO.save();
                    //5.插入计划历史表
                    SupervisionAgendaHistoryPO agendaHistoryPO = new SupervisionAgendaHistoryPO();
                    // The snapshot is built from the official plan re-read by REAL_AGENDA_ID, so
                    // it records the version that stays in force rather than the rejected edit,
                    // with STATE 90021005.
                    Map realAgenda = DAOUtil.findFirst("select * from tt_supervision_agenda where AGENDA_ID="+valMap.get("REAL_AGENDA_ID") , null);
                    addSupervisionHistory(agendaHistoryPO, realAgenda, 90021005L);
                    agendaHistoryPO.set("APPROVAL_ID",approvalPO.get("APPROVAL_ID"));
                    agendaHistoryPO.save();
                    Long state = 90031001L;
                    // Events of the official plan (90031001) are copied under the history row;
                    // addSupervisionDetail reads the history row's AGENDA_ID, which is why
                    // agendaHistoryPO is saved on the line above.
                    List<SupervisionAgendaDetailPO> detailList = SupervisionAgendaDetailPO.find("AGENDA_ID=? and CHANGE_STATE=?", valMap.get("REAL_AGENDA_ID"), state);
                    //5.1 插入详情历史表
                    for (int j = 0; j < detailList.size(); j++) {
                        SupervisionAgendaDetailPO detailPO = detailList.get(j);
                        SupervisionAgendaDetailPO agendaDetailPO = new SupervisionAgendaDetailPO();
                        addSupervisionDetail(agendaDetailPO, detailPO, agendaHistoryPO);
                        agendaDetailPO.save();
                    }
                }
            }
        }else {
            throw new ServiceBizException("请至少选择一条计划审核");
        }
    }


	 // Approves the submitted change requests of each chosen supervisor for one month. Per user it
	 // first strips the old official versions still in 90021004 of their events, slot links and
	 // evaluation details, moving their scene evaluations to a later 90021005 plan of the same
	 // dealer inside the tolerance window or deleting them. It then writes each change row back
	 // onto its official plan id as 90021005, rebuilds events and slots under 90031001, reconciles
	 // scene evaluations, deletes the change rows, runs iudgeInspection, and finally carries out
	 // the user's 90021009 rows by deleting their plans.
	 @Override
	 public void modifyAdoptChange(CheckingDto checkingDto) {
	 	LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);// 获取登录人信息
	 	// Only ParseException is caught, from the date round trips below; ServiceBizException and
	 	// runtime exceptions leave the method.
	 	try{
	         List<Object> p = null;
	 	
			String day= checkingDto.getAuditDate();
			// Same convention as modifyRejectChange: '!'-separated user ids in hidd1, remarks at
			// the same index in hidd2, 'kong' meaning no remark.
			String [] hidd1=checkingDto.getHidd1().split("!");
			String [] hidd2=checkingDto.getHidd2().split("!");
			if(hidd1 == null || hidd1.length<=0){
				throw new ServiceBizException("请至少选择一条计划审核");
			}
			// Each user id is processed fully, including the 90021009 rows at the end, before the
			// next one starts.
			for(int z=0;z<hidd1.length;z++){
				Long userId=Long.valueOf(hidd1[z]);
				
				p = new ArrayList<Object>();
				StringBuilder sqlSb = new StringBuilder();
				
				// The inner join to vm_dealer_org_dudao_province adds EMPLOYEE_NAME, used only in
				// the error messages below; a user without a row in that view yields an empty list
				// and the exception that follows, and DISTINCT drops duplicate rows the join may
				// produce.
				sqlSb.append("SELECT distinct t.*,b.EMPLOYEE_NAME  ");
				sqlSb.append(" FROM tt_supervision_agenda_change t inner join vm_dealer_org_dudao_province b on t.USER_ID=b.employee_id");
				sqlSb.append(" WHERE 1=1 ");
				if (!StringUtils.isNullOrEmpty(day)) {
					sqlSb.append(" AND  DATE_FORMAT(t.START_DATE, '%Y-%m')=? ");
					p.add(day);
				}
				sqlSb.append(" AND t.USER_ID =? ");
	            p.add(userId);
				sqlSb.append(" AND t.STATE in(90021004,90021009) ");
				
				
				
				List<Map> list = DAOUtil.findAll(sqlSb.toString(), p);
				// An empty result means none of the user's change rows for the month are in
				// 90021004 or 90021009 any more, so the method stops with a refresh message before
				// anything is written for this user.
				if(list.size()<=0){
					throw new ServiceBizException("该计划已被督导撤回,请刷新数据");
				}
				
				//删除所有计划以及删除评价
				List<SupervisionAgendaPO> ageList =  SupervisionAgendaPO.find("STATE=? and USER_ID=? and DATE_FORMAT(START_DATE, '%Y-%m')=? ", 90021004,userId,day);
				// ageList holds the month's official plans still in 90021004, the versions the
				// change rows replace; their 90031001 events and slot links are deleted first,
				// then their scene evaluation details.
				for(int i=0;i<ageList.size();i++){
					SupervisionAgendaPO agendaPO=ageList.get(i);
					//删事件
					SupervisionAgendaDetailPO.delete("AGENDA_ID=? and CHANGE_STATE=?", agendaPO.getLong("AGENDA_ID"), 90031001);
					//删日历
					AgendaCalendarRelationPO.delete("AGENDA_ID=? and CHANGE_STATE=?", agendaPO.getLong("AGENDA_ID"), 90031001);
					//===============删除现场评价模块===============
					
					List<SceneEvaluatePo> evaluatePOs = SceneEvaluatePo.find("AGENDA_ID=?", agendaPO.get("AGENDA_ID"));
                    // For each scene evaluation bound to the old plan, benchmark rows are deleted
                    // per project before the projects themselves; the evaluation rows are kept for
                    // now and are either moved or deleted below.
                    for(SceneEvaluatePo  evaluatePo:evaluatePOs){
                    	 //删除现场评价项目数据和评价标准数据
	                       List<SceneEvaluateProjectPo> evepolist= SceneEvaluateProjectPo.find("sceneevaluate_id = ?",evaluatePo.getId());
	                       if(null!=evepolist&&evepolist.size()>0){
	                    		for(int e=0;e<evepolist.size();e++){
	                    			   SceneEvaluateProjectPo eprpo=evepolist.get(e);
	                    			   SceneEvaluateBenchamarksPo.delete("evaluate_projectid=?", eprpo.getId());
	                    		}
	                    	   SceneEvaluateProjectPo.delete("sceneevaluate_id = ?",evaluatePo.getId());
	                       }
	               } 
					//将在有效期内 前一个的agendaId赋给下一个
                	   String sqlnew="select TYPE_NAME from tc_code where 1=1 and CODE_ID=96101001 ";
       				
       				// TYPE_NAME of the tc_code row with CODE_ID 96101001 is read as a whole number
       				// of days, the tolerance used in all evaluation checks; a missing row throws
       				// IndexOutOfBoundsException and a non-numeric value NumberFormatException.
       				String timenewstr=	DAOUtil.findAll(sqlnew, null).get(0).get("TYPE_NAME").toString();
       			    int time=Integer.valueOf(timenewstr);
					
					Date START_DATE=(Date) agendaPO.get("START_DATE");
					Date end_date=(Date) agendaPO.get("END_DATE");
					// The search window runs from the old plan's START_DATE to its END_DATE plus
					// the tolerance; for example an END_DATE on day D with a tolerance of 3 gives
					// an upper bound of D+3, formatted as 'yyyy-MM-dd'.
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(end_date);
					calendar.add(Calendar.DATE, time);
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String time1 = sdf.format(calendar.getTime());
                    String time2 = sdf.format(START_DATE);
					StringBuffer sqlsbnew = new StringBuffer();
					// Looks for another plan of the same user and dealer in 90021005 that starts
					// inside the window; the old plan itself is still 90021004 and so is not
					// found.
					sqlsbnew.append(" SELECT AGENDA_ID,START_DATE FROM tt_supervision_agenda WHERE USER_ID="+userId+" \n");
					sqlsbnew.append(" AND STATE =90021005 AND DEALER_ID="+agendaPO.get("DEALER_ID")+" ");
					sqlsbnew.append(" AND  START_DATE <= '"+time1+"' AND START_DATE>='"+time2+"'   ");
					sqlsbnew.append("  order by START_DATE DESC");
					
					List<Map> newagidlist=DAOUtil.findAll(sqlsbnew.toString(), null);
					// The DESC order makes row 0 the latest-starting match, and both the scene
					// evaluations and the other evaluations of the old plan move to it, with
					// evaluate_date set to that plan's start day.
					if(null!=newagidlist&&newagidlist.size()>0){
						Long newageid=(Long) newagidlist.get(0).get("AGENDA_ID");
						Date newstar=(Date) newagidlist.get(0).get("START_DATE");
						String strnewstrart = sdf.format(newstar);
						
						
						Long oldeageid=(Long) agendaPO.get("AGENDA_ID");
						//更新现场评价绑定的agenda数据
						SceneEvaluatePo.update("AGENDA_ID=?,evaluate_date=?", "AGENDA_ID=?", newageid,strnewstrart,oldeageid);	
						//更新综合评价数据
						SceneEvaluateOtherPo.update("AGENDA_ID=?,evaluate_date=?","AGENDA_ID=?",newageid,strnewstrart,oldeageid);
						
                    }else{
						// No 90021005 plan in the window: the old plan's scene evaluations and
						// other evaluations are deleted along with its details.
						SceneEvaluatePo.delete("AGENDA_ID=?", agendaPO.get("AGENDA_ID"));
							
						List<SceneEvaluateOtherPo> evaluateotherPOs = SceneEvaluateOtherPo.find("AGENDA_ID=?", agendaPO.get("AGENDA_ID"));
						for(SceneEvaluateOtherPo  evaluateotherPo:evaluateotherPOs){
								evaluateotherPo.delete();
						} 
                    	
                    }
				}
				
				
				//审核数据录入
				for(int i=0;i<list.size();i++){
					// Each change row is written back as the official plan: the record is keyed by
					// REAL_AGENDA_ID and gets 90021005, the change row's dealer, content and
					// half-day dates, and CONFIRM_DATE set to now.
					Map valMap=list.get(i);
					//把计划还原到正式正式表
					
					SupervisionAgendaPO  agendaPO=new SupervisionAgendaPO();
					agendaPO.setLong("AGENDA_ID", valMap.get("REAL_AGENDA_ID"));  
					agendaPO.setLong("STATE", 90021005);                            
					agendaPO.setLong("USER_ID", userId);                            
					agendaPO.setLong("DEALER_ID", valMap.get("DEALER_ID"));         
					agendaPO.setString("DEALER_SHORTNAME", valMap.get("DEALER_SHORTNAME"));
					agendaPO.setString("CONTENT", valMap.get("CONTENT"));
					agendaPO.set("END_DATE", valMap.get("END_DATE"));                
					agendaPO.set("START_DATE", valMap.get("START_DATE"));           
					agendaPO.setLong("START_DATE_NOON", valMap.get("START_DATE_NOON")); 
					agendaPO.setLong("END_DATE_NOON", valMap.get("END_DATE_NOON"));     
					agendaPO.setString("UPDATED_BY", loginInfo.getUserId().toString());            
					agendaPO.setDate("UPDATED_DATE",new Date());
					agendaPO.set("CONFIRM_DATE",this.getDate());
					agendaPO.save();
					//写一条审核记录
					
					RecordApprovalPO approvalPO=new RecordApprovalPO();
					// agendaPO's AGENDA_ID here is the REAL_AGENDA_ID set above, so approval and
					// official plan share the id.
					approvalPO.setLong("AGENDA_ID", agendaPO.getLong("AGENDA_ID"));
					approvalPO.setLong("CHANGE_STATE", 90031002);
					approvalPO.setLong("AUDITOR", loginInfo.getUserId());
					approvalPO.setLong("AUDITED", userId);
					approvalPO.setLong("APPROVAL_TYPE", 14161001);
					approvalPO.setString("CREATED_BY", loginInfo.getUserId().toString());
					approvalPO.set("CREATED_DATE", this.getDate());
					approvalPO.setString("UPDATED_BY", loginInfo.getUserId().toString());
					approvalPO.setDate("UPDATED_DATE",new Date());
					if(!hidd2[z].equals("kong")){
					
						approvalPO.setString("REMAKE", hidd2[z]);
					}
					approvalPO.save();
					//填入老计划的历史记录
					SupervisionAgendaHistoryPO agendaHistoryPO =new SupervisionAgendaHistoryPO();
					// The snapshot is taken from the change row map, i.e. the version being
					// approved, with STATE 90021005.
					addSupervisionHistory(agendaHistoryPO, valMap, 90021005L);
					//历史记录绑定审核记录Id
					agendaHistoryPO.set("APPROVAL_ID", approvalPO.get("APPROVAL_ID"));
					agendaHistoryPO.save();
					
					// These flags are reset per change row. flag: a 90011002 event whose
					// evaluation template was found; flagnew: the dealer has no scene evaluation
					// with flag 92011001; flaghb: an existing evaluation is merged; flagother:
					// REMARK templates must be re-bound; evaluateQt: some other event type is
					// present. agendid is the plan templates are taken from, agendidnow the plan
					// they are bound to.
					boolean flag=false; //标记标准时间事件
					boolean flagnew=false;//标记下特约店无未结束的评价
					boolean flagother=false;//标记是否更新现场评价数据
					boolean flaghb=false;//标记里面是否更新有未结束的评价
					
					Long evaluateId=0l;//模板id
					Long agendid = 0l;  //存储更新以后的现场评价绑定的ageindid
					Long agendidnow = 0l;
					Date evaluate_date1 = null;
					boolean evaluateQt=false;
					
					// Formatting START_DATE as 'yyyy-MM-dd' and parsing it back drops the time of
					// day, so the day differences below divide into whole days; a 12:00:00
					// afternoon start becomes midnight of the same day.
					Date starttime1=(Date) valMap.get("START_DATE");
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
					String strstarttime = sdf1.format(starttime1);
					Date starttime = sdf1.parse(strstarttime);
	                // The events read here are the change row's own (its AGENDA_ID with 90031002),
	                // not those of the official plan, whose 90031001 events were deleted above.
	                List<SupervisionAgendaDetailPO> detailList= SupervisionAgendaDetailPO.find("AGENDA_ID=? and CHANGE_STATE=?", valMap.get("AGENDA_ID"), 90031002);
	                for(int j=0;j<detailList.size();j++){
	                		//放计划事件的历史记录在详细表
	                	    Long EVENT_TYPE = detailList.get(j).getLong("EVENT_TYPE");
	                	    // Only event type 90011002, the one shown as 'X' in calendar titles,
	                	    // triggers the scene evaluation checks; any other type goes to the
	                	    // else branch.
	                	    if(null!=EVENT_TYPE&&EVENT_TYPE.toString().equals("90011002")){
	                	          // Loads this dealer's scene evaluations with evaluate_flag
	                	          // 92011001 under templates of property 10371001, newest
	                	          // evaluate_date first, so row 0 is the one compared with the
	                	          // plan.
	                	          String scsql="SELECT sc.* from tt_scene_evaluate sc,tt_evaluate ev where sc.ttevaluate_id=ev.id and dealer_id="+valMap.get("DEALER_ID")+" and evaluate_flag=92011001 and ev.property_id=10371001  order by evaluate_date desc ";
	      	                      List<Map> evaluatePos=DAOUtil.findAll(scsql, null);
	      	                     //特约店有评价   
	      	                     if(evaluatePos.size()>0 && evaluatePos.get(0).get("evaluate_flag").toString().equals("92011001")){
	      	                    	 evaluate_date1 = (Date) evaluatePos.get(0).get("evaluate_date");
	      	          				String evaluate_datestr1 = sdf1.format(evaluate_date1);
	      	          				// Date.compareTo gives 1 when the evaluation day is after the
	      	          				// plan's start day and -1 when before. On the same day it
	      	          				// gives 0 and neither branch runs, so the evaluation stays
	      	          				// where it is and only the template check below applies.
	      	          				Date evaluate_date = sdf1.parse(evaluate_datestr1);                      	              int compareto=evaluate_date.compareTo(starttime);
	                    	      	  String sql2="select TYPE_NAME from tc_code where 1=1 and CODE_ID=96101001 ";
	                  				  String time1=	DAOUtil.findAll(sql2, null).get(0).get("TYPE_NAME").toString();
	      	                      	  int time=Integer.valueOf(time1);
	                    	          if(compareto==1){
	               	                	  // Example: plan start day D and evaluation day D+4 give
	               	                	  // days = 4; with a tolerance of 3 this throws, with 5
	               	                	  // the evaluation is moved to this plan.
	               	                	  int days = (int) ((evaluate_date.getTime() - starttime.getTime())/(1000*3600*24));
	               	                	  if(days>time){
	               	                		  	throw new ServiceBizException("督导："+valMap.get("EMPLOYEE_NAME")+" 下特约店："+valMap.get("DEALER_SHORTNAME")+"存在未结束的现场评价！！！");
	               	                	  }
	               	                	  // The evaluation is rebound to this plan and its date
	               	                	  // pulled back to the plan's start day; its former plan
	               	                	  // (agendid) becomes the source of templates to re-bind
	               	                	  // and this plan (agendidnow) the target.
	               	                	  SceneEvaluatePo.update("evaluate_date=?,agenda_id=?","id=?",starttime,valMap.get("REAL_AGENDA_ID"),evaluatePos.get(0).get("id"));
	               	        			  flaghb=true;//里面更新有未结束的评价
	               	        			  flagother = true;//更新另外的评价
	               	        			  agendid =(Long) evaluatePos.get(0).get("agenda_id");
	               	        			  agendidnow = (Long) valMap.get("REAL_AGENDA_ID");
	                    	          }
	                    	          if(compareto==-1){
  	               	                	  // Evaluation earlier than the plan but within tolerance:
  	               	                	  // the direction reverses, this plan becomes the source,
  	               	                	  // the evaluation's plan the target, and starttime moves
  	               	                	  // back to the evaluation day for every re-bound
  	               	                	  // template.
  	               	                	  int days = (int) ((starttime.getTime() - evaluate_date.getTime())/(1000*3600*24));
  	               	                	  if(days>time){
  	               	                		  	throw new ServiceBizException("督导："+valMap.get("EMPLOYEE_NAME")+" 下特约店："+valMap.get("DEALER_SHORTNAME")+"存在未结束的现场评价！！！");
  	               	                	  }
  	               	        			flaghb=true;//里面更新有未结束的评价
	               	        			flagother = true;//更新另外的评价
	               	        			agendidnow =(Long) evaluatePos.get(0).get("agenda_id");
	               	        			agendid = (Long) valMap.get("REAL_AGENDA_ID");
	               	        			//赋值较早的时间
	               	        			starttime=evaluate_date;
                    	          }  
               	             }else{
	               	        	// No flagged evaluation exists for the dealer: this plan is both
	               	        	// source and target, and flagnew asks for a new scene evaluation
	               	        	// after the event loop.
	               	        	agendidnow = (Long) valMap.get("REAL_AGENDA_ID");
	               				agendid = (Long) valMap.get("REAL_AGENDA_ID");
	               				flagnew=true;
	               				flaghb=true;//里面更新有未结束的评价
	               				flagother = true;//更新另外的评价

               	             }
	                	          
	                    	      // A template with state 10011001 and property 10371001 whose
	                    	      // effective range covers START_DATE must exist; the same query
	                    	      // runs again to read the ID of its first row.
	                    	      String sql="select * from tt_evaluate where 1=1 and '"+valMap.get("START_DATE")+"'>=start_effective and '"+valMap.get("START_DATE")+"'<=end_effective and state=10011001 and property_id=10371001 ";
	                    	      if(DAOUtil.findAll(sql, null).size()==0){
	                    	    	  throw new ServiceBizException(valMap.get("START_DATE")+"时间不存在评价模板，请督导："+valMap.get("EMPLOYEE_NAME")+"选择正确的巡店时间！！！");
	                    	      }
	                    	      evaluateId=Long.parseLong((DAOUtil.findAll(sql, null).get(0)).get("ID").toString());
	            				  flag=true;

	                	    }else{
								// Any other event type only asks for REMARK templates to be
								// re-bound and for an 'other' evaluation row.
								flagother =true;
								evaluateQt=true;
	                	    } 
	                		// Every event, whatever its type, is copied twice: once under the
	                		// history row, keeping 90031002 in HISTORY_STATE, and once as a
	                		// 90031001 event of the official plan.
	                		SupervisionAgendaDetailPO detailPO1 = detailList.get(j);
	                		SupervisionAgendaDetailPO agendaDetailPO=new SupervisionAgendaDetailPO();
	                		addSupervisionDetail(agendaDetailPO, detailPO1, agendaHistoryPO);
	                		agendaDetailPO.save();// 保存事件历史详情
	                		//放入计划详细表
	                		SupervisionAgendaDetailPO detailPO=new SupervisionAgendaDetailPO();
	    					// The official event copies only the event type; it carries no
	    					// HISTORY_STATE.
	    					detailPO.setLong("AGENDA_ID", agendaPO.getLong("AGENDA_ID")); 
	    					detailPO.setLong("EVENT_TYPE", detailList.get(j).get("EVENT_TYPE")); 
	    					detailPO.setLong("CHANGE_STATE", 90031001);                 
	    					detailPO.setString("CREATED_BY", loginInfo.getUserId().toString());                    
	    					detailPO.setDate("CREATED_DATE",new Date());
	    					detailPO.setString("UPDATED_BY", loginInfo.getUserId().toString());
	    					detailPO.setDate("UPDATED_DATE",new Date());                    
	    					detailPO.save();
	    	            }
	                // A 90011002 event on a dealer without a flagged evaluation creates one scene
	                // evaluation from the found template, dated at the plan's START_DATE and
	                // attributed to the change row's CREATED_BY.
	                if(flag && flagnew){
                   	   	//特约店无未结束的评价
                	     SceneEvaluatePo evaluatePo =new SceneEvaluatePo();
                	     evaluatePo.setLong("dealer_id", valMap.get("DEALER_ID"));
                	     evaluatePo.setLong("ttevaluate_id", evaluateId);
                	     evaluatePo.setDate("evaluate_date", valMap.get("START_DATE"));
               		     evaluatePo.setLong("agenda_id", valMap.get("REAL_AGENDA_ID"));
               		     evaluatePo.setString("evaluate_by", valMap.get("CREATED_BY"));
               		     evaluatePo.saveIt();
               		     // Clearing evaluateQt here keeps the block below from adding an 'other'
               		     // evaluation next to the scene evaluation just created.
               		     evaluateQt=false;
                   }
				  // An 'other' evaluation is created only when no scene evaluation was merged, and
				  // only if none exists yet for the same dealer, day and plan.
				  if(evaluateQt && !flaghb ){
					  //查询点评店铺和评价时间是否重复
					  List<SceneEvaluateOtherPo> otherscenevalists=SceneEvaluateOtherPo.find(" dealer_id =? and date_format(evaluate_date, '%Y-%m-%d')=? and agenda_id=?",valMap.get("DEALER_ID"),valMap.get("START_DATE"),valMap.get("REAL_AGENDA_ID"));
					  if(otherscenevalists.size()==0){
						  SceneEvaluateOtherPo evaluateotherPo =new SceneEvaluateOtherPo();
						  evaluateotherPo.setLong("dealer_id", valMap.get("DEALER_ID"));
						  evaluateotherPo.setDate("evaluate_date", valMap.get("START_DATE"));
						  evaluateotherPo.setLong("agenda_id", valMap.get("REAL_AGENDA_ID"));
						  evaluateotherPo.setString("evaluate_by", valMap.get("CREATED_BY"));
						  evaluateotherPo.saveIt();
					  }
				   }   
				  // Template re-binding: REMARK holds template ids separated by 's', e.g. '12s15'
				  // gives templates 12 and 15; each id's scene evaluation is deleted and recreated
				  // on the target plan, dated starttime.
				  if(flagother){
					  //修改现场评价模板绑定的数据
					  if(flaghb){
						  // Templates listed in the source plan's REMARK move from the source plan
						  // (agendid) to the target (agendidnow), carrying the merged date.
						  List<SupervisionAgendaPO>     supervisisonAgenda= SupervisionAgendaPO.find("AGENDA_ID=?", agendid);
						  if(null!=supervisisonAgenda&&supervisisonAgenda.size()>0){
							       String remark=(String) supervisisonAgenda.get(0).get("REMARK");
								   if(null!=remark&&!"".equals(remark)){
									    String [] evateids = remark.split("s");
									    for(int k=0;k<evateids.length;k++){
									    	 //删除原有的绑定评价模板数据
									    	    SceneEvaluatePo.delete("agenda_id=? and  ttevaluate_id=?", agendid,evateids[k]);
												SceneEvaluatePo evaluatePo =new SceneEvaluatePo();
												evaluatePo.setLong("dealer_id", valMap.get("DEALER_ID"));
												evaluatePo.setLong("ttevaluate_id", evateids[k]);
												evaluatePo.setDate("evaluate_date", starttime);//开始时间最小的
												evaluatePo.setLong("agenda_id", agendidnow);
												evaluatePo.setString("evaluate_by", valMap.get("CREATED_BY"));
												evaluatePo.saveIt();
									    }
								   }
                           
						  }
					  }
					  // Then the change row's own REMARK templates are recreated on the target;
					  // deleting first keeps one row per template and plan even when the loop
					  // above already created it.
					  String remark=(String) valMap.get("REMARK");
					  if(null!=remark&&!"".equals(remark)){
						     String [] evateids = remark.split("s");
						     for(int k=0;k<evateids.length;k++){
						    	   //删除原有的绑定评价模板数据
						    	   SceneEvaluatePo.delete("agenda_id=? and  ttevaluate_id=?", agendidnow,evateids[k]);
								   SceneEvaluatePo evaluatePo =new SceneEvaluatePo();
								   evaluatePo.setLong("dealer_id", valMap.get("DEALER_ID"));
								   evaluatePo.setLong("ttevaluate_id", evateids[k]);
								   evaluatePo.setDate("evaluate_date", starttime);
								   evaluatePo.setLong("agenda_id", agendidnow);
								   evaluatePo.setString("evaluate_by", valMap.get("CREATED_BY"));
								   evaluatePo.saveIt();
						     }
					  }
					  
				  }
				  // Slot links are rebuilt from tc_calendar under the official id. Same day: that
				  // date's rows with DATE_NOON between the start and end half-day codes. Different
				  // days: every slot strictly between, plus the first day from its start half and
				  // the last day up to its end half. Example: start D1 afternoon, end D3 morning
				  // links D2 both halves, D1 afternoon and D3 morning, since 20071001 is below
				  // 20071002.
				  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    StringBuffer sbSql = new StringBuffer();
                    if (sdf.format(valMap.get("END_DATE")).equals(sdf.format(valMap.get("START_DATE")))) {
                        sbSql.append(" select * from tc_calendar where DATE_TIME='" + sdf.format(valMap.get("START_DATE")) + "' and DATE_NOON>=" + valMap.get("START_DATE_NOON") + " and DATE_NOON<=" + valMap.get("END_DATE_NOON") + " \n");
                    } else {
                        // 起止日期不同：中间日期取全天，首尾两天按上下午区分
                        sbSql.append(" select * from tc_calendar where DATE_TIME>'" + sdf.format(valMap.get("START_DATE")) + "' and DATE_TIME<'" + sdf.format(valMap.get("END_DATE")) + "' \n");
                        sbSql.append(" union all  \n");
                        sbSql.append(" select * from tc_calendar where DATE_TIME='" + sdf.format(valMap.get("START_DATE")) + "' and DATE_NOON>=" + valMap.get("START_DATE_NOON") + " \n");
                        sbSql.append(" union all  \n");
                        sbSql.append(" select * from tc_calendar where DATE_TIME='" + sdf.format(valMap.get("END_DATE")) + "' and DATE_NOON<=" + valMap.get("END_DATE_NOON") + " \n");
                    }
                    List<Map> calendarList = DAOUtil.findAll(sbSql.toString(), null);
                    if (calendarList != null && calendarList.size() > 0) {
                        for (int j = 0; j < calendarList.size(); j++) {
                            Map calendarMap = calendarList.get(j);
                            AgendaCalendarRelationPO agendaCalendarPO = new AgendaCalendarRelationPO();
                            // The slots attach to the official id with 90031001, so the 90031001
                            // calendar queries show the approved version.
                            agendaCalendarPO.setLong("AGENDA_ID", agendaPO.get("AGENDA_ID")); 
                            agendaCalendarPO.setLong("CALENDAR_ID", Long.valueOf(calendarMap.get("CALENDAR_ID").toString()));
                            agendaCalendarPO.setLong("CHANGE_STATE", 90031001);
                            agendaCalendarPO.setString("CREATED_BY", loginInfo.getUserId().toString());
                            agendaCalendarPO.setDate("CREATED_DATE", new Date());
                            agendaCalendarPO.setString("UPDATED_BY", loginInfo.getUserId().toString());
                            agendaCalendarPO.setDate("UPDATED_DATE", new Date());
                            agendaCalendarPO.saveIt();
                        }
                    }
                                                                        //删除改前的计划明细，日历明细
					SupervisionAgendaDetailPO.delete("AGENDA_ID=? and CHANGE_STATE=?", valMap.get("AGENDA_ID"), 90031002);
					// Like the event delete just above, this removes the change-side slot links by
					// the change row's own AGENDA_ID, now that the approved content lives on the
					// official plan.
					AgendaCalendarRelationPO.delete("AGENDA_ID=? and CHANGE_STATE=?", valMap.get("AGENDA_ID"), 90031002);
				}
				//删除该月的变更计划记录
				SupervisionAgendaChangePO.delete("STATE=? and USER_ID=? and DATE_FORMAT(START_DATE, '%Y-%m')=? ", 90021004,userId,day);
				// Runs the checks of iudgeInspection over this user's official plans of the month
				// in 90021004 with their 90031002 events; a ServiceBizException there stops the
				// rest of this user's processing, users earlier in hidd1 staying done.
				this.iudgeInspection(userId, day, 90021004l, "tt_supervision_agenda", 90031002l);
				//查询申请取消计划，将申请取消的计划取消
				List<SupervisionAgendaChangePO> agendaPs =  SupervisionAgendaChangePO.find("USER_ID=? and STATE=?", userId,90021009);
				for(int i=0;i<agendaPs.size();i++){
					SupervisionAgendaChangePO agendaPO=agendaPs.get(i);
					//删事件
					SupervisionAgendaDetailPO.delete("AGENDA_ID=? and CHANGE_STATE=?", agendaPO.getLong("REAL_AGENDA_ID"), 90031001);
					//删日历
					AgendaCalendarRelationPO.delete("AGENDA_ID=? and CHANGE_STATE=?", agendaPO.getLong("REAL_AGENDA_ID"), 90031001);
					   //===============删除现场评价模块===============
                	   List<SceneEvaluatePo> evaluatePOs = SceneEvaluatePo.find("AGENDA_ID=?", agendaPO.get("REAL_AGENDA_ID"));
                       // Scene evaluations of the plan being removed lose their project rows and
                       // are deleted, then its other evaluations are deleted.
                       for(SceneEvaluatePo  evaluatePo:evaluatePOs){
                       	    //删除现场评价项目数据
                    	    SceneEvaluateProjectPo.delete("sceneevaluate_id = ?",evaluatePo.getId());
                    	    evaluatePo.delete();
                       } 
                       List<SceneEvaluateOtherPo> evaluateotherPOs = SceneEvaluateOtherPo.find("AGENDA_ID=?", agendaPO.get("REAL_AGENDA_ID"));
					   for(SceneEvaluateOtherPo  evaluateotherPo:evaluateotherPOs){
							evaluateotherPo.delete();
					   } 
					//删计划
					SupervisionAgendaPO.delete("AGENDA_ID=?", agendaPO.getLong("REAL_AGENDA_ID"));
					//删计划明细，日历明细
					SupervisionAgendaDetailPO.delete("AGENDA_ID=? and CHANGE_STATE=?", agendaPO.getLong("AGENDA_ID"), 90031002);
					AgendaCalendarRelationPO.delete("AGENDA_ID=? and CHANGE_STATE=?", agendaPO.getLong("AGENDA_ID"), 90031002);
					// The 90021009 row itself goes last, after the official plan, its 90031001
					// rows and the row's own 90031002 events and slot links.
					SupervisionAgendaChangePO.delete("AGENDA_ID=?", agendaPO.getLong("AGENDA_ID"));
					//写一条审核记录
					
					RecordApprovalPO approvalPO=new RecordApprovalPO();
					// The approval for a carried-out removal references the deleted plan's id and
					// uses the same type 14161001 as an approved edit.
					approvalPO.setLong("AGENDA_ID", agendaPO.getLong("REAL_AGENDA_ID"));
					approvalPO.setLong("CHANGE_STATE", 90031002);
					approvalPO.setLong("AUDITOR", loginInfo.getUserId());
					approvalPO.setLong("AUDITED", userId);
					approvalPO.setLong("APPROVAL_TYPE", 14161001);
					approvalPO.setString("CREATED_BY", loginInfo.getUserId().toString());
					approvalPO.set("CREATED_DATE", this.getDate());
					approvalPO.setString("UPDATED_BY", loginInfo.getUserId().toString());
					approvalPO.setDate("UPDATED_DATE",new Date());
					if(!hidd2[z].equals("kong")){
					
						approvalPO.setString("REMAKE", hidd2[z]);
					}
					approvalPO.save();
				}
			}
				
				
		} catch (ParseException e) {
			// The ParseException is only printed, so the method returns normally with whatever was
			// written before it.
			e.printStackTrace();
		}  
	 }


	// Loads one supervisor's calendar entries for a month in one of two views picked by PLAN.
	// '原始计划' reads official plans in 90021004 or 90021008 through 90031001 slots and events;
	// '变更计划' reads change rows in 90021004 through 90031002 slots and events. Rows come grouped
	// per date, half-day, dealer and state, in date and half-day order.
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public List<Map> getMonthAgendaChange(Long userId, String date, String PLAN) {
		List<Object> queryList = new ArrayList<Object>();
		StringBuilder sqlSb = new StringBuilder();

		if ("原始计划".equals(PLAN)) {
			sqlSb.append(
					" SELECT DATE_TIME,DATE_FORMAT(DATE_TIME, '%Y-%m-%d') AS EVENT_DATE,DATE_NOON,DEALER_ID,DEALER_SHORTNAME,STATE, \n");
			sqlSb.append(
					" CONCAT(DATE_TIME,(CASE WHEN DATE_NOON=20071001 THEN ' 06:00:00' ELSE ' 18:00:00' END)) DATE_TIME_MM, \n");
			// TITLE joins the letters of the event types present, each followed by '/', then the
			// dealer short name and the half-day label; for example events 90011001 and 90011003
			// at dealer NAME in the morning give 'Y/H/  NAME  上午'.
			sqlSb.append(" CONCAT((CASE WHEN TYPE1='' THEN '' ELSE CONCAT(TYPE1,'/') END), \n");
			sqlSb.append(" (CASE WHEN TYPE2='' THEN '' ELSE CONCAT(TYPE2,'/') END), \n");
			sqlSb.append(" (CASE WHEN TYPE3='' THEN '' ELSE CONCAT(TYPE3,'/') END), \n");
			sqlSb.append(" (CASE WHEN TYPE4='' THEN '' ELSE CONCAT(TYPE4,'/') END), \n");
			sqlSb.append(" (CASE WHEN TYPE5='' THEN '' ELSE CONCAT(TYPE5,'/') END), \n");
			sqlSb.append(
					" (CASE WHEN DEALER_SHORTNAME IS NULL THEN '' ELSE CONCAT('  ',DEALER_SHORTNAME) END), \n");
			sqlSb.append(" (CASE WHEN DATE_NOON=20071001 THEN '  上午' ELSE '  下午' END) \n");
			sqlSb.append(" ) TITLE FROM ( \n");
			sqlSb.append(
					" select  a.DATE_TIME,a.DATE_NOON,c.DEALER_ID,c.DEALER_SHORTNAME,c.STATE, \n");
			// MAX over the CASE yields 'Y' when at least one event row of that type belongs to the
			// group, since any letter sorts above ''; with none the group keeps ''.
			sqlSb.append(
					" MAX(CASE WHEN d.EVENT_TYPE=90011001 THEN 'Y' ELSE '' END ) TYPE1, \n");
			sqlSb.append(
					" MAX(CASE\tWHEN d.EVENT_TYPE=90011002 THEN 'X' ELSE '' END) TYPE2, \n");
			sqlSb.append(
					" MAX(CASE\tWHEN d.EVENT_TYPE=90011003 THEN 'H' ELSE '' END) TYPE3, \n");
			sqlSb.append(
					" MAX(CASE\tWHEN d.EVENT_TYPE=90011004 THEN 'R' ELSE '' END) TYPE4, \n");
			sqlSb.append(
					" MAX(CASE\tWHEN d.EVENT_TYPE=90011005 THEN 'Q' ELSE '' END) TYPE5 \n");
			sqlSb.append(" from tc_calendar a inner join tt_agenda_calendar_relation b \n");
			sqlSb.append(" on a.CALENDAR_ID = b.CALENDAR_ID and b.CHANGE_STATE =90031001 \n");
			if (!StringUtils.isNullOrEmpty(date)) {
				// date is a 'yyyy-MM' month; without it the query spans every month.
				sqlSb.append(" AND DATE_FORMAT(a.DATE_TIME, '%Y-%m') = ? \n");
				queryList.add(date);
			}
			sqlSb.append(" inner join tt_supervision_agenda c on b.AGENDA_ID = c.AGENDA_ID and c.STATE in (90021004,90021008) \n");
			sqlSb.append(" AND c.USER_ID =" + userId + " \n");
			sqlSb.append(" inner join tt_supervision_agenda_detail d on d.AGENDA_ID = c.AGENDA_ID and d.CHANGE_STATE=90031001 \n");
			sqlSb.append(
					" GROUP BY a.DATE_TIME,a.DATE_NOON,c.DEALER_ID,c.DEALER_SHORTNAME,c.STATE \n");
			sqlSb.append(" ) aa \n");
			sqlSb.append(" ORDER BY DATE_TIME,DATE_NOON \n");
		}
		// Change view: the same shape, but slots, events and the plan row all come from the
		// 90031002 side and tt_supervision_agenda_change.
		if ("变更计划".equals(PLAN)) {
			sqlSb.append(
					" SELECT DATE_TIME,DATE_FORMAT(DATE_TIME, '%Y-%m-%d') AS EVENT_DATE,DATE_NOON,DEALER_ID,DEALER_SHORTNAME,STATE, \n");
			sqlSb.append(
					" CONCAT(DATE_TIME,(CASE WHEN DATE_NOON=20071001 THEN ' 06:00:00' ELSE ' 18:00:00' END)) DATE_TIME_MM, \n");
			sqlSb.append(" CONCAT((CASE WHEN TYPE1='' THEN '' ELSE CONCAT(TYPE1,'/') END), \n");
			sqlSb.append(" (CASE WHEN TYPE2='' THEN '' ELSE CONCAT(TYPE2,'/') END), \n");
			sqlSb.append(" (CASE WHEN TYPE3='' THEN '' ELSE CONCAT(TYPE3,'/') END), \n");
			sqlSb.append(" (CASE WHEN TYPE4='' THEN '' ELSE CONCAT(TYPE4,'/') END), \n");
			sqlSb.append(" (CASE WHEN TYPE5='' THEN '' ELSE CONCAT(TYPE5,'/') END), \n");
			sqlSb.append(
					" (CASE WHEN DEALER_SHORTNAME IS NULL THEN '' ELSE CONCAT('  ',DEALER_SHORTNAME) END), \n");
			sqlSb.append(" (CASE WHEN DATE_NOON=20071001 THEN '  上午' ELSE '  下午' END) \n");
			sqlSb.append(" ) TITLE FROM ( \n");
			sqlSb.append(
					" select  a.DATE_TIME,a.DATE_NOON,c.DEALER_ID,c.DEALER_SHORTNAME,c.STATE, \n");
			sqlSb.append(
					" MAX(CASE WHEN d.EVENT_TYPE=90011001 THEN 'Y' ELSE '' END ) TYPE1, \n");
			sqlSb.append(
					" MAX(CASE\tWHEN d.EVENT_TYPE=90011002 THEN 'X' ELSE '' END) TYPE2, \n");
			sqlSb.append(
					" MAX(CASE\tWHEN d.EVENT_TYPE=90011003 THEN 'H' ELSE '' END) TYPE3, \n");
			sqlSb.append(
					" MAX(CASE\tWHEN d.EVENT_TYPE=90011004 THEN 'R' ELSE '' END) TYPE4, \n");
			sqlSb.append(
					" MAX(CASE\tWHEN d.EVENT_TYPE=90011005 THEN 'Q' ELSE '' END) TYPE5 \n");
			sqlSb.append(" from tc_calendar a inner join tt_agenda_calendar_relation b \n");
			sqlSb.append(" on a.CALENDAR_ID = b.CALENDAR_ID and b.CHANGE_STATE =90031002 \n");
			if (!StringUtils.isNullOrEmpty(date)) {
				sqlSb.append(" AND DATE_FORMAT(a.DATE_TIME, '%Y-%m') = ? \n");
				queryList.add(date);
			}
			sqlSb.append(" inner join tt_supervision_agenda_change c on b.AGENDA_ID = c.AGENDA_ID and c.STATE=90021004\n");
			sqlSb.append(" AND c.USER_ID =" + userId + " \n");
			sqlSb.append(" inner join tt_supervision_agenda_detail d on d.AGENDA_ID = c.AGENDA_ID and d.CHANGE_STATE=90031002 \n");
			sqlSb.append(
					" GROUP BY a.DATE_TIME,a.DATE_NOON,c.DEALER_ID,c.DEALER_SHORTNAME,c.STATE \n");
			sqlSb.append(" ) aa \n");
			sqlSb.append(" ORDER BY DATE_TIME,DATE_NOON \n");
		}
		return DAOUtil.findAll(sqlSb.toString(), queryList);
	}

	// Stores requested edits of existing plans as change rows. stc picks which of the DTO's two
	// plan groups apply: '3' the first, '2' the second, '4' the second and then the first; any
	// other value saves nothing. For each group the official plan gets 90021003 and the new
	// REMARK, deleteDataChangePlan checks overlaps and clears an earlier pending edit, and
	// addSupervisionChange writes the new change row with its events and slots.
	@Override
	@SuppressWarnings("rawtypes")
	public void saveSupervisionAgendaChange(AddSupervisionAgendaDTO agendaDTO) throws ServiceBizException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String stc = agendaDTO.getStc();
		SupervisionAgendaPO agendaPO = null;
		if (stc.equals("3")) {
			agendaPO = new SupervisionAgendaPO();
			// The official plan is set to 90021003 before the overlap check; deleteDataChangePlan
			// skips plans in that state and excludes this id, so the plan does not collide with
			// its own edit.
			SupervisionAgendaPO.update("STATE=?,REMARK=?", "AGENDA_ID=?", 90021003, agendaDTO.getOtherchkValue1(),
					agendaDTO.getAgenda_id1());
			deleteDataChangePlan(agendaDTO.getAgenda_id1().toString(), sdf.format(agendaDTO.getReleaseTimez1()),
					sdf.format(agendaDTO.getReleaseTime1()), agendaDTO.getItem_types1().toString(),
					agendaDTO.getItem_typex1().toString());
			addSupervisionChange(agendaDTO.getAgenda_id1().toString(), agendaDTO.getDealer_id1(),
					agendaDTO.getRemindercontent1(), agendaDTO.getReleaseTimez1(), agendaDTO.getReleaseTime1(),
					agendaDTO.getItem_types1(), agendaDTO.getItem_typex1(), agendaDTO.getChkValue1(),
					agendaDTO.getOtherchkValue1());
		} else if (stc.equals("2")) {
			agendaPO = new SupervisionAgendaPO();
			SupervisionAgendaPO.update("STATE=?,REMARK=?", "AGENDA_ID=?", 90021003, agendaDTO.getOtherchkValue2(),
					agendaDTO.getAgenda_id2());
			deleteDataChangePlan(agendaDTO.getAgenda_id2().toString(), sdf.format(agendaDTO.getReleaseTimez2()),
					sdf.format(agendaDTO.getReleaseTime2()), agendaDTO.getItem_types2().toString(),
					agendaDTO.getItem_typex2().toString());
			addSupervisionChange(agendaDTO.getAgenda_id2().toString(), agendaDTO.getDealer_id2(),
					agendaDTO.getRemindercontent2(), agendaDTO.getReleaseTimez2(), agendaDTO.getReleaseTime2(),
					agendaDTO.getItem_types2(), agendaDTO.getItem_typex2(), agendaDTO.getChkValue2(),
					agendaDTO.getOtherchkValue2());
		} else if (stc.equals("4")) {
			agendaPO = new SupervisionAgendaPO();
			SupervisionAgendaPO.update("STATE=?,REMARK=?", "AGENDA_ID=?", 90021003, agendaDTO.getOtherchkValue2(),
					agendaDTO.getAgenda_id2());
			deleteDataChangePlan(agendaDTO.getAgenda_id2().toString(), sdf.format(agendaDTO.getReleaseTimez2()),
					sdf.format(agendaDTO.getReleaseTime2()), agendaDTO.getItem_types2().toString(),
					agendaDTO.getItem_typex2().toString());
			addSupervisionChange(agendaDTO.getAgenda_id2().toString(), agendaDTO.getDealer_id2(),
					agendaDTO.getRemindercontent2(), agendaDTO.getReleaseTimez2(), agendaDTO.getReleaseTime2(),
					agendaDTO.getItem_types2(), agendaDTO.getItem_typex2(), agendaDTO.getChkValue2(),
					agendaDTO.getOtherchkValue2());
			// In '4' the first group runs after the second group's change row is saved, so its
			// overlap check also sees that new row unless both edit the same official plan.
			agendaPO = new SupervisionAgendaPO();
			SupervisionAgendaPO.update("STATE=?,REMARK=?", "AGENDA_ID=?", 90021003, agendaDTO.getOtherchkValue1(),
					agendaDTO.getAgenda_id1());
			deleteDataChangePlan(agendaDTO.getAgenda_id1().toString(), sdf.format(agendaDTO.getReleaseTimez1()),
					sdf.format(agendaDTO.getReleaseTime1()), agendaDTO.getItem_types1().toString(),
					agendaDTO.getItem_typex1().toString());
			addSupervisionChange(agendaDTO.getAgenda_id1().toString(), agendaDTO.getDealer_id1(),
					agendaDTO.getRemindercontent1(), agendaDTO.getReleaseTimez1(), agendaDTO.getReleaseTime1(),
					agendaDTO.getItem_types1(), agendaDTO.getItem_typex1(), agendaDTO.getChkValue1(),
					agendaDTO.getOtherchkValue1());
		}
	}

	// Throws when the edited half-day span overlaps another plan or change row of the logged-in
	// user, then deletes the user's earlier 90021003 change row of the same official plan. time1
	// and time2 arrive as 'yyyy-MM-dd' strings, noon1 and noon2 as half-day codes.
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void deleteDataChangePlan(String agendaId, String time1, String time2, String noon1, String noon2) {
		StringBuffer sqlSb = new StringBuffer();
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		Long userId = loginInfo.getUserId();

		SupervisionAgendaPO supervision = new SupervisionAgendaPO();
		SupervisionAgendaChangePO supervision1 = new SupervisionAgendaChangePO();
		SupervisionAgendaDetailPO supervision2 = new SupervisionAgendaDetailPO();
		AgendaCalendarRelationPO relation = new AgendaCalendarRelationPO();
		// 20071002 marks the afternoon half-day, anything else the morning
		if (noon1.equals("20071002")) {
			time1 = time1 + " 12:00:01";
		} else {
			time1 = time1 + " 00:00:00";
		}
		// The end bound is 23:59:59 for an afternoon end and 12:00:00 for a morning end, while an
		// afternoon start is 12:00:01. With plans stored from 00:00:00 or 12:00:00 to 12:00:00 or
		// 23:59:59, adjacent halves do not overlap: a morning plan ending D 12:00:00 is not after
		// D 12:00:01, the start of a new afternoon span.
		if (noon2.equals("20071002")) {
			time2 = time2 + " 23:59:59";
		} else {
			time2 = time2 + " 12:00:00";
		}

		// Official plans in 90021003, 90021004 or 90021008 are skipped, and so is the plan being
		// edited.
		sqlSb.append(" SELECT AGENDA_ID FROM tt_supervision_agenda WHERE USER_ID=" + loginInfo.getUserId() + " \n");
		if (agendaId != null && !agendaId.equals("")) {
			sqlSb.append(" AND AGENDA_ID!=" + agendaId + " \n");
		}
		sqlSb.append(" AND STATE NOT IN (90021003,90021004,90021008)");
		sqlSb.append(" AND (");
		// Together the three tests cover every overlap with the span from time1 to time2: a start
		// inside it, a plan covering all of it, or an end inside it. Example: a new span D
		// 00:00:00 to D 23:59:59 against an afternoon plan starting D 12:00:00 matches the first
		// test.
		sqlSb.append(" (START_DATE >= '" + time1 + "' AND START_DATE < '" + time2 + "')");
		sqlSb.append(" OR (START_DATE < '" + time1 + "' AND END_DATE > '" + time2 + "')");
		sqlSb.append(" OR (END_DATE > '" + time1 + "' AND END_DATE <= '" + time2 + "')");
		sqlSb.append(" )");
		List<Map> listVal1 = DAOUtil.findAll(sqlSb.toString(), null);
		if (listVal1.size() > 0) {
			throw new ServiceBizException("修改计划时间段内已有申请计划存在，请选择正确的时间 !");
		}
		sqlSb.setLength(0);
		// The same test against change rows, skipping those that already edit this official plan,
		// since that earlier edit is replaced below.
		sqlSb.append(" SELECT REAL_AGENDA_ID FROM tt_supervision_agenda_change WHERE USER_ID=" + loginInfo.getUserId()
				+ " \n");
		if (agendaId != null && !agendaId.equals("")) {
			sqlSb.append(" AND REAL_AGENDA_ID!=" + agendaId + " \n");
		}
		sqlSb.append(" AND STATE NOT IN (90021003,90021004,90021008)");
		sqlSb.append(" AND (");
		sqlSb.append(" (START_DATE >= '" + time1 + "' AND START_DATE < '" + time2 + "')");
		sqlSb.append(" OR (START_DATE < '" + time1 + "' AND END_DATE > '" + time2 + "')");
		sqlSb.append(" OR (END_DATE > '" + time1 + "' AND END_DATE <= '" + time2 + "')");
		sqlSb.append(" )");
		listVal1 = DAOUtil.findAll(sqlSb.toString(), null);
		if (listVal1.size() > 0) {
			throw new ServiceBizException("修改计划时间段内已有变更计划存在，请选择正确的时间 !");
		}

		sqlSb.delete(0, sqlSb.length());
		// Only the first 90021003 change row found is deleted, with its 90031002 events and slot
		// links, so a new save replaces the previous unsubmitted edit of this plan.
		sqlSb.append(" select * from tt_supervision_agenda_change where 1=1 and USER_ID=" + userId
				+ " and STATE=90021003 and REAL_AGENDA_ID=" + agendaId + " \n");
		List<Map> list1 = DAOUtil.findAll(sqlSb.toString(), null);
		if (list1.size() > 0) {
			SupervisionAgendaChangePO.delete("AGENDA_ID=?", list1.get(0).get("AGENDA_ID"));
			SupervisionAgendaDetailPO.delete("AGENDA_ID=? and CHANGE_STATE=?",
					list1.get(0).get("AGENDA_ID"), 90031002);
			AgendaCalendarRelationPO.delete("AGENDA_ID=? and CHANGE_STATE=?",
					list1.get(0).get("AGENDA_ID"), 90031002);
		}
	}

    // Lists the logged-in user's official calendar entries for a month, tagged TYPE '1', for plans
    // in 90021005, 90021003, 90021004 or 90021008 that start today or later; slots and events come
    // from the 90031001 side, and TYPE_VALUE is built like TITLE in the other calendar queries.
    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public List<Map> getMonthAgendaChange(String date) throws ServiceBizException {
    	LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
        //小于当天日期的不能被选中
        Date day = new Date();  
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");  
        StringBuilder sqlSb = new StringBuilder();
        List<Object> params = new ArrayList<Object>();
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
            // The month is bounded by the strings date + '-01' and date + '-31' parsed by
            // DateUtil.parseDefaultDate, both ends inclusive.
            params.add(DateUtil.parseDefaultDate(date + "-" + "01"));
            
            sqlSb.append(" AND a.DATE_TIME <=? \n");
            params.add(DateUtil.parseDefaultDate(date + "-" + "31"));
        }
        sqlSb.append(" inner join tt_supervision_agenda c on b.AGENDA_ID = c.AGENDA_ID and c.STATE in (90021005,90021003,90021004,90021008)  \n");
        // START_DATE is compared with today's date at midnight, so a plan starting today at
        // 12:00:00 is still listed.
        sqlSb.append(" and c.START_DATE>='"+df.format(day)+"' \n");
        sqlSb.append(" AND c.USER_ID =? \n");
        params.add(loginInfo.getUserId());
        sqlSb.append(" inner join tt_supervision_agenda_detail d on d.AGENDA_ID = c.AGENDA_ID and d.CHANGE_STATE=90031001 \n");
        sqlSb.append(" GROUP BY a.DATE_TIME,a.DATE_NOON,c.DEALER_ID,c.DEALER_SHORTNAME,c.STATE \n");
        sqlSb.append(" ) aa \n");
        sqlSb.append(" ORDER BY DATE_TIME,DATE_NOON \n");
        return DAOUtil.findAll(sqlSb.toString(), params);
    }
    
	// Rejects the first plans in 90021002 of each chosen supervisor for one month: each goes to
	// 90021007 and gets a rejection approval (type 14161002, CHANGE_STATE 90031001), a history
	// snapshot in 90021007 and copies of its events. A month with no such plans is passed over
	// without an error, unlike modifyAdopt.
	@Override
	public void modifyReject(CheckingDto checkingDto){
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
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
						p.add(90021002);
						List<Map> list = DAOUtil.findAll(sqlSb.toString(), p);
						SupervisionAgendaHistoryPO agendaHistoryPO = null;
						SupervisionAgendaDetailPO agendaDetailPO = null;
						for(int i=0; i<list.size(); i++){
							Map valMap = list.get(i);
							// 90021007 is one of the two states submitAudit picks up again, so the
							// plan can be edited and submitted anew.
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
				            // The snapshot stores the new state 90021007 with the plan's own
				            // fields from the query.
				            addSupervisionHistory(agendaHistoryPO,valMap,90021007L); //插入agenda历史表数据
				            
				            agendaHistoryPO.set("APPROVAL_ID", approvalPO.get("APPROVAL_ID"));
				            
							agendaHistoryPO.save();
							Long state = 90031001L;
				            // Events of the plan (90031001) are copied under the history row,
				            // saved just above so its AGENDA_ID is available.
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
		// Approves the first plans in 90021002 of each chosen supervisor for one month: evaluation
		// checks first, then per plan CONFIRM_DATE, state 90021005, an approval of type 14161001,
		// a history snapshot and copies of the events.
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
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
						// iudgeInspection runs before any plan of this user changes state, so its
						// exceptions stop this user's approval while users earlier in hidd1 stay
						// approved.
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
						p.add(90021002);
						List<Map> list = DAOUtil.findAll(sqlSb.toString(), p);
						// No plans left in 90021002 means the submission was withdrawn through
						// submitRecall, which sets 90021001, so the caller is asked to refresh.
						if(list.size()<=0) {
							throw new ServiceBizException("该计划已经被督导撤回,请刷新数据!");
						}
						SupervisionAgendaHistoryPO agendaHistoryPO = null;
						SupervisionAgendaDetailPO agendaDetailPO = null;
						for(int i=0; i<list.size(); i++){
							Map valMap = list.get(i);
							// CONFIRM_DATE is stamped with getDate() before the state moves to
							// 90021005.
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
							Long state = 90031001L;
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
    	// Fills a history row from a plan row map without saving it: the given state replaces the
    	// map's STATE, dealer, content and half-day dates are copied, and the logged-in user is
    	// creator and updater. Callers then set APPROVAL_ID, save it, and only then pass it to
    	// addSupervisionDetail.
    	LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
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
	// Fills one history event row without saving it: it belongs to the history row's AGENDA_ID,
	// keeps the source event's type, and keeps the source CHANGE_STATE in HISTORY_STATE, which
	// deleteVal later matches; CHANGE_STATE itself is left unset.
	public void addSupervisionDetail(SupervisionAgendaDetailPO agendaDetailPO, SupervisionAgendaDetailPO detailPO, SupervisionAgendaHistoryPO agendaHistoryPO) {
		// 插入agenda明细表数据
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		agendaDetailPO.setLong("AGENDA_ID", agendaHistoryPO.getLong("AGENDA_ID")); 
		agendaDetailPO.setLong("EVENT_TYPE", detailPO.getLong("EVENT_TYPE"));
		agendaDetailPO.setLong("HISTORY_STATE", detailPO.getLong("CHANGE_STATE"));
		agendaDetailPO.setString("CREATED_BY", loginInfo.getUserId().toString());
		agendaDetailPO.setDate("CREATED_DATE", new Date());
		agendaDetailPO.setString("UPDATED_BY", loginInfo.getUserId().toString());
		agendaDetailPO.setDate("UPDATED_DATE", new Date());
	} 
	
	// Pages the month pivot of plans in 90021002 (official table, 90031001 slots) for the
	// supervisors linked to the logged-in user as SERIES_ORDER_ID; Param must hold auditDate as
	// 'yyyy-MM'.
	@Override
	public PageInfoDto queryPlanApproval(Map<String, String> Param){
    	List<Object> params = new ArrayList<Object>();
    	String sql = getQuerySql(Param,params,"tt_supervision_agenda",90021002L,90031001L);
		System.out.println(sql);
		PageInfoDto pageInfoDto = DAOUtil.pageQuery(sql, params);
		System.out.println(pageInfoDto.toString()+"--------------"+pageInfoDto.getRows());
		return pageInfoDto;
	}
	
	// Pages the submitted change requests of a month as two stacked pivots, the official versions
	// ('原始计划') and the requested versions ('变更计划'), sorted so each employee's two rows sit
	// together.
	@Override
	public PageInfoDto queryChangePlanApproval(Map<String, String> Param){
    	List<Object> params = new ArrayList<Object>();
		// Both getQuerySql calls append their auditDate to the same params list in the order their
		// placeholders appear in the union, so the two calls must keep this order.
		String sqlStr=getQuerySql(Param, params,"tt_supervision_agenda",90021004L,90031001L);
		String sql=getQuerySql(Param, params,"tt_supervision_agenda_change",90021004L,90031002L);
		StringBuffer sbSql=new StringBuffer();
		sbSql.append(" select * from ( \n");
		sbSql.append(sqlStr);
		sbSql.append(" union all \n");
		sbSql.append(sql);
		// Sorting on aa.PLAN works because getQuerySql adds a PLAN column whenever state is
		// 90021004, as in both calls.
		sbSql.append(" ) aa order by aa.employee_name,aa.PLAN \n");
		
		System.out.println(sbSql.toString());
		PageInfoDto pageInfoDto = DAOUtil.pageQuery(sbSql.toString(), params);
		System.out.println(pageInfoDto.toString()+"--------------"+pageInfoDto.getRows());
		return pageInfoDto;
	}



    /**
     * 提交审核修改
     */
    @Override
    public void submitAuditChange(SupervisionAgendaDto supervisionAgendaDto) throws ServiceBizException {
        // Submits the logged-in user's pending edits of a month. It requires at least one official
        // plan of the month in 90021003 or 90021008, writes an approval, a history snapshot and
        // event copies for every change row in 90021003, moves both tables from 90021003 to
        // 90021004, and turns each plan in 90021008 into a 90021009 change row with its own slot
        // links.
        LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
        String agendaDate = supervisionAgendaDto.getAgendaDate();//日程时间
        //首先判断有无与所选日期相符合变更日程
        List<Object> params = new ArrayList<>();//查询参数
        StringBuilder sqlSb = new StringBuilder();
        sqlSb.append("SELECT t.* ");
        sqlSb.append(" FROM tt_supervision_agenda t ");
        sqlSb.append(" WHERE 1=1 ");
        // The state filter is attached to the month filter, so with an empty agendaDate every plan
        // of the user counts.
        if (!StringUtils.isNullOrEmpty(agendaDate)) {
            sqlSb.append(" AND  DATE_FORMAT(START_DATE, '%Y-%m')=? ");
            params.add(agendaDate);
            sqlSb.append(" AND t.STATE in (90021003,90021008) ");
        }
        sqlSb.append(" AND t.USER_ID=? ");  //登录人信息
        params.add(loginInfo.getUserId());

        List<Map> list = DAOUtil.findAll(sqlSb.toString(), params);
        // With nothing found the method ends with the message in the else branch.
        if (list != null && list.size() > 0) {
            //修改审核
            List<Object> changeParams = new ArrayList<>();//查询参数
            sqlSb.delete(0, sqlSb.length());
            sqlSb.append("SELECT t.* ");
            sqlSb.append(" FROM tt_supervision_agenda_change t ");
            sqlSb.append(" WHERE 1=1 ");
            if (!StringUtils.isNullOrEmpty(agendaDate)) {
                sqlSb.append(" AND  DATE_FORMAT(START_DATE, '%Y-%m')=? ");
                changeParams.add(agendaDate);
                sqlSb.append(" AND t.STATE in (90021003) ");
            }
            sqlSb.append(" AND t.USER_ID=" + loginInfo.getUserId() + " ");
            // Change rows of the month in 90021003 are the pending edits; each gets its records in
            // this loop, and after it the whole month moves from 90021003 to 90021004 in both
            // tables.
            List<Map> list2 = DAOUtil.findAll(sqlSb.toString(), changeParams);
            SupervisionAgendaHistoryPO supervisionAgendaHistoryPO = null;
            SupervisionAgendaDetailPO supervisionAgendaDetailPO = null;
            for (int i = 0; i < list2.size(); i++) {
                //审核历史表
                Map valMap = list2.get(i);
                RecordApprovalPO recordApprovalPO = new RecordApprovalPO();
                // The approval references the official plan id, the target of the edit, while the
                // events are read by the change row's own AGENDA_ID.
                recordApprovalPO.set("AGENDA_ID", valMap.get("REAL_AGENDA_ID"));    //变更日程id
                recordApprovalPO.setLong("CHANGE_STATE", 90031002);  //变更状体 90031002已变更
                recordApprovalPO.setLong("AUDITOR", loginInfo.getUserId());    //审核人id
                recordApprovalPO.setLong("AUDITED", valMap.get("USER_ID"));    //被审核人id
                // Type 14161000 is what both submit methods write; the approve and reject methods
                // use 14161001 and 14161002.
                recordApprovalPO.setLong("APPROVAL_TYPE", 14161000); //审核类型
                recordApprovalPO.setString("CREATED_BY", loginInfo.getUserId().toString());
                recordApprovalPO.set("CREATED_DATE", getDate());
                recordApprovalPO.setString("UPDATED_BY", loginInfo.getUserId().toString());
                recordApprovalPO.setDate("UPDATED_DATE", new Date());
                recordApprovalPO.save();
                //日程历史信息
                supervisionAgendaHistoryPO = new SupervisionAgendaHistoryPO();
                // History STATE is the current state plus one: 90021003 becomes 90021004, the
                // state the rows reach after the loop.
                supervisionAgendaHistoryPO.setLong("STATE", Long.valueOf(valMap.get("STATE").toString()) + 1L);
                supervisionAgendaHistoryPO.setLong("USER_ID", valMap.get("USER_ID"));
                supervisionAgendaHistoryPO.setLong("DEALER_ID", valMap.get("DEALER_ID"));    //公司编号
                supervisionAgendaHistoryPO.setString("DEALER_SHORTNAME", valMap.get("DEALER_SHORTNAME"));    //公司名称
                supervisionAgendaHistoryPO.setString("CONTENT", valMap.get("CONTENT"));  //内容
                supervisionAgendaHistoryPO.setDate("END_DATE", valMap.get("END_DATE"));
                supervisionAgendaHistoryPO.setDate("START_DATE", valMap.get("START_DATE"));
                supervisionAgendaHistoryPO.setLong("START_DATE_NOON", valMap.get("START_DATE_NOON"));
                supervisionAgendaHistoryPO.setLong("END_DATE_NOON", valMap.get("END_DATE_NOON"));
                supervisionAgendaHistoryPO.setString("CREATED_BY", loginInfo.getUserId().toString());
                supervisionAgendaHistoryPO.setDate("CREATED_DATE", new Date());
                supervisionAgendaHistoryPO.setString("UPDATED_BY", loginInfo.getUserId().toString());
                supervisionAgendaHistoryPO.setDate("UPDATED_DATE", new Date());
                supervisionAgendaHistoryPO.set("APPROVAL_ID", recordApprovalPO.get("APPROVAL_ID"));    //审核id
                supervisionAgendaHistoryPO.save();
                //关联类别历史信息
                supervisionAgendaDetailPO = new SupervisionAgendaDetailPO();
                Long state = 90031002L;
                // Requested events (90031002) are copied under the saved history row, keeping
                // 90031002 in HISTORY_STATE.
                List<SupervisionAgendaDetailPO> supervisionAgendaDetailPOs = SupervisionAgendaDetailPO.find("AGENDA_ID=? and CHANGE_STATE=?", valMap.get("AGENDA_ID"), state);
                for (int j = 0; j < supervisionAgendaDetailPOs.size(); j++) {
                    supervisionAgendaDetailPO = new SupervisionAgendaDetailPO();
                    supervisionAgendaDetailPO.setLong("AGENDA_ID", supervisionAgendaHistoryPO.getLong("AGENDA_ID"));
                    supervisionAgendaDetailPO.setLong("EVENT_TYPE", supervisionAgendaDetailPOs.get(j).getLong("EVENT_TYPE"));
                    supervisionAgendaDetailPO.setLong("HISTORY_STATE", supervisionAgendaDetailPOs.get(j).getLong("CHANGE_STATE"));
                    supervisionAgendaDetailPO.setLong("AGENDA_ID", supervisionAgendaHistoryPO.getLong("AGENDA_ID"));
                    supervisionAgendaDetailPO.setString("CREATED_BY", loginInfo.getUserId().toString());
                    supervisionAgendaDetailPO.setDate("CREATED_DATE", new Date());
                    supervisionAgendaDetailPO.setString("UPDATED_BY", loginInfo.getUserId().toString());
                    supervisionAgendaDetailPO.setDate("UPDATED_DATE", new Date());
                    supervisionAgendaDetailPO.save();
                }
            }
            //日程表修改状态为已审核
            SupervisionAgendaPO.update("STATE = ?", "STATE = ? and DATE_FORMAT(START_DATE, '%Y-%m')=? and USER_ID=?", 90021004, 90021003, agendaDate, loginInfo.getUserId());
            //日程变更表修改状态为已审核
            SupervisionAgendaChangePO.update("STATE = ?", "STATE = ? and DATE_FORMAT(START_DATE, '%Y-%m')=? and USER_ID=?", 90021004, 90021003, agendaDate, loginInfo.getUserId());
            //添加新增时间
            List<SupervisionAgendaPO> agendaPOs = SupervisionAgendaPO.find("STATE = ? and DATE_FORMAT(START_DATE, '%Y-%m')=? and USER_ID=?", 90021008, agendaDate, loginInfo.getUserId());
            // Plans set to 90021008 by deleteAgendaChange are converted here: the plan goes to
            // 90021004 and a new change row in 90021009 points back to it through REAL_AGENDA_ID,
            // which modifyAdoptChange later carries out by deleting the plan.
            if (agendaPOs != null && agendaPOs.size() > 0) {
                for (int i = 0; i < agendaPOs.size(); i++) {
                    SupervisionAgendaPO agendaPO = agendaPOs.get(i);
                    //日程表修改状态为已审核
                    SupervisionAgendaPO.update("STATE = ?", "AGENDA_ID=?", 90021004, agendaPO.get("AGENDA_ID"));
                    RecordApprovalPO recordApprovalPO = new RecordApprovalPO();
                    recordApprovalPO.set("AGENDA_ID", agendaPO.get("AGENDA_ID"));    //变更日程id
                    recordApprovalPO.setLong("CHANGE_STATE", 90031002);  //变更状体
                    recordApprovalPO.setLong("AUDITOR", loginInfo.getUserId());    //审核人id
                    recordApprovalPO.setLong("AUDITED", loginInfo.getUserId());    //被审核人id
                    recordApprovalPO.setLong("APPROVAL_TYPE", 14161000); //审核类型(督察日程)
                    recordApprovalPO.setString("CREATED_BY", loginInfo.getUserId().toString());
                    recordApprovalPO.set("CREATED_DATE", getDate());
                    recordApprovalPO.setString("UPDATED_BY", loginInfo.getUserId().toString());
                    recordApprovalPO.setDate("UPDATED_DATE", new Date());
                    recordApprovalPO.save();
                    //日程的历史表信息
                    SupervisionAgendaHistoryPO agendaHistoryPO = new SupervisionAgendaHistoryPO();
                    // This history row carries only state, approval id and user; no plan fields
                    // and no event copies are stored for it.
                    agendaHistoryPO.set("STATE", 90021004);    //已审核
                    agendaHistoryPO.set("APPROVAL_ID", recordApprovalPO.get("APPROVAL_ID"));    //审核id
                    agendaHistoryPO.set("USER_ID", loginInfo.getUserId());      //用户ID
                    agendaHistoryPO.saveIt();
                    //日程的变更表信息
                    SupervisionAgendaChangePO agendaChangePO = new SupervisionAgendaChangePO();
                    // The new change row copies the plan's half-day dates so the slot rule below
                    // can find the same calendar rows.
                    agendaChangePO.set("STATE", 90021009);    //变更状态
                    agendaChangePO.set("USER_ID", loginInfo.getUserId());      //用户ID
                    agendaChangePO.set("END_DATE", agendaPO.get("END_DATE"));
                    agendaChangePO.set("START_DATE", agendaPO.get("START_DATE"));
                    agendaChangePO.set("START_DATE_NOON", agendaPO.get("START_DATE_NOON"));
                    agendaChangePO.set("END_DATE_NOON", agendaPO.get("END_DATE_NOON"));
                    agendaChangePO.set("REAL_AGENDA_ID", agendaPO.get("AGENDA_ID"));      //源表id
                    agendaChangePO.saveIt();
                    //日程与项目的中间表信息
                    SupervisionAgendaDetailPO agendaDetailPO = new SupervisionAgendaDetailPO();
                    // One 90031002 event row is saved for the new change row without an
                    // EVENT_TYPE.
                    agendaDetailPO.set("AGENDA_ID", agendaChangePO.get("AGENDA_ID"));    //日程变更表id
                    agendaDetailPO.set("CHANGE_STATE", 90031002);  //变更状态 已变更
                    agendaDetailPO.saveIt();
                    //匹配值班，节假日，休息日
                    StringBuffer sb_sql = new StringBuffer();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    // Slot links follow the same same-day and multi-day rule as the other calendar
                    // builders, but under the change row id with 90031002, so the row shows in the
                    // change views.
                    if (sdf.format(agendaPO.get("START_DATE")).equals(sdf.format(agendaPO.get("END_DATE")))) {//同一天
                        sb_sql.append(" select * from tc_calendar where DATE_TIME='" + sdf.format(agendaPO.get("START_DATE")) + "' and DATE_NOON>=" + agendaPO.get("START_DATE_NOON") + " and DATE_NOON<=" + agendaPO.get("END_DATE_NOON") + " \n");
                    } else {
                        sb_sql.append(" select * from tc_calendar where DATE_TIME>'" + sdf.format(agendaPO.get("START_DATE")) + "' and DATE_TIME<'" + sdf.format(agendaPO.get("END_DATE")) + "' \n");
                        sb_sql.append(" union all  \n");
                        sb_sql.append(" select * from tc_calendar where DATE_TIME='" + sdf.format(agendaPO.get("START_DATE")) + "' and DATE_NOON>=" + agendaPO.get("START_DATE_NOON") + " \n");
                        sb_sql.append(" union all  \n");
                        sb_sql.append(" select * from tc_calendar where DATE_TIME='" + sdf.format(agendaPO.get("END_DATE")) + "' and DATE_NOON<=" + agendaPO.get("END_DATE_NOON") + " \n");
                    }
                    List<Map> list4 = DAOUtil.findAll(sb_sql.toString(), null);
                    if (list4 != null && list4.size() > 0) {
                        for (int j = 0; j < list4.size(); j++) {
                            Map val = list4.get(j);
                            AgendaCalendarRelationPO agendaCalendarPO = new AgendaCalendarRelationPO();
                            agendaCalendarPO.setLong("AGENDA_ID", agendaChangePO.get("AGENDA_ID"));    //日程变更id
                            agendaCalendarPO.setLong("CALENDAR_ID", Long.valueOf(val.get("CALENDAR_ID").toString()));    //日历id
                            agendaCalendarPO.setLong("CHANGE_STATE", 90031002);  //变更记录状态
                            agendaCalendarPO.setString("CREATED_BY", loginInfo.getUserId().toString());
                            agendaCalendarPO.setDate("CREATED_DATE", new Date());
                            agendaCalendarPO.setString("UPDATED_BY", loginInfo.getUserId().toString());
                            agendaCalendarPO.setDate("UPDATED_DATE", new Date());
                            agendaCalendarPO.saveIt();
                        }
                    }
                }
            }
        } else {
            throw new ServiceBizException("当前没有需要提交的日程");
        }
    }

    /**
     * 提交审核撤回
     */
    @Override
    public void submitChangeRecall(SupervisionAgendaDto supervisionAgendaDto) throws ServiceBizException {
        // Withdraws a submitted edit: if the user has change rows of the month in 90021004, both
        // the official plans and the change rows of that month go back from 90021004 to 90021003,
        // the state in which saveSupervisionAgendaChange and submitAuditChange work on them.
        LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
        String agendaDate = supervisionAgendaDto.getAgendaDate();//日程时间
        //首先判断有无修改提交的计划
        List<Object> params = new ArrayList<>();//查询参数
        StringBuilder sqlSb = new StringBuilder();
        sqlSb.append("SELECT t.* ");
        sqlSb.append(" FROM tt_supervision_agenda_change t ");
        sqlSb.append(" WHERE 1=1 ");
        if (!StringUtils.isNullOrEmpty(agendaDate)) {
            sqlSb.append(" AND  DATE_FORMAT(START_DATE, '%Y-%m')=? ");
            params.add(agendaDate);
            sqlSb.append(" AND t.STATE =90021004 ");
        }
        sqlSb.append(" AND t.USER_ID=" + loginInfo.getUserId() + " ");

        List<Map> list2 = DAOUtil.findAll(sqlSb.toString(), params);
        if (list2 != null && list2.size() > 0) {
            for (int i = 0; i < list2.size(); i++) {
                SupervisionAgendaPO.update("STATE = ?", "STATE = ? and DATE_FORMAT(START_DATE, '%Y-%m')=? AND USER_ID=? ",
                        90021003, 90021004, agendaDate, loginInfo.getUserId());
                SupervisionAgendaChangePO.update("STATE =?", "STATE=? and USER_ID=? and DATE_FORMAT(START_DATE, '%Y-%m')=? ", 90021003, 90021004, loginInfo.getUserId(), agendaDate);
            }
        } else {
            throw new ServiceBizException("当月没有变更提交未审核,需要撤回的计划!");
        }
    }

    /**
     * 提交审核
     */
    @Override
    public void submitAudit(SupervisionAgendaDto supervisionAgendaDto) throws ServiceBizException {
        // Submits the logged-in user's plans of a month in 90021001 or 90021007: per plan an
        // approval with CHANGE_STATE 90031001 and type 14161000, a history snapshot and event
        // copies, then SUBMISSION_DATE and the move to 90021002.
        LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
        String agendaDate = supervisionAgendaDto.getAgendaDate();//日程时间
        //首先判断有无需要提交的日程
        List<Object> params = new ArrayList<>();//查询参数
        StringBuilder sqlSb = new StringBuilder();
        sqlSb.append("SELECT t.* ");
        sqlSb.append(" FROM tt_supervision_agenda t ");
        sqlSb.append(" WHERE 1=1 ");
        if (!StringUtils.isNullOrEmpty(agendaDate)) {
            sqlSb.append(" AND  DATE_FORMAT(START_DATE, '%Y-%m')=? ");
            params.add(agendaDate);
            sqlSb.append(" AND t.STATE in (90021001,90021007) ");
        }
        sqlSb.append(" AND t.USER_ID=? ");  //登录人信息
        params.add(loginInfo.getUserId());

        List<Map> list = DAOUtil.findAll(sqlSb.toString(), params);
        if (list != null && list.size() > 0) {
            SupervisionAgendaHistoryPO supervisionAgendaHistoryPO = null;
            SupervisionAgendaDetailPO supervisionAgendaDetailPO = null;
            for (int i = 0; i < list.size(); i++) {
                //审核历史表
                Map valMap = list.get(i);
                RecordApprovalPO recordApprovalPO = new RecordApprovalPO();
                recordApprovalPO.set("AGENDA_ID", valMap.get("AGENDA_ID"));    //日程id
                recordApprovalPO.setLong("CHANGE_STATE", 90031001);  //变更状体 90031001待审核
                recordApprovalPO.setLong("AUDITOR", loginInfo.getUserId());    //审核人id
                recordApprovalPO.setLong("AUDITED", valMap.get("USER_ID"));    //被审核人id
                recordApprovalPO.setLong("APPROVAL_TYPE", 14161000); //审核类型
                recordApprovalPO.setString("CREATED_BY", loginInfo.getUserId().toString());
                recordApprovalPO.set("CREATED_DATE", getDate());
                recordApprovalPO.setString("UPDATED_BY", loginInfo.getUserId().toString());
                recordApprovalPO.setDate("UPDATED_DATE", new Date());
                recordApprovalPO.save();
                //日程历史信息
                supervisionAgendaHistoryPO = new SupervisionAgendaHistoryPO();
                // The history records the state the plan is about to take: 90021007 maps straight
                // to 90021002, and 90021001 plus one is also 90021002.
                if (valMap.get("STATE").toString().equals("90021007")) {
                    supervisionAgendaHistoryPO.setLong("STATE", 90021002L);//待审核
                } else {
                    supervisionAgendaHistoryPO.setLong("STATE", Long.valueOf(valMap.get("STATE").toString()) + 1L);
                }
                supervisionAgendaHistoryPO.setLong("USER_ID", valMap.get("USER_ID"));
                supervisionAgendaHistoryPO.setLong("DEALER_ID", valMap.get("DEALER_ID"));    //公司编号
                supervisionAgendaHistoryPO.setString("DEALER_SHORTNAME", valMap.get("DEALER_SHORTNAME"));    //公司名称
                supervisionAgendaHistoryPO.setString("CONTENT", valMap.get("CONTENT"));  //内容
                supervisionAgendaHistoryPO.setDate("END_DATE", valMap.get("END_DATE"));
                supervisionAgendaHistoryPO.setDate("START_DATE", valMap.get("START_DATE"));
                supervisionAgendaHistoryPO.setLong("START_DATE_NOON", valMap.get("START_DATE_NOON"));
                supervisionAgendaHistoryPO.setLong("END_DATE_NOON", valMap.get("END_DATE_NOON"));
                supervisionAgendaHistoryPO.setString("CREATED_BY", loginInfo.getUserId().toString());
                supervisionAgendaHistoryPO.setDate("CREATED_DATE", new Date());
                supervisionAgendaHistoryPO.setString("UPDATED_BY", loginInfo.getUserId().toString());
                supervisionAgendaHistoryPO.setDate("UPDATED_DATE", new Date());
                supervisionAgendaHistoryPO.set("APPROVAL_ID", recordApprovalPO.get("APPROVAL_ID"));    //审核id
                supervisionAgendaHistoryPO.save();
                //关联类别历史信息
                supervisionAgendaDetailPO = new SupervisionAgendaDetailPO();
                Long state = 90031001L;
                List<SupervisionAgendaDetailPO> supervisionAgendaDetailPOs = SupervisionAgendaDetailPO.find("AGENDA_ID=? and CHANGE_STATE=?", valMap.get("AGENDA_ID"), state);
                for (int j = 0; j < supervisionAgendaDetailPOs.size(); j++) {
                    supervisionAgendaDetailPO = new SupervisionAgendaDetailPO();
                    supervisionAgendaDetailPO.setLong("AGENDA_ID", supervisionAgendaHistoryPO.getLong("AGENDA_ID"));
                    supervisionAgendaDetailPO.setLong("EVENT_TYPE", supervisionAgendaDetailPOs.get(j).getLong("EVENT_TYPE"));
                    supervisionAgendaDetailPO.setLong("HISTORY_STATE", supervisionAgendaDetailPOs.get(j).getLong("CHANGE_STATE"));
                    supervisionAgendaDetailPO.setString("CREATED_BY", loginInfo.getUserId().toString());
                    supervisionAgendaDetailPO.setDate("CREATED_DATE", new Date());
                    supervisionAgendaDetailPO.setString("UPDATED_BY", loginInfo.getUserId().toString());
                    supervisionAgendaDetailPO.setDate("UPDATED_DATE", new Date());
                    supervisionAgendaDetailPO.save();
                }
            }
            //日程表修改提交时间
            SupervisionAgendaPO.update("SUBMISSION_DATE=? ", "STATE = ? and DATE_FORMAT(START_DATE, '%Y-%m')=? and USER_ID=?",
                    getDate(), 90021001, agendaDate, loginInfo.getUserId());
            //日程表修改状态为已提交
            SupervisionAgendaPO.update("STATE = ?", "STATE = ? and DATE_FORMAT(START_DATE, '%Y-%m')=? and USER_ID=?",
                    90021002, 90021001, agendaDate, loginInfo.getUserId());
            // Plans from 90021007 reach 90021002 as well but keep their earlier SUBMISSION_DATE,
            // because the stamp above filters on 90021001; that stamp has to run before the
            // 90021001 rows change state, or its filter would match nothing.
            SupervisionAgendaPO.update("STATE = ?", "STATE = ? and DATE_FORMAT(START_DATE, '%Y-%m')=? and USER_ID=?",
                    90021002, 90021007, agendaDate, loginInfo.getUserId());
        } else {
            throw new ServiceBizException("当前没有需要提交的日程");
        }
    }



	@Override
	public void submitRecall(SupervisionAgendaDto supervisionAgendaDto) throws ServiceBizException {
		// Withdraws a submitted month: every plan of the user in 90021002 for that month goes back
		// to 90021001, the state addSupervision writes; no approval or history row is written.
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		String agendaDate = supervisionAgendaDto.getAgendaDate();// 申报,需要撤回的计划月
		List<Object> params = new ArrayList<Object>();
		StringBuilder sqlSb = new StringBuilder();
		sqlSb.append("SELECT t.* ");
		sqlSb.append(" FROM tt_supervision_agenda t ");
		sqlSb.append(" WHERE 1=1 ");
		if (!StringUtils.isNullOrEmpty(agendaDate)) {
			sqlSb.append(" AND  DATE_FORMAT(START_DATE, '%Y-%m')=? ");
			params.add(agendaDate);
			sqlSb.append(" AND t.STATE in (90021002) ");// 撤回功能
		}
		sqlSb.append(" AND t.USER_ID=? ");
		params.add(loginInfo.getUserId());
		List<Map> list = DAOUtil.findAll(sqlSb.toString(), params);
		if ((list != null) && (list.size() > 0)) {
			// 构造更新
			for (int i = 0; i < list.size(); i++) {
				SupervisionAgendaPO.update("STATE = ?", "AGENDA_ID=? ", 90021001, list.get(i).get("AGENDA_ID"));
			}
		} else {
			throw new ServiceBizException("当月没有提交未审核,需要撤回的计划!");
		}

	}

	// Returns the current time as a 'yyyy-MM-dd HH:mm:ss' string, which callers store through
	// set() into CREATED_DATE, CONFIRM_DATE and SUBMISSION_DATE.
	public String getDate() {
		Date date = new Date();
		String pattern = "yyyy-MM-dd HH:mm:ss";
		DateFormat df = new SimpleDateFormat(pattern);
		return df.format(date);
	}

	// Reconciles scene evaluations for one supervisor's plans of a month, read from the table
	// named by fromName in the given state, with their events tagged changeState. For a plan with
	// a 90011002 event it merges the dealer's latest flagged scene evaluation into it when the two
	// days lie within the tc_code tolerance, throws when they are further apart or no template
	// covers the plan date, and creates a new evaluation when there is none. It then re-binds the
	// REMARK templates of the affected plans and adds an 'other' evaluation for plans with other
	// event types.
	public void iudgeInspection(Long userId, String agendaDate, Long status, String fromName, Long changeState) {
		try {
			// 查询该督导当月指定状态的计划
			List<Object> params = new ArrayList<Object>();
			StringBuffer sqlSb = new StringBuffer();
			// fromName is inserted as the table name, so callers pass a plan table; the inner join
			// supplies EMPLOYEE_NAME for messages and skips plans whose user has no row in
			// vm_dealer_org_dudao_province.
			sqlSb.append(" select distinct  a.*,b.EMPLOYEE_NAME from " + fromName
					+ " a inner join vm_dealer_org_dudao_province b ON a.user_id = b.employee_id  \n");
			sqlSb.append(" where 1=1 and DATE_FORMAT(a.START_DATE, '%Y-%m')=? and a.USER_ID=? \n");
			params.add(agendaDate);
			params.add(userId);
			sqlSb.append(" and a.STATE=? \n");
			params.add(status);
			List<Map> list = DAOUtil.findAll(sqlSb.toString(), params);
			for (int i = 0; i < list.size(); i++) {
				Map valMap = list.get(i);
				boolean flag = false;
				boolean flagnew = false;
				boolean flagother = false;
				boolean flaghb = false;
				Long evaluateId = 0L;
				Long agendid = 0L;
				Long agendidnow = 0L;
				Date evaluate_date1 = null;
				boolean evaluateQt = false;
				Date starttime1 = (Date) valMap.get("START_DATE");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String strstarttime = sdf.format(starttime1);
				// Truncating START_DATE to its day makes the day differences below whole numbers.
				Date starttime = sdf.parse(strstarttime);
				List<SupervisionAgendaDetailPO> detailList = SupervisionAgendaDetailPO
						.find("AGENDA_ID=? and CHANGE_STATE=?", valMap.get("AGENDA_ID"), changeState);
				// By default this plan is the target of re-bound templates; the merge branches may
				// redirect it.
				agendidnow = (Long) valMap.get("AGENDA_ID");
				for (int j = 0; j < detailList.size(); j++) {
					if (detailList.get(j).getLong("EVENT_TYPE").toString().equals("90011002")) {
						// 查询是否存在这个经销商的正常评价
						String scsql = "SELECT sc.* from tt_scene_evaluate sc,tt_evaluate ev where sc.ttevaluate_id=ev.id and dealer_id=?"
								+ " and evaluate_flag=92011001 and ev.property_id=10371001  order by evaluate_date desc ";
						List<Object> scParams = new ArrayList<Object>();
						// The dealer id is bound as a parameter here; modifyAdoptChange builds the
						// same query inline.
						scParams.add(valMap.get("DEALER_ID"));
						List<Map> evaluatePos = DAOUtil.findAll(scsql, scParams);
						// Row 0 is the dealer's latest scene evaluation with flag 92011001; with
						// none, the else branch marks one to be created after the loop.
						if ((evaluatePos.size() > 0) && evaluatePos.get(0).get("evaluate_flag").toString().equals("92011001")) {
							evaluate_date1 = (Date) evaluatePos.get(0).get("evaluate_date");
							String evaluate_datestr1 = sdf.format(evaluate_date1);
							Date evaluate_date = sdf.parse(evaluate_datestr1);
							int compareto = evaluate_date.compareTo(starttime);
							String sql2 = "select TYPE_NAME from tc_code where 1=1 and CODE_ID=96101001 ";
							String time1 = DAOUtil.findAll(sql2, null).get(0).get("TYPE_NAME").toString();
							int time = Integer.valueOf(time1);
							// Evaluation after the plan's start day. Example: start D, evaluation
							// D+2, tolerance 3 gives days = 2, so the evaluation moves to this
							// plan dated D; an evaluation on D+5 throws instead.
							if (compareto == 1) {
								// 判断评价时间与此时间的差距间隔
								int days = (int) ((evaluate_date.getTime() - starttime.getTime()) / (1000 * 60 * 60 * 24));
								if (days > time) {
									throw new ServiceBizException("督导：" + valMap.get("EMPLOYEE_NAME") + " 下特约店："
											+ valMap.get("DEALER_SHORTNAME") + "存在未结束的现场评价！！！");
								} else {
									SceneEvaluatePo.update("evaluate_date=?,agenda_id=?", "id=?", starttime,
											valMap.get("AGENDA_ID"), evaluatePos.get(0).get("id"));
									flaghb = true;
									flagother = true;
									agendid = (Long) evaluatePos.get(0).get("agenda_id");
									agendidnow = (Long) valMap.get("AGENDA_ID");
								}
							}
							// Evaluation before the plan: this plan merges the other way, into the
							// evaluation's plan, and starttime becomes the evaluation day, so
							// every template re-bound below carries the earlier date.
							if (compareto == -1) {
								// 判断此时间与评价时间的差距间隔
								int days = (int) ((starttime.getTime() - evaluate_date.getTime()) / (1000 * 60 * 60 * 24));
								if (days > time) {
									throw new ServiceBizException("督导：" + valMap.get("EMPLOYEE_NAME") + " 下特约店："
											+ valMap.get("DEALER_SHORTNAME") + "存在未结束的现场评价！！！");
								} else {
									// 评价日期在计划日期之前:合并到评价所属的快报,日期取评价日期
									flaghb = true;
									flagother = true;
									agendidnow = (Long) evaluatePos.get(0).get("agenda_id");
									agendid = (Long) valMap.get("AGENDA_ID");
									starttime = evaluate_date;
								}
							}
						} else {
							// No flagged evaluation: flagnew creates one after the loop, and
							// REMARK templates are re-bound onto this plan.
							flagnew = true;
							flaghb = true;
							flagother = true;
						}
						// 验证是否存在评价时间段有规则
						String sql = "select * from tt_evaluate where 1=1 and ?"
								+ ">=start_effective and ?"
								+ "<=end_effective and state=10011001 and property_id=10371001 ";
						List<Object> evParams = new ArrayList<Object>();
						evParams.add(valMap.get("START_DATE"));
						evParams.add(valMap.get("START_DATE"));
						// Without a template of property 10371001 and state 10011001 whose
						// effective range covers START_DATE the plan date is refused; otherwise
						// the first such template is used for a new evaluation.
						if (DAOUtil.findAll(sql, evParams).size() == 0) {
							throw new ServiceBizException(valMap.get("START_DATE") + "时间不存在评价模板，请督导："
									+ valMap.get("EMPLOYEE_NAME") + "选择正确的巡店时间！！！");
						}
						evaluateId = Long
								.parseLong(DAOUtil.findAll(sql, evParams).get(0).get("ID").toString());
						flag = true;
					} else {
						// Any other event type asks for an 'other' evaluation and for re-binding
						// REMARK templates.
						flagother = true;
						evaluateQt = true;

					}
				}
				// A new scene evaluation is created only when a 90011002 event found no flagged
				// one; evaluateQt is cleared so no 'other' evaluation is added beside it.
				if (flag) {
					// 如果選擇的是工作快報,没有现场评价的情况
					if (flagnew) {
						SceneEvaluatePo evaluatePo = new SceneEvaluatePo();
						evaluatePo.setLong("dealer_id", valMap.get("DEALER_ID"));
						evaluatePo.setLong("ttevaluate_id", evaluateId);
						evaluatePo.setDate("evaluate_date", valMap.get("START_DATE"));
						evaluatePo.setLong("agenda_id", valMap.get("AGENDA_ID"));
						evaluatePo.setString("evaluate_by", valMap.get("CREATED_BY"));
						evaluatePo.saveIt();
						evaluateQt = false;
					}
				}
				if (evaluateQt) {
					if (!flaghb) {
						// Creation is skipped when a row for this dealer, START_DATE and plan
						// already exists.
						List<SceneEvaluateOtherPo> otherscenevalists = SceneEvaluateOtherPo.find(
								" dealer_id =? and date_format(evaluate_date, '%Y-%m-%d')=? and agenda_id=?", valMap.get("DEALER_ID"),
								valMap.get("START_DATE"), valMap.get("AGENDA_ID"));
						// 不存在则生成其他评价记录
						if (otherscenevalists.size() == 0) {
							SceneEvaluateOtherPo evaluateotherPo = new SceneEvaluateOtherPo();
							evaluateotherPo.setLong("dealer_id", valMap.get("DEALER_ID"));
							evaluateotherPo.setDate("evaluate_date", valMap.get("START_DATE"));
							evaluateotherPo.setLong("agenda_id", valMap.get("AGENDA_ID"));
							evaluateotherPo.setString("evaluate_by", valMap.get("CREATED_BY"));
							evaluateotherPo.saveIt();
						}
					}
				}
				if (flagother) {
					if (flaghb) {///如现场评价不需要合并，则不管现场评价
						//旧的快报跟被合并走的现场评价
						List<SupervisionAgendaPO> supervisisonAgenda = SupervisionAgendaPO.find("AGENDA_ID=?", agendid);
						if (null != supervisisonAgenda && supervisisonAgenda.size() > 0) {
							String remark = (String) supervisisonAgenda.get(0).get("REMARK");
							if (null != remark && !"".equals(remark)) {
								String[] evateids = remark.split("s");
								for (int k = 0; k < evateids.length; k++) {
									//因为合并的有可能不是一个日期了，需要删除快报下的现场评价；
									SceneEvaluatePo.delete("agenda_id=? and  ttevaluate_id=?", agendid, evateids[k]);
									// 删除后按合并后的快报重新添加
									SceneEvaluatePo evaluatePo = new SceneEvaluatePo();
									evaluatePo.setLong("dealer_id", valMap.get("DEALER_ID"));
									evaluatePo.setLong("ttevaluate_id", evateids[k]);
									evaluatePo.setDate("evaluate_date", starttime);
									evaluatePo.setLong("agenda_id", agendidnow);
									evaluatePo.setString("evaluate_by", valMap.get("CREATED_BY"));
									evaluatePo.saveIt();
								}
							}
						}
					}
					String remark = (String) valMap.get("REMARK");
					if (null != remark && !"".equals(remark)) {
						// This plan's own REMARK templates are recreated on the target; empty
						// pieces, as from a leading or doubled 's', are skipped, and deleting
						// first keeps one row per template and plan.
						String[] evateids = remark.split("s");
						for (int k = 0; k < evateids.length; k++) {
							String eva = evateids[k];
							if (null != eva && !"".equals(eva)) {
								SceneEvaluatePo.delete("agenda_id=? and  ttevaluate_id=?", agendidnow, evateids[k]);
								// 把原先的快报拆分到现在的快报中,评价时间要统一
								SceneEvaluatePo evaluatePo = new SceneEvaluatePo();
								evaluatePo.setLong("dealer_id", valMap.get("DEALER_ID"));
								evaluatePo.setLong("ttevaluate_id", evateids[k]);
								evaluatePo.setDate("evaluate_date", starttime);
								evaluatePo.setLong("agenda_id", agendidnow);
								evaluatePo.setString("evaluate_by", valMap.get("CREATED_BY"));
								evaluatePo.saveIt();
							}
						}
					}
				}
			}

		} catch (ParseException e) {
			// The parse calls only re-read strings just formatted by sdf; if one failed, the trace
			// is printed and the method returns with the plans handled so far.
			e.printStackTrace();// 服务器日志
		}
	}

	// Returns the calendar entries of one half-day with full plan fields and the event codes
	// joined as TYPE_VALUE. With str equal to 'str' it reads the logged-in user's plans in any
	// state; any other str is bound as the user id and limited to plans in 90021002.
	@Override
	public List<Map> getSupervisionPlan(String dateStr, Long noon, String str) throws ServiceBizException {
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		List<Object> params = new ArrayList<Object>();
		StringBuilder sqlSb = new StringBuilder();
		sqlSb.append(" SELECT DATE_TIME,DATE_NOON,DEALER_ID,DEALER_SHORTNAME,STATE,CONTENT,DEALER_SHORTNAME, \n");
		sqlSb.append(
				" DATE_FORMAT(START_DATE, '%Y-%m-%d') AS START_DATE,DATE_FORMAT(END_DATE, '%Y-%m-%d') END_DATE,START_DATE_NOON,END_DATE_NOON,AGENDA_ID, \n");
		sqlSb.append(" CONCAT((CASE WHEN TYPE1='' THEN '' ELSE CONCAT(TYPE1,',') END), \n");
		sqlSb.append(" (CASE WHEN TYPE2='' THEN '' ELSE CONCAT(TYPE2,',') END), \n");
		sqlSb.append(" (CASE WHEN TYPE3='' THEN '' ELSE CONCAT(TYPE3,',') END), \n");
		sqlSb.append(" (CASE WHEN TYPE4='' THEN '' ELSE CONCAT(TYPE4,',') END), \n");
		sqlSb.append(" (CASE WHEN TYPE5='' THEN '' ELSE CONCAT(TYPE5,',') END) \n");
		sqlSb.append(" ) TYPE_VALUE,REMARK FROM ( \n");
		sqlSb.append(
				" select  a.DATE_TIME,a.DATE_NOON,c.DEALER_ID,c.DEALER_SHORTNAME,c.STATE,c.CONTENT,c.REMARK, \n");
		sqlSb.append(" c.START_DATE,c.END_DATE,c.START_DATE_NOON,c.END_DATE_NOON,c.AGENDA_ID, \n");
		// Here the CASE yields the event code itself, so TYPE_VALUE looks like
		// '90011001,90011002,' with a trailing comma.
		sqlSb.append(" MAX(CASE WHEN d.EVENT_TYPE=90011001 THEN 90011001 ELSE '' END ) TYPE1, \n");
		sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011002 THEN 90011002 ELSE '' END) TYPE2, \n");
		sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011003 THEN 90011003 ELSE '' END) TYPE3, \n");
		sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011004 THEN 90011004 ELSE '' END) TYPE4, \n");
		sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011005 THEN 90011005 ELSE '' END) TYPE5 \n");
		sqlSb.append(" from tc_calendar a inner join tt_agenda_calendar_relation b \n");
		sqlSb.append(" on a.CALENDAR_ID = b.CALENDAR_ID and b.CHANGE_STATE =90031001 \n");
		if (!StringUtils.isNullOrEmpty(dateStr)) {
			sqlSb.append(" AND a.DATE_TIME =? \n");
			params.add(DateUtil.parseDefaultDate(dateStr));
		}
		// noon is appended as a number literal; a null noon produces 'DATE_NOON=null', which
		// matches no row.
		sqlSb.append(" and a.DATE_NOON=" + noon + " \n");
		sqlSb.append(" inner join tt_supervision_agenda c on b.AGENDA_ID = c.AGENDA_ID \n");
		sqlSb.append(" AND c.USER_ID =? \n");
		// 'str' is a marker value, not a user id; the else branch binds str itself to the USER_ID
		// placeholder.
		if (str.equals("str")) {
			params.add(loginInfo.getUserId());
		} else {
			params.add(str);
			sqlSb.append(" and c.STATE = 90021002 \n");
		}
		sqlSb.append(
				" inner join tt_supervision_agenda_detail d on d.AGENDA_ID = c.AGENDA_ID and d.CHANGE_STATE=90031001 \n");
		sqlSb.append(
				" GROUP BY a.DATE_TIME,a.DATE_NOON,c.DEALER_ID,c.DEALER_SHORTNAME,c.STATE,c.CONTENT,c.START_DATE,c.END_DATE,c.START_DATE_NOON,c.END_DATE_NOON,c.AGENDA_ID \n");
		sqlSb.append(" ) aa \n");
		sqlSb.append(" ORDER BY DATE_TIME,DATE_NOON \n");
		return DAOUtil.findAll(sqlSb.toString(), params);
	}

	// The same half-day lookup for the logged-in user's plans starting today or later. A non-null
	// state, whatever its value, limits the plans to 90021003, 90021005 and 90021008.
	@Override
	public List<Map> getSupervisionChangePlan(String dateStr, Long noon, Long state) throws ServiceBizException {
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		List<Object> params = new ArrayList<Object>();
		StringBuilder sqlSb = new StringBuilder();
		sqlSb.append(" SELECT DATE_TIME,DATE_NOON,DEALER_ID,DEALER_SHORTNAME,STATE,CONTENT,DEALER_SHORTNAME, \n");
		sqlSb.append(
				" DATE_FORMAT(START_DATE, '%Y-%m-%d') AS START_DATE,DATE_FORMAT(END_DATE, '%Y-%m-%d') END_DATE,START_DATE_NOON,END_DATE_NOON,AGENDA_ID, \n");
		sqlSb.append(" CONCAT((CASE WHEN TYPE1='' THEN '' ELSE CONCAT(TYPE1,',') END), \n");
		sqlSb.append(" (CASE WHEN TYPE2='' THEN '' ELSE CONCAT(TYPE2,',') END), \n");
		sqlSb.append(" (CASE WHEN TYPE3='' THEN '' ELSE CONCAT(TYPE3,',') END), \n");
		sqlSb.append(" (CASE WHEN TYPE4='' THEN '' ELSE CONCAT(TYPE4,',') END), \n");
		sqlSb.append(" (CASE WHEN TYPE5='' THEN '' ELSE CONCAT(TYPE5,',') END) \n");
		sqlSb.append(" ) TYPE_VALUE,REMARK FROM ( \n");
		sqlSb.append(
				" select  a.DATE_TIME,a.DATE_NOON,c.DEALER_ID,c.DEALER_SHORTNAME,c.STATE,c.CONTENT,c.REMARK, \n");
		sqlSb.append(" c.START_DATE,c.END_DATE,c.START_DATE_NOON,c.END_DATE_NOON,c.AGENDA_ID, \n");
		sqlSb.append(" MAX(CASE WHEN d.EVENT_TYPE=90011001 THEN 90011001 ELSE '' END ) TYPE1, \n");
		sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011002 THEN 90011002 ELSE '' END) TYPE2, \n");
		sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011003 THEN 90011003 ELSE '' END) TYPE3, \n");
		sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011004 THEN 90011004 ELSE '' END) TYPE4, \n");
		sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011005 THEN 90011005 ELSE '' END) TYPE5 \n");
		sqlSb.append(" from tc_calendar a inner join tt_agenda_calendar_relation b \n");
		sqlSb.append(" on a.CALENDAR_ID = b.CALENDAR_ID and b.CHANGE_STATE =90031001 \n");
		if (!StringUtils.isNullOrEmpty(dateStr)) {
			sqlSb.append(" AND a.DATE_TIME =? \n");
			params.add(DateUtil.parseDefaultDate(dateStr));
		}
		sqlSb.append(" and a.DATE_NOON=" + noon + " \n");
		sqlSb.append(
				" inner join tt_supervision_agenda c on b.AGENDA_ID = c.AGENDA_ID and c.START_DATE>='" + sdf.format(date)
						+ "'\n");
		if (state != null) {
			sqlSb.append(" and c.STATE in (90021003,90021005,90021008) \n");
		}
		sqlSb.append(" AND c.USER_ID =? \n");
		params.add(loginInfo.getUserId());
		sqlSb.append(
				" inner join tt_supervision_agenda_detail d on d.AGENDA_ID = c.AGENDA_ID and d.CHANGE_STATE=90031001 \n");
		sqlSb.append(
				" GROUP BY a.DATE_TIME,a.DATE_NOON,c.DEALER_ID,c.DEALER_SHORTNAME,c.STATE,c.CONTENT,c.START_DATE,c.END_DATE,c.START_DATE_NOON,c.END_DATE_NOON,c.AGENDA_ID \n");
		sqlSb.append(" ) aa \n");
		sqlSb.append(" ORDER BY DATE_TIME,DATE_NOON \n");
		return DAOUtil.findAll(sqlSb.toString(), params);
	}



	/**
	 * 根据用户ID查询有变动的日历 当前登录人
	 */
	@Override
	public List<Map> getMonthChangeAgenda(String date) throws ServiceBizException {
		
		// 登录用户
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		// Lists the logged-in user's change rows in 90021003 or 90021004 for a month that start
		// today or later, tagged TYPE '2' so they can be told apart from the TYPE '1' official
		// list; slots and events come from the 90031002 side.
		List<Object> params = new ArrayList<Object>();
		Date day=new Date();  
		 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		 
		
		StringBuilder sqlSb = new StringBuilder();
		
		sqlSb.append(" SELECT DATE_TIME,DATE_FORMAT(DATE_TIME, '%Y-%m-%d') AS EVENT_DATE,DATE_NOON,DEALER_ID,DEALER_SHORTNAME,STATE,'2' AS TYPE, \n");		
		// Change entries use fixed times 04:00:00 and 05:00:00 for the two halves, unlike the
		// 06:00:00 and 18:00:00 of the official lists.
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
	
	// Returns the month calendar of the given supervisor from the 90031001 side: mode 'plan'
	// limits it to plans in 90021002, any other mode shows every state.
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
		// Only the exact mode 'plan' adds the state filter; a null mode throws
		// NullPointerException.
		if(mode.equals("plan")){
			sqlSb.append(" and c.STATE=90021002 \n");
		}
		// userId is appended as a number literal.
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
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		// Returns the distinct remarks of the user's plans in 90021007 for the month, taken from
		// their most recent approval records; date is a 'yyyy-MM' month bound to the placeholder
		// of both queries.
		List<Object> params = new ArrayList<Object>();
		params.add(date);
		//用户查询当前登陆用户的申请议程状态为驳回的条数
		String sql="select count(1) val from tt_supervision_agenda a where DATE_FORMAT(a.START_DATE, '%Y-%m')=? "
				+ "and a.USER_ID="+loginInfo.getUserId()+" and a.STATE=90021007 ";
		List<Map> list=DAOUtil.findAll(sql,params);
		if(list!=null && list.size()>0){
			StringBuilder sqlSb = new StringBuilder();
			// LIMIT 2 is applied inside, before DISTINCT in the outer query, so at most two
			// remarks come back, fewer when the two latest records share one.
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
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		// Returns the remark of the user's latest 90031002 approval record on plans of the month
		// in 90021005, but only when that record is of type 14161002, the rejection type.
		List<Object> params = new ArrayList<Object>();
		params.add(date);
		StringBuilder sqlSb = new StringBuilder();
		sqlSb.append(" select REMAKE from ( \n");
		sqlSb.append(" select b.REMAKE,b.APPROVAL_TYPE from tt_supervision_agenda a  \n");
		sqlSb.append(" inner join tt_record_approval b on a.AGENDA_ID=b.AGENDA_ID \n");
		sqlSb.append(" where DATE_FORMAT(a.START_DATE, '%Y-%m')=? and a.USER_ID="+loginInfo.getUserId()+" and a.STATE=90021005 and b.CHANGE_STATE=90031002 \n");	
		// limit 1 picks the newest record first and the outer filter then keeps it only if it is a
		// rejection, so an older rejection behind a newer approval is not returned.
		sqlSb.append(" ORDER by b.CREATED_DATE DESC limit 1 ) a where a.APPROVAL_TYPE=14161002  \n");
		return DAOUtil.findAll(sqlSb.toString(), params);
	}

	// Returns the logged-in user's month calendar from 90031001 slots and events with the same
	// DATE_TIME_MM and TYPE_VALUE layout as the other month lists; date is a 'yyyy-MM' month
	// bounded by the -01 and -31 strings.
	@Override
	/**
	 * 设置日历动态根据用户ID查询日历
	 */
	public List<Map> getMonthAgenda(String date) throws ServiceBizException {
		
		// 登录用户
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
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


	// Lists the dealers in status 10011001 the logged-in user may plan for. Employee numbers
	// containing 'dmin', and users whose first post by descending post_code is 96091004 or
	// 96091003, get all of them; other users get only dealers where they are SERIES_ORDER_ID or
	// SUPERVISION_ID in tt_dealer_role.
	@Override
	/**
	 * 查询当前用户可见的服务商 督导
	 */
	public List<Map> queryDealerVal() throws ServiceBizException {
		//登陆的ID
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		Long userId=loginInfo.getUserId();
		String employeeNo=loginInfo.getEmployeeNo();
		String sql="";
		// The 'dmin' check is a substring match, so any employee number containing it qualifies.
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
		// A user with no post record leaves sql empty and gets an empty list without a query.
		List<Map> resultList = "".equals(sql) ? new ArrayList<Map>() : DAOUtil.findAll(sql, null);
		return resultList;
	}
	
	// Lists the dealers in status 10011001 that have the logged-in user as SUPERVISION_ID, one row
	// per short name.
	@Override
	/**
	 * 查询当前督导所属的服务商
	 */
	public List<Map> queryDealerAgendaVal() throws ServiceBizException {
		//登陆的ID
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		Long userId=loginInfo.getUserId();
		String sql="";
		sql="SELECT a.DEALER_ID,a.DEALER_CODE,a.DEALER_SHORTNAME FROM tm_dealer a inner join tt_dealer_role b on a.dealer_id=b.dealer_id  "
				+ "where a.STATUS=10011001 and b.SUPERVISION_ID="+userId+" GROUP BY a.DEALER_SHORTNAME";
		
		List<Map> resultList = DAOUtil.findAll(sql, null);
		return resultList;
	}
	
	// Returns how many tt_dealer_role rows link the dealer to the logged-in user as
	// SUPERVISION_ID; 0 means none.
	@Override
	/**
	 * 查询当前服务商是否属于该督导
	 */
	public int queryDealerIdDudao(String dealerId) throws ServiceBizException {
		//登陆的ID
				LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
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
				LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
				Long userId=loginInfo.getUserId();
			sql.append(" select b.DEALER_ID,b.DEALER_CODE,b.DEALER_SHORTNAME from tt_dealer_role a INNER JOIN tm_dealer b on a.DEALER_ID=b.DEALER_ID where  a.SUPERVISION_ID="+userId+"  \n"); 
			// UNION ALL keeps duplicates, so a dealer with role rows for this and for another
			// supervisor can appear more than once.
			sql.append(" union ALL select c.DEALER_ID,c.DEALER_CODE,c.DEALER_SHORTNAME from tm_dealer c where EXISTS  \n");
			sql.append(" (select a.DEALER_ID from tt_dealer_role a where  a.SUPERVISION_ID!="+userId+" and c.DEALER_ID=a.dealer_id ) \n"); 	
		}
		
		List<Map> resultList=DAOUtil.findAll(sql.toString(), null);
		
		return resultList;
	}
	





	// Saves new or edited plans from the form. sta '1' and '2' both use the first group, '3' the
	// second, '4' the second and then the first; any other value saves nothing. Each group is
	// checked by queryDataPlan before addSupervision writes it in 90021001.
	@Override
	public void saveSupervisionAgenda(AddSupervisionAgendaDTO agendaDTO)throws ServiceBizException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String sta = agendaDTO.getStc();

		if (sta.equals("1")) {
			queryDataPlan(agendaDTO.getAgendaId1(), sdf.format(agendaDTO.getReleaseTimez1()), sdf.format(agendaDTO.getReleaseTime1()),
					agendaDTO.getItem_types1().toString(), agendaDTO.getItem_typex1().toString());

			addSupervision(agendaDTO.getAgendaId1(),agendaDTO.getDealer_id1(), agendaDTO.getRemindercontent1(), agendaDTO.getReleaseTimez1(), agendaDTO.getReleaseTime1(),
					agendaDTO.getItem_types1(), agendaDTO.getItem_typex1(),agendaDTO.getChkValue1(),agendaDTO.getOtherchkValue1()
					);
		}
		else if (sta.equals("2")) {
			queryDataPlan(agendaDTO.getAgendaId1(), sdf.format(agendaDTO.getReleaseTimez1()), sdf.format(agendaDTO.getReleaseTime1()),
					agendaDTO.getItem_types1().toString(), agendaDTO.getItem_typex1().toString());

			addSupervision(agendaDTO.getAgendaId1(),agendaDTO.getDealer_id1(), agendaDTO.getRemindercontent1(), agendaDTO.getReleaseTimez1(), agendaDTO.getReleaseTime1(),
					agendaDTO.getItem_types1(), agendaDTO.getItem_typex1(),agendaDTO.getChkValue1(),agendaDTO.getOtherchkValue1());
		}
		else if (sta.equals("3")) {
			queryDataPlan(agendaDTO.getAgendaId2(), sdf.format(agendaDTO.getReleaseTimez2()), sdf.format(agendaDTO.getReleaseTime2()),
					agendaDTO.getItem_types2().toString(), agendaDTO.getItem_typex2().toString());
			addSupervision(agendaDTO.getAgendaId2(), agendaDTO.getDealer_id2(),agendaDTO.getRemindercontent2(), agendaDTO.getReleaseTimez2(), agendaDTO.getReleaseTime2(),
					agendaDTO.getItem_types2(), agendaDTO.getItem_typex2(),agendaDTO.getChkValue2(),agendaDTO.getOtherchkValue2());
		}
		// 先处理第二组计划, 再处理第一组计划
		else if (sta.equals("4")) {
			queryDataPlan(agendaDTO.getAgendaId2(), sdf.format(agendaDTO.getReleaseTimez2()), sdf.format(agendaDTO.getReleaseTime2()),
					agendaDTO.getItem_types2().toString(), agendaDTO.getItem_typex2().toString());
			addSupervision(agendaDTO.getAgendaId2(), agendaDTO.getDealer_id2(),agendaDTO.getRemindercontent2(), agendaDTO.getReleaseTimez2(), agendaDTO.getReleaseTime2(),
					agendaDTO.getItem_types2(), agendaDTO.getItem_typex2(),agendaDTO.getChkValue2(),agendaDTO.getOtherchkValue2());
			// In '4' the first group is checked after the second was saved, so the two groups of
			// one request may not overlap each other either.
			queryDataPlan(agendaDTO.getAgendaId1(), sdf.format(agendaDTO.getReleaseTimez1()), sdf.format(agendaDTO.getReleaseTime1()),
					agendaDTO.getItem_types1().toString(), agendaDTO.getItem_typex1().toString());

			addSupervision(agendaDTO.getAgendaId1(),agendaDTO.getDealer_id1(), agendaDTO.getRemindercontent1(), agendaDTO.getReleaseTimez1(), agendaDTO.getReleaseTime1(),
					agendaDTO.getItem_types1(), agendaDTO.getItem_typex1(),agendaDTO.getChkValue1(),agendaDTO.getOtherchkValue1());
		}

	}

	private void deleteDataPlan(String time1, String time2, String noon1, String noon2) {
		StringBuffer sqlSb = new StringBuffer();
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		Long userId = loginInfo.getUserId();
		SupervisionAgendaPO agendaPO = new SupervisionAgendaPO();
		SupervisionAgendaDetailPO agendaDetailPO = new SupervisionAgendaDetailPO();
		AgendaCalendarRelationPO calendarRelationPO = new AgendaCalendarRelationPO();
		if (noon1.equals("20071002")) {
			time1 = time1 + " 12:00:00";
		} else {
			time1 = time1 + " 00:00:00";
		}
		if (noon2.equals("20071002")) {
			time2 = time2 + " 12:00:00";
		} else {
			time2 = time2 + " 00:00:00";
		}
		// (1)time1 所在的计划中存在状态不为 90021001/90021007 的计划, 不允许修改
		sqlSb.append(" select * from tt_supervision_agenda where 1=1 and USER_ID=" + userId
				+ " and STATE not in (90021001,90021007) and START_DATE<='" + time1 + "' AND END_DATE>='"+ time1 + "' \n");
		List<Map> listVal1 = DAOUtil.findAll(sqlSb.toString(), null);
		if (listVal1.size() > 0) {
			throw new ServiceBizException("修改计划时间段内有已提交的计划 !");
		}
		//(2) 查询 time1 所在的变更中的计划, 如果存在不允许修改
		sqlSb.delete(0, sqlSb.length());
		sqlSb.append(" select * from tt_supervision_agenda_change where 1=1 and USER_ID=" + userId
				+ " and START_DATE<='" + time1 + "' AND END_DATE>='"+ time1  + "' \n");
		listVal1 = DAOUtil.findAll(sqlSb.toString(), null);
		if (listVal1.size() > 0) {
			throw new ServiceBizException("修改计划时间段内有变更的计划 ，请将变更计划提交或审核!");
		}
		// (3)查询 time1 所在的状态为 90021001/90021007 的计划, 先删除 agenda 主表, 再删除 detail 和 calendar 表
		sqlSb.delete(0, sqlSb.length());
		sqlSb.append(" select * from tt_supervision_agenda where 1=1 and USER_ID=" + userId
				+ " and STATE in (90021001,90021007) and START_DATE<='" + time1 + "' AND END_DATE>='"+ time1+ "'  \n");
		List<Map> list1 = DAOUtil.findAll(sqlSb.toString(), null);
		if (list1.size() > 0) {
			agendaPO.delete("AGENDA_ID=?",list1.get(0).get("AGENDA_ID"));
			agendaDetailPO.delete("AGENDA_ID=? and CHANGE_STATE=?",list1.get(0).get("AGENDA_ID"),90031001);
			calendarRelationPO.delete("AGENDA_ID=? and CHANGE_STATE=?",list1.get(0).get("AGENDA_ID"),90031001);
			deleteVal(Long.valueOf(list1.get(0).get("AGENDA_ID").toString()), 90031001L);
		}

		// (4)time2 所在的计划中存在状态不为 90021001/90021007 的计划, 不允许修改
		sqlSb.delete(0, sqlSb.length());
		sqlSb.append(" select * from tt_supervision_agenda where 1=1 and USER_ID=" + userId
				+ " and STATE not in (90021001,90021007) and START_DATE<='" + time2 + "' AND END_DATE>='"+ time2 + "' \n");
		List<Map> listVal2 = DAOUtil.findAll(sqlSb.toString(), null);
		if (listVal2.size() > 0) {
			throw new ServiceBizException("修改计划时间段内有已提交的计划 !");
		}

		//(5) 查询 time2 所在的变更中的计划, 如果存在不允许修改
		sqlSb.delete(0, sqlSb.length());
		sqlSb.append(" select * from tt_supervision_agenda_change where 1=1 and USER_ID=" + userId
				+ " and START_DATE<='" + time2 + "' AND END_DATE>='"+ time2 + "' \n");
		listVal2 = DAOUtil.findAll(sqlSb.toString(), null);
		if (listVal2.size() > 0) {
			throw new ServiceBizException("修改计划时间段内有变更的计划 ，请将变更计划提交或审核!");
		}
		// (6)查询 time2 所在的状态为 90021001/90021007 的计划, 先删除 agenda 主表, 再删除 detail 和 calendar 表
		sqlSb.delete(0, sqlSb.length());
		sqlSb.append(" select * from tt_supervision_agenda where 1=1 and USER_ID=" + userId
				+ " and STATE in (90021001,90021007) and START_DATE<='" + time2 + "' AND END_DATE>='"+ time2 + "'\n");
		List<Map> list2 = DAOUtil.findAll(sqlSb.toString(), null);
		if (list2.size() > 0) {
			agendaPO = new SupervisionAgendaPO();
			agendaDetailPO = new SupervisionAgendaDetailPO();
			calendarRelationPO = new AgendaCalendarRelationPO();
			agendaPO.delete("AGENDA_ID=?",list2.get(0).get("AGENDA_ID"));
			agendaDetailPO.delete("AGENDA_ID=? and CHANGE_STATE=?",list2.get(0).get("AGENDA_ID"),90031001);
			calendarRelationPO.delete("AGENDA_ID=? and CHANGE_STATE=?",list2.get(0).get("AGENDA_ID"),90031001);
			deleteVal(Long.valueOf(list2.get(0).get("AGENDA_ID").toString()), 90031001L);
		}

		//(7) 查询时间区间内状态不为 90021001/90021007 的计划
		sqlSb.delete(0, sqlSb.length());
		sqlSb.append(" select * from tt_supervision_agenda where STATE not in (90021001,90021007) and USER_ID="
				+ userId + " and START_DATE>='" + time1 + "' AND END_DATE<='"+ time2 + "' \n");
		List<Map> listVal3 = DAOUtil.findAll(sqlSb.toString(), null);
		if (listVal3.size() > 0) {
			throw new ServiceBizException("修改计划时间段内有已提交的计划 !");
		}

		//(8) 查询时间区间内变更中的计划
		sqlSb.delete(0, sqlSb.length());
		sqlSb.append(" select * from tt_supervision_agenda_change where 1=1 and USER_ID=" + userId
				+ " and START_DATE>='" + time1 + "' AND END_DATE<='"+ time2 + "' \n");
		listVal3 = DAOUtil.findAll(sqlSb.toString(), null);
		if (listVal3.size() > 0) {
			throw new ServiceBizException("修改计划时间段内有变更的计划 ，请将变更计划提交或审核!");
		}
		//(9)先删除 agenda 主表, 再删除 detail 和 calendar 表
		sqlSb.delete(0, sqlSb.length());
		sqlSb.append(" select * from tt_supervision_agenda where STATE in (90021001,90021007) and USER_ID=" + userId
				+ " and START_DATE>='" + time1 + "' AND END_DATE<='"+ time2 + "' \n");
		List<Map> list3 = DAOUtil.findAll(sqlSb.toString(), null);
		if (list3.size() > 0) {
			for (int i = 0; i < list3.size(); i++) {
				agendaPO = new SupervisionAgendaPO();
				agendaDetailPO = new SupervisionAgendaDetailPO();
				calendarRelationPO = new AgendaCalendarRelationPO();
				agendaPO.delete("AGENDA_ID=?",list3.get(i).get("AGENDA_ID"));
				agendaDetailPO.delete("AGENDA_ID=? and CHANGE_STATE=?",list3.get(i).get("AGENDA_ID"),90031001);
				calendarRelationPO.delete("AGENDA_ID=? and CHANGE_STATE=?",list3.get(i).get("AGENDA_ID"),90031001);
				deleteVal(Long.valueOf(list3.get(i).get("AGENDA_ID").toString()), 90031001L);
			}
		}
	}

	// 查询冲突， 有冲突， 抛出异常, 无冲突出现, 不报错
	private void queryDataPlan(String agendaId, String time1, String time2, String noon1, String noon2) {
		// Throws when the span overlaps any other official plan of the logged-in user, whatever
		// its state, or any change row of the user. agendaId, when given, is the plan being edited
		// and is excluded from the first test only.
		StringBuffer sqlSb = new StringBuffer();
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);

		// Same half-day bounds as deleteDataChangePlan: 12:00:01 for an afternoon start, 00:00:00
		// otherwise; 23:59:59 for an afternoon end, 12:00:00 otherwise. Example: a new afternoon
		// plan on D spans D 12:00:01 to D 23:59:59 and does not overlap a morning plan ending D
		// 12:00:00.
		if (noon1.equals("20071002")) {
			time1 = time1 + " 12:00:01";
		} else {
			time1 = time1 + " 00:00:00";
		}
		if (noon2.equals("20071002")) {
			time2 = time2 + " 23:59:59";
		} else {
			time2 = time2 + " 12:00:00";
		}
		sqlSb.append(" SELECT AGENDA_ID FROM tt_supervision_agenda WHERE USER_ID=" + loginInfo.getUserId() + " \n");
		if (agendaId != null && !agendaId.equals("")) {
			// Long.valueOf makes a non-numeric agendaId fail with NumberFormatException before any
			// query runs.
			sqlSb.append(" AND AGENDA_ID!=" + Long.valueOf(agendaId) + " \n");
		}
		sqlSb.append(" AND (");
		sqlSb.append(" (START_DATE >= '"+time1+"' AND START_DATE < '"+time2+"')");
		sqlSb.append(" OR (START_DATE < '"+time1+"' AND END_DATE > '"+time2+"')");
		sqlSb.append(" OR (END_DATE > '"+time1+"' AND END_DATE <= '"+time2+"')");
		sqlSb.append(" )");
		List<Map> list1 = DAOUtil.findAll(sqlSb.toString(), null);
		if (list1.size() > 0) {
			throw new ServiceBizException("'新增或修改'计划时间段与其他计划时间冲突 !");
		}
		// Change rows are tested without any exclusion, so a pending edit overlapping the span
		// also blocks a new or edited plan.
		sqlSb.setLength(0);
		// 查询与变更计划的冲突
		sqlSb.append(" SELECT AGENDA_ID FROM tt_supervision_agenda_change WHERE USER_ID=" + loginInfo.getUserId() + " \n");
		sqlSb.append(" AND (");
		sqlSb.append(" (START_DATE >= '"+time1+"' AND START_DATE < '"+time2+"')");
		sqlSb.append(" OR (START_DATE < '"+time1+"' AND END_DATE > '"+time2+"')");
		sqlSb.append(" OR (END_DATE > '"+time1+"' AND END_DATE <= '"+time2+"')");
		sqlSb.append(" )");
		list1 = DAOUtil.findAll(sqlSb.toString(), null);
		if (list1.size() > 0) {
			throw new ServiceBizException("'新增或修改'计划时间段与变更计划时间冲突!");
		}
	}

	// Writes one plan in 90021001 for the logged-in user with its events and slot links, all
	// tagged 90031001. With agendaId set, the existing plan id is reused and its old events and
	// slot links are deleted first, so an edit replaces them instead of adding to them.
	private void addSupervision(String agendaId, Long dealerId,String content, Date timez, Date time,
						   Long types, Long typex,String chkVal, String remark ) {
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SupervisionAgendaPO agendaPO = new SupervisionAgendaPO();


		if (dealerId != null && !dealerId.equals("")) {
			// DealerPO.findById supplies the short name stored on the plan.
			DealerPO dealerPO=DealerPO.findById(dealerId);
			agendaPO.setLong("DEALER_ID", dealerId);
			agendaPO.setString("DEALER_SHORTNAME", dealerPO.getString("DEALER_SHORTNAME"));

		}
		if (agendaId != null && !agendaId.equals("")) {
			agendaPO.set("AGENDA_ID", agendaId);
			SupervisionAgendaDetailPO.delete("AGENDA_ID=? and CHANGE_STATE=?",agendaId,90031001);
			AgendaCalendarRelationPO.delete("AGENDA_ID=? and CHANGE_STATE=?",agendaId,90031001);
		}

		// An edited plan, whatever its earlier state, goes back to 90021001 and has to be
		// submitted again.
		agendaPO.setLong("STATE", 90021001);
		agendaPO.setLong("USER_ID", loginInfo.getUserId());
		agendaPO.setString("CONTENT", content);
		agendaPO.setLong("START_DATE_NOON", types);
		try {
			// Half-day codes become clock times: a morning start 00:00:00, an afternoon start
			// 12:00:00, a morning end 12:00:00, an afternoon end 23:59:59. Example: start code
			// 20071002 on D and end code 20071001 on D+1 span D 12:00:00 to D+1 12:00:00.
			if (types == 20071001) {
				agendaPO.set("START_DATE", sdf.format(timez) + " 00:00:00");
			} else {
				agendaPO.set("START_DATE", sdf.format(timez) + " 12:00:00");
			}
			if (typex == 20071001) {
				agendaPO.set("END_DATE", sdf.format(time) + " 12:00:00");
			} else {
				agendaPO.set("END_DATE", sdf.format(time) + " 23:59:59");
			}
		} catch (Exception e) {
			System.out.println("字符串转时间类型错误！！！");
		}
		agendaPO.setLong("END_DATE_NOON", typex);
		agendaPO.setDate("CREATED_DATE", new Date());
		// REMARK stores the template ids that the approval steps later re-bind.
		agendaPO.setString("REMARK", remark);
		agendaPO.saveIt();

		// 所选事件类型以 "s" 分隔
		String[] valStr = chkVal.split("s");
		if(valStr!=null && valStr.length>0){
			for (int i = 0; i < valStr.length; i++) {
				String eventType = valStr[i];
				// chkVal lists event codes separated by 's'; e.g. '90011001s90011002' gives two
				// event rows, and empty pieces are skipped.
				if(eventType!=null && !eventType.equals("")){
					SupervisionAgendaDetailPO agendaDetailPO = new SupervisionAgendaDetailPO();
					// The event rows read the plan's AGENDA_ID, which is why the plan is saved
					// before them.
					agendaDetailPO.setLong("AGENDA_ID", agendaPO.get("AGENDA_ID"));
					agendaDetailPO.setLong("CHANGE_STATE", 90031001);
					agendaDetailPO.setLong("EVENT_TYPE", Long.valueOf(eventType));
					agendaDetailPO.setDate("CREATED_DATE",  new Date());
					agendaDetailPO.saveIt();
				}
			}
		}


		StringBuffer sbSql = new StringBuffer();
		// A single-day plan links that day's tc_calendar rows with DATE_NOON between types and
		// typex; a longer one links every slot of the days between plus the tail of the first day
		// and the head of the last, the codes comparing as numbers.
		if (sdf.format(time).equals(sdf.format(timez))) {
			sbSql.append(" select * from tc_calendar where DATE_TIME='" + sdf.format(timez) + "' and DATE_NOON>=" + types
					+ " and DATE_NOON<=" + typex + " \n");
		} else {
			sbSql.append(" select * from tc_calendar where DATE_TIME>'" + sdf.format(timez) + "' and DATE_TIME<'"
					+ sdf.format(time) + "' \n");
			sbSql.append(" union all  \n");
			sbSql.append(" select * from tc_calendar where DATE_TIME='" + sdf.format(timez) + "' and DATE_NOON>=" + types
					+ " \n");
			sbSql.append(" union all  \n");
			sbSql.append(" select * from tc_calendar where DATE_TIME='" + sdf.format(time) + "' and DATE_NOON<=" + typex
					+ " \n");
		}
		List<Map> calendarList = DAOUtil.findAll(sbSql.toString(), null);
		if (calendarList != null && calendarList.size() > 0) {
			for (int i = 0; i < calendarList.size(); i++) {
				Map calendarMap = calendarList.get(i);
				AgendaCalendarRelationPO agendaCalendarPO = new AgendaCalendarRelationPO();
				agendaCalendarPO.setLong("AGENDA_ID", agendaPO.get("AGENDA_ID"));
				agendaCalendarPO.setLong("CALENDAR_ID", Long.valueOf(calendarMap.get("CALENDAR_ID").toString()));
				agendaCalendarPO.setLong("CHANGE_STATE", 90031001);
				agendaCalendarPO.setDate("CREATED_DATE", new Date());
				agendaCalendarPO.saveIt();
			}
		}
	}




	// Writes a pending edit in 90021003 for the logged-in user as a change row pointing at the
	// official plan through REAL_AGENDA_ID, with events and slot links tagged 90031002 under its
	// own AGENDA_ID. It uses the same half-day clock times and slot rule as addSupervision; if
	// formatting the dates throws, the raw Date values are stored instead.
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
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SupervisionAgendaChangePO agendaPO = new SupervisionAgendaChangePO();
		if(dealerId!=null&&!dealerId.equals("")){
			DealerPO dealerPO = DealerPO.findById(dealerId);
			agendaPO.setLong("DEALER_ID", dealerId);
			agendaPO.setString("DEALER_SHORTNAME", dealerPO.getString("DEALER_SHORTNAME"));
		}
		
		agendaPO.setLong("STATE", 90021003);
		agendaPO.setLong("USER_ID", loginInfo.getUserId());
		agendaPO.setString("CONTENT", content);
		agendaPO.setLong("START_DATE_NOON", types);
		agendaPO.setLong("END_DATE_NOON", typex);
		// REAL_AGENDA_ID is the plan being changed; the change row's own AGENDA_ID is separate and
		// keys its events and slots.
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
				String eventType = valStr[i];
				if(eventType!=null&&!eventType.equals("")){
					SupervisionAgendaDetailPO agendaDetailPO = new SupervisionAgendaDetailPO();
					
					agendaDetailPO.setLong("AGENDA_ID", agendaPO.get("AGENDA_ID"));
					// 90031002 ties these events to the change row, so the official plan's
					// 90031001 events stay untouched until approval.
					agendaDetailPO.setLong("CHANGE_STATE", 90031002);
					agendaDetailPO.setLong("EVENT_TYPE", Long.valueOf(eventType));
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
	// Returns the organisation rows of ORG_TYPE 10191002 the logged-in user belongs to, each with
	// the constant DEALER_CODE '2400001'.
	public List<Map> getUserOrg() {
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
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
	
	// Builds a pivot query with one row per supervisor for the month in Param.get('auditDate'),
	// each half-day of the month a column holding the plan title. Plans come from fronName in
	// state (90021004 also takes 90021009), slots and events by changeState, and only supervisors
	// linked to the logged-in user as SERIES_ORDER_ID with tm_employee_enabled status 10031001 are
	// included. Each call adds exactly one entry to params.
	private String getQuerySql(Map<String,String> Param,List<Object> params , String fronName , Long state , Long changeState){
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		Long userId = loginInfo.getUserId();
		
		StringBuilder sqlSb = new StringBuilder();
		sqlSb.append("SELECT aa.AGENDA_ID,aa.employee_name,aa.USER_ID,DATE_TIME,");

		// For the change-approval list, PLAN labels rows from the official side '原始计划' and from
		// the change side '变更计划'; other states get no PLAN column.
		if(state.longValue() == 90021004L){
			if(changeState.longValue() == 90031001L){
				sqlSb.append(" '原始计划' PLAN, \n");
			}else{
				sqlSb.append(" '变更计划' PLAN, \n");
			}
		}
		// Columns day_DD_1 and day_DD_2 hold the title for the morning (20071001) and afternoon
		// (20071002) of day DD, 62 in all; MAX picks the title of the matching tt_day row per
		// group and '' where there is none.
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
		
		// tt_day supplies the day and half-day keys; entries join on the two-digit day from
		// RIGHT(EVENT_DATE, 2) and on DATE_NOON, and the where clause keeps only matched rows.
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
			// changeState chooses the side: 90031001 reads official slot links, 90031002
			// change-side ones.
			sqlSb.append(" on a.CALENDAR_ID = b.CALENDAR_ID and b.CHANGE_STATE ="+changeState+" \n");
			sqlSb.append(" AND DATE_FORMAT(a.DATE_TIME, '%Y-%m') = ? \n");
			// The single parameter, the auditDate month, fills the placeholder just above.
			params.add(Param.get("auditDate"));
			sqlSb.append(" inner join "+fronName+" c on b.AGENDA_ID = c.AGENDA_ID  \n");
			// State 90021004 also takes 90021009 rows, so rows asking for a plan's removal appear
			// next to edits.
			if(state.longValue() == 90021004L){
				sqlSb.append(" and c.STATE in (90021004,90021009) \n");
			}else{
				sqlSb.append(" and c.STATE="+state+" \n");
			}
			sqlSb.append(" inner join tt_supervision_agenda_detail d on d.AGENDA_ID = c.AGENDA_ID and d.CHANGE_STATE="+changeState+" \n");
			sqlSb.append(" GROUP BY c.USER_ID,c.AGENDA_ID,a.DATE_TIME,a.DATE_NOON,c.DEALER_ID,c.DEALER_SHORTNAME,c.STATE \n");
		sqlSb.append(" ) aa ) N,\n");
		sqlSb.append("( \n");
		// M lists the supervisors whose dealers have the logged-in user as SERIES_ORDER_ID and
		// whose tm_employee_enabled status is 10031001; N's entries are kept only for those users.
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

    // Deletes a plan with its 90031001 events and slot links, then its approval and history trail
    // through deleteVal.
    @Override
    public void deleteAgenda(Long agendaId) {
        // 根据主键ID删除--事项主表（原始计划的事项）
        SupervisionAgendaPO.delete("AGENDA_ID=?", agendaId);
        // 根据主键ID删除--事项详情（原始计划的事项）
        SupervisionAgendaDetailPO.delete("AGENDA_ID=? and CHANGE_STATE=?", agendaId, 90031001);
        // 根据主键ID删除--事项和日历的关系表（原始计划的事项）
        AgendaCalendarRelationPO.delete("AGENDA_ID=? and CHANGE_STATE=?", agendaId, 90031001);
        //删除表现
        deleteVal(agendaId, 90031001L);

    }

    // Sets the plan to 90021008, which submitAuditChange later turns into a 90021009 change row,
    // and drops any pending edit of it: the events and slot links of the first change row found,
    // then every change row with this REAL_AGENDA_ID.
    @Override
    public void deleteAgendaChange(Long agendaId) {
        //解除以前审批通过的
        SupervisionAgendaPO.update("STATE=?", "AGENDA_ID=?", 90021008, agendaId);
        List<SupervisionAgendaChangePO> findChange = SupervisionAgendaChangePO.find("REAL_AGENDA_ID=?", agendaId);
        if (findChange.size() > 0) {
            // 根据主键ID删除--事项详情(调整后事项)
            SupervisionAgendaDetailPO.delete("AGENDA_ID=? AND CHANGE_STATE=?", findChange.get(0).get("AGENDA_ID"), 90031002);
            // 根据主键ID删除--事项和日历的关系表(调整后事项)
            AgendaCalendarRelationPO.delete("AGENDA_ID=? AND CHANGE_STATE=?", findChange.get(0).get("AGENDA_ID"), 90031002);
            //删除计划调整记录--事项调整表(调整后事项)
            SupervisionAgendaChangePO.delete("REAL_AGENDA_ID=?", agendaId);

        }
    }

    // 删除表现
    public void deleteVal(Long agendaId, Long changeState) {
        // 取回之前的提交记录
        List<RecordApprovalPO> findApval = RecordApprovalPO.find("AGENDA_ID=? and CHANGE_STATE=? ", agendaId, changeState);
        // For every approval found above: if history rows carry its APPROVAL_ID, the history
        // events of the first such row with HISTORY_STATE equal to changeState are deleted, then
        // those history rows; the approval itself is deleted in every case.
        if (findApval != null && findApval.size() > 0) {
            for (int i = 0; i < findApval.size(); i++) {
                RecordApprovalPO approvalPO = findApval.get(i);
                List<SupervisionAgendaHistoryPO> finds = SupervisionAgendaHistoryPO.find("APPROVAL_ID=?", approvalPO.get("APPROVAL_ID"));
                if (finds.size() > 0) {// 历史记录表存在当前这次的审批记录
                    // 根据主键ID清空暂存事项的暂存
                    SupervisionAgendaDetailPO.delete("AGENDA_ID=? and HISTORY_STATE=?", SupervisionAgendaHistoryPO.findFirst("APPROVAL_ID=?", approvalPO.get("APPROVAL_ID")).get("AGENDA_ID"), changeState);

                    // 删除历史表 根据审批ID(APPROVAL_ID)
                    SupervisionAgendaHistoryPO.delete("APPROVAL_ID=?", approvalPO.get("APPROVAL_ID"));

                }
                // 删除审批表
                RecordApprovalPO.delete("APPROVAL_ID=?", approvalPO.get("APPROVAL_ID"));
            }
        }

    }

    // Returns one half-day's entries of a supervisor's change in 90021004: alter '原始计划' reads the
    // official plan with 90031001 slots and events, any other value the change row with 90031002.
    // userId is bound as a parameter, and TYPE_VALUE lists event codes with trailing commas.
    @Override
    public List<Map> getAlterPlan(String dateStr, Long noon, String userId, String alter) throws ServiceBizException {
        List<Object> list = new ArrayList<Object>();
        StringBuilder sqlSb = new StringBuilder();
        sqlSb.append(" SELECT DATE_TIME,DATE_NOON,DEALER_ID,DEALER_SHORTNAME,STATE,CONTENT,DEALER_SHORTNAME, \n");
        sqlSb.append(" DATE_FORMAT(START_DATE, '%Y-%m-%d') AS START_DATE,DATE_FORMAT(END_DATE, '%Y-%m-%d') END_DATE,START_DATE_NOON,END_DATE_NOON,AGENDA_ID, \n");
        sqlSb.append(" CONCAT((CASE WHEN TYPE1='' THEN '' ELSE CONCAT(TYPE1,',') END), \n");
        sqlSb.append(" (CASE WHEN TYPE2='' THEN '' ELSE CONCAT(TYPE2,',') END), \n");
        sqlSb.append(" (CASE WHEN TYPE3='' THEN '' ELSE CONCAT(TYPE3,',') END), \n");
        sqlSb.append(" (CASE WHEN TYPE4='' THEN '' ELSE CONCAT(TYPE4,',') END), \n");
        sqlSb.append(" (CASE WHEN TYPE5='' THEN '' ELSE CONCAT(TYPE5,',') END) \n");
        sqlSb.append(" ) TYPE_VALUE FROM ( \n");
        sqlSb.append(" select  a.DATE_TIME,a.DATE_NOON,c.DEALER_ID,c.DEALER_SHORTNAME,c.STATE,c.CONTENT, \n");
        sqlSb.append(" c.START_DATE,c.END_DATE,c.START_DATE_NOON,c.END_DATE_NOON,c.AGENDA_ID, \n");
        sqlSb.append(" MAX(CASE WHEN d.EVENT_TYPE=90011001 THEN 90011001 ELSE '' END ) TYPE1, \n");
        sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011002 THEN 90011002 ELSE '' END) TYPE2, \n");
        sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011003 THEN 90011003 ELSE '' END) TYPE3, \n");
        sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011004 THEN 90011004 ELSE '' END) TYPE4, \n");
        sqlSb.append(" MAX(CASE\tWHEN d.EVENT_TYPE=90011005 THEN 90011005 ELSE '' END) TYPE5 \n");
        sqlSb.append(" from tc_calendar a inner join tt_agenda_calendar_relation b on a.CALENDAR_ID = b.CALENDAR_ID and \n");
        if (alter.equals("原始计划")) {
            sqlSb.append(" b.CHANGE_STATE =90031001 \n");
        } else {
            sqlSb.append(" b.CHANGE_STATE =90031002 \n");// 调整后计划
        }
        if (!StringUtils.isNullOrEmpty(dateStr)) {
            sqlSb.append(" AND a.DATE_TIME =? \n");
            list.add(DateUtil.parseDefaultDate(dateStr));
        }
        // noon is appended as a number literal, just before the table chosen below.
        sqlSb.append(" and a.DATE_NOON=" + noon + " inner join \n");
        if (alter.equals("原始计划")) {
            sqlSb.append(" tt_supervision_agenda c \n");
        } else {
            sqlSb.append(" tt_supervision_agenda_change c \n");
        }
        sqlSb.append(" on b.AGENDA_ID = c.AGENDA_ID  \n");
        sqlSb.append(" AND c.USER_ID =? \n");
        list.add(userId);
        sqlSb.append(" and c.STATE = 90021004 \n");
        sqlSb.append(" inner join tt_supervision_agenda_detail d on d.AGENDA_ID = c.AGENDA_ID  \n");
        if (alter.equals("原始计划")) {
            sqlSb.append(" and d.CHANGE_STATE=90031001 \n");
        } else {
            sqlSb.append(" and d.CHANGE_STATE=90031002 \n");
        }
        sqlSb.append(" GROUP BY a.DATE_TIME,a.DATE_NOON,c.DEALER_ID,c.DEALER_SHORTNAME,c.STATE,c.CONTENT,c.START_DATE,c.END_DATE,c.START_DATE_NOON,c.END_DATE_NOON,c.AGENDA_ID \n");
        sqlSb.append(" ) aa \n");
        sqlSb.append(" ORDER BY DATE_TIME,DATE_NOON \n");
        return DAOUtil.findAll(sqlSb.toString(), list);
    }

    /**
     * 查询出评估模型
     *
     * @see com.galnovex.dms.manage.service.supervision.SupervisionAgendaService#searchotherEvaluateModleIds()
     */
    @Override
    public List<Map> searchotherEvaluateModleIds() throws ServiceBizException {
        // Lists templates of property 10371002 in state 10011001, newest created first, as id and
        // evaluate_name pairs; iudgeInspection works with property 10371001 instead.
        StringBuilder sqlSb = new StringBuilder();
        sqlSb.append("SELECT id,evaluate_name FROM  tt_evaluate where   property_id= 10371002 AND state=10011001 order by created_at DESC");// 查询出状态为启用的所有评估模型
        return DAOUtil.findAll(sqlSb.toString(), null);
    }

}
