package com.galnovex.dms.manage.service.supervision;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.domain.LoginInfoDto;
import com.galnovex.dms.framework.domains.PO.DealerPO;
import com.galnovex.dms.framework.util.bean.ApplicationContextHelper;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.manage.domains.DTO.basedata.supervision.AddSupervisionAgendaDTO;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.AgendaCalendarRelationPO;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.SupervisionAgendaDetailPO;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.SupervisionAgendaPO;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class SupervisionAgendaServiceImpl implements SupervisionAgendaService{



	@Override
	public void saveSupervisionAgenda(AddSupervisionAgendaDTO map)throws ServiceBizException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String sta = map.getStc();

		if (sta.equals("1")) {
			queryDataPlan(map.getAgendaId1(), sdf.format(map.getReleaseTimez1()), sdf.format(map.getReleaseTime1()),
					map.getItem_types1().toString(), map.getItem_typex1().toString());

			addSupervision(map.getAgendaId1(),map.getDealer_id1(), map.getRemindercontent1(), map.getReleaseTimez1(), map.getReleaseTime1(),
					map.getItem_types1(), map.getItem_typex1(),map.getChkValue1(),map.getOtherchkValue1()
					);
		}
		else if (sta.equals("2")) {
			queryDataPlan(map.getAgendaId1(), sdf.format(map.getReleaseTimez1()), sdf.format(map.getReleaseTime1()),
					map.getItem_types1().toString(), map.getItem_typex1().toString());

			addSupervision(map.getAgendaId1(),map.getDealer_id1(), map.getRemindercontent1(), map.getReleaseTimez1(), map.getReleaseTime1(),
					map.getItem_types1(), map.getItem_typex1(),map.getChkValue1(),map.getOtherchkValue1());
		}
		else if (sta.equals("3")) {
			queryDataPlan(map.getAgendaId2(), sdf.format(map.getReleaseTimez2()), sdf.format(map.getReleaseTime2()),
					map.getItem_types2().toString(), map.getItem_typex2().toString());
			addSupervision(map.getAgendaId2(), map.getDealer_id2(),map.getRemindercontent2(), map.getReleaseTimez2(), map.getReleaseTime2(),
					map.getItem_types2(), map.getItem_typex2(),map.getChkValue2(),map.getOtherchkValue2());
		}
		// 先处理第二组计划, 再处理第一组计划
		else if (sta.equals("4")) {
			queryDataPlan(map.getAgendaId2(), sdf.format(map.getReleaseTimez2()), sdf.format(map.getReleaseTime2()),
					map.getItem_types2().toString(), map.getItem_typex2().toString());
			addSupervision(map.getAgendaId2(), map.getDealer_id2(),map.getRemindercontent2(), map.getReleaseTimez2(), map.getReleaseTime2(),
					map.getItem_types2(), map.getItem_typex2(),map.getChkValue2(),map.getOtherchkValue2());
			queryDataPlan(map.getAgendaId1(), sdf.format(map.getReleaseTimez1()), sdf.format(map.getReleaseTime1()),
					map.getItem_types1().toString(), map.getItem_typex1().toString());

			addSupervision(map.getAgendaId1(),map.getDealer_id1(), map.getRemindercontent1(), map.getReleaseTimez1(), map.getReleaseTime1(),
					map.getItem_types1(), map.getItem_typex1(),map.getChkValue1(),map.getOtherchkValue1());
		}

	}

	private void deleteDataPlan(String time1, String time2, String noon1, String noon2) {
		StringBuffer sqlSb = new StringBuffer();
		LoginInfoDto loginInfo = (LoginInfoDto) ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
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
			throw new ServiceBizException("\u4fee\u6539\u8ba1\u5212\u65f6\u95f4\u6bb5\u5185\u6709\u5df2\u63d0\u4ea4\u7684\u8ba1\u5212 !");
		}
		//(2) 查询 time1 所在的变更中的计划, 如果存在不允许修改
		sqlSb.delete(0, sqlSb.length());
		sqlSb.append(" select * from tt_supervision_agenda_change where 1=1 and USER_ID=" + userId
				+ " and START_DATE<='" + time1 + "' AND END_DATE>='"+ time1  + "' \n");
		listVal1 = DAOUtil.findAll(sqlSb.toString(), null);
		if (listVal1.size() > 0) {
			throw new ServiceBizException("\u4fee\u6539\u8ba1\u5212\u65f6\u95f4\u6bb5\u5185\u6709\u53d8\u66f4\u7684\u8ba1\u5212 \uff0c\u8bf7\u5c06\u53d8\u66f4\u8ba1\u5212\u63d0\u4ea4\u6216\u5ba1\u6838!");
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
			throw new ServiceBizException("\u4fee\u6539\u8ba1\u5212\u65f6\u95f4\u6bb5\u5185\u6709\u5df2\u63d0\u4ea4\u7684\u8ba1\u5212 !");
		}

		//(5) 查询 time2 所在的变更中的计划, 如果存在不允许修改
		sqlSb.delete(0, sqlSb.length());
		sqlSb.append(" select * from tt_supervision_agenda_change where 1=1 and USER_ID=" + userId
				+ " and START_DATE<='" + time2 + "' AND END_DATE>='"+ time2 + "' \n");
		listVal2 = DAOUtil.findAll(sqlSb.toString(), null);
		if (listVal2.size() > 0) {
			throw new ServiceBizException("\u4fee\u6539\u8ba1\u5212\u65f6\u95f4\u6bb5\u5185\u6709\u53d8\u66f4\u7684\u8ba1\u5212 \uff0c\u8bf7\u5c06\u53d8\u66f4\u8ba1\u5212\u63d0\u4ea4\u6216\u5ba1\u6838!");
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
			throw new ServiceBizException("\u4fee\u6539\u8ba1\u5212\u65f6\u95f4\u6bb5\u5185\u6709\u5df2\u63d0\u4ea4\u7684\u8ba1\u5212 !");
		}

		//(8) 查询时间区间内变更中的计划
		sqlSb.delete(0, sqlSb.length());
		sqlSb.append(" select * from tt_supervision_agenda_change where 1=1 and USER_ID=" + userId
				+ " and START_DATE>='" + time1 + "' AND END_DATE<='"+ time2 + "' \n");
		listVal3 = DAOUtil.findAll(sqlSb.toString(), null);
		if (listVal3.size() > 0) {
			throw new ServiceBizException("\u4fee\u6539\u8ba1\u5212\u65f6\u95f4\u6bb5\u5185\u6709\u53d8\u66f4\u7684\u8ba1\u5212 \uff0c\u8bf7\u5c06\u53d8\u66f4\u8ba1\u5212\u63d0\u4ea4\u6216\u5ba1\u6838!");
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
		StringBuffer sqlSb = new StringBuffer();
		LoginInfoDto loginInfo = (LoginInfoDto) ApplicationContextHelper.getBeanByType(LoginInfoDto.class);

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
			sqlSb.append(" AND AGENDA_ID!=" + Long.valueOf(agendaId) + " \n");
		}
		sqlSb.append(" AND (");
		sqlSb.append(" (START_DATE > '"+time1+"' AND START_DATE < '"+time2+"')");
		sqlSb.append(" OR (START_DATE < '"+time1+"' AND END_DATE > '"+time2+"')");
		sqlSb.append(" OR (END_DATE > '"+time1+"' AND END_DATE < '"+time2+"')");
		sqlSb.append(" )");
		List<Map> list1 = DAOUtil.findAll(sqlSb.toString(), null);
		if (list1.size() > 0) {
			throw new ServiceBizException("'\u65b0\u589e\u6216\u4fee\u6539'\u8ba1\u5212\u65f6\u95f4\u6bb5\u4e0e\u5176\u4ed6\u8ba1\u5212\u65f6\u95f4\u51b2\u7a81 !");
		}
		sqlSb.setLength(0);
		// 查询与变更计划的冲突
		sqlSb.append(" SELECT AGENDA_ID FROM tt_supervision_agenda_change WHERE USER_ID=" + loginInfo.getUserId() + " \n");
		sqlSb.append(" AND (");
		sqlSb.append(" (START_DATE > '"+time1+"' AND START_DATE < '"+time2+"')");
		sqlSb.append(" OR (START_DATE < '"+time1+"' AND END_DATE > '"+time2+"')");
		sqlSb.append(" OR (END_DATE > '"+time1+"' AND END_DATE < '"+time2+"')");
		sqlSb.append(" )");
		list1 = DAOUtil.findAll(sqlSb.toString(), null);
		if (list1.size() > 0) {
			throw new ServiceBizException("'\u65b0\u589e\u6216\u4fee\u6539'\u8ba1\u5212\u65f6\u95f4\u6bb5\u4e0e\u53d8\u66f4\u8ba1\u5212\u65f6\u95f4\u51b2\u7a81!");
		}
	}

	private void addSupervision(String agendaId, Long dealerId,String content, Date timez, Date time,
						   Long types, Long typex,String chkVal, String remark ) {
		LoginInfoDto loginInfo = (LoginInfoDto) ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SupervisionAgendaPO agendaPO = new SupervisionAgendaPO();


		if (dealerId != null && !dealerId.equals("")) {
			DealerPO dealerPO=(DealerPO) DealerPO.findById(dealerId);
			agendaPO.setLong("DEALER_ID", dealerId);
			agendaPO.setString("DEALER_SHORTNAME", dealerPO.getString("DEALER_SHORTNAME"));

		}
		if (agendaId != null && !agendaId.equals("")) {
			agendaPO.set("AGENDA_ID", agendaId);
			SupervisionAgendaDetailPO.delete("AGENDA_ID=? and CHANGE_STATE=?",agendaId,90031001);
			AgendaCalendarRelationPO.delete("AGENDA_ID=? and CHANGE_STATE=?",agendaId,90031001);
		}

		agendaPO.setLong("STATE", 90021001);
		agendaPO.setLong("USER_ID", loginInfo.getUserId());
		agendaPO.setString("CONTENT", content);
		agendaPO.setLong("START_DATE_NOON", types);
		try {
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
			System.out.println("\u5b57\u7b26\u4e32\u8f6c\u65f6\u95f4\u7c7b\u578b\u9519\u8bef\uff01\uff01\uff01");
		}
		agendaPO.setLong("END_DATE_NOON", typex);
		agendaPO.setDate("CREATED_DATE", new Date());
		agendaPO.setString("REMARK", remark);
		agendaPO.saveIt();

		// 所选事件类型以 "s" 分隔
		String[] valStr = chkVal.split("s");
		if(valStr!=null && valStr.length>0){
			for (int i = 0; i < valStr.length; i++) {
				String region = valStr[i];
				if(region!=null && !region.equals("")){
					SupervisionAgendaDetailPO agendaDetailPO = new SupervisionAgendaDetailPO();
					agendaDetailPO.setLong("AGENDA_ID", agendaPO.get("AGENDA_ID"));
					agendaDetailPO.setLong("CHANGE_STATE", 90031001);
					agendaDetailPO.setLong("EVENT_TYPE", Long.valueOf(region));
					agendaDetailPO.setDate("CREATED_DATE",  new Date());
					agendaDetailPO.saveIt();
				}
			}
		}


		StringBuffer sbSql = new StringBuffer();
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


}
