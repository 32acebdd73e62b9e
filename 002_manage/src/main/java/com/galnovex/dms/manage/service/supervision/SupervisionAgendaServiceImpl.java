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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class SupervisionAgendaServiceImpl implements SupervisionAgendaService {

    @Override
    public void modifyRejectChange(CheckingDto checkingDto) {
        LoginInfoDto loginInfo = (LoginInfoDto) ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
        List<Object> params = null;
        String day = checkingDto.getAuditDate();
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
                if (!StringUtils.isNullOrEmpty(day)) {
                    sqlSb.append(" AND  DATE_FORMAT(t.START_DATE, '%Y-%m')=? ");
                    params.add(day);
                }
                sqlSb.append(" AND t.USER_ID =? ");
                params.add(userId);
                sqlSb.append(" AND t.STATE in (90021004,90021009) ");
                List<Map> list = DAOUtil.findAll(sqlSb.toString(), params);
                // 计划状态更新为"已驳回"
                SupervisionAgendaPO.update("STATE = ?", "STATE = ? and DATE_FORMAT(START_DATE, '%Y-%m')=? AND USER_ID=? ", 90021005, 90021004, day,userId);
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
                    approvalPO.setLong("AGENDA_ID",valMap.get("REAL_AGENDA_ID"));
                    approvalPO.setLong("CHANGE_STATE",90031002);
                    approvalPO.setLong("AUDITOR",loginInfo.getUserId());//审核人
                    approvalPO.setLong("AUDITED",userId);//被审核人
                    approvalPO.setLong("APPROVAL_TYPE",14161002);//审核类型 驳回
                    approvalPO.setString("CREATED_BY",loginInfo.getUserId().toString());
                    approvalPO.set("CREATED_DATE",getDate());
                    approvalPO.setString("UPDATED_BY",loginInfo.getUserId().toString());
                    approvalPO.setDate("UPDATED_DATE",new Date());
                    if(!hidd2[z].equals("kong")){
                        approvalPO.setString("REMAKE",hidd2[z]);
                    }
                    approvalPO.save();
                    //5.插入计划历史表
                    SupervisionAgendaHistoryPO agendaHistoryPO = new SupervisionAgendaHistoryPO();
                    Map realAgenda = DAOUtil.findFirst("select * from tt_supervision_agenda where AGENDA_ID="+valMap.get("REAL_AGENDA_ID") , null);
                    addSupervisionHistory(agendaHistoryPO, realAgenda, Long.valueOf(90021005));
                    agendaHistoryPO.set("APPROVAL_ID",approvalPO.get("APPROVAL_ID"));
                    agendaHistoryPO.save();
                    Long state = Long.valueOf(90031001);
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
}
