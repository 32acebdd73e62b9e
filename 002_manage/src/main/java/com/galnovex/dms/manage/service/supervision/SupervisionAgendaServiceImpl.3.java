package com.galnovex.dms.manage.service.supervision;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.domain.LoginInfoDto;
import com.galnovex.dms.framework.util.bean.ApplicationContextHelper;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.function.utils.common.StringUtils;
import com.galnovex.dms.manage.domains.DTO.basedata.supervision.AddSupervisionAgendaDTO;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.AgendaCalendarRelationPO;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.SupervisionAgendaChangePO;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.SupervisionAgendaDetailPO;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.SupervisionAgendaPO;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class SupervisionAgendaServiceImpl implements SupervisionAgendaService {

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
			sqlSb.append(" on a.CALENDAR_ID = b.CALENDAR_ID and b.CHANGE_STATE =90031001 \n");
			if (!StringUtils.isNullOrEmpty(date)) {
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

	@Override
	@SuppressWarnings("rawtypes")
	public void saveSupervisionAgendaChange(AddSupervisionAgendaDTO agendaDTO) throws ServiceBizException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String stc = agendaDTO.getStc();
		SupervisionAgendaPO agendaPO = null;
		if (stc.equals("3")) {
			agendaPO = new SupervisionAgendaPO();
			SupervisionAgendaPO po = agendaPO;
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
			SupervisionAgendaPO po = agendaPO;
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
			SupervisionAgendaPO po = agendaPO;
			SupervisionAgendaPO.update("STATE=?,REMARK=?", "AGENDA_ID=?", 90021003, agendaDTO.getOtherchkValue2(),
					agendaDTO.getAgenda_id2());
			deleteDataChangePlan(agendaDTO.getAgenda_id2().toString(), sdf.format(agendaDTO.getReleaseTimez2()),
					sdf.format(agendaDTO.getReleaseTime2()), agendaDTO.getItem_types2().toString(),
					agendaDTO.getItem_typex2().toString());
			addSupervisionChange(agendaDTO.getAgenda_id2().toString(), agendaDTO.getDealer_id2(),
					agendaDTO.getRemindercontent2(), agendaDTO.getReleaseTimez2(), agendaDTO.getReleaseTime2(),
					agendaDTO.getItem_types2(), agendaDTO.getItem_typex2(), agendaDTO.getChkValue2(),
					agendaDTO.getOtherchkValue2());
			agendaPO = new SupervisionAgendaPO();
			SupervisionAgendaPO po1 = agendaPO;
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
		if (noon2.equals("20071002")) {
			time2 = time2 + " 23:59:59";
		} else {
			time2 = time2 + " 12:00:00";
		}

		sqlSb.append(" SELECT AGENDA_ID FROM tt_supervision_agenda WHERE USER_ID=" + loginInfo.getUserId() + " \n");
		if (agendaId != null && !agendaId.equals("")) {
			sqlSb.append(" AND AGENDA_ID!=" + agendaId + " \n");
		}
		sqlSb.append(" AND STATE NOT IN (90021003,90021004,90021008)");
		sqlSb.append(" AND (");
		sqlSb.append(" (START_DATE > '" + time1 + "' AND START_DATE < '" + time2 + "')");
		sqlSb.append(" OR (START_DATE < '" + time1 + "' AND END_DATE > '" + time2 + "')");
		sqlSb.append(" OR (END_DATE > '" + time1 + "' AND END_DATE < '" + time2 + "')");
		sqlSb.append(" )");
		List<Map> listVal1 = DAOUtil.findAll(sqlSb.toString(), null);
		if (listVal1.size() > 0) {
			throw new ServiceBizException("修改计划时间段内已有申请计划存在，请选择正确的时间 !");
		}
		sqlSb.setLength(0);
		sqlSb.append(" SELECT REAL_AGENDA_ID FROM tt_supervision_agenda_change WHERE USER_ID=" + loginInfo.getUserId()
				+ " \n");
		if (agendaId != null && !agendaId.equals("")) {
			sqlSb.append(" AND REAL_AGENDA_ID!=" + agendaId + " \n");
		}
		sqlSb.append(" AND STATE NOT IN (90021003,90021004,90021008)");
		sqlSb.append(" AND (");
		sqlSb.append(" (START_DATE > '" + time1 + "' AND START_DATE < '" + time2 + "')");
		sqlSb.append(" OR (START_DATE < '" + time1 + "' AND END_DATE > '" + time2 + "')");
		sqlSb.append(" OR (END_DATE > '" + time1 + "' AND END_DATE < '" + time2 + "')");
		sqlSb.append(" )");
		listVal1 = DAOUtil.findAll(sqlSb.toString(), null);
		if (listVal1.size() > 0) {
			throw new ServiceBizException("修改计划时间段内已有变更计划存在，请选择正确的时间 !");
		}

		sqlSb.delete(0, sqlSb.length());
		sqlSb.append(" select * from tt_supervision_agenda_change where 1=1 and USER_ID=" + userId
				+ " and STATE=90021003 and REAL_AGENDA_ID=" + agendaId + " \n");
		List<Map> list1 = DAOUtil.findAll(sqlSb.toString(), null);
		if (list1.size() > 0) {
			SupervisionAgendaChangePO.delete("AGENDA_ID=?", new Object[] { list1.get(0).get("AGENDA_ID") });
			SupervisionAgendaDetailPO.delete("AGENDA_ID=? and CHANGE_STATE=?",
					new Object[] { list1.get(0).get("AGENDA_ID"), Integer.valueOf(90031002) });
			AgendaCalendarRelationPO.delete("AGENDA_ID=? and CHANGE_STATE=?",
					new Object[] { list1.get(0).get("AGENDA_ID"), Integer.valueOf(90031002) });
		}
	}
}
