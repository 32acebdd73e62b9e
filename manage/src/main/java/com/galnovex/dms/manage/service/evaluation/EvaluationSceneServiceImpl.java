/*
 * Backs the on-site evaluation screens. It lists scheduled scene evaluations and builds the item
 * and benchmark grid for one evaluation. It saves each benchmark rating with a computed score, and
 * it also serves dealer statistics, staff training details and home-page reminders. Scene data
 * sits in three levels of rows: a scene evaluation, its project rows (one per evaluation item) and
 * the benchmark rows under each project; EvaluationMoletoSecenEvaluation first generates these
 * from the template when searchEvaluateBigitem finds none. saveScenItem upserts a project row and
 * a benchmark row, scores them through Score, IsVeto, FinalScore and getscore, then asks
 * EvaluationCountAll whether the scene is complete. EvaluationCount and EvaluationtotalScore
 * supply per-big-item progress and totals.
 */
package com.galnovex.dms.manage.service.evaluation;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.framework.domain.LoginInfoDto;
import com.galnovex.dms.framework.util.bean.ApplicationContextHelper;
import com.galnovex.dms.function.common.DictCodeConstants;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.function.utils.common.StringUtils;
import com.galnovex.dms.manage.controller.http.GetInfoDisplayDate;
import com.galnovex.dms.manage.domains.PO.evaluation.SceneEvaluateBenchamarksPo;
import com.galnovex.dms.manage.domains.PO.evaluation.SceneEvaluatePo;
import com.galnovex.dms.manage.domains.PO.evaluation.SceneEvaluateProjectPo;
import com.galnovex.dms.manage.service.basedata.dealer.DealerService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.javalite.activejdbc.Base;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 现场评价 Service Impl
 */
@Service
public class EvaluationSceneServiceImpl implements EvaluationSceneService {
    /**
     * Used only to log the final SQL text of the two evaluation list queries.
     */
    private static final Logger logger = LoggerFactory.getLogger(EvaluationSceneServiceImpl.class);

    @Resource
    private DealerService dealerService;

    /**
     * 巡店评估模式查询
     */
    @Override
    public PageInfoDto searchEvaluationScene(Map<String, String> param) throws ServiceBizException {
        // Builds one SELECT over tt_scene_evaluate with left joins for template, dealer, employee
        // and two code lookups. For each non-empty filter it appends an AND clause and adds a
        // bound value, so placeholders and queryParams stay in the same order.
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Compared with sc.evaluate_date further down, which limits the list to evaluations
        // planned for today or earlier.
        String newdate = sdf.format(new Date());// 当前日期
        sb.append(
                "SELECT DISTINCT sc.id,sc.dealer_id,de.dealer_code,de.dealer_shortname,sc.ttevaluate_id,ev.evaluate_name ,date_format(sc.evaluate_date, '%Y-%m-%d') as evaluate_date ,ep.employee_name, ");
        sb.append(
                "  sc.evaluate_flag, co.code_cn_desc as evaluate_flagcn,ev.property_id,co1.code_cn_desc as property_value FROM tt_scene_evaluate  sc ");
        sb.append(" LEFT JOIN tt_evaluate ev on  ev.id=sc.ttevaluate_id");
        sb.append(" LEFT JOIN tm_dealer de on  de.DEALER_ID=sc.dealer_id");
        sb.append(" LEFT JOIN tm_employee ep on ep.EMPLOYEE_NO=sc.evaluate_by");
        sb.append(" LEFT JOIN tc_code co on co.code_id=sc.evaluate_flag ");
        // Only scene rows with state 10011001 are listed; every optional filter below is appended
        // after this WHERE.
        sb.append(" LEFT JOIN tc_code co1 on co1.code_id=ev.property_id where sc.state=10011001");
        List<Object> queryParams = new ArrayList<>();
        if (!StringUtils.isNullOrEmpty(param.get("dealer_shortname"))) {
            // The dealer_shortname parameter is matched as a substring of dealer_code, e.g. input
            // 'A1' is bound as '%A1%'.
            sb.append(" and de.dealer_code  like ?");
            queryParams.add("%" + param.get("dealer_shortname") + "%");
        }
        if (!StringUtils.isNullOrEmpty(param.get("property_id"))) {
            // For property 10371002 the clause also accepts rows whose template has no
            // property_id, which includes scenes with no matching template because of the LEFT
            // JOIN. Only one placeholder is added in either branch, so one value is bound.
            if ("10371002".equals(param.get("property_id"))) {
                // 该模式下也包含未设置模式的评估
                sb.append(" and (ev.property_id= ?");
                sb.append(" or ev.property_id is null) ");
            } else {
                sb.append(" and ev.property_id= ?");
            }
            queryParams.add(param.get("property_id"));
        }
        // Here evaluate_by is a plain exact-match filter; searchEvaluationSceneCk derives the
        // evaluator filter from the caller's posts instead.
        if (!StringUtils.isNullOrEmpty(param.get("evaluate_by"))) {
            sb.append(" and sc.evaluate_by= ?");
            queryParams.add(param.get("evaluate_by"));
        }
        if (!StringUtils.isNullOrEmpty(param.get("evaluate_flag"))) {
            sb.append(" and sc.evaluate_flag= ?");
            queryParams.add(param.get("evaluate_flag"));
        }
        sb.append(" and sc.evaluate_date<='" + newdate + "'");
        sb.append(" order by sc.created_at desc ");// 按创建时间倒序排列
        logger.info("--查询巡店现场评价表--" + sb.toString());
        return DAOUtil.pageQuery(sb.toString(), queryParams);
    }

    /**
     * 稽查评估模式查询
     */
    @Override
    public PageInfoDto searchEvaluationSceneCk(Map<String, String> param) throws ServiceBizException {
        // Same base query as searchEvaluationScene, plus the actual evaluation date and a
        // day-difference column. There is no cap on evaluate_date, and the evaluator filter is
        // decided by the caller's posts rather than by a plain parameter.
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String newdate = sdf.format(new Date());// 当前日期
        sb.append(
                "SELECT DISTINCT sc.id,sc.dealer_id,de.dealer_code,de.dealer_shortname,sc.ttevaluate_id,ev.evaluate_name ,date_format(sc.evaluate_date, '%Y-%m-%d') as evaluate_date ,ep.employee_name, ");
        sb.append(
                " sc.evaluate_flag, co.code_cn_desc as evaluate_flagcn,ev.property_id,co1.code_cn_desc as property_value,date_format(sc.actualevaluate_date,'%Y-%m-%d') as actualevaluate_date, ");
        // ycts is the number of days from the planned to the actual evaluation date, given only
        // for flags 92011002 and 92011003 that have an actual date. E.g. an actual date three days
        // after the planned one gives 3 and an earlier one gives a negative number; every other
        // case shows '-'.
        sb.append(
                " CASE WHEN sc.evaluate_flag=92011001 THEN '-'  WHEN (sc.evaluate_flag=92011002 or sc.evaluate_flag=92011003) and sc.actualevaluate_date is not null THEN   datediff(date_format(sc.actualevaluate_date,'%Y-%m-%d'),date_format(sc.evaluate_date,'%Y-%m-%d'))  ELSE '-' END AS ycts ");
        sb.append(" FROM tt_scene_evaluate  sc ");
        sb.append(" LEFT JOIN tt_evaluate ev on  ev.id=sc.ttevaluate_id");
        sb.append(" LEFT JOIN tm_dealer de on  de.DEALER_ID=sc.dealer_id");
        sb.append(" LEFT JOIN tm_employee ep on ep.EMPLOYEE_NO=sc.evaluate_by");
        sb.append(" LEFT JOIN tc_code co on co.code_id=sc.evaluate_flag ");
        sb.append(" LEFT JOIN tc_code co1 on co1.code_id=ev.property_id where sc.state=10011001 ");
        List<Object> queryParams = new ArrayList<>();
        if (!StringUtils.isNullOrEmpty(param.get("dealer_shortname"))) {
            sb.append(" and de.dealer_code  like ?");
            queryParams.add("%" + param.get("dealer_shortname") + "%");
        }
        // Unlike searchEvaluationScene, property 10371002 gets no special case here, so templates
        // without a property are excluded whenever a property is chosen.
        if (!StringUtils.isNullOrEmpty(param.get("property_id"))) {
            sb.append(" and ev.property_id= ?");
            queryParams.add(param.get("property_id"));
        }
        if (!StringUtils.isNullOrEmpty(param.get("evaluate_flag"))) {
            sb.append(" and sc.evaluate_flag= ?");
            queryParams.add(param.get("evaluate_flag"));
        }
        // evaluate_by must be present, because a missing key throws NullPointerException here. The
        // literal 'admin' skips all evaluator filtering.
        if (!param.get("evaluate_by").equals("admin")) {
            List<Object> postParams = new ArrayList<>();
            postParams.add(param.get("evaluate_by"));
            // Posts are sorted by post_code descending, so 96091004 and 96091003 come before
            // 96091002 and any lower code, and in MySQL a NULL post_code from the LEFT JOIN sorts
            // last. The first decisive post in the loop therefore wins.
            List<Map> resultList = DAOUtil.findAll(
                    "SELECT DISTINCT po.post_code as  post_code FROM tm_employee em LEFT JOIN tm_employee_post po on po.employee_id=em.employee_id where em.EMPLOYEE_NO=? ORDER BY  po.post_code DESC",
                    postParams);
            // 如果查询不到岗位
            if (null == resultList) {
                // Reached only if DAOUtil.findAll returns null rather than a list; the scene list
                // then falls back to rows the caller evaluated.
                if (!StringUtils.isNullOrEmpty(param.get("evaluate_by"))) {
                    sb.append(" and sc.evaluate_by= ?");
                    queryParams.add(param.get("evaluate_by"));
                }
            } else {
                // Each post is checked in turn. A NULL post and any code other than the three
                // handled ones each append the same self-only condition again; repeating that
                // equality does not change the result.
                for (int i = 0; i < resultList.size(); i++) {
                    Map map = resultList.get(i);
                    // The cast expects the driver to return post_code as Long; any other numeric
                    // type throws ClassCastException.
                    Long post_code = (Long) map.get("post_code");
                    // 没有岗位则只查本人评估的
                    if (null == post_code) {
                        sb.append(" and sc.evaluate_by= ?");
                        queryParams.add(param.get("evaluate_by"));
                    } else {
                        // Comparing a Long with an int literal unboxes it into a numeric
                        // comparison; the null case was handled just above, since unboxing null
                        // would throw.
                        if (post_code == 96091003 || post_code == 96091004) {
                            // 不限制评估人
                            break;
                        } else if (post_code == 96091002) {// 查询本人及辖下人员
                            // Collects employee numbers linked to the caller through
                            // tt_dealer_role. The inner query finds rows whose SERIES_ORDER_ID is
                            // the caller's employee_id, and the outer query maps each
                            // SUPERVISION_ID back to an EMPLOYEE_NO.
                            StringBuilder empNOSql = new StringBuilder();
                            empNOSql.append(" SELECT tm.EMPLOYEE_NO FROM tm_employee tm,");
                            empNOSql.append(
                                    " (SELECT DISTINCT em.employee_id,de.SUPERVISION_ID FROM tm_employee  em , tt_dealer_role  de ");
                            empNOSql.append(" where em.EMPLOYEE_NO=? AND em.employee_id= de.SERIES_ORDER_ID)  ");
                            empNOSql.append(" A WHERE A.SUPERVISION_ID=tm.employee_id ");
                            // Reuses postParams, which holds only the caller's employee number,
                            // for the single placeholder.
                            List<Map> listmap = DAOUtil.findAll(empNOSql.toString(), postParams);
                            if (null != listmap && listmap.size() > 0) {
                                // Builds one placeholder per person: the caller first, then one
                                // ',?' per linked employee. E.g. two linked employees give 'in
                                // (?,?,?)', with the caller and both numbers bound in that order.
                                String emparray = "?";
                                queryParams.add(param.get("evaluate_by"));
                                for (int j = 0; j < listmap.size(); j++) {
                                    Map newmap = listmap.get(j);
                                    emparray = emparray + ",?";
                                    queryParams.add(newmap.get("EMPLOYEE_NO"));
                                }
                                sb.append(" and sc.evaluate_by in (" + emparray + ")");
                            } else {
                                // 没有查到辖下人员则查本人评估的
                                sb.append(" and sc.evaluate_by= ?");
                                queryParams.add(param.get("evaluate_by"));
                            }
                            // Ends the loop so that no later, lower post adds a self-only
                            // equality, which would be ANDed with the IN list and narrow it.
                            break;
                        } else {
                            sb.append(" and sc.evaluate_by= ?");
                            queryParams.add(param.get("evaluate_by"));
                        }

                    }
                }

            }
        }
        sb.append(" order by sc.created_at desc ");// 按创建时间倒序排列
        logger.info("--查询巡店现场评价表--" + sb.toString());
        return DAOUtil.pageQuery(sb.toString(), queryParams);
    }

    /**
     * 动态参数查询评估项及评估值
     * 
     * @param ttevaluate_id
     *            评估模板ID
     * @param id
     *            现场评估表ID
     * @param bigitemid
     *            大项ID
     * @param type
     *            2 已评估 3 未评估
     * @return
     * @throws ServiceBizException
     */
    @Override
    public List<Map> searchBasicsItemsScene(Long ttevaluate_id, Long id, Long bigitemid, int type)
            throws ServiceBizException {
        // A1 is the template side: every benchmark of template ttevaluate_id inside one big item,
        // with item, weight and flags from vm_evaluation_benchmarks_all. A2 is the scene side: the
        // saved project and benchmark rows of scene id. The LEFT JOIN on
        // evaluateitem_benchmarks_id keeps every template benchmark, so unrated ones come back
        // with null A2 columns.
        StringBuilder sqlSb = new StringBuilder();
        sqlSb.append("SELECT * FROM(");
        // Several columns are selected again under extra aliases (projectname1 to 3, three aliases
        // of evaluateitem_id, A2url), so the same value is returned under each key.
        sqlSb.append("  SELECT  DISTINCT  A1.*,A2.ruleid,sr.scorerule_name,A2.sceneprojectid,A2.score,A2.scenebencharksid,A2.remark, A2.evaluate_status, A2.url,A2.url as A2url,A2.id,A1.evaluateitem_id as evaluateitem_idscore,tc.CODE_CN_DESC as isvetovalue,A1.evaluateitem_id as evaluateitem_idwight_ratio,A1.evaluateitem_id as evaluateitem_idscroe_name,file.BILL_ID as billid   \n");
        sqlSb.append(
                " FROM(SELECT vm.bigitemid,vm.fieldid,   po.evaluateitem_id,vm.projectname,vm.projectname as projectname1,vm.projectname as projectname2,vm.projectname as projectname3,be.evaluateitem_benchmarks_id,vm.evaluationitem_benchmarks, ");
        sqlSb.append(
                " po.weight_ratio,vm.isveto,vm.isrelation,vm.url as zburl,vm.IsEnclosure,vm.IsEnclosure_photo FROM tt_evaluate_benchmarks be ");
        sqlSb.append(" LEFT JOIN tt_evaluate_project po on po.id=be.evaluate_projectid ");
        sqlSb.append(" LEFT JOIN tt_evaluate ev on  ev.id=po.evaluate_id  ");
        sqlSb.append(" LEFT JOIN vm_evaluation_benchmarks_all vm on  vm.benchmarksid=be.evaluateitem_benchmarks_id  ");
        sqlSb.append(" where ev.id=? and  vm.bigitemid=? ) as A1  ");
        sqlSb.append(
                " LEFT JOIN (select poc.id as sceneprojectid,poc.score,boc.id as scenebencharksid,boc.remark, boc.evaluate_status,");
        sqlSb.append(
                " boc.url,sc.id,poc.evaluateitem_id,boc.evaluateitem_benchmarks_id,poc.scorerule_id as ruleid FROM tt_scene_evaluate sc,tt_sceneevaluate_project poc,tt_sceneevaluate_benchamarks boc ");
        sqlSb.append(
                " where poc.id=boc.evaluate_projectid and sc.id=poc.sceneevaluate_id and sc.id=? and sc.state=10011001) A2 on A1.evaluateitem_benchmarks_id=A2.evaluateitem_benchmarks_id ");
        // The file lookup joins on A2.url, so a stored url is matched against BILL_ID and returned
        // as billid.
        sqlSb.append(" LEFT JOIN tc_file_upload_info file on file.BILL_ID=A2.url ");
        sqlSb.append(" LEFT JOIN tm_scorerule sr on sr.id=A2.ruleid  ");
        sqlSb.append(" LEFT JOIN tc_code tc on tc.CODE_ID=A1.isveto order by  A1.bigitemid,A1.fieldid,A1.evaluateitem_id,A1.evaluateitem_benchmarks_id ASC  ");
        // Wrapping everything in TEMP lets the status filter below act on the joined
        // evaluate_status column; WHERE 1=1 lets either filter start with AND.
        sqlSb.append(" ) TEMP  WHERE 1=1    ");
        // type 2 keeps only rated benchmarks and type 3 only unrated ones; any other value returns
        // all of them.
        if (type == 2) {
            sqlSb.append("\tAND TEMP.evaluate_status is not null ");
        }
        if (type == 3) {
            sqlSb.append(" AND TEMP.evaluate_status is  null ");
        }

        // Bind order follows the placeholders: template id, big item id, scene id.
        List<Object> queryParams = new ArrayList<>();
        queryParams.add(ttevaluate_id);
        // A null bigitemid falls back to big item 1, the same default EvaluationCount uses.
        if (null == bigitemid) {
            queryParams.add(1);
        } else {
            queryParams.add(bigitemid);
        }
        queryParams.add(id);
        return DAOUtil.findAll(sqlSb.toString(), queryParams);
    }

    /**
     * 动态参数查询评估项及评估值
     * 
     * @param ttevaluate_id
     *            评估模板ID
     * @param id
     *            现场评估表ID
     * @return
     * @throws ServiceBizException
     */
    @Override
    public List<Map> searchBasicsItemsScene2(Long ttevaluate_id, Long id) throws ServiceBizException {
        // Same template-to-scene join as searchBasicsItemsScene, but across all big items. It adds
        // classification, field, big-item and template names, dealer code and name, the evaluation
        // date as yyyyMMdd and the status description; the dealer and date columns come from A2,
        // so they are null on unrated rows.
        StringBuilder sqlSb = new StringBuilder();
        sqlSb.append(
                "  SELECT A1.*,A2.sceneprojectid,A2.score,A2.scenebencharksid,A2.remark, A2.evaluate_status, A2.url,A2.id,A1.evaluateitem_id as evaluateitem_idscore,tc.CODE_CN_DESC as isvetovalue,tc1.CODE_CN_DESC as evaluate_statusvalue,A2.dealer_code,A2.dealer_shortname,A2.evaluate_date  \n");
        sqlSb.append(
                " FROM(SELECT  vm.bigitemid,vm.fieldid,vm.classificationid,vm.classificationname,vm.fieldname,vm.bigitemname,po.evaluateitem_id,vm.projectname,be.evaluateitem_benchmarks_id,vm.evaluationitem_benchmarks,vm.ruleid, ");
        sqlSb.append(
                " sr.scorerule_name,po.weight_ratio,vm.isveto,ev.evaluate_name FROM tt_evaluate_benchmarks be ");

        sqlSb.append(" LEFT JOIN tt_evaluate_project po on po.id=be.evaluate_projectid ");
        sqlSb.append(" LEFT JOIN tt_evaluate ev on  ev.id=po.evaluate_id  ");
        sqlSb.append(" LEFT JOIN vm_evaluation_benchmarks_all vm on  vm.benchmarksid=be.evaluateitem_benchmarks_id  ");
        sqlSb.append(" LEFT JOIN tm_scorerule sr on sr.id=vm.ruleid  ");
        // An ORDER BY inside a derived table does not fix the final order; the ORDER BY at the end
        // of the statement does.
        sqlSb.append(
                " where ev.id=? order by vm.bigitemid,vm.fieldid,vm.projectid,vm.benchmarksid ASC) as A1  ");
        sqlSb.append(
                " LEFT JOIN (select poc.id as sceneprojectid,poc.score,boc.id as scenebencharksid,boc.remark, boc.evaluate_status,de.dealer_code,de.dealer_shortname,date_format(sc.evaluate_date, '%Y%m%d') as evaluate_date,");
        sqlSb.append(
                " boc.url,sc.id,poc.evaluateitem_id,boc.evaluateitem_benchmarks_id FROM tt_scene_evaluate sc,tt_sceneevaluate_project poc,tt_sceneevaluate_benchamarks boc,tm_dealer de  ");
        sqlSb.append(
                " where poc.id=boc.evaluate_projectid and sc.id=poc.sceneevaluate_id and sc.id=? and sc.state=10011001 and  de.DEALER_ID=sc.dealer_id) A2 on A1.evaluateitem_benchmarks_id=A2.evaluateitem_benchmarks_id ");
        sqlSb.append(" LEFT JOIN tc_code tc on tc.CODE_ID=A1.isveto LEFT JOIN tc_code tc1 on tc1.CODE_ID=A2.evaluate_status  order by  A1.bigitemid,A1.fieldid,A1.classificationid,A1.evaluateitem_id,A1.evaluateitem_benchmarks_id ASC");

        // Two placeholders: the template id for A1 and the scene id for A2.
        List<Object> queryParams = new ArrayList<>();
        queryParams.add(ttevaluate_id);
        queryParams.add(id);
        return DAOUtil.findAll(sqlSb.toString(), queryParams);
    }

    /**
     * 现场评价项保存
     * 
     * @return
     * @throws ServiceBizException
     */
    @Override
    @Transactional
    public List<Map> saveScenItem(String evaluateitem_value, String evaluateitem_benchmarks_value,
            String evaluate_status, String remarkvalue, String ruleid_value, String weight_ratio_value, String id,
            String ttevaluate_id, String scenebencharksid_value, String photoid_value) throws ServiceBizException {
        // score stays '0' when no status is given and no project row exists yet; scenbenchamarkid
        // stays null if the method fails before a benchmark row is written.
        String score = "0";
        Long scenbenchamarkid = null;
        Map map = new HashMap<>();
        try {
            // A rating counts only when evaluate_status is non-null and non-empty, and only then
            // is a score computed. A remark-only or photo-only save leaves the status, and for an
            // existing project the stored score, unchanged.
            if (null != evaluate_status && !evaluate_status.equals("")) {
                score = Score(evaluateitem_value, evaluateitem_benchmarks_value, evaluate_status, ruleid_value,
                        weight_ratio_value, id, scenebencharksid_value);
            }

            SceneEvaluateProjectPo scenproject = new SceneEvaluateProjectPo();
            // Project rows are unique per scene and evaluation item; this lookup decides between
            // inserting a new project row and updating the existing one.
            SceneEvaluateProjectPo scenprojectreturn = SceneEvaluateProjectPo.findFirst(
                    " sceneevaluate_id=? and evaluateitem_id=?", id, evaluateitem_value);
            Long evaluate_projectid = null;
            if (null == scenprojectreturn) {
                scenproject.setString("sceneevaluate_id", id);
                scenproject.setString("evaluateitem_id", evaluateitem_value);
                scenproject.setString("scorerule_id", ruleid_value);
                scenproject.setString("weight_ratio", weight_ratio_value);
                // Either the score computed above, or '0' when no status was given.
                scenproject.setString("score", score);
                // saveIt inserts the row, so getLongId returns the generated key that the
                // benchmark row below needs.
                scenproject.saveIt();
                evaluate_projectid = scenproject.getLongId();
                SceneEvaluateBenchamarksPo scenbenchamarks = new SceneEvaluateBenchamarksPo();
                scenbenchamarks.setString("evaluate_projectid", evaluateitem_value);
                scenbenchamarks.setString("evaluateitem_benchmarks_id", evaluateitem_benchmarks_value);
                if (null != evaluate_status && !evaluate_status.equals("")) {
                    scenbenchamarks.setString("evaluate_status", evaluate_status);
                }
                scenbenchamarks.setString("url", photoid_value);
                scenbenchamarks.setString("remark", remarkvalue);
                // Links the new benchmark row to the project row just inserted.
                scenbenchamarks.setString("evaluate_projectid", evaluate_projectid);
                scenbenchamarks.saveIt();
                scenbenchamarkid = scenbenchamarks.getLong("id");
            } else {
                // Existing project: its fields are rewritten by the static update calls below,
                // keyed on this id.
                evaluate_projectid = scenprojectreturn.getLong("id");
                scenproject.setString("sceneevaluate_id", id);
                scenproject.setString("evaluateitem_id", evaluateitem_value);
                scenproject.setString("scorerule_id", ruleid_value);
                scenproject.setString("weight_ratio", weight_ratio_value);
                if (null != evaluate_status && !evaluate_status.equals("")) {
                    scenproject.setString("score", score);
                    // The score column is rewritten only when a new rating was supplied.
                    SceneEvaluateProjectPo.update(
                            " sceneevaluate_id=?,evaluateitem_id=?,scorerule_id=?,weight_ratio=?,score=?", " id=?", id,
                            evaluateitem_value, ruleid_value, weight_ratio_value, score, evaluate_projectid);
                } else {
                    // With no new rating the stored score is kept and returned to the caller; a
                    // null stored score becomes the string 'null'.
                    score = String.valueOf(scenprojectreturn.getInteger("score"));
                    SceneEvaluateProjectPo.update(
                            " sceneevaluate_id=?,evaluateitem_id=?,scorerule_id=?,weight_ratio=?", " id=?", id,
                            evaluateitem_value, ruleid_value, weight_ratio_value, evaluate_projectid);
                }
                SceneEvaluateBenchamarksPo scenbenchamarks = new SceneEvaluateBenchamarksPo();
                // Benchmark rows are unique per project row and template benchmark; a missing one
                // is inserted and an existing one is updated in place.
                SceneEvaluateBenchamarksPo scenbenchamarksreturn = SceneEvaluateBenchamarksPo
                        .findFirst("  evaluate_projectid=? and evaluateitem_benchmarks_id=?", evaluate_projectid,
                                evaluateitem_benchmarks_value);
                if (null == scenbenchamarksreturn) {
                    scenbenchamarks.setString("evaluateitem_benchmarks_id", evaluateitem_benchmarks_value);
                    if (null != evaluate_status && !evaluate_status.equals("")) {
                        scenbenchamarks.setString("evaluate_status", evaluate_status);
                    }
                    scenbenchamarks.setString("url", photoid_value);
                    scenbenchamarks.setString("remark", remarkvalue);
                    scenbenchamarks.setString("evaluate_projectid", evaluate_projectid);
                    scenbenchamarks.saveIt();
                    scenbenchamarkid = scenbenchamarks.getLong("id");
                } else {
                    if (null != evaluate_status && !evaluate_status.equals("")) {
                        scenbenchamarkid = scenbenchamarksreturn.getLong("id");
                        // An empty photoid_value leaves the stored url untouched; any other value,
                        // null included, replaces it.
                        if ("".equals(photoid_value)) {
                            SceneEvaluateBenchamarksPo.update(
                                    " evaluateitem_benchmarks_id=?,evaluate_status=?,remark=?,evaluate_projectid=?",
                                    " id=?", evaluateitem_benchmarks_value, evaluate_status, remarkvalue,
                                    evaluate_projectid, scenbenchamarkid);
                        } else {
                            SceneEvaluateBenchamarksPo.update(
                                    " evaluateitem_benchmarks_id=?,evaluate_status=?,remark=?,evaluate_projectid=?,url=?",
                                    " id=?", evaluateitem_benchmarks_value, evaluate_status, remarkvalue,
                                    evaluate_projectid, photoid_value, scenbenchamarkid);
                        }

                    } else {
                        // Without a status the update leaves out evaluate_status, so an earlier
                        // rating survives a remark-only save.
                        scenbenchamarkid = scenbenchamarksreturn.getLong("id");
                        if ("".equals(photoid_value)) {
                            SceneEvaluateBenchamarksPo.update(
                                    " evaluateitem_benchmarks_id=?,remark=?,evaluate_projectid=?", " id=?",
                                    evaluateitem_benchmarks_value, remarkvalue, evaluate_projectid, scenbenchamarkid);
                        } else {
                            SceneEvaluateBenchamarksPo.update(
                                    " evaluateitem_benchmarks_id=?,remark=?,evaluate_projectid=?,url=?", " id=?",
                                    evaluateitem_benchmarks_value, remarkvalue, evaluate_projectid, photoid_value,
                                    scenbenchamarkid);
                        }

                    }

                }
            }
            // 做完打分操作后 评估的是否全部完成
            boolean flag = EvaluationCountAll(ttevaluate_id, id);
            // 是否可以更改为评估完成
            if (!flag) {
                // Runs only when no unrated benchmark row is left: the scene gets EVALUATE_FLAG_02
                // and the current time as its actual date. The check runs after this call's own
                // writes, so the benchmark just rated is already counted.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String newdate = sdf.format(new Date());// 当前日期
                SceneEvaluatePo.update(" evaluate_flag=?,actualevaluate_date=?", " id=?", DictCodeConstants.EVALUATE_FLAG_02, newdate, id);
            }
            map.put("flag", true);
        } catch (Exception e) {
            // 保存失败：撤销本次已写入的数据
            Base.rollbackTransaction();
            // The exception is not rethrown. The caller receives flag=false together with whatever
            // score and scenbenchamarkid were reached before the failure.
            map.put("flag", false);
        }
        // The result is a one-element list holding flag, score as a string and the benchmark row
        // id.
        map.put("score", score);
        map.put("scenbenchamarkid", scenbenchamarkid);
        List<Map> returnMap = new ArrayList<>();
        returnMap.add(map);
        return returnMap;
    }

    /**
     * 获取评估分数
     * 
     * @param evaluateitem_value
     *            项目ID
     * @param evaluateitem_benchmarks_value
     *            指标ID
     * @param evaluate_status
     *            是否OK
     * @param ruleid_value
     *            规则ID
     * @param weight_ratio_value
     *            权重
     * @param id
     *            现场评估表id
     * @param scenebencharksid_value
     *            现场评估值ID
     * @return String
     */
    private String Score(String evaluateitem_value, String evaluateitem_benchmarks_value, String evaluate_status,
            String ruleid_value, String weight_ratio_value, String id, String scenebencharksid_value) {
        // Scores a benchmark rating in three steps. Rating a veto benchmark with status 92031002
        // zeroes the project. Another such benchmark already saved in the same project also zeroes
        // it. Otherwise FinalScore computes the rule-based score.
        String score = null;
        // 是否否决
        List benchList = new ArrayList<>();
        // Only status 92031002 can trigger the first check; the benchmark's is_veto value is read
        // from tm_evaluationitem_benchmarks by its id.
        if (evaluate_status.equals("92031002")) {
            benchList.add(evaluateitem_benchmarks_value);

            List<Map> benchreturnList = DAOUtil.findAll(
                    "SELECT be.id,be.is_veto from tm_evaluationitem_benchmarks  be WHERE  be.id=? ", benchList);
            // Throws if the benchmark id is unknown; saveScenItem catches this and reports
            // flag=false.
            Map benchmap = benchreturnList.get(0);
            Integer is_veto = (Integer) benchmap.get("is_veto");
            // is_veto 10041001, the same value IsVeto counts, returns '0' at once; is_veto must
            // not be null here.
            if (is_veto.intValue() == 10041001) {
                score = "0";
                return score;
            }
        }
        // Passes the current row id so that IsVeto ignores this benchmark's previously stored
        // status and looks only at the others.
        if (IsVeto(evaluateitem_value, id, scenebencharksid_value)) {
            score = "0";
            return score;
        }

        score = FinalScore(ruleid_value, evaluateitem_value, id, evaluate_status, scenebencharksid_value);
        return score;
    }

    /**
     * 是否存在其他已否决的否决项
     * 
     * @param projectid
     *            项目ID
     * @param Sceneid
     *            现场评估ID
     * @param scenebencharksid_value
     *            现场评估值ID
     * @return boolean
     */
    private boolean IsVeto(String projectid, String Sceneid, String scenebencharksid_value) {
        // Counts benchmark rows of the same scene and evaluation item whose template benchmark has
        // is_veto 10041001 and whose saved status is 92031002, leaving out the row being saved.
        // Any count above zero means true.
        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT count(1) as counsum from  tt_sceneevaluate_project scp, tt_sceneevaluate_benchamarks scb,"
                + "tm_evaluationitem_benchmarks evb ");
        sql.append(
                " where scp.evaluateitem_id=? and scp.sceneevaluate_id=? and  evb.is_veto=10041001 and  scb.evaluate_status=92031002 ");
        sql.append(
                " and scb.id not in(?) and  scp.id=scb.evaluate_projectid  and evb.id=scb.evaluateitem_benchmarks_id");
        List list = new ArrayList<>();
        list.add(projectid);
        list.add(Sceneid);
        list.add(scenebencharksid_value);
        List<Map> listmap = DAOUtil.findAll(sql.toString(), list);
        Map map = listmap.get(0);
        // A COUNT without GROUP BY returns exactly one row, so get(0) finds it; the cast expects
        // the count as Long.
        long counsum = (Long) map.get("counsum");
        if (counsum > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取检查项最终得分
     * 
     * @param ruleid_value
     *            规则ID
     * @param evaluateitem_value
     *            项目ID
     * @param id
     *            现场评估表ID
     * @param evaluate_status
     *            状态
     * @param scenebencharksid_value
     *            现场评估值ID
     * @return String
     */
    private String FinalScore(String ruleid_value, String evaluateitem_value, String id, String evaluate_status,
            String scenebencharksid_value) {
        // Starts at 0, which is also the result for any classid other than the two handled below.
        Float score = (float) 0;
        List list = new ArrayList<>();
        list.add(ruleid_value);
        // The rule row supplies classid and the score1, score2, ... columns used below; an unknown
        // rule id makes get(0) throw.
        List<Map> listmap = DAOUtil.findAll(" SELECT sc.* from tm_scorerule sc where id=?", list);
        Map maprule = listmap.get(0);
        Integer classid = (Integer) maprule.get("classid");
        // 根据项目ID获取本次检查中通过了多少个指标
        StringBuilder sqlp = new StringBuilder();
        sqlp.append(" SELECT count(1) as counsum from  tt_sceneevaluate_project scp ");
        sqlp.append(" LEFT JOIN tt_sceneevaluate_benchamarks scb on scp.id=scb.evaluate_projectid ");
        sqlp.append(" INNER JOIN tm_evaluationitem_benchmarks evb on evb.id=scb.evaluateitem_benchmarks_id ");
        // Counts the item's other benchmarks already saved with status 92031001, the passes the
        // comment above refers to, leaving out the current row. The current rating is added back
        // below only if it is itself 92031001.
        sqlp.append(
                " where scp.evaluateitem_id=? and scp.sceneevaluate_id=?  and  scb.evaluate_status=92031001   and scb.id not in(?)");
        List listp = new ArrayList<>();
        listp.add(evaluateitem_value);
        listp.add(id);
        listp.add(scenebencharksid_value);
        List<Map> listretrunmap = DAOUtil.findAll(sqlp.toString(), listp);
        Map retmap = listretrunmap.get(0);
        // The count is read through toString and parsed, so any numeric type returned by the
        // driver works.
        String counsum2 = retmap.get("counsum").toString();
        int counsum = Integer.valueOf(counsum2);
        Float scoredf = (Float) maprule.get("score1");
        // Per-pass rule. E.g. three other passes, a current status of 92031001 and score1 2.5 give
        // (3+1)*2.5 = 10.0; a non-passing current status gives 3*2.5 = 7.5.
        if (classid.intValue() == 99111001) {// 按通过数量乘以单项分
            if (evaluate_status.equals("92031001")) {
                score = (counsum + 1) * scoredf;
            } else {
                score = (counsum) * scoredf;
            }
        } else if (classid.intValue() == 99111002) {// 按通过数量取对应档位分
            if (evaluate_status.equals("92031001")) {
                int countsum1 = counsum + 1;
                String key = "score" + countsum1;
                if (null != (maprule.get(key))) {
                    score = (Float) maprule.get(key);
                } else {
                    // 没有此档位则顺序向前取分
                    score = getscore(countsum1, maprule);
                }
            } else {
                // A non-passing rating excludes the current row, so zero other passes looks up
                // score0; if that key is absent or null, getscore returns 0.
                String key = "score" + counsum;
                if (null != (maprule.get(key))) {
                    score = (Float) maprule.get(key);
                } else {
                    // 没有此档位则顺序向前取分
                    score = getscore(counsum, maprule);
                }
            }
        }

        // Float string form, e.g. 10.0f becomes '10.0'; saveScenItem stores this string in the
        // score column.
        return String.valueOf(score);
    }

    /**
     * 取指定档位的分数，没有则逐级向前查找
     * 
     * @param countsum
     * @param maprule
     * @return Float
     */
    public Float getscore(int countsum, Map maprule) {
        // Walks down from score<countsum> to score1 and returns the first non-null value. E.g.
        // countsum 4 with score4 and score3 empty and score2 = 6.0 returns 6.0. If nothing is set
        // down to score1, or countsum is 1 or less with no value, the result is 0.
        Float score = 0f;
        if (null != (maprule.get("score" + countsum))) {
            score = (Float) maprule.get("score" + countsum);
        } else {
            // score is still 0 here, so only countsum decides whether to recurse; countsum -= 1
            // passes the decremented value on.
            if (score == 0 && countsum > 1) {
                score = getscore(countsum -= 1, maprule);
            }
        }

        return score;
    }

    /**
     * 求每个页面的评估数量
     * 
     * @param bigitemid
     *            大项ID
     * @param ttevaluate_id
     *            评估模板ID
     * @param id
     *            现场评估表ID
     * @return
     * @throws ServiceBizException
     */
    @Override
    public List<Map> searchEvaluateCount(String bigitemid, String ttevaluate_id, String id)
            throws ServiceBizException {

        // Returns one map with the unrated count, the rated count and the score total of a single
        // big item of the scene, all as strings.
        List<Map> returnMap = new ArrayList<>();
        Map map = new HashMap<>();
        // 未评估数量
        String noevaluate = EvaluationCount(ttevaluate_id, id, bigitemid, "1");
        // 已评估数量
        String yesevaluate = EvaluationCount(ttevaluate_id, id, bigitemid, "2");
        // 评估总分
        String evaluatescore = EvaluationtotalScore(id, String.valueOf(bigitemid));
        map.put("noevaluate", noevaluate);
        map.put("yesevaluate", yesevaluate);
        map.put("evaluatescore", evaluatescore);
        returnMap.add(map);
        return returnMap;
    }

    /**
     * 检查是否还有未评估的评估项
     * 
     * @param ttevaluate_id
     * @param id
     * @return 有未评估项时为true
     */
    private boolean EvaluationCountAll(String ttevaluate_id, String id) {
        // Lists the distinct evaluation items of the scene that still have a benchmark row with
        // null status, for scenes in state 10011001. Only generated scene rows are read, so
        // template benchmarks without a scene row are not counted here.
        boolean falg = false;
        StringBuilder sqlSb = new StringBuilder();
        sqlSb.append(" select  DISTINCT  poc.evaluateitem_id from tt_sceneevaluate_benchamarks boc  \n");
        sqlSb.append(" LEFT JOIN tt_sceneevaluate_project poc on poc.id=boc.evaluate_projectid ");
        sqlSb.append(" LEFT JOIN tt_scene_evaluate sc on sc.id=poc.sceneevaluate_id   ");
        sqlSb.append(" where  poc.sceneevaluate_id=? and sc.state=10011001 and boc.evaluate_status is null   ");
        List<Object> queryParams = new ArrayList<>();
        queryParams.add(id);
        List<Map> listretrunmap = DAOUtil.findAll(sqlSb.toString(), queryParams);
        // A null result from DAOUtil is treated like an empty one, meaning nothing is left to
        // rate.
        if (null != listretrunmap) {
            int counsumint = listretrunmap.size();
            if (counsumint > 0) {
                falg = true;
            }
        }
        return falg;
    }

    /**
     * 求评估数量
     * 
     * @param ttevaluate_id
     *            评估模板ID
     * @param id
     *            现场评估表ID
     * @param bigitemid
     *            大项ID
     * @param flag
     *            1 未评估 2已评估
     * @return String
     */
    private String EvaluationCount(String ttevaluate_id, String id, String bigitemid, String flag) {
        // Selects distinct evaluation item ids, so counts are per item, not per benchmark. The
        // left join to the scene rows keeps template benchmarks that have no scene row, and these
        // count as unrated just like rows with a null status.
        StringBuilder sqlSb = new StringBuilder();
        sqlSb.append(" SELECT DISTINCT A1.evaluateitem_id  \n");
        sqlSb.append(
                "  FROM(SELECT  po.evaluateitem_id,vm.projectname,be.evaluateitem_benchmarks_id,vm.evaluationitem_benchmarks,vm.ruleid, ");
        sqlSb.append(
                "  sr.scorerule_name,po.weight_ratio,vm.isveto FROM tt_evaluate_benchmarks be   ");
        sqlSb.append(" LEFT JOIN tt_evaluate_project po on po.id=be.evaluate_projectid   "
                + "LEFT JOIN tt_evaluate ev on  ev.id=po.evaluate_id  ");
        sqlSb.append(
                " LEFT JOIN vm_evaluation_benchmarks_all vm on  vm.benchmarksid=be.evaluateitem_benchmarks_id ");
        sqlSb.append(
                " LEFT JOIN tm_scorerule sr on sr.id=vm.ruleid where ev.id=? and  vm.bigitemid=?) as A1 ");
        sqlSb.append(
                " LEFT JOIN (select poc.id as sceneprojectid,poc.score,boc.id as scenebencharksid,boc.remark, boc.evaluate_status,");
        sqlSb.append(
                " boc.url,sc.id,poc.evaluateitem_id,boc.evaluateitem_benchmarks_id FROM tt_scene_evaluate sc,tt_sceneevaluate_project poc,tt_sceneevaluate_benchamarks boc  ");
        sqlSb.append(
                " where poc.id=boc.evaluate_projectid and sc.id=poc.sceneevaluate_id and sc.id=? and sc.state=10011001) A2 "
                        + "on A1.evaluateitem_benchmarks_id=A2.evaluateitem_benchmarks_id where 1=1 ");
        List<Object> queryParams = new ArrayList<>();
        queryParams.add(ttevaluate_id);
        // A null bigitemid falls back to 1, as in searchBasicsItemsScene.
        if (null == bigitemid) {
            queryParams.add(1);
        } else {
            queryParams.add(bigitemid);
        }
        queryParams.add(id);
        String counsum = "0";
        if (flag.equals("1")) {
            // Flag '1': an item is unrated if any of its benchmarks lacks a status.
            sqlSb.append(" and A2.evaluate_status is null");
            List<Map> listretrunmap = DAOUtil.findAll(sqlSb.toString(), queryParams);
            if (null != listretrunmap) {
                int counsumint = listretrunmap.size();
                counsum = String.valueOf(counsumint);
            }
        } else {
            // Any other flag counts rated items as all items minus unrated items. E.g. 10 items
            // with 4 unrated gives '6'; an item with one of three benchmarks unrated counts only
            // as unrated. The first query must run before the status clause is appended, since
            // both reuse sqlSb and queryParams.
            List<Map> listretrunmapall = DAOUtil.findAll(sqlSb.toString(), queryParams);
            sqlSb.append(" and A2.evaluate_status is null");
            List<Map> listretrunmap = DAOUtil.findAll(sqlSb.toString(), queryParams);
            if (null != listretrunmapall && null != listretrunmap) {
                int counsumintall = listretrunmapall.size();
                int counsumint = listretrunmap.size();
                counsum = String.valueOf(counsumintall - counsumint);
            }
        }
        return counsum;
    }

    /**
     * 评估大项
     * 
     * @param property_id
     *            评估模式
     * @param ttevaluate_id
     *            评估模板ID
     * @param id
     *            现场评估表ID
     * @return
     * @throws ServiceBizException
     */
    @Override
    public List<Map> searchEvaluateBigitem(String property_id, String ttevaluate_id, String id)
            throws ServiceBizException {
        // Checks for any generated project row of the scene before listing big items, so the first
        // visit to a scene builds its rows from the template.
        List<Object> queryParamsq = new ArrayList<>();
        queryParamsq.add(id);
        StringBuilder sqlSb1 = new StringBuilder();
        // 现场评估项表是否存在数据
        sqlSb1.append(" SELECT e.id from tt_sceneevaluate_project e");
        sqlSb1.append(" \t  where e.sceneevaluate_id=?   ");
        List<Map> evList = DAOUtil.findAll(sqlSb1.toString(), queryParamsq);
        // 如果不存在则按评估模板生成相关记录
        if (null == evList || evList.size() == 0) {
            // id must parse as a Long; a non-numeric value throws NumberFormatException.
            EvaluationMoletoSecenEvaluation(Long.valueOf(id));
        }
        // Lists each distinct big item of template ttevaluate_id whose template property equals
        // property_id. The join to A2 does not filter the list, because it is a LEFT JOIN and no
        // A2 column is selected.
        StringBuilder sqlSb = new StringBuilder();
        sqlSb.append(
                "  SELECT DISTINCT A1.bigitemid as id,A1.bigitemname  as evaluationitem_name FROM(SELECT vm.bigitemid,vm.bigitemname,be.evaluateitem_benchmarks_id");
        sqlSb.append("  FROM tt_evaluate_benchmarks be  LEFT JOIN tt_evaluate_project po on po.id=be.evaluate_projectid ");
        sqlSb.append("  LEFT JOIN tt_evaluate ev on  ev.id=po.evaluate_id  ");
        sqlSb.append(
                "  LEFT JOIN vm_evaluation_benchmarks_all vm on  vm.benchmarksid=be.evaluateitem_benchmarks_id  ");
        sqlSb.append("  where ev.id=? and ev.property_id= ?) as A1   ");
        sqlSb.append("  LEFT JOIN (select boc.evaluateitem_benchmarks_id   ");
        sqlSb.append(
                "  FROM tt_scene_evaluate sc,tt_sceneevaluate_project poc,tt_sceneevaluate_benchamarks boc  ");
        sqlSb.append(
                "  where poc.id=boc.evaluate_projectid and sc.id=poc.sceneevaluate_id and sc.id=? and sc.state=10011001 ) A2  ");
        sqlSb.append("  on A1.evaluateitem_benchmarks_id=A2.evaluateitem_benchmarks_id order by  A1.bigitemid DESC ");

        List<Object> queryParams = new ArrayList<>();
        queryParams.add(ttevaluate_id);
        queryParams.add(property_id);
        queryParams.add(id);
        List<Map> listretrunmap = DAOUtil.findAll(sqlSb.toString(), queryParams);
        // Each row gets three extra keys suffixed with its own big item id, e.g. big item 7 gets
        // noevaluate7, yesevaluate7 and evaluatescore7. That costs three count queries and one sum
        // query per big item.
        for (int i = 0; i < listretrunmap.size(); i++) {
            Map map = listretrunmap.get(i);
            // Expects the driver to return the big item id as Long.
            Long bigitemid = (Long) map.get("id");
            // 未评估数量
            String noevaluate = EvaluationCount(ttevaluate_id, id, String.valueOf(bigitemid), "1");
            // 已评估数量
            String yesevaluate = EvaluationCount(ttevaluate_id, id, String.valueOf(bigitemid), "2");
            // 评估总分
            String evaluatescore = EvaluationtotalScore(id, String.valueOf(bigitemid));
            map.put("noevaluate" + String.valueOf(bigitemid), noevaluate);
            map.put("yesevaluate" + String.valueOf(bigitemid), yesevaluate);
            map.put("evaluatescore" + String.valueOf(bigitemid), evaluatescore);
        }
        return listretrunmap;
    }

    /**
     * 求评估总分
     * 
     * @param id
     * @param bigitemid
     * @return
     */
    public String EvaluationtotalScore(String id, String bigitemid) {
        // vm_evaluation_benchmarks_all has a row per benchmark, so the inner query groups by item
        // to count each item's score once; the outer SUM then adds the item scores. E.g. items
        // scored 4 and 6 give '10.0'; only project rows with state 10011001 take part.
        StringBuilder sqlSb = new StringBuilder();
        sqlSb.append(
                " SELECT a.bigitemid,a.sceneevaluate_id ,SUM(a.score) AS bigscore FROM (\n");
        sqlSb.append(
                "\t\tSELECT a.bigitemid,po.sceneevaluate_id, po.evaluateitem_id,po.score\n");
        sqlSb.append("\t\tFROM tt_sceneevaluate_project po,vm_evaluation_benchmarks_all a \n");
        sqlSb.append("\t\tWHERE  po.state = 10011001 AND po.evaluateitem_id=a.projectid\n");
        sqlSb.append("    AND a.bigitemid=? and po.sceneevaluate_id=?\n");
        sqlSb.append("\t\tGROUP BY po.sceneevaluate_id, po.evaluateitem_id,a.bigitemid)a\n");
        List<Object> queryParams = new ArrayList<>();
        queryParams.add(bigitemid);
        queryParams.add(id);
        List<Map> listretrunmap = DAOUtil.findAll(sqlSb.toString(), queryParams);
        double bigscore = 0;
        // No row, or a NULL sum for a big item with no saved items, yields '0.0'. A non-null sum
        // is cast to Double, so the score column must produce a DOUBLE sum.
        if (null != listretrunmap && listretrunmap.size() > 0 && null != listretrunmap.get(0).get("bigscore")) {
            Map map = listretrunmap.get(0);
            bigscore = (Double) (map.get("bigscore"));
        }
        return String.valueOf(bigscore);
    }

    /**
     * 修改其他评估
     */
    @Override
    public List<Map> saveotherevaluate(String scen_id, String id) throws ServiceBizException {
        // scen_id is the scene evaluation and id the new template: the scene is pointed at the new
        // template and its generated rows are removed.
        SceneEvaluatePo.update(" ttevaluate_id=? ", " id=?", id, scen_id);
        //删除现场评价项目数据和评价标准数据，再次打开时按所选模板生成
        SceneEvaluateBenchamarksPo.delete("evaluate_projectid IN (SELECT id FROM tt_sceneevaluate_project WHERE sceneevaluate_id=?)", scen_id);
        // Project rows go only after their benchmark rows, because the benchmark delete finds its
        // rows through a subquery on these project rows.
        SceneEvaluateProjectPo.delete("sceneevaluate_id=?", scen_id);
        Map map = new HashMap<>();
        List<Map> returnMap = new ArrayList<>();
        returnMap.add(map);
        // Returns a list holding one empty map.
        return returnMap;
    }

    /**
     * 基础信息综合查询
     */
    @Override
    public List<Map> searchBasicsitemstarget(Map<String, String> param) throws ServiceBizException {
        // Pivots tt_data_display_count values for the item's linked targets into two columns named
        // '总经理' and '服务经理', one row per DATA_TIME. MAX over the CASE gives 0 where a heading has
        // no value.
        List<Object> queryParams = new ArrayList<>();
        StringBuilder sqlSb = new StringBuilder();
        sqlSb.append(" SELECT Max(case he.SECOND_HEAD when '总经理' then HE.DATA_NUM else 0 end ) '总经理', ");
        sqlSb.append(" Max(case he.SECOND_HEAD when '服务经理' then HE.DATA_NUM else 0 end ) '服务经理', ");
        sqlSb.append(" HE.DATA_TIME as '数据截止日期' ");
        sqlSb.append(" from tm_evaluationitem_benchmarks_target ta, ");
        // A heading row with an empty SECOND_HEAD uses FIRST_HEAD in its place. DATA_TYPE is
        // FIRST_HEAD joined to that value, and counts are matched on this concatenation; the same
        // pattern recurs in the queries below.
        sqlSb.append(" (SELECT h.FIRST_HEAD,IF(h.SECOND_HEAD='',h.FIRST_HEAD,h.SECOND_HEAD)  AS SECOND_HEAD, "
                + "CONCAT(h.FIRST_HEAD,IF(h.SECOND_HEAD='',h.FIRST_HEAD,h.SECOND_HEAD))as DATA_TYPE, ");
        sqlSb.append(" co.DATA_NUM,co.DATA_TIME,H.ID,co.year ");
        sqlSb.append(" FROM tt_data_display_table_head h,tt_data_display_count co WHERE h.year=?  ");
        sqlSb.append(
                " AND co.DATA_TYPE=CONCAT(h.FIRST_HEAD,IF(h.SECOND_HEAD='',h.FIRST_HEAD,h.SECOND_HEAD)) and co.region_type=4  ");
        sqlSb.append(
                " \tAND co.DATA_TIME=? ) HE  ");
        sqlSb.append(" \tWHERE ta.evaluationitem_id=?  and HE.ID=ta.target_id  ");
        sqlSb.append("  GROUP BY HE.DATA_TIME ");
        // Bind order is year, data_time, evaluationitem_id, matching the placeholders from the
        // inner query outward.
        queryParams.add(param.get("year"));
        queryParams.add(param.get("data_time"));
        queryParams.add(param.get("evaluationitem_id"));

        List<Map> itemstargetlist = DAOUtil.findAll(sqlSb.toString(), queryParams);

        return itemstargetlist;
    }

    /**
     * 基础信息表头
     */
    @Override
    public Map<String, List<Map>> getTableHead(String year, String dealer_id, String evaluationitem_id)
            throws ServiceBizException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        StringBuilder sb = new StringBuilder();
        List<Object> param = new ArrayList<>();
        // The first UNION ALL branch adds a fixed heading row for the data date column, with an
        // empty REMARK and IS_HREF '1', next to the headings found for the item.
        sb.append(
                "  select '数据截止日期' as SECOND_HEAD,  '' as REMARK,'1' as IS_HREF from dual ");
        sb.append(" union all");
        sb.append(
                " SELECT DISTINCT HE.SECOND_HEAD,HE.DATA_TYPE  AS REMARK,HE.IS_HREF ");
        sb.append("  from tm_evaluationitem_benchmarks_target ta, ");
        sb.append(
                "  (SELECT h.FIRST_HEAD,IF(h.SECOND_HEAD='',h.FIRST_HEAD,h.SECOND_HEAD)  AS SECOND_HEAD,");
        sb.append(
                "   CONCAT(h.FIRST_HEAD,IF(h.SECOND_HEAD='',h.FIRST_HEAD,h.SECOND_HEAD))as DATA_TYPE,");
        sb.append("   co.DATA_NUM,co.DATA_TIME,H.ID,h.year,h.IS_HREF,de.dealer_code ");
        // Headings, counts and dealers are joined on year, on the DATA_TYPE concatenation and on
        // dealer code, so only headings that have a count for this dealer and year appear.
        sb.append("  FROM tt_data_display_table_head h,tt_data_display_count co,tm_dealer de WHERE co.year=h.year  ");
        sb.append(
                "  AND co.DATA_TYPE=CONCAT(h.FIRST_HEAD,IF(h.SECOND_HEAD='',h.FIRST_HEAD,h.SECOND_HEAD)) and co.region_type=4   ");
        sb.append(
                "  and co.dealer_code=de.dealer_code   ");
        sb.append("  AND h.year=? and de.dealer_id=? ) HE   ");
        sb.append("  WHERE ta.evaluationitem_id=?  and HE.ID=ta.target_id   ");

        // A null or empty year becomes the current year as yyyy.
        if (year == null || "".equals(year)) {
            year = sdf.format(new Date());
        }
        param.add(year);
        param.add(dealer_id);
        param.add(evaluationitem_id);

        List<Map> columns2 = DAOUtil.findAll(sb.toString(), param);
        Map<String, List<Map>> map = new HashMap<String, List<Map>>();
        map.put("columns2", columns2);
        return map;
    }

    /**
     * 基础信息表格
     */
    @Override
    public PageInfoDto searchdata(Map<String, Object> queryParam) throws ServiceBizException {

        // Returns null when flag is not '0', '1' or '2'; a missing flag throws
        // NullPointerException at the first comparison.
        PageInfoDto data = null;
        String flag = (String) queryParam.get("flag");
        StringBuilder sb = new StringBuilder();
        List<Object> param = new ArrayList<>();
        // The heading query of getTableHead without its fixed date row; its rows decide which
        // pivot columns the data query will have.
        sb.append(
                " SELECT DISTINCT HE.SECOND_HEAD,HE.DATA_TYPE  AS REMARK,HE.IS_HREF ");
        sb.append("  from tm_evaluationitem_benchmarks_target ta, ");
        sb.append(
                "  (SELECT h.FIRST_HEAD,IF(h.SECOND_HEAD='',h.FIRST_HEAD,h.SECOND_HEAD)  AS SECOND_HEAD,");
        sb.append(
                "   CONCAT(h.FIRST_HEAD,IF(h.SECOND_HEAD='',h.FIRST_HEAD,h.SECOND_HEAD))as DATA_TYPE,");
        sb.append("   co.DATA_NUM,co.DATA_TIME,H.ID,h.year,h.IS_HREF,de.dealer_code ");
        sb.append("  FROM tt_data_display_table_head h,tt_data_display_count co,tm_dealer de WHERE co.year=h.year  ");
        sb.append(
                "  AND co.DATA_TYPE=CONCAT(h.FIRST_HEAD,IF(h.SECOND_HEAD='',h.FIRST_HEAD,h.SECOND_HEAD)) and co.region_type=4   ");
        sb.append(
                "  and co.dealer_code=de.dealer_code   ");
        sb.append("  AND h.year=? and de.dealer_id=? ) HE   ");
        sb.append("  WHERE ta.evaluationitem_id=?  and HE.ID=ta.target_id   ");

        String year = (String) queryParam.get("year");
        // 如果未选择初始化当前年份
        if (year == null || "".equals(year)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            year = sdf.format(new Date());
        }
        String dealer_id = (String) queryParam.get("dealer_id");
        String evaluationitem_id = (String) queryParam.get("evaluationitem_id");
        param.add(year);
        param.add(dealer_id);
        param.add(evaluationitem_id);

        List<Map> columns2 = DAOUtil.findAll(sb.toString(), param);

        if (flag.equals("0")) {
            // 按年份查询，按季度显示
            StringBuilder sbdata = new StringBuilder();
            sbdata.append(" SELECT ");
            // Each heading becomes one column: its text is written into the SQL both as the
            // compared literal and as the column alias, so result keys equal the headings. MAX
            // picks the value per DATA_TIME group, with 0 where a heading has none.
            for (int i = 0; i < columns2.size(); i++) {
                Map map = columns2.get(i);
                String SECOND_HEAD = (String) map.get("SECOND_HEAD");
                sbdata.append(" Max(case he.SECOND_HEAD when '" + SECOND_HEAD + "' then HE.DATA_NUM else 0 end ) '"
                        + SECOND_HEAD + "', ");
            }

            // Flag '0' labels each row with the quarter of its DATA_TIME, and this final column
            // consumes the trailing comma the loop leaves.
            sbdata.append(
                    " CASE HE.quarter  WHEN 1 THEN '第一季度' WHEN 2 THEN '第二季度' WHEN 3 THEN '第三季度' WHEN 4 THEN '第四季度' ELSE 0 END AS '数据截止日期' ");
            sbdata.append(" from tm_evaluationitem_benchmarks_target ta,");

            sbdata.append(
                    " (SELECT h.FIRST_HEAD,IF(h.SECOND_HEAD='',h.FIRST_HEAD,h.SECOND_HEAD)  AS SECOND_HEAD,");
            sbdata.append(
                    "  CONCAT(h.FIRST_HEAD,IF(h.SECOND_HEAD='',h.FIRST_HEAD,h.SECOND_HEAD))as DATA_TYPE,");
            sbdata.append(
                    "  co.DATA_NUM,co.DATA_TIME,H.ID,h.year,h.IS_HREF,de.dealer_code,QUARTER(co.DATA_TIME) as quarter");
            sbdata.append("  FROM tt_data_display_table_head h,tt_data_display_count co,tm_dealer de WHERE co.year=h.year ");
            sbdata.append(
                    "  AND co.DATA_TYPE=CONCAT(h.FIRST_HEAD,IF(h.SECOND_HEAD='',h.FIRST_HEAD,h.SECOND_HEAD)) and co.region_type=4   ");
            sbdata.append(" and co.dealer_code=de.dealer_code   ");
            sbdata.append(" AND h.year=? and de.dealer_id=? ) HE  ");
            sbdata.append(" WHERE ta.evaluationitem_id=?  and HE.ID=ta.target_id   ");
            sbdata.append(" GROUP BY HE.DATA_TIME  ");
            // Reuses param, because this query binds year, dealer and item in the same order as
            // the heading query.
            data = DAOUtil.pageQuery(sbdata.toString(), param);

        } else if (flag.equals("1")) {
            // 按季度查询
            StringBuilder sbdata = new StringBuilder();
            List<Object> param1 = new ArrayList<>();
            sbdata.append(" SELECT ");
            for (int i = 0; i < columns2.size(); i++) {
                Map map = columns2.get(i);
                String SECOND_HEAD = (String) map.get("SECOND_HEAD");
                sbdata.append(" Max(case he.SECOND_HEAD when '" + SECOND_HEAD + "' then HE.DATA_NUM else 0 end ) '"
                        + SECOND_HEAD + "', ");
            }
            sbdata.append(" HE.DATA_TIME as '数据截止日期'");
            sbdata.append("  from tm_evaluationitem_benchmarks_target ta,");
            sbdata.append(
                    " (SELECT h.FIRST_HEAD,IF(h.SECOND_HEAD='',h.FIRST_HEAD,h.SECOND_HEAD)  AS SECOND_HEAD,");
            sbdata.append(
                    "  CONCAT(h.FIRST_HEAD,IF(h.SECOND_HEAD='',h.FIRST_HEAD,h.SECOND_HEAD))as DATA_TYPE,");
            sbdata.append(
                    "  co.DATA_NUM,co.DATA_TIME,H.ID,h.year,h.IS_HREF,de.dealer_code,QUARTER(co.DATA_TIME) as quarter   ");
            sbdata.append("  FROM tt_data_display_table_head h,tt_data_display_count co,tm_dealer de WHERE co.year=h.year ");
            sbdata.append(
                    "  AND co.DATA_TYPE=CONCAT(h.FIRST_HEAD,IF(h.SECOND_HEAD='',h.FIRST_HEAD,h.SECOND_HEAD)) and co.region_type=4   ");
            sbdata.append(" and co.dealer_code=de.dealer_code   ");
            // The first half of the union keeps the exact DATA_TIME of rows in the chosen year and
            // quarter. The second half groups the same way, puts the quarter label in the date
            // column and filters by heading year instead of the year of DATA_TIME.
            sbdata.append(
                    " AND DATE_FORMAT(co.DATA_TIME,'%Y')=? AND QUARTER(co.DATA_TIME)=?" + " and de.dealer_id=? ) HE ");
            sbdata.append(" WHERE ta.evaluationitem_id=?  and HE.ID=ta.target_id   ");
            sbdata.append(" GROUP BY HE.DATA_TIME  ");
            // param1 is filled in two identical groups of four (year, quarter, dealer, item), one
            // per half of the union, in placeholder order.
            param1.add(year);
            String quarter = (String) queryParam.get("quarter");
            param1.add(quarter);
            param1.add(dealer_id);
            param1.add(evaluationitem_id);

            sbdata.append(" UNION ALL");

            sbdata.append(" SELECT ");
            for (int i = 0; i < columns2.size(); i++) {
                Map map = columns2.get(i);
                String SECOND_HEAD = (String) map.get("SECOND_HEAD");
                sbdata.append(" Max(case he.SECOND_HEAD when '" + SECOND_HEAD + "' then HE.DATA_NUM else 0 end ) '"
                        + SECOND_HEAD + "', ");
            }

            sbdata.append(
                    " CASE HE.quarter  WHEN 1 THEN '第一季度' WHEN 2 THEN '第二季度' WHEN 3 THEN '第三季度' WHEN 4 THEN '第四季度' ELSE 0 END AS '数据截止日期' ");
            sbdata.append(" from tm_evaluationitem_benchmarks_target ta,");

            sbdata.append(
                    " (SELECT h.FIRST_HEAD,IF(h.SECOND_HEAD='',h.FIRST_HEAD,h.SECOND_HEAD)  AS SECOND_HEAD,");
            sbdata.append(
                    "  CONCAT(h.FIRST_HEAD,IF(h.SECOND_HEAD='',h.FIRST_HEAD,h.SECOND_HEAD))as DATA_TYPE,");
            sbdata.append(
                    "  co.DATA_NUM,co.DATA_TIME,H.ID,h.year,h.IS_HREF,de.dealer_code,QUARTER(co.DATA_TIME) as quarter ");
            sbdata.append("  FROM tt_data_display_table_head h,tt_data_display_count co,tm_dealer de WHERE co.year=h.year ");
            sbdata.append(
                    "  AND co.DATA_TYPE=CONCAT(h.FIRST_HEAD,IF(h.SECOND_HEAD='',h.FIRST_HEAD,h.SECOND_HEAD)) and co.region_type=4   ");
            sbdata.append(" and co.dealer_code=de.dealer_code   ");
            sbdata.append(" AND h.year=? and   QUARTER(co.DATA_TIME)=? AND  de.dealer_id=? ) HE  ");
            sbdata.append(" WHERE ta.evaluationitem_id=?  and HE.ID=ta.target_id   ");
            sbdata.append(" GROUP BY HE.DATA_TIME  ");
            param1.add(year);
            param1.add(quarter);
            param1.add(dealer_id);
            param1.add(evaluationitem_id);
            data = DAOUtil.pageQuery(sbdata.toString(), param1);
        } else if (flag.equals("2")) {
            // 按年月区间查询
            StringBuilder sbdata = new StringBuilder();
            // Flag '2' does not use year; only the optional month ranges limit the rows.
            List<Object> param2 = new ArrayList<>();
            sbdata.append(" SELECT ");
            for (int i = 0; i < columns2.size(); i++) {
                Map map = columns2.get(i);
                String SECOND_HEAD = (String) map.get("SECOND_HEAD");
                sbdata.append(" Max(case he.SECOND_HEAD when '" + SECOND_HEAD + "' then HE.DATA_NUM else 0 end ) '"
                        + SECOND_HEAD + "', ");
            }

            sbdata.append(" HE.DATA_TIME AS '数据截止日期' ");
            sbdata.append("  from tm_evaluationitem_benchmarks_target ta,");
            sbdata.append(
                    " (SELECT h.FIRST_HEAD,IF(h.SECOND_HEAD='',h.FIRST_HEAD,h.SECOND_HEAD)  AS SECOND_HEAD,");
            sbdata.append(
                    "  CONCAT(h.FIRST_HEAD,IF(h.SECOND_HEAD='',h.FIRST_HEAD,h.SECOND_HEAD))as DATA_TYPE,");
            sbdata.append(
                    "  co.DATA_NUM,co.DATA_TIME,H.ID,h.year,h.IS_HREF,de.dealer_code,QUARTER(co.DATA_TIME) as quarter");
            sbdata.append("  FROM tt_data_display_table_head h,tt_data_display_count co,tm_dealer de WHERE co.year=h.year ");
            sbdata.append(
                    "  AND co.DATA_TYPE=CONCAT(h.FIRST_HEAD,IF(h.SECOND_HEAD='',h.FIRST_HEAD,h.SECOND_HEAD)) and co.region_type=4   ");

            sbdata.append(" and co.dealer_code=de.dealer_code   ");

            // 起始截止日期
            String yearMonth1Start = (String) queryParam.get("yearMonth1Start");
            String yearMonth1End = (String) queryParam.get("yearMonth1End");
            String yearMonth2Start = (String) queryParam.get("yearMonth2Start");
            String yearMonth2End = (String) queryParam.get("yearMonth2End");
            // A range is added only when its start is set, and its end is bound as given; with
            // both ranges set, a row must lie in both. Values are compared as zero-padded yyyy-MM
            // strings, which sort in calendar order.
            if (!StringUtils.isNullOrEmpty(yearMonth1Start)) {
                sbdata.append(" AND (date_format(co.DATA_TIME,'%Y-%m')>=?");
                sbdata.append(" AND date_format(co.DATA_TIME,'%Y-%m')<=?)");
                param2.add(yearMonth1Start);
                param2.add(yearMonth1End);
            }
            if (!StringUtils.isNullOrEmpty(yearMonth2Start)) {
                sbdata.append(" AND (date_format(co.DATA_TIME,'%Y-%m')>=? ");
                sbdata.append(" AND date_format(co.DATA_TIME,'%Y-%m')<=?)");
                param2.add(yearMonth2Start);
                param2.add(yearMonth2End);
            }
            // The dealer and item placeholders come after any range values, and param2 is filled
            // in the same order.
            sbdata.append(" and de.dealer_id=? ) HE ");
            sbdata.append(" WHERE ta.evaluationitem_id=?  and HE.ID=ta.target_id   ");
            sbdata.append(" GROUP BY HE.DATA_TIME  ");
            param2.add(dealer_id);
            param2.add(evaluationitem_id);
            data = DAOUtil.pageQuery(sbdata.toString(), param2);
        }
        return data;
    }

    /**
     * 查询岗位人员详细信息
     * 
     * @param queryParam
     * @return
     */
    @Override
    public PageInfoDto targetshow_detail(Map<String, Object> queryParam) throws ServiceBizException {

        // Lists active staff (STATUS 90251001) of one dealer with photo file, post, qualification
        // and earliest post change date. The staff are those of one post name or, for the
        // aggregate heading '关键岗位人员数量', of every key post heading of the year.
        StringBuilder sbdata = new StringBuilder();
        sbdata.append(
                " SELECT A.EMPLOEE_CODE,A.EMPLOEE_NAME,A.EMPLOEE_ID,A.PHONE,B.FILE_ID,B.FILE_OWNER,D.POST_NAME, E.QUALIFICATION_NAME,MIN(F.CREATE_DATE) as CREATE_DATE  ");
        sbdata.append(" FROM TM_EMPLOEE_INFO A  ");
        sbdata.append(" LEFT JOIN TM_DEALER AA ON A.DEALER_ID = AA.DEALER_ID ");
        sbdata.append(" LEFT JOIN FS_FILE_INFO B ON A.PHOTOS = B.FILE_ID");
        sbdata.append(" LEFT JOIN TM_EMPLOEE_POST_RELATION C ON A.EMPLOEE_ID = C.EMPLOEE_ID ");
        sbdata.append(" LEFT JOIN TM_POST_INFO D ON C.POST_ID = D.POST_ID ");
        sbdata.append(
                " LEFT JOIN VIEW_EMPLOEE_POST_TYPE_AND_QUALIFICATION E ON A.EMPLOEE_CODE = E.EMPLOEE_CODE AND D.POST_CODE = E.POST_CODE ");
        sbdata.append(" LEFT JOIN TT_POST_CHANGE F ON A.EMPLOEE_ID = F.EMPLOEE_ID AND A.DEALER_ID = F.DEALER_ID ");
        sbdata.append(" WHERE A.STATUS = 90251001 AND ");
        String DEALER_CODE = (String) queryParam.get("DEALER_CODE");
        String POST_NAME = (String) queryParam.get("POST_NAME");
        String YEAR = (String) queryParam.get("YEAR");
        List<Object> params = new ArrayList<>();
        params.add(DEALER_CODE);
        // POST_NAME must be present. The aggregate heading is replaced by the individual key post
        // headings from getKeyTableHead, which leaves the aggregate itself out.
        if (POST_NAME.equals("关键岗位人员数量")) {
            sbdata.append(" AA.DEALER_CODE = ? ");
            List<Map> keydata = getKeyTableHead(YEAR);
            // keydata needs at least one heading, since its first entry fills the initial
            // placeholder and get(0) throws on an empty list. Each further heading adds ',?', e.g.
            // three headings give IN (?,?,?).
            Map keymap = keydata.get(0);
            String postname = "?";
            params.add(keymap.get("SECOND_HEAD").toString());
            for (int i = 1; i < keydata.size(); i++) {
                Map keymap1 = keydata.get(i);
                postname += ",?";
                params.add(keymap1.get("SECOND_HEAD").toString());
            }
            sbdata.append(" AND  D.POST_NAME IN (" + postname + ") ");
        } else {
            sbdata.append(" AA.DEALER_CODE = ? AND D.POST_NAME =? ");
            params.add(POST_NAME);
        }
        sbdata.append(" GROUP BY A.EMPLOEE_CODE,A.EMPLOEE_NAME,A.PHONE, ");
        // WITH UR is a DB2 isolation clause; this statement is run through GetInfoDisplayDate
        // rather than DAOUtil.
        sbdata.append(" B.FILE_ID,B.FILE_OWNER,D.POST_NAME,E.QUALIFICATION_NAME,A.EMPLOEE_ID   ORDER BY D.POST_NAME ASC WITH UR");
        List<Map> list = GetInfoDisplayDate.getInfodisplaydate(sbdata.toString(), params.toArray());

        PageInfoDto dto = new PageInfoDto();
        dto.setRows(list);
        // Total is set to 1000 regardless of how many rows came back.
        dto.setTotal(1000L);
        return dto;

    }

    /**
     * 通过年查询关键岗位集合
     * 
     * @param year
     * @return
     */
    public List<Map> getKeyTableHead(String year) throws ServiceBizException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        StringBuilder sb = new StringBuilder();
        List<Object> param = new ArrayList<>();
        // Returns the SECOND_HEAD values under FIRST_HEAD '关键岗位' for the year, excluding the
        // aggregate heading; a null or empty year means the current year.
        sb.append(
                "  SELECT SECOND_HEAD  from tt_data_display_table_head where FIRST_HEAD='关键岗位' and `YEAR`=? AND  "
                        + " SECOND_HEAD!='关键岗位人员数量' ");

        if (year == null || "".equals(year)) {
            year = sdf.format(new Date());
        }
        param.add(year);
        List<Map> columns2 = DAOUtil.findAll(sb.toString(), param);
        return columns2;

    }

    /**
     * 员工培训及考试成绩查询
     * 
     * @param queryParam
     * @return
     */
    @Override
    public PageInfoDto targetshow_detail_nl(Map<String, Object> queryParam) throws ServiceBizException {
        // Combines up to three sources of course results for one employee with UNION ALL. These
        // are classroom training results, confirmed self-study exam results and, when the employee
        // code is found, class grades. Each branch yields the same six columns in the same order,
        // as UNION ALL requires.
        PageInfoDto dto = new PageInfoDto();
        String emploeeId = (String) queryParam.get("emploeeId");
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT T2.BEGIN_DATE ");
        sql.append("  ,T2.END_DATE ");
        sql.append("  ,T2.CLASS_NAME ");
        sql.append("  ,T4.NAME COURSE_NAME");
        sql.append("  ,T1.POINT ");
        sql.append("  ,T1.IS_PASS ");
        sql.append("  FROM TT_TRAIN_RESULT T1 ");
        sql.append("  INNER JOIN ");
        sql.append("  TT_CLASS T2 ");
        sql.append("  ON T1.CLASS_ID = T2.CLASS_ID ");
        sql.append("  INNER JOIN  ");
        sql.append("  TM_COURSE T4 ");
        sql.append("  ON T1.COURSE_ID = T4.COURSE_ID ");
        sql.append("  WHERE 1=1 AND T1.EMPLOEE_ID =?");
        sql.append("  UNION ALL ");
        sql.append("  SELECT DATE(T1.ENROLL_DATE) BEGIN_DATE ");
        sql.append("  ,DATE(T1.ACTUAL_FINISH_DATE) END_DATE ");
        sql.append("  ,T2.CLASS_NAME  ");
        sql.append("  ,T4.NAME COURSE_NAME");
        sql.append("  ,T6.SCORE_TOTAL POINT ");
        sql.append("  ,T6.IS_PASS ");
        sql.append("  FROM  ");
        sql.append("  TT_SELF_STUDY T1 ");
        sql.append("  INNER JOIN  ");
        sql.append("  TT_CLASS T2 ");
        sql.append("  ON T1.CLASS_ID = T2.CLASS_ID ");
        sql.append("  INNER JOIN  ");
        sql.append("  TT_CLASS_COURSE_RELATION T3 ");
        sql.append("  ON T2.CLASS_ID = T3.CLASS_ID ");
        sql.append("  INNER JOIN  ");
        sql.append("  TM_COURSE T4 ");
        sql.append("  ON T3.COURSE_ID = T4.COURSE_ID ");
        sql.append("  INNER JOIN  ");
        sql.append("  TT_EXAM_PLAN T5 ");
        sql.append("  ON T4.COURSE_ID = T5.COURSE_ID ");
        sql.append("  INNER JOIN TT_EXAM_RESULT T6  ");
        sql.append("  ON (T5.EXAM_PLAN_ID = T6.EXAM_PLAN_ID AND T1.EMPLOEE_ID = T6.EMPLOEE_ID) ");
        sql.append("  WHERE T6.IS_CONFIRM =12781001 ");
        sql.append("  AND T5.EXAM_PLAN_STATUS =90501004 ");
        sql.append("  AND T5.EXAM_TYPE =90511002 ");
        sql.append("  AND T1.EMPLOEE_ID = ?\n");
        sql.append("  AND T6.INVALID_STATUS =10011001 ");

        // 根据员工ID获取员工编号
        StringBuffer sqlcode = new StringBuffer();
        sqlcode.append("\tselect EMPLOEE_CODE from  TM_EMPLOEE_INFO  where EMPLOEE_ID= ?\n");

        List<Object> params = new ArrayList<>();
        // Two copies of emploeeId, one for each of the first two branches; the code-based branch
        // adds its own value below.
        params.add(emploeeId);
        params.add(emploeeId);
        // Looks up EMPLOEE_CODE for the id; without a match the third branch is left out entirely.
        List<Map> listcode = GetInfoDisplayDate.getInfodisplaydate_nlcode(sqlcode.toString(), emploeeId);
        if (listcode != null && listcode.size() > 0) {
            Map map = listcode.get(0);
            String STUDENT_CODE = (String) map.get("EMPLOEE_CODE");
            // 班级课程成绩
            sql.append("  UNION ALL   ");
            sql.append("SELECT DISTINCT\n");
            sql.append("       CLASS.BEGIN_TIME BEGIN_DATE,\n");
            sql.append("       CLASS.END_TIME END_DATE,\n");
            sql.append("       CLASS.CLASS_NAME,\n");
            sql.append("       COURSE.NAME COURSE_NAME,\n");
            sql.append("       GRA.GRADE POINT,\n");
            // IS_PASS here compares the grade with the course's PASS_GRADE. A missing grade from
            // the LEFT JOIN compares as NULL, so the CASE falls to 12781002.
            sql.append("       CASE WHEN GRA.GRADE >= CC.PASS_GRADE THEN 12781001 ELSE 12781002 END IS_PASS\n");
            sql.append(
                    "  FROM TM_EMPLOEE_INFO A INNER JOIN TT_STUDENT_INFORMATION_MANAGEMENT STU ON A.EMPLOEE_CODE = STU.STUDENT_CODE\n");
            sql.append("       INNER JOIN TT_CLASS_STUDENT CS ON STU.ID = CS.STUDENT_ID\n");
            sql.append("       INNER JOIN TT_CLASS_INFORMATION_MANAGEMENT CLASS ON CLASS.ID = CS.CLASS_ID\n");
            sql.append("       INNER JOIN TT_COURSE_CLASS_TABLE CC ON CC.CLASS_ID = CLASS.ID\n");
            sql.append("       INNER JOIN TM_COURSE COURSE ON COURSE.COURSE_ID = CC.COURSE_ID\n");
            sql.append(
                    "       LEFT JOIN TT_CLASS_STU_GRADE GRA ON GRA.CLASS_ID = CLASS.ID AND STU.STUDENT_CODE = GRA.STUDENT_CODE AND GRA.COURSE_CODE = COURSE.CODE\n");
            sql.append(" WHERE 1 = 1\n");

            sql.append(" AND STU.STUDENT_CODE =? ");
            params.add(STUDENT_CODE);
        }

        List<Map> list = GetInfoDisplayDate.getInfodisplaydate_nl(sql.toString(), params.toArray());
        dto.setRows(list);
        // As in targetshow_detail, the total is fixed at 1000.
        dto.setTotal(1000L);
        return dto;
    }

    @Override
    public List<Map> searchEvaluateByid(String id) throws ServiceBizException {
        List<Object> queryParams = new ArrayList<>();
        StringBuilder sqlSb = new StringBuilder();
        // Returns the planned date as yyyy-MM-dd and the dealer short name of one scene
        // evaluation; it is an inner join, so a scene without a matching dealer gives an empty
        // list.
        sqlSb.append(
                " SELECT date_format(s.evaluate_date, '%Y-%m-%d') as evaluate_date,d.dealer_shortname ");
        sqlSb.append(" from tt_scene_evaluate s,tm_dealer d where d.DEALER_ID=s.dealer_id ");
        sqlSb.append(" and s.id=?");
        queryParams.add(id);
        List<Map> scenelist = DAOUtil.findAll(sqlSb.toString(), queryParams);
        return scenelist;
    }

    /**
     * 按评估模板为现场评估生成初始的评估项及指标记录
     * 
     * @param id
     *            现场评估表ID
     */
    @Transactional
    public void EvaluationMoletoSecenEvaluation(Long id) {
        // Creates the project and benchmark rows a scene needs from its template, skipping rows
        // that already exist, so a repeated call adds only what is missing.
        List<Object> queryParams = new ArrayList<>();
        // The scene row must exist; a null from findFirst throws at getLong below.
        SceneEvaluatePo sceneevaluation = SceneEvaluatePo.findFirst(" id=?", id);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String newdate = sdf.format(new Date());// 当前日期
        // Sets updated_at to the current time before generating rows.
        SceneEvaluatePo.update(" updated_at=?", " id=?", newdate, id);

        Long ttevaluate_id = sceneevaluation.getLong("ttevaluate_id");
        queryParams.add(ttevaluate_id);
        StringBuilder sqlSb = new StringBuilder();
        // One row per template project. DISTINCT also covers ruleid from the view, so a project
        // whose benchmarks carry different rules appears more than once; the existence check below
        // stops duplicate scene rows.
        sqlSb.append("    SELECT DISTINCT po.id, po.evaluateitem_id,v.ruleid, po.weight_ratio ");
        sqlSb.append(" \t   FROM tt_evaluate_project po,vm_evaluation_benchmarks_all v where  v.projectid=po.evaluateitem_id ");
        sqlSb.append(" and po.evaluate_id=?");
        List<Map> evList = DAOUtil.findAll(sqlSb.toString(), queryParams);
        for (int i = 0; i < evList.size(); i++) {
            Map map = evList.get(i);
            Long evaluate_projectid = null;
            SceneEvaluateProjectPo scenprojectreturn = SceneEvaluateProjectPo
                    .findFirst(" sceneevaluate_id=? and evaluateitem_id=?", id, map.get("evaluateitem_id"));
            if (null == scenprojectreturn) {
                SceneEvaluateProjectPo scenproject = new SceneEvaluateProjectPo();
                scenproject.setString("sceneevaluate_id", id);
                scenproject.setString("evaluateitem_id", map.get("evaluateitem_id"));
                scenproject.setString("scorerule_id", map.get("ruleid"));
                scenproject.setString("weight_ratio", map.get("weight_ratio"));
                // New project rows start with score 0.
                scenproject.setString("score", 0);
                scenproject.saveIt();
                evaluate_projectid = scenproject.getLongId();

            } else {
                evaluate_projectid = scenprojectreturn.getLong("id");
            }
            // 获取指标
            List<Object> queryParamssc = new ArrayList<>();
            StringBuilder sqlSb1 = new StringBuilder();

            sqlSb1.append(" SELECT ev.evaluateitem_benchmarks_id from tt_evaluate_benchmarks ev where  ");
            sqlSb1.append(" ev.evaluate_projectid=? ");
            // Template benchmarks are fetched by the template project id po.id, while the scene
            // row is keyed by evaluateitem_id.
            queryParamssc.add(map.get("id"));
            List<Map> scList = DAOUtil.findAll(sqlSb1.toString(), queryParamssc);

            for (int j = 0; j < scList.size(); j++) {
                Map mapsc = scList.get(j);
                SceneEvaluateBenchamarksPo scenbenchamarksreturn = SceneEvaluateBenchamarksPo
                        .findFirst(" evaluate_projectid=? and evaluateitem_benchmarks_id=?", evaluate_projectid,
                                mapsc.get("evaluateitem_benchmarks_id"));
                if (null == scenbenchamarksreturn) {

                    // Created without evaluate_status, so each new benchmark counts as unrated in
                    // EvaluationCount and EvaluationCountAll until saveScenItem rates it.
                    SceneEvaluateBenchamarksPo scenbenchamarks = new SceneEvaluateBenchamarksPo();
                    scenbenchamarks.setString("evaluateitem_benchmarks_id", mapsc.get("evaluateitem_benchmarks_id"));
                    scenbenchamarks.setString("evaluate_projectid", evaluate_projectid);
                    scenbenchamarks.saveIt();
                }
            }
        }

    }

    @Override
    public List<Map> queryOthermodleEvaluation(String evaluate_date) throws ServiceBizException {
        StringBuilder sql = new StringBuilder();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String newdate = sdf.format(new Date());// 当前日期
        // Lists templates with state 10011001 and property 10371002 whose effective window
        // contains evaluate_date, inclusive at both ends; the same date is bound to both
        // placeholders.
        sql.append("select * from tt_evaluate where 1=1 and ?>=start_effective and ?<=end_effective and state=10011001"
                + " and property_id=10371002 ");
        List<Object> queryParams = new ArrayList<>();
        queryParams.add(evaluate_date);
        queryParams.add(evaluate_date);
        List<Map> returnList = DAOUtil.findAll(sql.toString(), queryParams);
        return returnList;
    }

    @Override
    public List<Map> querysearchHome() {
        // Builds home-page reminders from the logged-in user's posts. If no post row exists, or
        // the first one has no code or is 96091003 or 96091004, the list is a single map with flag
        // false. Otherwise it starts with flag true, followed by five maps in fixed order: agenda
        // approvals, agenda change approvals, unfinished evaluations, unpublished correction plans
        // and rejected agendas. Each carries a 'statue' boolean.
        List<Map> listretrunmap = new ArrayList<>();
        // 待审批的巡回变更计划
        Map scennumMap1 = new HashMap<>();
        // 待审批的巡回计划
        Map scennumMap2 = new HashMap<>();
        // 现场评估
        Map scennumMap = new HashMap<>();
        // 整改计划待发布
        Map scennumMap3 = new HashMap<>();
        // 驳回的巡回计划
        Map scennumMap4 = new HashMap<>();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        sdf.format(new Date());

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        String newdate1 = sdf1.format(new Date());// 当前日期
        // The current user's login bean from the Spring context; its employee number and user id
        // are written straight into the SQL text below.
        LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
        String employeeno = loginInfo.getEmployeeNo();// 用户账号
        // Posts are ordered descending, so 96091004 and 96091003 are seen first and end the method
        // before any count query runs.
        List<Map> resultList = DAOUtil.findAll(
                "SELECT DISTINCT po.post_code as  post_code FROM tm_employee em LEFT JOIN tm_employee_post po on po.employee_id=em.employee_id where em.EMPLOYEE_NO='"
                        + employeeno + "' ORDER BY  po.post_code DESC",
                null);
        // 没有岗位则不显示
        if (null != resultList && resultList.size() > 0) {
            for (int i = 0; i < resultList.size(); i++) {
                Map map = resultList.get(i);
                Long post_code = (Long) map.get("post_code");
                if (null == post_code) {
                    // 没有岗位则不显示
                    Map scennumMapr = new HashMap<>();
                    scennumMapr.put("flag", false);
                    listretrunmap.add(scennumMapr);
                    return listretrunmap;
                } else {
                    if (post_code == 96091003 || post_code == 96091004) {
                        // 这两个岗位不显示
                        Map scennumMapr = new HashMap<>();
                        scennumMapr.put("flag", false);
                        listretrunmap.add(scennumMapr);
                        return listretrunmap;
                    }

                }
                Map scennumMapr = new HashMap<>();
                // The flag map is added once, for the first post, and the reminder maps only after
                // the loop, so the flag map stays at index 0.
                if (i == 0) {
                    scennumMapr.put("flag", true);
                    listretrunmap.add(scennumMapr);
                }
                // Post 96091002 fills the two approval reminders from agendas of employees linked
                // to the user through tt_dealer_role, and hides the other three. Descending order
                // handles it before 96091001, whose branch switches those three back on, so a user
                // holding both posts sees all five.
                if (post_code == 96091002) {
                    // 待审批的巡回变更计划
                    StringBuilder sql1 = new StringBuilder();
                    // Counts distinct agenda owners in state 90021004 among those employees, not
                    // agenda rows; a COUNT without GROUP BY returns one row, so get(0) always
                    // finds it.
                    sql1.append(" select count(N.user_id)  as countnum from (   ");
                    sql1.append(" select DISTINCT a.user_id from tt_supervision_agenda a  ");
                    sql1.append(" where a.STATE = 90021004) N,   ");
                    sql1.append(
                            " (select distinct tu.employee_id USER_ID,tt.employee_name  from tt_dealer_role a   ");
                    sql1.append(
                            " left join tm_employee tt on a.SUPERVISION_ID=tt.employee_id left join tm_employee_enabled tu on tu.employee_id=tt.employee_id  ");
                    sql1.append(" where a.SERIES_ORDER_ID=" + loginInfo.getUserId()
                            + " and tu.status=10031001 )M  ");
                    sql1.append(" WHERE N.USER_ID=M.USER_ID");
                    List<Map> returnscenevaluation1 = DAOUtil.findAll(sql1.toString(), null);
                    Map retrunscen1 = returnscenevaluation1.get(0);
                    Long scennum1 = (Long) retrunscen1.get("countnum");
                    // 待审批的巡回计划
                    StringBuilder sql2 = new StringBuilder();
                    // Same owner count for agendas in state 90021002.
                    sql2.append(" select count(N.user_id)  as countnum from (   ");
                    sql2.append(" select DISTINCT a.user_id from tt_supervision_agenda a  ");
                    sql2.append(" where  a.STATE = 90021002) N,   ");
                    sql2.append(
                            " (select distinct tu.employee_id USER_ID,tt.employee_name  from tt_dealer_role a   ");
                    sql2.append(
                            " left join tm_employee tt on a.SUPERVISION_ID=tt.employee_id left join tm_employee_enabled tu on tu.employee_id=tt.employee_id  ");
                    sql2.append(" where a.SERIES_ORDER_ID=" + loginInfo.getUserId()
                            + " and tu.status=10031001 )M  ");
                    sql2.append(" WHERE N.USER_ID=M.USER_ID");
                    List<Map> returnscenevaluation2 = DAOUtil.findAll(sql2.toString(), null);
                    Map retrunscen2 = returnscenevaluation2.get(0);
                    Long scennum2 = (Long) retrunscen2.get("countnum");
                    scennumMap1.put("changeagenda", "您有" + scennum1 + "条待审批的巡回变更计划！");
                    scennumMap1.put("statue", true);

                    scennumMap2.put("agenda", "您有" + scennum2 + "条待审批的巡回计划！");
                    scennumMap2.put("statue", true);
                    scennumMap.put("statue", false);
                    scennumMap3.put("statue", false);
                    scennumMap4.put("statue", false);
                }
                // 显示现场评估、整改计划待发布、驳回的巡回计划
                else if (post_code == 96091001) {
                    Boolean statue1 = (Boolean) scennumMap1.get("statue");
                    if (null != statue1 && !statue1) {
                        scennumMap1.put("statue", false);
                    }
                    Boolean statue2 = (Boolean) scennumMap2.get("statue");
                    if (null != statue1 && !statue2) {
                        scennumMap2.put("statue", false);
                    }
                    // 未完成的现场评价
                    StringBuilder sql = new StringBuilder();
                    // Counts the user's scenes with flag 92011001, under templates of property
                    // 10371001, that are planned for today or earlier.
                    sql.append(" SELECT count(sc.id) as countnum FROM tt_scene_evaluate  sc   ");
                    sql.append(" LEFT JOIN tt_evaluate ev on  ev.id=sc.ttevaluate_id  ");
                    sql.append(" LEFT JOIN tm_dealer de on  de.DEALER_ID=sc.dealer_id   ");
                    sql.append(" LEFT JOIN tm_employee ep on ep.EMPLOYEE_NO=sc.evaluate_by   ");
                    sql.append(" where sc.state=10011001  and sc.evaluate_flag=92011001  ");
                    sql.append(" and ev.property_id= 10371001  and sc.evaluate_date<='" + newdate1 + "'  ");
                    sql.append(" and sc.evaluate_by= '" + employeeno + "'");
                    List<Map> returnscenevaluation = DAOUtil.findAll(sql.toString(), null);
                    Map retrunscen = returnscenevaluation.get(0);
                    Long scennum = (Long) retrunscen.get("countnum");
                    scennumMap.put("statue", true);
                    scennumMap.put("scenevaluation", "您有" + scennum + "条未完成的现场评价！");

                    // 整改计划待发布
                    StringBuilder sql3 = new StringBuilder();
                    // Counts the user's scenes with flag EVALUATE_FLAG_02 or EVALUATE_FLAG_03 and
                    // IS_CORRECT 10041002 that have at least one benchmark row with status
                    // EVALUATE_STATUS_NG.
                    sql3.append(" SELECT COUNT(T.ID) AS countnum \n");
                    sql3.append(" FROM tt_scene_evaluate T \n");
                    sql3.append(
                            " INNER JOIN tt_evaluate T1 ON T1.PROPERTY_ID = 10371001 AND T.TTEVALUATE_ID = T1.ID \n");
                    sql3.append(" INNER JOIN tm_dealer D ON T.DEALER_ID = D.DEALER_ID \n");
                    sql3.append(" WHERE T.STATE = 10011001 AND T.EVALUATE_FLAG IN ("
                            + DictCodeConstants.EVALUATE_FLAG_02 + "," + DictCodeConstants.EVALUATE_FLAG_03 + ") \n");
                    sql3.append(" AND T.IS_CORRECT =10041002");// 未发布
                    sql3.append(" AND EXISTS(SELECT 1 FROM tt_sceneevaluate_benchamarks TB,tt_sceneevaluate_project TP ");
                    sql3.append(" WHERE TB.EVALUATE_PROJECTID = TP.ID AND TP.SCENEEVALUATE_ID = T.ID AND TB.EVALUATE_STATUS ="
                            + DictCodeConstants.EVALUATE_STATUS_NG + ")");
                    sql3.append(" AND T.EVALUATE_BY = '" + employeeno + "'");
                    List<Map> returnscenevaluation3 = DAOUtil.findAll(sql3.toString(), null);
                    Long scennum3 = 0l;
                    // Unlike the other counts, this result is checked for emptiness and defaults
                    // to 0.
                    if (!CollectionUtils.isEmpty(returnscenevaluation3)) {
                        scennum3 = (Long) returnscenevaluation3.get(0).get("countnum");
                    }
                    scennumMap3.put("correct", "您有" + scennum3 + "条待发布的的整改计划！");
                    scennumMap3.put("statue", true);

                    // 驳回的巡回计划
                    StringBuilder sql4 = new StringBuilder();
                    // Counts distinct user ids with an agenda in state 90021007, restricted to the
                    // current user, so the value is 0 or 1.
                    sql4.append(" select count(user_id) as countnum from ( ");
                    sql4.append(" select DISTINCT a.user_id from tt_supervision_agenda a ");
                    sql4.append(" where  a.STATE = 90021007  ");
                    sql4.append(" and a.USER_ID=" + loginInfo.getUserId() + " )M   ");
                    List<Map> returnscenevaluation4 = DAOUtil.findAll(sql4.toString(), null);
                    Map retrunscen4 = returnscenevaluation4.get(0);
                    Long scennum4 = (Long) retrunscen4.get("countnum");
                    scennumMap4.put("changeagenbh", "您有" + scennum4 + "条驳回的巡回计划！");
                    scennumMap4.put("statue", true);
                }
            }
            listretrunmap.add(scennumMap2);
            listretrunmap.add(scennumMap1);
            listretrunmap.add(scennumMap);
            listretrunmap.add(scennumMap3);
            listretrunmap.add(scennumMap4);
            return listretrunmap;
        } else {
            Map scennumMapr = new HashMap<>();
            scennumMapr.put("flag", false);
            listretrunmap.add(scennumMapr);
            return listretrunmap;
        }
    }

    /**
     * 保存现场评价指标照片
     */
    @Override
    public List<Map> saveScenItemPhoto(String urlid, String benphotoid) throws ServiceBizException {

        // Overwrites only the url of one scene benchmark row, benphotoid being that row's id; the
        // returned list is always empty.
        SceneEvaluateBenchamarksPo.update(" url=?", " id=?", urlid, benphotoid);

        List<Map> returnMap = new ArrayList<>();

        return returnMap;
    }

}
