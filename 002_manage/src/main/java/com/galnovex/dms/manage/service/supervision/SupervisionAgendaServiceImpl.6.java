package com.galnovex.dms.manage.service.supervision;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.domain.LoginInfoDto;
import com.galnovex.dms.framework.util.bean.ApplicationContextHelper;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.function.utils.common.DateUtil;
import com.galnovex.dms.function.utils.common.StringUtils;
import com.galnovex.dms.manage.domains.DTO.basedata.supervision.SupervisionAgendaDto;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.SupervisionAgendaDetailPO;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.SupervisionAgendaPO;
import com.galnovex.dms.manage.domains.PO.evaluation.SceneEvaluateOtherPo;
import com.galnovex.dms.manage.domains.PO.evaluation.SceneEvaluatePo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class SupervisionAgendaServiceImpl implements SupervisionAgendaService {
	@Override
	public void submitRecall(SupervisionAgendaDto supervisionAgendaDto) throws ServiceBizException {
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
				Map valMap = list.get(i);
				SupervisionAgendaPO.update("STATE = ?", "AGENDA_ID=? ", 90021001, list.get(i).get("AGENDA_ID"));
			}
		} else {
			throw new ServiceBizException("当月没有提交未审核,需要撤回的计划!");
		}

	}

	public String getDate() {
		Date date = new Date();
		String pattern = "yyyy-MM-dd HH:mm:ss";
		DateFormat df = new SimpleDateFormat(pattern);
		return df.format(date);
	}

	public void iudgeInspection(Long userId, String agendaDate, Long status, String fromName, Long changeState) {
		try {
			// 查询该督导当月指定状态的计划
			List<Object> params = new ArrayList<Object>();
			StringBuffer sqlSb = new StringBuffer();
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
				Date starttime = sdf.parse(strstarttime);
				List<SupervisionAgendaDetailPO> detailList = SupervisionAgendaDetailPO
						.find("AGENDA_ID=? and CHANGE_STATE=?", valMap.get("AGENDA_ID"), changeState);
				agendidnow = (Long) valMap.get("AGENDA_ID");
				for (int j = 0; j < detailList.size(); j++) {
					if (detailList.get(j).getLong("EVENT_TYPE").toString().equals("90011002")) {
						// 查询是否存在这个经销商的正常评价
						String scsql = "SELECT sc.* from tt_scene_evaluate sc,tt_evaluate ev where sc.ttevaluate_id=ev.id and dealer_id=?"
								+ " and evaluate_flag=92011001 and ev.property_id=10371001  order by evaluate_date desc ";
						List<Object> scParams = new ArrayList<Object>();
						scParams.add(valMap.get("DEALER_ID"));
						List<Map> evaluatePos = DAOUtil.findAll(scsql, scParams);
						if ((evaluatePos.size() > 0) && evaluatePos.get(0).get("evaluate_flag").toString().equals("92011001")) {
							evaluate_date1 = (Date) evaluatePos.get(0).get("evaluate_date");
							String evaluate_datestr1 = sdf.format(evaluate_date1);
							Date evaluate_date = sdf.parse(evaluate_datestr1);
							int compareto = evaluate_date.compareTo(starttime);
							String sql2 = "select TYPE_NAME from tc_code where 1=1 and CODE_ID=96101001 ";
							String time1 = DAOUtil.findAll(sql2, null).get(0).get("TYPE_NAME").toString();
							int time = Integer.valueOf(time1);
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
						if (DAOUtil.findAll(sql, evParams).size() == 0) {
							throw new ServiceBizException(valMap.get("START_DATE") + "时间不存在评价模板，请督导："
									+ valMap.get("EMPLOYEE_NAME") + "选择正确的巡店时间！！！");
						}
						evaluateId = Long
								.parseLong(DAOUtil.findAll(sql, evParams).get(0).get("ID").toString());
						flag = true;
					} else {
						flagother = true;
						evaluateQt = true;

					}
				}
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
									SceneEvaluatePo.delete("agenda_id=? and  ttevaluate_id=?", agendid, (String) evateids[k]);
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
						String[] evateids = remark.split("s");
						for (int k = 0; k < evateids.length; k++) {
							String eva = (String) evateids[k];
							if (null != eva && !"".equals(eva)) {
								SceneEvaluatePo.delete("agenda_id=? and  ttevaluate_id=?", agendidnow, (String) evateids[k]);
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
			e.printStackTrace();// 服务器日志
		}
	}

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
		sqlSb.append(" inner join tt_supervision_agenda c on b.AGENDA_ID = c.AGENDA_ID \n");
		sqlSb.append(" AND c.USER_ID =? \n");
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
}
