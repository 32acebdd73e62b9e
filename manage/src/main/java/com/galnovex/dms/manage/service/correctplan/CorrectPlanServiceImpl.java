/*
 * Backs the correction-plan workflow that follows on-site (scene) evaluations. It lists
 * evaluations with failing benchmarks, loads their failing benchmarks alongside any manually
 * entered plan rows, and saves plan rows against a base header created by addCorrectPlanBase. It
 * also lists plan headers with progress counts and updates plan, header and evaluation statuses.
 * SQL is built as strings and run through DAOUtil, and the two list queries limit rows to the
 * employee numbers that EmployeeService returns for the current login. Plan rows link to their
 * header through PLAN_BASE_ID, which the list and closure queries match against
 * tt_correct_plan_base.ID.
 */
package com.galnovex.dms.manage.service.correctplan;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.function.common.DictCodeConstants;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.manage.constant.Constants;
import com.galnovex.dms.manage.domains.DTO.correctplan.CorrectPlanDto;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.SupervisionAgendaPO;
import com.galnovex.dms.manage.domains.PO.corretplan.CorrectManualItemPo;
import com.galnovex.dms.manage.domains.PO.corretplan.CorrectPlanBasePo;
import com.galnovex.dms.manage.domains.PO.corretplan.CorrectPlanPo;
import com.galnovex.dms.manage.domains.PO.evaluation.SceneEvaluatePo;
import com.galnovex.dms.manage.service.basedata.dealer.DealerService;
import com.galnovex.dms.manage.service.basedata.employee.EmployeeService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class CorrectPlanServiceImpl implements CorrectPlanService {

	@Resource
	private DealerService dealerService;
	@Resource
	private EmployeeService employeeService;

	/**
	 * Pages evaluations that still need a plan: STATE 10011001, one of two evaluate flags,
	 * IS_CORRECT 10041002, and at least one benchmark with EVALUATE_STATUS_NG. updateSceneEvaluate
	 * with isCorrect true sets IS_CORRECT to 10041001, which drops the evaluation from this list.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public PageInfoDto findSceneEvaluatePage(Integer dealerId) throws ServiceBizException {
		// 稽查专员，可看到的工号
		List<Map> empNoList = employeeService.findEmployeeNoByLogin();
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT T.ID,T.DEALER_ID,D.DEALER_CODE,D.DEALER_SHORTNAME,T1.EVALUATE_NAME,T.EVALUATE_DATE,T.EVALUATE_BY, \n");
		sql.append(" (SELECT E.EMPLOYEE_NAME FROM TM_EMPLOYEE E WHERE E.EMPLOYEE_NO = T.EVALUATE_BY) AS EVALUATE_BY_NAME, \n");
		sql.append(" date_format(T.actualevaluate_date,'%Y-%m-%d') as actualevaluate_date, \n");
		// ycts is the day gap from planned to actual evaluation date, or '-' when no actual date
		// exists; for example, planned 2 May and actual 5 May give datediff 3.
		sql.append(" CASE WHEN  T.actualevaluate_date is null THEN '-' \n");
		sql.append(" WHEN T.actualevaluate_date is  not null THEN  \n");
		sql.append(" datediff( date_format(T.actualevaluate_date,'%Y-%m-%d'),date_format(T.EVALUATE_DATE,'%Y-%m-%d'))  \n");
		sql.append(" ELSE '-' END AS ycts \n");
		sql.append(" FROM tt_scene_evaluate T \n");
		// The inner join keeps only scene evaluations whose template row has PROPERTY_ID 10371001,
		// so evaluations without a matching template are not listed.
		sql.append(" INNER JOIN tt_evaluate T1 ON T1.PROPERTY_ID = 10371001 AND T.TTEVALUATE_ID = T1.ID \n");
		sql.append(" INNER JOIN tm_dealer D ON T.DEALER_ID = D.DEALER_ID \n");
		sql.append(" WHERE T.STATE = 10011001 AND T.EVALUATE_FLAG IN (" + DictCodeConstants.EVALUATE_FLAG_02 + "," + DictCodeConstants.EVALUATE_FLAG_03 + ") \n");
		sql.append(" AND T.IS_CORRECT =10041002");
		// The EXISTS clause walks benchmark to project to evaluation, so a single NG benchmark
		// anywhere in the evaluation is enough to list it.
		sql.append(" AND EXISTS(SELECT 1 FROM tt_sceneevaluate_benchamarks TB,tt_sceneevaluate_project TP ");
		sql.append(" WHERE TB.EVALUATE_PROJECTID = TP.ID AND TP.SCENEEVALUATE_ID = T.ID AND TB.EVALUATE_STATUS ="
				+ DictCodeConstants.EVALUATE_STATUS_NG + ")");
		// Builds a quoted IN list from each EMPLOYEE_NO, putting a comma after every entry but the
		// last; for example, two numbers A and B give IN ('A','B').
		if (!CollectionUtils.isEmpty(empNoList)) {
			sql.append(" AND T.EVALUATE_BY IN (");
			for (int i = 0; i < empNoList.size(); i++) {
				sql.append("'"+empNoList.get(i).get("EMPLOYEE_NO")+"'");
				if (i != empNoList.size() - 1) {
					sql.append(",");
				}
			}
			sql.append(")");
		} else {
			// 查询不到可见的工号，则无法查看数据
			sql.append(" AND 1=0");
		}
		// 经销商
		if (dealerId != null) {
			// A null dealerId leaves the dealer unfiltered.
			sql.append(" AND T.DEALER_ID =" + dealerId);
		}
		return DAOUtil.pageQuery(sql.toString(), null);
	}

	/**
	 * Returns one row per NG benchmark of the evaluation, plus its plan fields if a plan exists,
	 * followed by the manually added plan rows of the same evaluation. Both UNION ALL branches
	 * must keep the same 13 columns in the same order, since saveCorrectPlan reads these keys back
	 * from the client.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List<Map> findSceneEvaluateDetail(Long id) throws ServiceBizException {
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT T2.ID,T3.ID AS PLAN_ID,V.BIGITEMID AS ITEM_ID,V.BIGITEMNAME AS ITEM_NAME,V.PROJECTID AS PROJECT_ID,V.PROJECTNAME AS PROJECT_NAME,");
		// The first branch reports the literal 92021001 as EVALUATE_FROM. saveCorrectPlan stores
		// whatever EVALUATE_FROM comes back with the row.
		sql.append(" V.BENCHMARKSID AS BENCHMARKS_ID,V.EVALUATIONITEM_BENCHMARKS AS BENCHMARKS_NAME,92021001 AS EVALUATE_FROM,");
		sql.append(" T3.IS_WEAK_PROJECT,T3.IMPLEMENT_MEASURE,T3.RESPONSIBLE_BY,T3.PLAN_FINISH_DATE \n");
		sql.append(" FROM tt_scene_evaluate T \n");
		sql.append(" INNER JOIN tt_sceneevaluate_project T1 ON T1.SCENEEVALUATE_ID = T.ID \n");
		sql.append(" INNER JOIN tt_sceneevaluate_benchamarks T2 ON T2.EVALUATE_PROJECTID = T1.ID \n");
		sql.append(" INNER JOIN vm_evaluation_benchmarks_all V ON T2.EVALUATEITEM_BENCHMARKS_ID = V.BENCHMARKSID \n");
		// The left join leaves PLAN_ID null for benchmarks with no plan yet, which is what makes
		// saveCorrectPlan insert rather than update them.
		sql.append(" LEFT JOIN tt_correct_plan T3 ON T3.SCENE_EVALUATE_BENCHMARKS_ID = T2.ID AND T3.EVALUATE_FROM = "
				+ DictCodeConstants.EVALUATE_FROM_01 + " \n");
		sql.append(" WHERE T.STATE = 10011001 AND T2.EVALUATE_STATUS = "
				+ DictCodeConstants.EVALUATE_STATUS_NG + " AND T.ID = " + id);
		sql.append(" UNION ALL \n");
		// Manual rows have no benchmark result, so ID is NULL here and
		// SCENE_EVALUATE_BENCHMARKS_ID stays empty when they are saved again.
		sql.append(" SELECT NULL,T.ID AS PLAN_ID,T.EVALUATE_ITEM_ID AS ITEM_ID,T1.EVALUATE_ITEM_NAME AS ITEM_NAME,T.EVALUATE_PROJECT_ID AS PROJECT_ID,T2.EVALUATE_ITEM_NAME AS PROJECT_NAME,");
		sql.append(" T.EVALUATE_BENCHMARKS_ID AS BENCHMARKS_ID,T3.EVALUATE_ITEM_NAME AS BENCHMARKS_NAME,T.EVALUATE_FROM AS EVALUATE_FROM,");
		sql.append(" T.IS_WEAK_PROJECT,T.IMPLEMENT_MEASURE,T.RESPONSIBLE_BY,T.PLAN_FINISH_DATE \n");
		sql.append(" FROM tt_correct_plan T \n");
		// tt_correct_manual_item is joined three times, once each for the item, project and
		// benchmark names, matching levels 1, 2 and 3 written by saveCorrectPlan.
		sql.append(" LEFT JOIN tt_correct_manual_item T1 ON T.EVALUATE_ITEM_ID = T1.ID \n");
		sql.append(" LEFT JOIN tt_correct_manual_item T2 ON T.EVALUATE_PROJECT_ID = T2.ID \n");
		sql.append(" LEFT JOIN tt_correct_manual_item T3 ON T.EVALUATE_BENCHMARKS_ID = T3.ID \n");
		sql.append(" WHERE T.STATUS = 10011001 AND T.EVALUATE_FROM = "
				+ DictCodeConstants.EVALUATE_FROM_02 + " AND T.SCENE_EVALUATE_ID = " + id);
		return DAOUtil.findAll(sql.toString(), null);
	}

	/**
	 * Writes one plan row per map; an empty list writes nothing. A missing PLAN_ID, or the string
	 * "undefined" sent by the client, means a new row. Otherwise the row gets that ID so the save
	 * targets the existing plan. The caller's maps are changed in place when manual item ids are
	 * generated.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void saveCorrectPlan(List<Map> list, Long evaluateId, Long baseId) throws ServiceBizException {
		for (Map map : list) {
			CorrectPlanPo correctPlanPo = new CorrectPlanPo();
			// 如果有计划id,则只修改计划，否则新增矫正计划
			if (map.get("PLAN_ID") == null || "undefined".equals(map.get("PLAN_ID"))) {
				Long itemId = null;
				Long projectId = null;
				Long benchmarksId = null;
				// 如果id为null,即自定义项，加入到矫正手动录入项表中
				if (map.get("ITEM_ID") == null) {
					CorrectManualItemPo correctManualItemPo = new CorrectManualItemPo();
					correctManualItemPo.set("EVALUATE_ID", evaluateId);
					correctManualItemPo.set("EVALUATE_ITEM_NAME", map.get("ITEM_NAME"));
					correctManualItemPo.set("ITEM_LEVEL", 1);
					correctManualItemPo.set("STATUS", 10011001);
					correctManualItemPo.saveIt();
					itemId = correctManualItemPo.getLongId();
				}
				if (map.get("PROJECT_ID") == null) {
					CorrectManualItemPo correctManualItemPo = new CorrectManualItemPo();
					correctManualItemPo.set("EVALUATE_ID", evaluateId);
					correctManualItemPo.set("EVALUATE_ITEM_NAME", map.get("PROJECT_NAME"));
					correctManualItemPo.set("ITEM_LEVEL", 2);
					correctManualItemPo.set("STATUS", 10011001);
					correctManualItemPo.saveIt();
					projectId = correctManualItemPo.getLongId();
				}
				if (map.get("BENCHMARKS_ID") == null) {
					CorrectManualItemPo correctManualItemPo = new CorrectManualItemPo();
					correctManualItemPo.set("EVALUATE_ID", evaluateId);
					correctManualItemPo.set("EVALUATE_ITEM_NAME", map.get("BENCHMARKS_NAME"));
					correctManualItemPo.set("ITEM_LEVEL", 3);
					correctManualItemPo.set("STATUS", 10011001);
					correctManualItemPo.saveIt();
					benchmarksId = correctManualItemPo.getLongId();
				}
				// The generated ids go back into the map so the plan fields set below read them
				// under the same keys as the evaluation-based rows.
				if (itemId != null)
					map.put("ITEM_ID", itemId);
				if (projectId != null)
					map.put("PROJECT_ID", projectId);
				if (benchmarksId != null)
					map.put("BENCHMARKS_ID", benchmarksId);
			} else {
				correctPlanPo.set("ID", map.get("PLAN_ID"));
			}
			// With a null baseId, PLAN_BASE_ID is not written at all, so the row is not linked to
			// a header by this save.
			if (baseId != null) {
				correctPlanPo.set("PLAN_BASE_ID", baseId);
			}
			correctPlanPo.set("SCENE_EVALUATE_ID", evaluateId);
			// For manual rows, ID is null, so the benchmark-result link is written as null.
			correctPlanPo.set("SCENE_EVALUATE_BENCHMARKS_ID", map.get("ID"));
			correctPlanPo.set("EVALUATE_ITEM_ID", map.get("ITEM_ID"));
			correctPlanPo.set("EVALUATE_PROJECT_ID", map.get("PROJECT_ID"));
			correctPlanPo.set("EVALUATE_BENCHMARKS_ID", map.get("BENCHMARKS_ID"));
			// Rows without a source are treated as EVALUATE_FROM_02, the manual source queried by
			// findSceneEvaluateDetail.
			correctPlanPo.set("EVALUATE_FROM",
					map.get("EVALUATE_FROM") == null ? DictCodeConstants.EVALUATE_FROM_02 : map.get("EVALUATE_FROM"));
			correctPlanPo.set("IS_WEAK_PROJECT", map.get("IS_WEAK_PROJECT"));
			correctPlanPo.set("IMPLEMENT_MEASURE", map.get("IMPLEMENT_MEASURE"));
			correctPlanPo.set("RESPONSIBLE_BY", map.get("RESPONSIBLE_BY"));
			correctPlanPo.set("PLAN_FINISH_DATE", map.get("PLAN_FINISH_DATE"));
			// Every save, including an update of an existing plan, sets CORRECT_STATUS to
			// CORRECT_STATUS_01.
			correctPlanPo.set("CORRECT_STATUS", DictCodeConstants.CORRECT_STATUS_01);
			correctPlanPo.saveIt();
		}
	}

	/**
	 * Copies the evaluation and dealer header fields from the DTO into a new base row and returns
	 * its generated id, the value plan rows carry in PLAN_BASE_ID.
	 */
	@Override
	public Long addCorrectPlanBase(CorrectPlanDto correctPlanDto) throws ServiceBizException {
		CorrectPlanBasePo correctPlanBasePo = new CorrectPlanBasePo();
		correctPlanBasePo.set("DEALER_ID", correctPlanDto.getDealerId());
		correctPlanBasePo.set("DEALER_CODE", correctPlanDto.getDealerCode());
		correctPlanBasePo.set("DEALER_SHORTNAME", correctPlanDto.getDealerName());
		correctPlanBasePo.set("EVALUATE_ID", correctPlanDto.getEvaluateId());
		correctPlanBasePo.set("EVALUATE_NAME", correctPlanDto.getEvaluateName());
		correctPlanBasePo.set("EVALUATE_DATE", correctPlanDto.getEvaluateDate());
		correctPlanBasePo.set("EVALUATE_BY", correctPlanDto.getEvaluateBy());
		correctPlanBasePo.saveIt();
		return correctPlanBasePo.getLongId();
	}

	/**
	 * Always overwrites EVALUATE_FLAG. IS_CORRECT is written only when isCorrect is true, so
	 * passing false leaves the stored value unchanged.
	 */
	@Override
	public void updateSceneEvaluate(Long id, Integer evaluateFlg, boolean isCorrect) throws ServiceBizException {
		SceneEvaluatePo sceneEvaluatePo = new SceneEvaluatePo();
		sceneEvaluatePo.setId(id);
		sceneEvaluatePo.set("EVALUATE_FLAG", evaluateFlg);
		if (isCorrect) {
			sceneEvaluatePo.set("IS_CORRECT", 10041001);
		}
		sceneEvaluatePo.saveIt();
	}

	/**
	 * Pages plan headers that have at least one weak item (IS_WEAK_PROJECT 10041001), with counts
	 * over those weak items only. Dealer, region and supervisor filters are bound as ? parameters
	 * in the order they are appended.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public PageInfoDto findCorrectPlan(Map<String, String> param) throws ServiceBizException {
		// 稽查专员，可看到的工号
		List<Map> empNoList = employeeService.findEmployeeNoByLogin();
		List<Object> queryParam = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT T.ID,T.EVALUATE_ID,V.ORG_NAME,V.EMPLOYEE_NAME,T.DEALER_ID,T.DEALER_CODE,T.DEALER_SHORTNAME,T.EVALUATE_NAME,T.EVALUATE_DATE,T.EVALUATE_BY,\n");
		sql.append(" (SELECT E.EMPLOYEE_NAME FROM TM_EMPLOYEE E WHERE E.EMPLOYEE_NO = T.EVALUATE_BY) AS EVALUATE_BY_NAME, \n");
		sql.append(" T.CREATED_AT AS PUBLISH_DATE,T.PLAN_STATUS, \n");
		sql.append(" (SELECT COUNT(1) FROM tt_correct_plan P WHERE P.STATUS = 10011001 AND P.IS_WEAK_PROJECT = 10041001 AND P.PLAN_BASE_ID = T.ID) AS CORRECT_NUM, \n");
		sql.append(" (SELECT COUNT(1) FROM tt_correct_plan P WHERE P.STATUS = 10011001 AND P.IS_WEAK_PROJECT = 10041001 ");
		sql.append(" AND P.CORRECT_STATUS = " + Constants.CORRECT_STATUS_05 + " AND P.PLAN_BASE_ID = T.ID) AS CLOSED_NUM, \n");
		sql.append(" (SELECT COUNT(1) FROM tt_correct_plan P WHERE P.STATUS = 10011001 AND P.IS_WEAK_PROJECT = 10041001 ");
		// MONTH_CLOSED_NUM counts items closed in the current calendar month by comparing
		// 'YYYY-MM' strings; an item closed on 30 April is not counted in May.
		sql.append(" AND P.CORRECT_STATUS = " + Constants.CORRECT_STATUS_05
				+ " AND date_format(P.CLOSE_DATE,'%Y-%m') = date_format(now(),'%Y-%m') AND P.PLAN_BASE_ID = T.ID) AS MONTH_CLOSED_NUM, \n");
		sql.append(" (SELECT COUNT(1) FROM tt_correct_plan P WHERE P.STATUS = 10011001 AND P.IS_WEAK_PROJECT = 10041001 ");
		// Overdue means still CORRECT_STATUS_01 with a planned finish before today. Zero-padded
		// 'YYYY-MM-DD' strings compare in date order, so '2024-05-09' < '2024-05-10'.
		sql.append(" AND P.CORRECT_STATUS = " + Constants.CORRECT_STATUS_01
				+ " AND date_format(P.PLAN_FINISH_DATE,'%Y-%m-%d') < date_format(now(),'%Y-%m-%d') AND P.PLAN_BASE_ID = T.ID) AS OVERDUE_UNFINISH_NUM, \n");
		sql.append(" (SELECT COUNT(1) FROM tt_correct_plan P WHERE P.STATUS = 10011001 AND P.IS_WEAK_PROJECT = 10041001 ");
		sql.append(" AND P.CORRECT_STATUS = " + Constants.CORRECT_STATUS_02 + " AND P.PLAN_BASE_ID = T.ID) AS DEALER_UPDATE_NUM \n");
		sql.append(" FROM tt_correct_plan_base T \n");
		// A left join keeps headers whose dealer has no row in the view, but the bigOrg and
		// smallOrg filters on V then exclude them.
		sql.append(" LEFT JOIN vm_dealer_org_dudao_province V ON T.DEALER_ID = V.DEALER_ID \n");
		sql.append(" WHERE T.STATUS = 10011001");
		// 矫正计划中存在不达标项才显示在界面上
		sql.append(" AND EXISTS (SELECT 1 FROM tt_correct_plan P WHERE P.STATUS = 10011001");
		sql.append(" AND P.IS_WEAK_PROJECT = 10041001 AND P.PLAN_BASE_ID = T.ID)");
		if (!CollectionUtils.isEmpty(empNoList)) {
			sql.append(" AND T.EVALUATE_BY IN (");
			for (int i = 0; i < empNoList.size(); i++) {
				sql.append("'"+empNoList.get(i).get("EMPLOYEE_NO")+"'");
				if (i != empNoList.size() - 1) {
					sql.append(",");
				}
			}
			sql.append(")");
		} else {
			// 查询不到可见的工号，则无法查看数据
			sql.append(" AND 1=0");
		}
		// 经销商
		if (param.get("dealer_id") != null && !"".equals(param.get("dealer_id"))) {
			sql.append(" AND T.DEALER_ID = ?");
			queryParam.add(param.get("dealer_id"));
		}
		// 大区
		if (param.get("bigOrg") != null && !"".equals(param.get("bigOrg"))) {
			sql.append(" AND V.ORG_ID = ?");
			queryParam.add(param.get("bigOrg"));
		}
		// 督导
		if (param.get("smallOrg") != null && !"".equals(param.get("smallOrg"))) {
			sql.append(" AND V.EMPLOYEE_ID = ?");
			queryParam.add(param.get("smallOrg"));
		}
		return DAOUtil.pageQuery(sql.toString(), queryParam);
	}

	/**
	 * Lists weak plan items, with names from the benchmark view for source EVALUATE_FROM_01 and
	 * from the manual item table for EVALUATE_FROM_02. A null evaluateId drops the evaluation
	 * filter in both branches and returns weak items across all evaluations.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List<Map> findCorrectPlanDetail(Long evaluateId) throws ServiceBizException {
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT T.ID,V.BIGITEMNAME AS ITEM_NAME,V.PROJECTNAME AS PROJECT_NAME,V.EVALUATIONITEM_BENCHMARKS AS BENCHMARKS_NAME, \n");
		sql.append(" T.IMPLEMENT_MEASURE,T.REAL_MEASURE,T.RESPONSIBLE_BY,T.PLAN_FINISH_DATE,T.REAL_FINISH_DATE,T.FILE_ID, \n");
		sql.append(" T.AUDIT_DATE,T.CLOSE_DATE,T.CORRECT_STATUS \n");
		sql.append(" FROM tt_correct_plan T \n");
		sql.append(" LEFT JOIN vm_evaluation_benchmarks_all V ON T.EVALUATE_BENCHMARKS_ID = V.BENCHMARKSID \n");
		sql.append(" WHERE T.STATUS = 10011001 AND T.IS_WEAK_PROJECT = 10041001 AND T.EVALUATE_FROM = "
				+ DictCodeConstants.EVALUATE_FROM_01);
		if (evaluateId != null) {
			// The trailing newline, or the leading space of " UNION ALL" when no filter is added,
			// keeps the union keyword separated from the preceding condition.
			sql.append(" AND T.SCENE_EVALUATE_ID =" + evaluateId + " \n");
		}
		sql.append(" UNION ALL \n");
		sql.append(" SELECT T.ID,T1.EVALUATE_ITEM_NAME AS ITEM_NAME,T2.EVALUATE_ITEM_NAME AS PROJECT_NAME,T3.EVALUATE_ITEM_NAME AS BENCHMARKS_NAME, \n");
		sql.append(" T.IMPLEMENT_MEASURE,T.REAL_MEASURE,T.RESPONSIBLE_BY,T.PLAN_FINISH_DATE,T.REAL_FINISH_DATE,T.FILE_ID, \n");
		sql.append(" T.AUDIT_DATE,T.CLOSE_DATE,T.CORRECT_STATUS \n");
		sql.append(" FROM tt_correct_plan T \n");
		sql.append(" LEFT JOIN tt_correct_manual_item T1 ON T.EVALUATE_ITEM_ID = T1.ID \n");
		sql.append(" LEFT JOIN tt_correct_manual_item T2 ON T.EVALUATE_PROJECT_ID = T2.ID \n");
		sql.append(" LEFT JOIN tt_correct_manual_item T3 ON T.EVALUATE_BENCHMARKS_ID = T3.ID \n");
		sql.append(" WHERE T.STATUS = 10011001 AND T.IS_WEAK_PROJECT = 10041001 AND T.EVALUATE_FROM = "
				+ DictCodeConstants.EVALUATE_FROM_02);
		if (evaluateId != null) {
			sql.append(" AND T.SCENE_EVALUATE_ID =" + evaluateId);
		}
		return DAOUtil.findAll(sql.toString(), null);
	}

	/**
	 * Updates one plan item's status. Null dates leave the stored AUDIT_DATE or CLOSE_DATE as they
	 * were rather than clearing them.
	 */
	@Override
	public void updateCorrectStatus(Long id, Integer correctStatus, Date auditDate, Date closeDate)
			throws ServiceBizException {
		CorrectPlanPo correctPlanPo = new CorrectPlanPo();
		correctPlanPo.setId(id);
		if (auditDate != null) {
			correctPlanPo.set("AUDIT_DATE", auditDate);
		}
		if (closeDate != null) {
			correctPlanPo.set("CLOSE_DATE", closeDate);
		}
		correctPlanPo.set("CORRECT_STATUS", correctStatus);
		correctPlanPo.saveIt();
	}

	/**
	 * Closes a plan header by writing its close date and setting PLAN_STATUS to PLAN_STATUS_02 in
	 * one save.
	 */
	@Override
	public void updatePlanCloseDate(Long id, Date closeDate) throws ServiceBizException {
		CorrectPlanBasePo correctPlanBasePo = new CorrectPlanBasePo();
		correctPlanBasePo.setId(id);
		correctPlanBasePo.set("PLAN_CLOSE_DATE", closeDate);
		correctPlanBasePo.set("PLAN_STATUS", Constants.PLAN_STATUS_02);
		correctPlanBasePo.saveIt();
	}

	/**
	 * Reports whether the same dealer has a later agenda. It takes the latest START_DATE among
	 * that dealer's agendas in state 90021005 or 90021006 that have a detail of event type
	 * 90011002, 90011003 or 90011004, and compares it with the given agenda's END_DATE.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public boolean hasNewAgenda(Long agendaId) throws ServiceBizException {
		SupervisionAgendaPO supervisionAgendaPO = SupervisionAgendaPO.findById(agendaId);
		Long dealerId = supervisionAgendaPO.getLong("DEALER_ID");
		Date oldEndDate = supervisionAgendaPO.getDate("END_DATE");
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT MAX(T.START_DATE) AS START_DATE FROM tt_supervision_agenda T \n");
		sql.append(" WHERE T.STATE IN (90021005,");
		sql.append("90021006)");
		sql.append(" AND T.DEALER_ID = " + dealerId);
		sql.append(" AND EXISTS (SELECT 1 FROM tt_supervision_agenda_detail T1");
		sql.append(" WHERE T1.EVENT_TYPE IN (90011002,");
		sql.append("90011003,");
		sql.append("90011004) ");
		sql.append(" AND T1.AGENDA_ID = T.AGENDA_ID)");
		Map map = DAOUtil.findFirst(sql.toString(), null);
		// MAX over no rows still yields one row with a null START_DATE, so the null check is what
		// handles the no-agenda case.
		if (!CollectionUtils.isEmpty(map) && map.get("START_DATE") != null) {
			Date newStartDate = (Date) map.get("START_DATE");
			// 最新议程开始日期晚于当前议程结束日期
			if ((newStartDate.getTime() - oldEndDate.getTime()) > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the header has no weak item left outside CORRECT_STATUS_05. A header with no weak
	 * items at all also returns true, because the result list is empty.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public boolean CorrectItemIsAllClosed(Long planId) throws ServiceBizException {
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT T.ID FROM tt_correct_plan T WHERE T.STATUS = 10011001");
		sql.append(" AND T.CORRECT_STATUS<>" + Constants.CORRECT_STATUS_05);
		sql.append(" AND T.IS_WEAK_PROJECT = 10041001");
		sql.append(" AND T.PLAN_BASE_ID =" + planId);
		List<Map> result = DAOUtil.findAll(sql.toString(), null);
		if (CollectionUtils.isEmpty(result)) {
			return true;
		} else {
			return false;
		}
	}
}
