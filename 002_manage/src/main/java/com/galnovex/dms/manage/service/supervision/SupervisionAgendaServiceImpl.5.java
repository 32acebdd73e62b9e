package com.galnovex.dms.manage.service.supervision;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.domain.LoginInfoDto;
import com.galnovex.dms.framework.util.bean.ApplicationContextHelper;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.function.utils.common.StringUtils;
import com.galnovex.dms.manage.domains.DTO.basedata.supervision.SupervisionAgendaDto;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.AgendaCalendarRelationPO;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.RecordApprovalPO;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.SupervisionAgendaChangePO;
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


    /**
     * 提交审核修改
     */
    @Override
    public void submitAuditChange(SupervisionAgendaDto supervisionAgendaDto) throws ServiceBizException {
        LoginInfoDto loginInfo = (LoginInfoDto) ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
        String agendaDate = supervisionAgendaDto.getAgendaDate();//日程时间
        //首先判断有无与所选日期相符合变更日程
        List<Object> params = new ArrayList<>();//查询参数
        StringBuilder sqlSb = new StringBuilder();
        sqlSb.append("SELECT t.* ");
        sqlSb.append(" FROM tt_supervision_agenda t ");
        sqlSb.append(" WHERE 1=1 ");
        if (!StringUtils.isNullOrEmpty(agendaDate)) {
            sqlSb.append(" AND  DATE_FORMAT(START_DATE, '%Y-%m')=? ");
            params.add(agendaDate);
            sqlSb.append(" AND t.STATE in (90021003,90021008) ");
        }
        sqlSb.append(" AND t.USER_ID=? ");  //登录人信息
        params.add(loginInfo.getUserId());

        List<Map> list = DAOUtil.findAll(sqlSb.toString(), params);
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
            List<Map> list2 = DAOUtil.findAll(sqlSb.toString(), changeParams);
            SupervisionAgendaHistoryPO supervisionAgendaHistoryPO = null;
            SupervisionAgendaDetailPO supervisionAgendaDetailPO = null;
            for (int i = 0; i < list2.size(); i++) {
                //审核历史表
                Map valMap = list2.get(i);
                RecordApprovalPO recordApprovalPO = new RecordApprovalPO();
                recordApprovalPO.set("AGENDA_ID", valMap.get("REAL_AGENDA_ID"));    //变更日程id
                recordApprovalPO.setLong("CHANGE_STATE", 90031002);  //变更状体 90031002已变更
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
            List<SupervisionAgendaPO> supervisionAgendaPO3s = SupervisionAgendaPO.find("STATE = ? and DATE_FORMAT(START_DATE, '%Y-%m')=? and USER_ID=?", Integer.valueOf(90021008), agendaDate, loginInfo.getUserId());
            if (supervisionAgendaPO3s != null && supervisionAgendaPO3s.size() > 0) {
                for (int i = 0; i < supervisionAgendaPO3s.size(); i++) {
                    SupervisionAgendaPO temp = supervisionAgendaPO3s.get(i);
                    //日程表修改状态为已审核
                    SupervisionAgendaPO.update("STATE = ?", "AGENDA_ID=?", 90021004, temp.get("AGENDA_ID"));
                    RecordApprovalPO recordApprovalPO = new RecordApprovalPO();
                    recordApprovalPO.set("AGENDA_ID", temp.get("AGENDA_ID"));    //变更日程id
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
                    SupervisionAgendaHistoryPO temp1 = new SupervisionAgendaHistoryPO();
                    temp1.set("STATE", 90021004);    //已审核
                    temp1.set("APPROVAL_ID", recordApprovalPO.get("APPROVAL_ID"));    //审核id
                    temp1.set("USER_ID", loginInfo.getUserId());      //用户ID
                    temp1.saveIt();
                    //日程的变更表信息
                    SupervisionAgendaChangePO temp2 = new SupervisionAgendaChangePO();
                    temp2.set("STATE", 90021009);    //变更状态
                    temp2.set("USER_ID", loginInfo.getUserId());      //用户ID
                    temp2.set("END_DATE", temp.get("END_DATE"));
                    temp2.set("START_DATE", temp.get("START_DATE"));
                    temp2.set("START_DATE_NOON", temp.get("START_DATE_NOON"));
                    temp2.set("END_DATE_NOON", temp.get("END_DATE_NOON"));
                    temp2.set("REAL_AGENDA_ID", temp.get("AGENDA_ID"));      //源表id
                    temp2.saveIt();
                    //日程与项目的中间表信息
                    SupervisionAgendaDetailPO temp3 = new SupervisionAgendaDetailPO();
                    temp3.set("AGENDA_ID", temp2.get("AGENDA_ID"));    //日程变更表id
                    temp3.set("CHANGE_STATE", 90031002);  //变更状态 已变更
                    temp3.saveIt();
                    //匹配值班，节假日，休息日
                    StringBuffer sb_sql = new StringBuffer();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    if (sdf.format((Object) temp.get("START_DATE")).equals(sdf.format((Object) temp.get("END_DATE")))) {//同一天
                        sb_sql.append(" select * from tc_calendar where DATE_TIME='" + sdf.format((Object) temp.get("START_DATE")) + "' and DATE_NOON>=" + temp.get("START_DATE_NOON") + " and DATE_NOON<=" + temp.get("END_DATE_NOON") + " \n");
                    } else {
                        sb_sql.append(" select * from tc_calendar where DATE_TIME>'" + sdf.format((Object) temp.get("START_DATE")) + "' and DATE_TIME<'" + sdf.format((Object) temp.get("END_DATE")) + "' \n");
                        sb_sql.append(" union all  \n");
                        sb_sql.append(" select * from tc_calendar where DATE_TIME='" + sdf.format((Object) temp.get("START_DATE")) + "' and DATE_NOON>=" + temp.get("START_DATE_NOON") + " \n");
                        sb_sql.append(" union all  \n");
                        sb_sql.append(" select * from tc_calendar where DATE_TIME='" + sdf.format((Object) temp.get("END_DATE")) + "' and DATE_NOON<=" + temp.get("END_DATE_NOON") + " \n");
                    }
                    List<Map> list4 = DAOUtil.findAll(sb_sql.toString(), null);
                    if (list4 != null && list4.size() > 0) {
                        for (int j = 0; j < list4.size(); j++) {
                            Map val = list4.get(j);
                            AgendaCalendarRelationPO agendaCalendarPO = new AgendaCalendarRelationPO();
                            agendaCalendarPO.setLong("AGENDA_ID", temp2.get("AGENDA_ID"));    //日程变更id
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
        LoginInfoDto loginInfo = (LoginInfoDto) ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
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
                Map valMap = list2.get(i);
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
        LoginInfoDto loginInfo = (LoginInfoDto) ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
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
            SupervisionAgendaPO.update("STATE = ?", "STATE = ? and DATE_FORMAT(START_DATE, '%Y-%m')=? and USER_ID=?",
                    90021002, 90021007, agendaDate, loginInfo.getUserId());
        } else {
            throw new ServiceBizException("当前没有需要提交的日程");
        }
    }


}
