package com.galnovex.dms.manage.service.supervision;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.function.utils.common.DateUtil;
import com.galnovex.dms.function.utils.common.StringUtils;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.AgendaCalendarRelationPO;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.RecordApprovalPO;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.SupervisionAgendaChangePO;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.SupervisionAgendaDetailPO;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.SupervisionAgendaHistoryPO;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.SupervisionAgendaPO;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class SupervisionAgendaServiceImpl implements SupervisionAgendaService {
    @Override
    public void deleteAgenda(Long agendaId) {
        // 根据主键ID删除--事项主表（原始计划的事项）
        SupervisionAgendaPO.delete("AGENDA_ID=?", agendaId);
        // 根据主键ID删除--事项详情（原始计划的事项）
        SupervisionAgendaDetailPO.delete("AGENDA_ID=? and CHANGE_STATE=?", agendaId, Integer.valueOf(90031001));
        // 根据主键ID删除--事项和日历的关系表（原始计划的事项）
        AgendaCalendarRelationPO.delete("AGENDA_ID=? and CHANGE_STATE=?", agendaId, Integer.valueOf(90031001));
        //删除表现
        deleteVal(agendaId, 90031001L);

    }

    @Override
    public void deleteAgendaChange(Long agendaId) {
        //解除以前审批通过的
        SupervisionAgendaPO.update("STATE=?", "AGENDA_ID=?", 90021008, agendaId);
        List<SupervisionAgendaChangePO> findChange = SupervisionAgendaChangePO.find("REAL_AGENDA_ID=?", agendaId);
        if (findChange.size() > 0) {
            // 根据主键ID删除--事项详情(调整后事项)
            SupervisionAgendaDetailPO.delete("AGENDA_ID=? AND CHANGE_STATE=?", findChange.get(0).get("AGENDA_ID"), Integer.valueOf(90031002));
            // 根据主键ID删除--事项和日历的关系表(调整后事项)
            AgendaCalendarRelationPO.delete("AGENDA_ID=? AND CHANGE_STATE=?", findChange.get(0).get("AGENDA_ID"), Integer.valueOf(90031002));
            //删除计划调整记录--事项调整表(调整后事项)
            SupervisionAgendaChangePO.delete("REAL_AGENDA_ID=?", agendaId);

        }
    }

    // 删除表现
    public void deleteVal(Long agendaId, Long changeId) {
        // 取回之前的提交记录
        List<RecordApprovalPO> findApval = RecordApprovalPO.find("AGENDA_ID=? and CHANGE_STATE=? ", agendaId, changeId);
        if (findApval != null && findApval.size() > 0) {
            for (int i = 0; i < findApval.size(); i++) {
                RecordApprovalPO approvalPO = findApval.get(i);
                List<SupervisionAgendaHistoryPO> finds = SupervisionAgendaHistoryPO.find("APPROVAL_ID=?", approvalPO.get("APPROVAL_ID"));
                if (finds.size() > 0) {// 历史记录表存在当前这次的审批记录
                    // 根据主键ID清空暂存事项的暂存
                    SupervisionAgendaDetailPO.delete("AGENDA_ID=? and HISTORY_STATE=?", SupervisionAgendaHistoryPO.findFirst("APPROVAL_ID=?", approvalPO.get("APPROVAL_ID")).get("AGENDA_ID"), changeId);

                    // 删除历史表 根据审批ID(APPROVAL_ID)
                    SupervisionAgendaHistoryPO.delete("APPROVAL_ID=?", approvalPO.get("APPROVAL_ID"));

                }
                // 删除审批表
                RecordApprovalPO.delete("APPROVAL_ID=?", approvalPO.get("APPROVAL_ID"));
            }
        }

    }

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
        StringBuilder sqlSb = new StringBuilder();
        sqlSb.append("SELECT id,evaluate_name FROM  tt_evaluate where   property_id= 10371002 AND state=10011001 order by created_at DESC");// 查询出状态为启用的所有评估模型
        return DAOUtil.findAll(sqlSb.toString(), null);
    }

}
