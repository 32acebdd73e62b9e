/*
 * Serves the patrol-report screens: it lists scene evaluations that still need a report, reads an
 * evaluation's scores and benchmarks, process-time analysis rows and other evaluations for an
 * agenda, and stores reports, status changes, attached files, messages, shares and read marks.
 * Read methods build SQL text and hand it to DAOUtil, while write methods go through the model
 * classes with set and saveIt. Several methods take the current user from the LoginInfoDto bean,
 * and the two paged lists narrow rows to the employee numbers that employeeService returns for the
 * login. A report is keyed by agenda: savePatrolReport creates or reuses the row for an agenda,
 * its id is then used for status, message, share and read records, and the file upload is linked
 * to the agenda id instead.
 */
package com.galnovex.dms.manage.service.patrolreport;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.framework.domain.LoginInfoDto;
import com.galnovex.dms.framework.service.FileStoreService;
import com.galnovex.dms.framework.util.bean.ApplicationContextHelper;
import com.galnovex.dms.function.common.DictCodeConstants;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.manage.domains.DTO.patrolReport.PatrolReportDto;
import com.galnovex.dms.manage.domains.DTO.patrolReport.PatrolReportShareDto;
import com.galnovex.dms.manage.domains.PO.basedata.EmployeePostPo;
import com.galnovex.dms.manage.domains.PO.patrolreport.PatrolReportMessagePo;
import com.galnovex.dms.manage.domains.PO.patrolreport.PatrolReportPo;
import com.galnovex.dms.manage.domains.PO.patrolreport.PatrolReportReadinfoPO;
import com.galnovex.dms.manage.domains.PO.patrolreport.PatrolReportSharePo;
import com.galnovex.dms.manage.service.basedata.dealer.DealerService;
import com.galnovex.dms.manage.service.basedata.employee.EmployeeService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class PatrolReportServiceImpl implements PatrolReportService {
	
	@Resource
	private FileStoreService fileStoreService;
	
	@Resource
	private DealerService dealerService;
	
	/**
	 * Supplies the employee numbers that the paged lists use to restrict EVALUATE_BY to the
	 * logged-in user's scope.
	 */
	@Resource
	private EmployeeService employeeService;

	/**
	 * Unions evaluations from tt_scene_evaluate (FLAG '1') and tt_scene_evaluate_other (FLAG '2')
	 * that have no submitted report for the same evaluation and agenda, optionally limited to one
	 * dealer, newest evaluation date first.
	 */
	@Override
	public PageInfoDto findSceneEvaluatePage(Integer dealerId) throws ServiceBizException {
		List<Map> empNoList = employeeService.findEmployeeNoByLogin();
		
		StringBuilder sql = new StringBuilder();
		// The first branch takes its evaluation name from tt_evaluate rows with PROPERTY_ID
		// 10371001; findOtherEvaluate reads the 10371002 rows instead.
		sql.append(" SELECT T.ID,T.AGENDA_ID,T.DEALER_ID,D.DEALER_CODE,D.DEALER_SHORTNAME,T1.EVALUATE_NAME,T.EVALUATE_DATE,T.EVALUATE_BY, \n");
		sql.append(" (SELECT E.EMPLOYEE_NAME FROM TM_EMPLOYEE E WHERE E.EMPLOYEE_NO = T.EVALUATE_BY) AS EVALUATE_BY_NAME, '1'  AS  FLAG  \n");
		sql.append(" FROM tt_scene_evaluate T \n");
		sql.append(" INNER JOIN tt_evaluate T1 ON T1.PROPERTY_ID = 10371001 AND T.TTEVALUATE_ID = T1.ID \n");
		sql.append(" INNER JOIN tm_dealer D ON T.DEALER_ID = D.DEALER_ID \n");
		// The two branches accept different flag sets: this one EVALUATE_FLAG_02 and _03, the
		// other branch _01 and _02.
		sql.append(" WHERE T.STATE = 10011001 AND T.EVALUATE_FLAG IN ("+DictCodeConstants.EVALUATE_FLAG_02+","+DictCodeConstants.EVALUATE_FLAG_03+") \n");
		// A report only hides its evaluation once it has REPORT_STATUS_SUBMIT; a report that is
		// merely saved leaves the evaluation in the list.
		sql.append(" AND NOT EXISTS(SELECT 1 FROM tt_patrol_report R WHERE R.REPORT_STATUS ="+DictCodeConstants.REPORT_STATUS_SUBMIT+" AND R.EVALUATE_ID = T.ID AND R.agenda_id=t.agenda_id)");
		// For employee numbers E1 and E2 the loop emits IN ('E1','E2'); with no numbers the branch
		// gets 1=0 and returns no rows instead of every evaluator's rows.
		if(!CollectionUtils.isEmpty(empNoList)){
			sql.append(" AND T.EVALUATE_BY IN (");
			for(int i=0; i<empNoList.size(); i++){
				sql.append("'"+empNoList.get(i).get("EMPLOYEE_NO")+"'");
				if(i != empNoList.size()-1){
					sql.append(",");
				}
			}
			sql.append(")");
		}else{
			sql.append(" AND 1=0");
		}
		if(dealerId != null){
			sql.append(" AND T.DEALER_ID ="+dealerId);
		}
		sql.append(" UNION ALL ");
		// Each column is cast or defaulted so it lines up with the first branch of the UNION ALL:
		// a missing dealer becomes '' or a single space, because the LEFT JOIN lets evaluations
		// without a dealer through.
		sql.append(" SELECT T.ID,T.AGENDA_ID,CASE WHEN  T.DEALER_ID IS NULL THEN '' ELSE  T.DEALER_ID END AS DEALER_ID,CASE WHEN  D.DEALER_CODE IS NULL THEN ' ' ELSE  D.DEALER_CODE END AS DEALER_CODE,CASE WHEN  D.DEALER_SHORTNAME IS NULL THEN ' ' ELSE  D.DEALER_SHORTNAME END AS DEALER_SHORTNAME,'' AS EVALUATE_NAME,T.EVALUATE_DATE,T.EVALUATE_BY, \n");
		sql.append(" (SELECT E.EMPLOYEE_NAME FROM TM_EMPLOYEE E WHERE E.EMPLOYEE_NO = T.EVALUATE_BY) AS EVALUATE_BY_NAME,'2' AS  FLAG \n");
		sql.append(" FROM  tt_scene_evaluate_other T \n");
		sql.append(" LEFT JOIN tm_dealer D ON T.DEALER_ID = D.DEALER_ID \n");
		sql.append(" WHERE T.STATE = 10011001 AND T.EVALUATE_FLAG IN ("+DictCodeConstants.EVALUATE_FLAG_01+","+DictCodeConstants.EVALUATE_FLAG_02+") \n");
		sql.append(" AND NOT EXISTS(SELECT 1 FROM tt_patrol_report R WHERE R.REPORT_STATUS ="+DictCodeConstants.REPORT_STATUS_SUBMIT+" AND R.EVALUATE_ID = T.ID AND R.agenda_id=t.agenda_id)");
		
		// Same evaluator filter as the first branch; both halves must get it, or the second half
		// would ignore the login scope.
		if(!CollectionUtils.isEmpty(empNoList)){
			sql.append(" AND T.EVALUATE_BY IN (");
			for(int i=0; i<empNoList.size(); i++){
				sql.append("'"+empNoList.get(i).get("EMPLOYEE_NO")+"'");
				if(i != empNoList.size()-1){
					sql.append(",");
				}
			}
			sql.append(")");
		}else{
			sql.append(" AND 1=0");
		}
		if(dealerId != null){
			sql.append(" AND T.DEALER_ID ="+dealerId);
		}
		// The trailing ORDER BY applies to the combined union, sorting rows of both flags
		// together.
		sql.append(" order by EVALUATE_DATE DESC");
		return DAOUtil.pageQuery(sql.toString(), null);
	}

	/**
	 * Returns one row per benchmark of an evaluation, with project name, status, remark, weight,
	 * score and scoring rule; a null evaluateId or itemId drops that filter.
	 */
	@Override
	public List<Map> findEvaluateDetail(Long evaluateId, Long itemId) throws ServiceBizException {
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT T.ID,T.AGENDA_ID,T2.ID AS BENCHMARKS_ID,V.projectname AS PROJECT_NAME,V.evaluationitem_benchmarks AS BENCHMARKS_NAME,T2.EVALUATE_STATUS, \n");
		sql.append(" T2.URL,fi.FILE_SIZE,T2.REMARK,T1.WEIGHT_RATIO,T1.SCORE,S.SCORERULE_NAME AS RULE_NAME \n");
		sql.append(" FROM tt_scene_evaluate T \n");
		sql.append(" INNER JOIN tt_sceneevaluate_project T1 ON T1.SCENEEVALUATE_ID = T.ID \n");
		sql.append(" INNER JOIN tt_sceneevaluate_benchamarks T2 ON T2.EVALUATE_PROJECTID = T1.ID \n");
		sql.append(" INNER JOIN vm_evaluation_benchmarks_all V ON T2.EVALUATEITEM_BENCHMARKS_ID = V.BENCHMARKSID \n");
		sql.append(" LEFT JOIN tm_scorerule S ON T1.SCORERULE_ID = S.ID \n");
		// Matches the benchmark's URL column against the upload's BILL_ID to add FILE_SIZE;
		// without an upload row FILE_SIZE is null and the benchmark is still listed.
		sql.append("  LEFT JOIN  tc_file_upload_info fi on fi.BILL_ID=T2.url\n");
		sql.append(" WHERE T.STATE = 10011001");
		if(evaluateId != null){
			sql.append(" AND T.ID ="+evaluateId);
		}
		if(itemId != null){
			sql.append(" AND V.BIGITEMID ="+itemId);
		}
		// Ordering by project id then benchmark id keeps a project's benchmarks next to each other
		// for the caller.
		sql.append(" ORDER BY V.projectid,V.benchmarksid");
		return DAOUtil.findAll(sql.toString(), null);
	}

	/**
	 * Lists only finished analysis entries (ISFINISH '1') of an agenda, oldest NL_NEWADD_DATE
	 * first, with the creator's name looked up by employee number.
	 */
	@Override
	public List<Map> findNlEvaluate(Long agendaId) throws ServiceBizException {
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT T.ID,T.AGENDA_ID,T.NL_SURFACE_NAME,T.NL_NEWADD_DATE,T.CREATED_BY,");
		sql.append(" (SELECT E.EMPLOYEE_NAME FROM TM_EMPLOYEE E WHERE E.EMPLOYEE_NO = T.CREATED_BY) AS CREATED_BY_NAME");
		sql.append(" FROM tm_nl_analysis_entry T");
		sql.append(" WHERE T.STATE = 10011001 AND T.ISFINISH = '1'");
		if(agendaId != null){
			sql.append(" AND T.AGENDA_ID ="+agendaId);
		}
		sql.append(" ORDER BY T.NL_NEWADD_DATE");
		return DAOUtil.findAll(sql.toString(), null);
	}

	@Override
	public List<Map> findOtherEvaluate(Long agendaId) throws ServiceBizException {
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT T.ID,T1.EVALUATE_NAME,T.EVALUATE_DATE,");
		sql.append(" (SELECT E.EMPLOYEE_NAME FROM TM_EMPLOYEE E WHERE E.EMPLOYEE_NO = T.EVALUATE_BY) AS EVALUATE_BY_NAME");
		sql.append(" FROM tt_scene_evaluate T");
		sql.append(" INNER JOIN tt_evaluate T1 ON T1.PROPERTY_ID = 10371002 AND T.TTEVALUATE_ID = T1.ID");
		sql.append(" WHERE T.STATE = 10011001");
		if(agendaId != null){
			sql.append(" AND T.AGENDA_ID ="+agendaId);
		}
		sql.append(" ORDER BY T.EVALUATE_DATE");
		return DAOUtil.findAll(sql.toString(), null);
	}
	
	/**
	 * Sums the project scores of one evaluation per big item; the EXISTS clause keeps the
	 * evaluation only if its tt_evaluate template has at least one tt_evaluate_project row.
	 */
	@Override
	public List<Map> findItemIds(Long id)throws ServiceBizException{
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT V.BIGITEMID,V.BIGITEMNAME,SUM(T1.SCORE) AS score \n");
		sql.append(" FROM tt_scene_evaluate T \n");
		sql.append(" INNER JOIN tt_sceneevaluate_project T1 ON T1.SCENEEVALUATE_ID = T.ID \n");
		sql.append(" INNER JOIN vm_evaluation_project_all V ON V.PROJECTID = T1.EVALUATEITEM_ID \n");
		sql.append(" WHERE T.STATE = 10011001");
		if(id != null){
			sql.append(" AND T.ID ="+id);
		}
		sql.append(" AND EXISTS ( \n");
        sql.append(" SELECT 1 FROM tt_evaluate E INNER JOIN tt_evaluate_project E1 ON E.ID = E1.EVALUATE_ID \n");
        sql.append(" WHERE E.ID = T.TTEVALUATE_ID) \n");
        sql.append(" GROUP BY V.BIGITEMID");
		return DAOUtil.findAll(sql.toString(), null);
	}

	/**
	 * Creates or updates the one report row found by AGENDA_ID: an agenda with no report gets a
	 * new row, otherwise the first match is overwritten field by field.
	 */
	@Override
	public Long savePatrolReport(PatrolReportDto patrolReportDto) throws ServiceBizException {
		Long agendaId = patrolReportDto.getAgendaId();
		
		PatrolReportPo patrolReportPo= PatrolReportPo.findFirst(" AGENDA_ID = ?", agendaId);
		if(patrolReportPo == null){
			patrolReportPo = new PatrolReportPo();
		}
		patrolReportPo.set("DEALER_ID", patrolReportDto.getDealerId());
		patrolReportPo.set("DEALER_CODE", patrolReportDto.getDealerCode());
		patrolReportPo.set("DEALER_SHORTNAME", patrolReportDto.getDealerName());
		patrolReportPo.set("AGENDA_ID", patrolReportDto.getAgendaId());
		patrolReportPo.set("EVALUATE_ID", patrolReportDto.getEvaluateId());
		patrolReportPo.set("EVALUATE_NAME", patrolReportDto.getEvaluateName());
		patrolReportPo.set("EVALUATE_DATE", patrolReportDto.getEvaluateDate());
		patrolReportPo.set("EVALUATE_BY", patrolReportDto.getEvaluateBy());
		patrolReportPo.set("SUBMIT_DATE", patrolReportDto.getSubmitDate());
		patrolReportPo.set("SUBMIT_BY", patrolReportDto.getSubmitBy());
		patrolReportPo.set("NL_ANALYSIS_ID", patrolReportDto.getNlId());
		patrolReportPo.set("OTHER_EVALUATE_ID", patrolReportDto.getOtherId());
		// Every call resets the status to REPORT_STATUS_SAVE, so saving a report again after it
		// was submitted returns it to the saved state.
		patrolReportPo.set("REPORT_STATUS", DictCodeConstants.REPORT_STATUS_SAVE);
		patrolReportPo.saveIt();
		
		// Read after saveIt so that a newly inserted row yields its generated id, which callers
		// use as the report id.
		return patrolReportPo.getLongId();
	}

	/**
	 * Links the uploaded file ids to the agenda id, not to the report id, under bill type
	 * 10421001.
	 */
	@Override
	public void uploadPatrolReportFile(PatrolReportDto patrolReportDto) throws ServiceBizException {
		Integer billType = 10421001;
		fileStoreService.addFileUploadInfo(patrolReportDto.getReportFileIds(),patrolReportDto.getAgendaId(),billType);
	}

	/**
	 * No existing row is loaded; the object carries only the given id and REPORT_STATUS, and
	 * saveIt writes them for that id.
	 */
	@Override
	public void updateReportStatus(Long id, Integer status) throws ServiceBizException {
		PatrolReportPo patrolReportPo = new PatrolReportPo();
		patrolReportPo.setId(id);
		patrolReportPo.set("REPORT_STATUS", status);
		patrolReportPo.saveIt();
	}

	/**
	 * Keeps one opening message per report: with no row for msgId a new one is made with sender
	 * and IS_FIRST 10041001; an existing row keeps its report and sender and only gets new text
	 * and time.
	 */
	@Override
	public void saveFirstReportMessage(Long reportId,Long msgId,String reportMsg) throws ServiceBizException {
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		Long userId = loginInfo.getUserId();
		String userName = loginInfo.getUserName();
		PatrolReportMessagePo reportMessagePo = PatrolReportMessagePo.findById(msgId);
		if(reportMessagePo == null){
			reportMessagePo = new PatrolReportMessagePo();
			reportMessagePo.set("REPORT_ID", reportId);
			reportMessagePo.set("SEND_BY", userId);
			reportMessagePo.set("SEND_BY_NAME", userName);
			// This IS_FIRST value is the one findFirstPatrolReportMsg and findPatrolReportMsg with
			// isFirst true filter on.
			reportMessagePo.set("IS_FIRST", 10041001);
		}
		reportMessagePo.set("REPORT_MESSAGE", reportMsg);
		reportMessagePo.set("SEND_TIME", new Date());
		reportMessagePo.saveIt();
	}

	/**
	 * Always inserts a new reply row from the current user; the map must carry reportId,
	 * reportMsg, toId and toName, and a missing key stores null in that column.
	 */
	@Override
	public void saveReportMessage(Map<String, Object> param) throws ServiceBizException {
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		Long userId = loginInfo.getUserId();
		String userName = loginInfo.getUserName();
		// IS_FIRST is left unset here, unlike saveFirstReportMessage.
		PatrolReportMessagePo reportMessagePo = new PatrolReportMessagePo();
		reportMessagePo.set("REPORT_ID", param.get("reportId"));
		reportMessagePo.set("REPORT_MESSAGE", param.get("reportMsg"));
		reportMessagePo.set("SEND_BY", userId);
		reportMessagePo.set("SEND_BY_NAME", userName);
		reportMessagePo.set("SEND_TO", param.get("toId"));
		reportMessagePo.set("SEND_TO_NAME", param.get("toName"));
		reportMessagePo.set("SEND_TIME", new Date());
		reportMessagePo.saveIt();
	}

	/**
	 * Finds the opening message of whichever report belongs to the agenda; the msgId and reportMsg
	 * aliases are what saveFirstReportMessage takes back as msgId and text.
	 */
	@Override
	public Map findFirstPatrolReportMsg(Long agendaId) throws ServiceBizException {
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT T.ID AS msgId,T.REPORT_MESSAGE AS reportMsg \n");
		sql.append(" FROM tt_patrol_report_message T \n");
		sql.append(" WHERE T.STATUS = 10011001 AND T.IS_FIRST = 10041001 \n");
		sql.append(" AND T.REPORT_ID IN (SELECT R.ID FROM tt_patrol_report R WHERE R.AGENDA_ID = "+agendaId+")");
		// If more than one report row shares the agenda, only the first row DAOUtil.findFirst
		// returns is used.
		return DAOUtil.findFirst(sql.toString(), null);
	}

	@Override
	public List<Map> findPatrolReportMsg(Long reportId,boolean isFirst) throws ServiceBizException {
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT T.ID AS msgId,T.REPORT_ID AS reportId,T.REPORT_MESSAGE AS reportMsg,");
		sql.append(" T.SEND_BY AS byId,T.SEND_BY_NAME AS byName,T.SEND_TO_NAME AS toName,");
		sql.append(" DATE_FORMAT(T.SEND_TIME,'%Y-%m-%d %H:%i:%s') AS sendTime \n");
		sql.append(" FROM tt_patrol_report_message T \n");
		sql.append(" WHERE T.STATUS = 10011001");
		sql.append(" AND T.REPORT_ID ="+reportId);
		if(isFirst){
			sql.append(" AND T.IS_FIRST = 10041001");
		}else{
			sql.append(" AND T.IS_FIRST = 10041002");
		}
		sql.append(" ORDER BY T.SEND_TIME");
		return DAOUtil.findAll(sql.toString(), null);
	}

	/**
	 * Pages submitted reports visible to the login: reports by evaluators in its employee scope
	 * for both evaluation tables, plus reports shared to this user, each marked with IS_SHARE and
	 * IS_READ.
	 */
	@Override
	public PageInfoDto findPatrolReportPage(Integer dealerId) throws ServiceBizException {
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		Long userId = loginInfo.getUserId();
		List<Map> empNoList = employeeService.findEmployeeNoByLogin();
		
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT T0.IS_SHARE,T0.IS_READ,T0.ID,T0.AGENDA_ID,T0.DEALER_ID,T0.DEALER_CODE,T0.DEALER_SHORTNAME, \n");
		sql.append(" T0.EVALUATE_ID,T0.EVALUATE_NAME,T0.EVALUATE_BY,T0.EVALUATE_BY_NAME,T0.EVALUATE_DATE,T0.NL_ID,T0.OTHER_ID, \n");
		// ycts is the day difference from the planned EVALUATE_DATE to actualevaluate_date, or '-'
		// when no actual date exists; actual three days after planned gives 3, two days before
		// gives -2.
		sql.append(" date_format(actualevaluate_date,'%Y-%m-%d') as actualevaluate_date,\n");
		sql.append(" CASE WHEN  actualevaluate_date is null THEN '-' \n");
		sql.append(" WHEN actualevaluate_date is  not null THEN  \n");
		sql.append(" datediff(date_format(actualevaluate_date,'%Y-%m-%d'), date_format(T0.EVALUATE_DATE,'%Y-%m-%d') ) \n");
		sql.append(" ELSE '-' END AS ycts \n");
		sql.append(" FROM ( \n");
		sql.append(" SELECT 0 AS IS_SHARE,T.ID,T.AGENDA_ID,T.DEALER_ID,T.DEALER_CODE,T.DEALER_SHORTNAME,");
		sql.append(" T.EVALUATE_ID,T.EVALUATE_NAME,T.EVALUATE_BY,T.EVALUATE_DATE,T.NL_ANALYSIS_ID AS NL_ID,T.OTHER_EVALUATE_ID AS OTHER_ID, \n");
		sql.append(" (SELECT E.EMPLOYEE_NAME FROM TM_EMPLOYEE E WHERE E.EMPLOYEE_NO = T.EVALUATE_BY) AS EVALUATE_BY_NAME, \n");
		// IS_READ is 1 once saveReadInfo has stored a read row for this report and user, otherwise
		// 0.
		sql.append(" (CASE WHEN (SELECT R.ID FROM tt_patrol_report_readinfo R WHERE R.REPORT_ID = T.ID AND R.READ_BY = "+userId+") IS NULL THEN 0 ELSE 1 END) AS IS_READ,sc.actualevaluate_date \n");
		sql.append(" FROM tt_patrol_report T ,tt_scene_evaluate sc  \n");
		// The comma join pairs each report with its evaluation by both id and agenda, so a report
		// whose evaluation is not in tt_scene_evaluate falls to the second branch.
		sql.append(" WHERE T.STATUS = 10011001  and sc.id=t.evaluate_id and     T.agenda_id=sc.agenda_id  AND T.REPORT_STATUS = "+DictCodeConstants.REPORT_STATUS_SUBMIT+"");
		if(!CollectionUtils.isEmpty(empNoList)){
			sql.append(" AND T.EVALUATE_BY IN (");
			for(int i=0; i<empNoList.size(); i++){
				// The quotes are split around the separator: for E1 and E2 this emits 'E1 then ',
				// then 'E2 and the closing ') gives IN ('E1','E2').
				sql.append("'"+empNoList.get(i).get("EMPLOYEE_NO"));
				if(i != empNoList.size()-1){
					sql.append("',");
				}
			}
			sql.append("')");
		}else{
			sql.append(" AND 1=0");
		}
		// Plain UNION drops rows that are identical across branches.
		sql.append(" UNION \n");
		sql.append(" SELECT 0 AS IS_SHARE,T.ID,T.AGENDA_ID,T.DEALER_ID,T.DEALER_CODE,T.DEALER_SHORTNAME,");
		sql.append(" T.EVALUATE_ID,T.EVALUATE_NAME,T.EVALUATE_BY,T.EVALUATE_DATE,T.NL_ANALYSIS_ID AS NL_ID,T.OTHER_EVALUATE_ID AS OTHER_ID, \n");
		sql.append(" (SELECT E.EMPLOYEE_NAME FROM TM_EMPLOYEE E WHERE E.EMPLOYEE_NO = T.EVALUATE_BY) AS EVALUATE_BY_NAME, \n");
		sql.append(" (CASE WHEN (SELECT R.ID FROM tt_patrol_report_readinfo R WHERE R.REPORT_ID = T.ID AND R.READ_BY = "+userId+") IS NULL THEN 0 ELSE 1 END) AS IS_READ,sc.actualevaluate_date \n");
		sql.append(" FROM tt_patrol_report T ,tt_scene_evaluate_other sc  \n");
		sql.append(" WHERE T.STATUS = 10011001  and sc.id=t.evaluate_id and   T.agenda_id=sc.agenda_id  AND T.REPORT_STATUS = "+DictCodeConstants.REPORT_STATUS_SUBMIT+"");
		if(!CollectionUtils.isEmpty(empNoList)){
			sql.append(" AND T.EVALUATE_BY IN (");
			for(int i=0; i<empNoList.size(); i++){
				sql.append("'"+empNoList.get(i).get("EMPLOYEE_NO"));
				if(i != empNoList.size()-1){
					sql.append("',");
				}
			}
			sql.append("')");
		}else{
			sql.append(" AND 1=0");
		}
		sql.append(" UNION \n");
		sql.append(" SELECT 1 AS IS_SHARE,T.ID,T.AGENDA_ID,T.DEALER_ID,T.DEALER_CODE,T.DEALER_SHORTNAME,");
		sql.append(" T.EVALUATE_ID,T.EVALUATE_NAME,T.EVALUATE_BY,T.EVALUATE_DATE,T.NL_ANALYSIS_ID AS NL_ID,T.OTHER_EVALUATE_ID AS OTHER_ID,  \n");
		sql.append(" (SELECT E.EMPLOYEE_NAME FROM TM_EMPLOYEE E WHERE E.EMPLOYEE_NO = T.EVALUATE_BY) AS EVALUATE_BY_NAME, \n");
		sql.append(" (CASE WHEN (SELECT R.ID FROM tt_patrol_report_readinfo R WHERE R.REPORT_ID = T.ID AND R.READ_BY = "+userId+") IS NULL THEN 0 ELSE 1 END) AS IS_READ,sc.actualevaluate_date  \n");
		// Shared reports may point at either evaluation table, so both are unioned to supply
		// actualevaluate_date.
		sql.append(" FROM tt_patrol_report T,(SELECT id,agenda_id,actualevaluate_date FROM tt_scene_evaluate UNION ALL SELECT id,agenda_id,actualevaluate_date FROM tt_scene_evaluate_other) sc \n");
		sql.append(" WHERE T.ID IN (SELECT S.REPORT_ID FROM tt_patrol_report_share S");
		// Shared reports skip both the evaluator scope and the submitted-status check; only an
		// active share row for this user counts.
		sql.append(" WHERE S.STATUS = 10011001 AND S.SHARE_TO = "+userId+")  AND  sc.id=t.evaluate_id and T.agenda_id=sc.agenda_id \n");
		// The dealer filter is applied to the combined rows, so it narrows own and shared reports
		// alike.
		sql.append(" ) T0 WHERE 1=1");
		if(dealerId != null){
			sql.append(" AND T0.DEALER_ID ="+dealerId);
		}
		// Grouping by report id lists a report once even when it is both in the user's scope and
		// shared to the user.
		sql.append(" GROUP BY T0.ID");
		return DAOUtil.pageQuery(sql.toString(), null);
	}

	/**
	 * Inserts one share row per entry whose map has the selectItem key, whatever its value;
	 * entries without it are skipped, and an existing share for the same person is not looked for.
	 */
	@Override
	public void sharePatrolReport(PatrolReportShareDto patrolReportShareDto, Long userId) throws ServiceBizException {
		Long reportId = patrolReportShareDto.getReportId();
		List<Map> list = patrolReportShareDto.getDudaoList();
		if(!CollectionUtils.isEmpty(list)){
			for(Map map : list){
				if(map.containsKey("selectItem")){
					PatrolReportSharePo patrolReportSharePo = new PatrolReportSharePo();
					patrolReportSharePo.set("REPORT_ID", reportId);
					// The recipient id comes from SUPERVISION_ID, which findPatrolReportPage
					// compares with the current user id in SHARE_TO.
					patrolReportSharePo.set("SHARE_TO", map.get("SUPERVISION_ID"));
					patrolReportSharePo.set("SHARE_TO_NO", map.get("EMPLOYEE_NO"));
					patrolReportSharePo.set("SHARE_TO_NAME", map.get("EMPLOYEE_NAME"));
					patrolReportSharePo.set("SHARE_DATE", new Date());
					patrolReportSharePo.set("SHARE_BY", userId);
					patrolReportSharePo.saveIt();
				}
			}
		}
	}

	/**
	 * Records at most one read per report and user, and only for users holding post code 96091002,
	 * 96091003 or 96091004; other users are silently ignored.
	 */
	@Override
	public void saveReadInfo(Long reportId) throws ServiceBizException {
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		Long userId = loginInfo.getUserId();
		// Descending order picks the highest of those post codes when the user holds several, and
		// that code is stored as POSITION_CODE.
		EmployeePostPo postPo = EmployeePostPo.findFirst("EMPLOYEE_ID = ? AND POST_CODE IN (96091002,96091003,96091004) ORDER BY POST_CODE DESC", userId);
		if(postPo != null){
			PatrolReportReadinfoPO readinfoPO = PatrolReportReadinfoPO.findFirst("REPORT_ID = ? AND READ_BY = ?", reportId,userId);
			if(readinfoPO == null){
				readinfoPO = new PatrolReportReadinfoPO();
				readinfoPO.set("REPORT_ID", reportId);
				readinfoPO.set("READ_BY", userId);
				readinfoPO.set("READ_BY_NO", loginInfo.getEmployeeNo());
				readinfoPO.set("READ_BY_NAME", loginInfo.getUserName());
				readinfoPO.set("POSITION_CODE", postPo.get("POST_CODE"));
				readinfoPO.set("READ_TIME", new Date());
				readinfoPO.saveIt();
			}
		}
	}
	
	/**
	 * Same benchmark rows as findEvaluateDetail but for export: adds the big item name, casts
	 * weight and score to whole numbers, and has no item filter or file size.
	 */
	@Override
	public List<Map> findEvaluateDetailExport(Long evaluateId) throws ServiceBizException {
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT V.bigitemname AS ITEM_NAME,V.projectname AS PROJECT_NAME,V.evaluationitem_benchmarks AS BENCHMARKS_NAME, \n");
		sql.append(" T2.EVALUATE_STATUS,T2.REMARK,CAST(T1.WEIGHT_RATIO AS SIGNED) AS WEIGHT_RATIO,CAST(T1.SCORE AS SIGNED) AS SCORE,S.SCORERULE_NAME AS RULE_NAME \n");
		sql.append(" FROM tt_scene_evaluate T \n");
		sql.append(" INNER JOIN tt_sceneevaluate_project T1 ON T1.SCENEEVALUATE_ID = T.ID \n");
		sql.append(" INNER JOIN tt_sceneevaluate_benchamarks T2 ON T2.EVALUATE_PROJECTID = T1.ID \n");
		sql.append(" INNER JOIN vm_evaluation_benchmarks_all V ON T2.EVALUATEITEM_BENCHMARKS_ID = V.BENCHMARKSID \n");
		sql.append(" LEFT JOIN tm_scorerule S ON T1.SCORERULE_ID = S.ID \n");
		sql.append(" WHERE T.STATE = 10011001");
		if(evaluateId != null){
			sql.append(" AND T.ID ="+evaluateId);
		}
		sql.append(" ORDER BY V.projectid,V.benchmarksid");
		return DAOUtil.findAll(sql.toString(), null);
	}

	/**
	 * Counts the finished analysis detail rows tied to an nl base row by agenda; a null id or
	 * agendaId drops that filter.
	 */
	@Override
	public int findCountInNlEvaluate(Long id, Long agendaId) throws ServiceBizException {
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT COUNT(1) FROM tm_nl_analysis_detailed T");
		sql.append(" INNER JOIN tm_nl_analysis_entry T1 ON T1.ISFINISH = '1' AND T1.STATE = 10011001 AND T.NL_ID = T1.ID");
		sql.append(" INNER JOIN tm_nl_base T2 ON T2.STATE = 10011001 AND T1.AGENDA_ID = T2.AGENDA_ID");
		sql.append(" WHERE T.STATE = 10011001");
		if(id != null){
			sql.append(" AND T2.ID ="+id);
		}
		if(agendaId != null){
			sql.append(" AND T2.AGENDA_ID ="+agendaId);
		}
		int count = 0;
		Map map = DAOUtil.findFirst(sql.toString(), null);
		// The count is read under the key COUNT(1), the label the database gives the unaliased
		// expression; no row or a null value leaves the result at 0.
		if(!CollectionUtils.isEmpty(map) && map.get("COUNT(1)") != null){
			count = Integer.parseInt(map.get("COUNT(1)").toString());
		}
		return count;
	}

	/**
	 * Returns the step start and end times of each finished analysis detail for the nl base row
	 * and agenda.
	 */
	@Override
	public List<Map> findNlEvaluateDetail(Long id,Long agendaId) throws ServiceBizException {
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT T.time_to_store, \n");
		sql.append(" T.reception_start,T.reception_end, \n");
		sql.append(" T.repair_start,T.repair_end, \n");
		sql.append(" T.finished_start,T.finished_end, \n");
		// Only the car wash times are defaulted to an empty string when absent; the other times
		// may come back null.
		sql.append(" IFNULL(T.car_wash_start,'') AS car_wash_start,IFNULL(T.car_wash_end,'') AS car_wash_end, \n");
		sql.append(" T.settlement_explain_start,T.settlement_explain_end, \n");
		sql.append(" T.check_out_start,T.check_out_end, \n");
		sql.append(" T.give_car_start,T.give_car_end, \n");
		sql.append(" T.leave_shop_time \n");
		sql.append(" FROM tm_nl_base T2 \n");
		sql.append(" INNER JOIN tm_nl_analysis_entry T1 ON T2.AGENDA_ID = T1.AGENDA_ID AND T1.ISFINISH = '1'  \n");
		sql.append(" INNER JOIN tm_nl_analysis_detailed T ON T.NL_ID = T1.ID \n");
		sql.append(" WHERE T.STATE = 10011001 AND T1.STATE = 10011001");
		if(id != null){
			sql.append(" AND T2.ID ="+id);
		}
		if(agendaId != null){
			sql.append(" AND T2.AGENDA_ID ="+agendaId);
		}
		return DAOUtil.findAll(sql.toString(), null);
	}
	
}
