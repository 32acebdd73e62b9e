package com.galnovex.dms.manage.service.supervision;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.domain.LoginInfoDto;
import com.galnovex.dms.framework.util.bean.ApplicationContextHelper;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.function.utils.common.StringUtils;
import com.galnovex.dms.manage.domains.DTO.basedata.supervision.CheckingDto;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 制订计划审核管理
 * 
 */
@Service
public class SupervisionAgendaServiceImpl implements SupervisionAgendaService{

	 @Override
	 public void modifyAdoptChange(CheckingDto checkingDto) {
	 	LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);// 获取登录人信息
	 	try{
	         List<Object> p = null;
	 	
			String day= checkingDto.getAuditDate();
			String [] hidd1=checkingDto.getHidd1().split("!");
			String [] hidd2=checkingDto.getHidd2().split("!");
			if(hidd1 == null || hidd1.length<=0){
				throw new ServiceBizException("请至少选择一条计划审核");
			}
			for(int z=0;z<hidd1.length;z++){
				Long userId=Long.valueOf(hidd1[z]);
				
				p = new ArrayList<Object>();
				StringBuilder sqlSb = new StringBuilder();
				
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
				if(list.size()<=0){
					throw new ServiceBizException("该计划已被督导撤回,请刷新数据");
				}
				
				//删除所有计划以及删除评价
				List<SupervisionAgendaPO> ageList =  SupervisionAgendaPO.find("STATE=? and USER_ID=? and DATE_FORMAT(START_DATE, '%Y-%m')=? ", 90021004,userId,day);
				for(int i=0;i<ageList.size();i++){
					SupervisionAgendaPO agendaPO=ageList.get(i);
					//删事件
					SupervisionAgendaDetailPO.delete("AGENDA_ID=? and CHANGE_STATE=?", agendaPO.getLong("AGENDA_ID"), 90031001);
					//删日历
					AgendaCalendarRelationPO.delete("AGENDA_ID=? and CHANGE_STATE=?", agendaPO.getLong("AGENDA_ID"), 90031001);
					//===============删除现场评价模块===============
					
					List<SceneEvaluatePo> evaluatePOs = SceneEvaluatePo.find("AGENDA_ID=?", new Object[] { agendaPO.get("AGENDA_ID")});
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
       				
       				String timenewstr=	((Map) DAOUtil.findAll(sqlnew, null).get(0)).get("TYPE_NAME").toString();
       			    int time=Integer.valueOf(timenewstr);
					
					Date START_DATE=(Date) agendaPO.get("START_DATE");
					Date end_date=(Date) agendaPO.get("END_DATE");
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(end_date);
					calendar.add(calendar.DATE, time);
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String time1 = sdf.format(calendar.getTime());
                    String time2 = sdf.format(START_DATE);
					StringBuffer sqlsbnew = new StringBuffer();
					sqlsbnew.append(" SELECT AGENDA_ID,START_DATE FROM tt_supervision_agenda WHERE USER_ID="+loginInfo.getUserId()+" \n");
					sqlsbnew.append(" AND STATE =90021005 AND DEALER_ID="+agendaPO.get("DEALER_ID")+" ");
					sqlsbnew.append(" AND  START_DATE <= '"+time1+"' AND START_DATE>='"+time2+"'   ");
					sqlsbnew.append("  order by START_DATE DESC");
					
					List<Map> newagidlist=DAOUtil.findAll(sqlsbnew.toString(), null);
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
						SceneEvaluatePo.delete("AGENDA_ID=?", agendaPO.get("AGENDA_ID"));
							
						List<SceneEvaluateOtherPo> evaluateotherPOs = SceneEvaluateOtherPo.find("AGENDA_ID=?", new Object[] { agendaPO.get("AGENDA_ID")});
						for(SceneEvaluateOtherPo  evaluateotherPo:evaluateotherPOs){
								evaluateotherPo.delete();
						} 
                    	
                    }
				}
				
				
				//审核数据录入
				for(int i=0;i<list.size();i++){
					Map valMap=list.get(i);
					//把计划还原到正式正式表
					
					SupervisionAgendaPO  agendaPO=new SupervisionAgendaPO();
					agendaPO.setLong("AGENDA_ID", valMap.get("REAL_AGENDA_ID"));  
					agendaPO.setLong("STATE", 90021005);                            
					agendaPO.setLong("USER_ID", userId);                            
					agendaPO.setLong("DEALER_ID", valMap.get("DEALER_ID"));         
					agendaPO.setString("DEALER_SHORTNAME", valMap.get("DEALER_SHORTNAME"));
					agendaPO.setString("CONTENT", valMap.get("CONTENT"));
					agendaPO.setDate("END_DATE", valMap.get("END_DATE"));                
					agendaPO.setDate("START_DATE", valMap.get("START_DATE"));           
					agendaPO.setLong("START_DATE_NOON", valMap.get("START_DATE_NOON")); 
					agendaPO.setLong("END_DATE_NOON", valMap.get("END_DATE_NOON"));     
					agendaPO.setString("UPDATED_BY", loginInfo.getUserId().toString());            
					agendaPO.setDate("UPDATED_DATE",new Date());
					agendaPO.set("CONFIRM_DATE",this.getDate());
					agendaPO.save();
					//写一条审核记录
					
					RecordApprovalPO approvalPO=new RecordApprovalPO();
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
					addSupervisionHistory(agendaHistoryPO, valMap, 90021005L);
					//历史记录绑定审核记录Id
					agendaHistoryPO.set("APPROVAL_ID", approvalPO.get("APPROVAL_ID"));
					agendaHistoryPO.save();
					
					boolean flag=false; //标记标准时间事件
					boolean flagnew=false;//标记下特约店无未结束的评价
					boolean flagother=false;//标记是否更新现场评价数据
					boolean flaghb=false;//标记里面是否更新有未结束的评价
					
					Long evaluateId=0l;//模板id
					Long agendid = 0l;  //存储更新以后的现场评价绑定的ageindid
					Long agendidnow = 0l;
					Date evaluate_date1 = null;
					boolean evaluateQt=false;
					
					Date starttime1=(Date) valMap.get("START_DATE");
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
					String strstarttime = sdf1.format(starttime1);
					Date starttime = sdf1.parse(strstarttime);
	                List<SupervisionAgendaDetailPO> detailList= SupervisionAgendaDetailPO.find("AGENDA_ID=? and CHANGE_STATE=?", valMap.get("AGENDA_ID"), 90031002);
	                for(int j=0;j<detailList.size();j++){
	                		//放计划事件的历史记录在详细表
	                	    Long EVENT_TYPE = detailList.get(j).getLong("EVENT_TYPE");
	                	    if(null!=EVENT_TYPE&&EVENT_TYPE.toString().equals("90011002")){
	                	          String scsql="SELECT sc.* from tt_scene_evaluate sc,tt_evaluate ev where sc.ttevaluate_id=ev.id and dealer_id="+valMap.get("DEALER_ID")+" and evaluate_flag=92011001 and ev.property_id=10371001  order by evaluate_date desc ";
	      	                      List<Map> evaluatePos=DAOUtil.findAll(scsql, null);
	      	                     //特约店有评价   
	      	                     if(evaluatePos.size()>0 && evaluatePos.get(0).get("evaluate_flag").toString().equals("92011001")){
	      	                    	 evaluate_date1 = (Date) evaluatePos.get(0).get("evaluate_date");
	      	          				String evaluate_datestr1 = sdf1.format(evaluate_date1);
	      	          				Date evaluate_date = sdf1.parse(evaluate_datestr1);                      	              int compareto=evaluate_date.compareTo(starttime);
	                    	      	  String sql2="select TYPE_NAME from tc_code where 1=1 and CODE_ID=96101001 ";
	                  				  String time1=	((Map) DAOUtil.findAll(sql2, null).get(0)).get("TYPE_NAME").toString();
	      	                      	  int time=Integer.valueOf(time1);
	                    	          if(compareto==1){
	               	                	  int days = (int) ((evaluate_date.getTime() - starttime.getTime())/(1000*3600*24));
	               	                	  if(days>time){
	               	                		  	throw new ServiceBizException("督导："+valMap.get("EMPLOYEE_NAME")+" 下特约店："+valMap.get("DEALER_SHORTNAME")+"存在未结束的现场评价！！！");
	               	                	  }
	               	                	  SceneEvaluatePo.update("evaluate_date=?,agenda_id=?","id=?",starttime,valMap.get("REAL_AGENDA_ID"),evaluatePos.get(0).get("id"));
	               	        			  flaghb=true;//里面更新有未结束的评价
	               	        			  flagother = true;//更新另外的评价
	               	        			  agendid =(Long) evaluatePos.get(0).get("agenda_id");
	               	        			  agendidnow = (Long) valMap.get("REAL_AGENDA_ID");
	                    	          }
	                    	          if(compareto==-1){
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
	               	        	agendidnow = (Long) valMap.get("REAL_AGENDA_ID");
	               				agendid = (Long) valMap.get("REAL_AGENDA_ID");
	               				flagnew=true;
	               				flaghb=true;//里面更新有未结束的评价
	               				flagother = true;//更新另外的评价

               	             }
	                	          
	                    	      String sql="select * from tt_evaluate where 1=1 and '"+valMap.get("START_DATE")+"'>=start_effective and '"+valMap.get("START_DATE")+"'<=end_effective and state=10011001 and property_id=10371001 ";
	                    	      if(DAOUtil.findAll(sql, null).size()==0){
	                    	    	  throw new ServiceBizException(valMap.get("START_DATE")+"时间不存在评价模板，请督导："+valMap.get("EMPLOYEE_NAME")+"选择正确的巡店时间！！！");
	                    	      }
	                    	      evaluateId=Long.parseLong((DAOUtil.findAll(sql, null).get(0)).get("ID").toString());
	            				  flag=true;

	                	    }else{
								flagother =true;
								evaluateQt=true;
	                	    } 
	                		SupervisionAgendaDetailPO detailPO1 = detailList.get(j);
	                		SupervisionAgendaDetailPO agendaDetailPO=new SupervisionAgendaDetailPO();
	                		addSupervisionDetail(agendaDetailPO, detailPO1, agendaHistoryPO);
	                		agendaDetailPO.save();// 保存事件历史详情
	                		//放入计划详细表
	                		SupervisionAgendaDetailPO detailPO=new SupervisionAgendaDetailPO();
	    					detailPO.setLong("AGENDA_ID", agendaPO.getLong("AGENDA_ID")); 
	    					detailPO.setLong("EVENT_TYPE", detailList.get(j).get("EVENT_TYPE")); 
	    					detailPO.setLong("CHANGE_STATE", 90031001);                 
	    					detailPO.setString("CREATED_BY", loginInfo.getUserId().toString());                    
	    					detailPO.setDate("CREATED_DATE",new Date());
	    					detailPO.setString("UPDATED_BY", loginInfo.getUserId().toString());
	    					detailPO.setDate("UPDATED_DATE",new Date());                    
	    					detailPO.save();
	    	            }
	                if(flag && flagnew){
                   	   	//特约店无未结束的评价
                	     SceneEvaluatePo evaluatePo =new SceneEvaluatePo();
                	     evaluatePo.setLong("dealer_id", valMap.get("DEALER_ID"));
                	     evaluatePo.setLong("ttevaluate_id", evaluateId);
                	     evaluatePo.setDate("evaluate_date", valMap.get("START_DATE"));
               		     evaluatePo.setLong("agenda_id", valMap.get("REAL_AGENDA_ID"));
               		     evaluatePo.setString("evaluate_by", valMap.get("CREATED_BY"));
               		     evaluatePo.saveIt();
               		     evaluateQt=false;
                   }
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
				  if(flagother){
					  //修改现场评价模板绑定的数据
					  if(flaghb){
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
					AgendaCalendarRelationPO.delete("AGENDA_ID=? and CHANGE_STATE=?", valMap.get("AGENDA_ID"), 90031002);
				}
				//删除该月的变更计划记录
				SupervisionAgendaChangePO.delete("STATE=? and USER_ID=? and DATE_FORMAT(START_DATE, '%Y-%m')=? ", 90021004,userId,day);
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
                	   List<SceneEvaluatePo> evaluatePOs = SceneEvaluatePo.find("AGENDA_ID=?", new Object[] { agendaPO.get("REAL_AGENDA_ID")});
                       for(SceneEvaluatePo  evaluatePo:evaluatePOs){
                       	    //删除现场评价项目数据
                    	    SceneEvaluateProjectPo.delete("sceneevaluate_id = ?",evaluatePo.getId());
                    	    evaluatePo.delete();
                       } 
                       List<SceneEvaluateOtherPo> evaluateotherPOs = SceneEvaluateOtherPo.find("AGENDA_ID=?", new Object[] { agendaPO.get("REAL_AGENDA_ID")});
					   for(SceneEvaluateOtherPo  evaluateotherPo:evaluateotherPOs){
							evaluateotherPo.delete();
					   } 
					//删计划
					SupervisionAgendaPO.delete("AGENDA_ID=?", agendaPO.getLong("REAL_AGENDA_ID"));
					//删计划明细，日历明细
					SupervisionAgendaDetailPO.delete("AGENDA_ID=? and CHANGE_STATE=?", agendaPO.getLong("AGENDA_ID"), 90031002);
					AgendaCalendarRelationPO.delete("AGENDA_ID=? and CHANGE_STATE=?", agendaPO.getLong("AGENDA_ID"), 90031002);
					SupervisionAgendaChangePO.delete("AGENDA_ID=?", agendaPO.getLong("AGENDA_ID"));
					//写一条审核记录
					
					RecordApprovalPO approvalPO=new RecordApprovalPO();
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
			e.printStackTrace();
		}  
	 }
}
