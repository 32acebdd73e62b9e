/*
 * Builds SQL text for the maintenance screens of a four-level evaluation-item tree, runs it
 * through DAOUtil, and returns row maps, a single row map or a paged result. The tree lives in
 * tm_evaluationitem, where each row points to its parent through pid and carries a level from 1 to
 * 4. Level-4 rows own benchmark rows in tm_evaluationitem_benchmarks through evaluation_id. Most
 * queries reach deeper levels by self-joining the table as tm, te, tme and tmei, and they filter
 * on ids read from a request map. The methods keep no state between calls, so they can run in any
 * order, and several act as existence checks where a null or empty result means a name is free.
 */
package com.galnovex.dms.manage.service.MaintainService;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.function.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 专业维护显示所有大类
 */
@SuppressWarnings("all")
@Service
public class MaintainServiceImpl implements MaintainService {
	private static final Logger logger = LoggerFactory.getLogger(MaintainServiceImpl.class);

	// 查询大类下拉列表的所有数据
	@Override
	public List<Map> queryLarge() {
		// Lists level-1 rows of every state, with no parent check. Compare findDaleiquanbu, which
		// also requires pid IS NULL and the state literal 10011001.
		StringBuilder sb = new StringBuilder(" \n");
		sb.append(" SELECT evaluationitem_name ,id FROM tm_evaluationitem  WHERE LEVEL=1      ");
		return DAOUtil.findAll(sb.toString(), null);
	}

	// 初始化专业维护界面列表数据
	@Override
	public PageInfoDto doquey(Map<String, String> param) {
		// Pages over level-1 rows. Each optional filter appends its clause and adds its bound
		// value in the same order, so the placeholders and the params list stay aligned.
		StringBuilder sb = new StringBuilder(" SELECT evaluationitem_name,state,property_id,id FROM tm_evaluationitem  n");
		List<Object> params = new ArrayList<>();
		sb.append(" WHERE LEVEL=1   ");
		// The "id" value is parsed to a Long before binding, so a non-numeric id throws
		// NumberFormatException before the database is reached.
		if (!StringUtils.isNullOrEmpty(param.get("id"))) {
			sb.append(" and id=? ");
			params.add(Long.valueOf(param.get("id").toString()));
		}
		// The "sex" key carries the state filter. It is parsed as an Integer and compared with the
		// state column.
		if (!StringUtils.isNullOrEmpty(param.get("sex"))) {
			sb.append(" and state=? ");
			params.add(Integer.valueOf(param.get("sex").toString()));
		}
		sb.append(" ORDER BY level,id ");
		PageInfoDto pageInfoDto = DAOUtil.pageQuery(sb.toString(), params);
		return pageInfoDto;
	}

	// 专业维护中的修改
	@Override
	public Map<String, Object> findMaintainId(Long id) {
		// Reads one tree row for the edit form. The id is written into the SQL text rather than
		// bound, which is why the params list is left empty.
		StringBuilder sb = new StringBuilder();
		sb.append(" SELECT evaluationitem_name,property_id,id FROM tm_evaluationitem where 1=1  ");
		sb.append(" and id=" + id + "  ");
		List<Object> param = new ArrayList<>();
		return DAOUtil.findFirst(sb.toString(), param);
	}

	// 判断单位属性是否存在
	@Override
	public List<Map> searPropertyId(String propertyId, String evaluationitemName) {
		// Joins code rows to items on code_id = property_id and matches the code's display text
		// and the item name. A non-empty list means an item with that name already uses that
		// property.
		StringBuilder sb = new StringBuilder();
		sb.append(
				" SELECT * FROM tc_code tc INNER JOIN tm_evaluationitem tm ON tc.code_id=tm.property_id ");
		sb.append(" where tc.CODE_CN_DESC=?");
		sb.append(" AND  tm.evaluationitem_name=?");
		List<Object> params = new ArrayList<>();
		params.add(propertyId);
		params.add(evaluationitemName);
		return DAOUtil.findAll(sb.toString(), params);
	}

	// 查询大类（专业维护新增使用中只要分类的大类）
	@Override
	public List<Map> queryLargeclassname(String id) {
		// Returns the children of the given parent whose state equals 10011001. Long.valueOf
		// rejects a non-numeric id with NumberFormatException before the query runs.
		StringBuilder sb = new StringBuilder();
		sb.append(" SELECT evaluationitem_name ,id FROM  tm_evaluationitem where 1=1 and state=10011001");
		sb.append("  and pid=" + Long.valueOf(id) + " ");
		return DAOUtil.findAll(sb.toString(), null);
	}

	// *****************************************************分类维护***************************************************
	@Override
	public PageInfoDto doQuaername(Map<String, String> param) {
		// Pairs each level-1 row with its direct children. "dalei" filters the parent, "ids" the
		// child and "sex" the child's state; all are parsed and then inlined into the text, so
		// pageQuery gets no bound parameters.
		StringBuilder sb = new StringBuilder(" \n");
		sb.append(
				" SELECT tm.evaluationitem_name,te.evaluationitem_name AS file_name,te.id AS idd, tm.id,te.state FROM  ");
		sb.append("  tm_evaluationitem tm INNER JOIN tm_evaluationitem te ON tm.id=te.pid ");
		sb.append(" where 1=1 and tm.level=1");

		if (!StringUtils.isNullOrEmpty(param.get("dalei"))) {
			sb.append(" and tm.id=" + Long.valueOf(param.get("dalei")) + " ");
		}
		if (!StringUtils.isNullOrEmpty(param.get("ids"))) {
			sb.append(" and te.id=" + Long.valueOf(param.get("ids")) + " ");
		}
		if (!StringUtils.isNullOrEmpty(param.get("sex"))) {
			sb.append(" and te.state=" + Integer.valueOf(param.get("sex").toString()) + " ");
		}
		sb.append(" ORDER BY tm.level,tm.id ");
		return DAOUtil.pageQuery(sb.toString(), null);
	}

	// 根据分类的id查询大类的名称
	@Override
	public Map<String, Object> findeditname(Long id) {
		// For a child id, returns the child's name as file_name and its level-1 parent's name,
		// with the parent id as id and the child id as idd.
		StringBuilder sb = new StringBuilder(" \n");
		sb.append(
				" SELECT tm.evaluationitem_name,te.evaluationitem_name AS file_name,tm.id,te.id as idd FROM  ");
		sb.append("  tm_evaluationitem tm INNER JOIN tm_evaluationitem te ON tm.id=te.pid ");
		sb.append(" where 1=1 and tm.level=1");
		sb.append(" and te.id=" + id + " ");
		List<Object> param = new ArrayList<>();
		return DAOUtil.findFirst(sb.toString(), param);
	}

	/**
	 * Fetches one level-1, level-2, level-3 chain by its three ids. All three must lie on a single
	 * parent-child path, or no row comes back.
	 */
	@Override
	public Map<String, Object> findeditclassname(Long id, Long idd, Long ids) {
		StringBuilder sb = new StringBuilder(" \n");
		sb.append(
				" SELECT tm.evaluationitem_name,te.evaluationitem_name AS file_name,tme.evaluationitem_name AS file_className,tm.id,te.id AS idd, tme.id AS ids  ");
		sb.append(
				" FROM tm_evaluationitem tm   INNER JOIN tm_evaluationitem te   ON tm.id = te.pid   ");
		sb.append("INNER JOIN tm_evaluationitem tme  ON te.id = tme.pid WHERE 1 = 1  ");
		sb.append(" AND tm.level = 1 AND te.level = 2 ");
		sb.append(" and tm.id=" + id + " ");
		sb.append(" and te.id=" + idd + " ");
		sb.append(" and tme.id=" + ids + " ");
		List<Object> param = new ArrayList<>();
		return DAOUtil.findFirst(sb.toString(), param);
	}

	// 查询所有启用的大类
	@Override
	public List<Map> findDaleiquanbu() {
		// Top-level rows only: level 1, no parent, and state equal to the literal 10011001 that
		// recurs across this class.
		StringBuilder sb = new StringBuilder(" \n");
		sb.append(
				" SELECT evaluationitem_name,id FROM tm_evaluationitem WHERE pid IS NULL AND LEVEL=1 and   state=10011001 ");
		return DAOUtil.findAll(sb.toString(), null);
	}

	// 新增专业维护时判断是否存在
	@Override
	public Map<String, Object> findLingYu(String daleiIdText, String itemName) {
		// Checks for a level-2 child with the given name under the given level-1 parent. A
		// non-null result means the name is taken.
		StringBuilder sb = new StringBuilder(" \n");
		// The parent id text is parsed to an int, so an empty or non-numeric value throws
		// NumberFormatException before any query. The item name, by contrast, is bound as a
		// parameter.
		int daleiId = Integer.valueOf(daleiIdText);
		sb.append(
				" SELECT te.evaluationitem_name   FROM tm_evaluationitem tm INNER JOIN  tm_evaluationitem te  ON tm.id=te.pid ");
		sb.append("  WHERE 1=1   AND te.level=2 and tm.id=" + daleiId+" and te.evaluationitem_name=? ");

		List<Object> param = new ArrayList<>();
		param.add(itemName);
		return DAOUtil.findFirst(sb.toString(), param);
	}

	// 分类维护
	@Override
	public PageInfoDto doqueyclassificatio(Map<String, String> param) {
		// Pages the three-level chain. The filter keys cross over: "id" selects the level-1 row,
		// "ids" the level-2 row and "idd" the level-3 row. The output aliases run the other way,
		// naming the level-2 id idd and the level-3 id ids.
		StringBuilder sb = new StringBuilder(" \n");
		sb.append(
				" SELECT tm.evaluationitem_name,te.evaluationitem_name AS file_name,tme.evaluationitem_name AS file_className, ");
		sb.append(
				"  tm.id,te.id AS idd, tme.id AS ids,tme.state FROM    tm_evaluationitem tm INNER JOIN tm_evaluationitem te ON tm.id=te.pid  ");
		sb.append(" INNER JOIN tm_evaluationitem tme ON te.id=tme.pid  ");
		sb.append(" WHERE 1=1 AND tm.level=1 AND te.level=2 ");

		// Each id is parsed with Long.valueOf before being inlined, so a non-numeric filter value
		// throws NumberFormatException.
		if (!StringUtils.isNullOrEmpty(param.get("id"))) {
			sb.append(" and tm.id=" + Long.valueOf(param.get("id")) + " ");
		}
		if (!StringUtils.isNullOrEmpty(param.get("ids"))) {
			sb.append(" and te.id=" + Long.valueOf(param.get("ids")) + " ");
		}

		if (!StringUtils.isNullOrEmpty(param.get("idd"))) {
			sb.append(" and tme.id=" + Long.valueOf(param.get("idd")) + " ");
		}

		// "sex" filters the state of the level-3 row only, not the state of its parents.
		if (!StringUtils.isNullOrEmpty(param.get("sex"))) {
			sb.append(" and tme.state=" + Integer.valueOf(param.get("sex").toString()) + " ");
		}
		sb.append("order by tm.level,tm.id");
		return DAOUtil.pageQuery(sb.toString(), null);
	}

	// 查询分类的对应的大类，分类的名称是否存在（后台维护中分类）
	@Override
	public Map<String, Object> findfenlei11(String id, String idd,
			String evaluationitemName) {
		// Looks up a level-3 name under a given level-1 and level-2 pair. The string ids are bound
		// in the order tm.id, te.id, name, matching the placeholders.
		StringBuilder sb = new StringBuilder(" \n");
		sb.append(
				" SELECT tm.evaluationitem_name,te.evaluationitem_name AS file_name,tme.evaluationitem_name AS file_className, ");
		sb.append(
				"  tm.id,te.id AS idd, tme.id AS ids,tme.state FROM    tm_evaluationitem tm INNER JOIN tm_evaluationitem te ON tm.id=te.pid  ");
		sb.append(" INNER JOIN tm_evaluationitem tme ON te.id=tme.pid  where 1=1 ");
		sb.append("  AND tm.LEVEL=1 and  te.LEVEL=2 and tme.LEVEL=3 ");
		sb.append(" AND tm.id=? ");
		sb.append(" AND te.id=? ");
		sb.append(" AND tme.evaluationitem_name=? ");
		List<Object> param = new ArrayList<>();
		param.add(id);
		param.add(idd);
		param.add(evaluationitemName);
		return DAOUtil.findFirst(sb.toString(), param);
	}

	// 维护中分类（新增判断关联分类名称是否相同）
	@Override
	public Map<String, Object> findfenlei(String id, String pid,
			String evaluationitemName) {
		// Matches by name and parent id alone, with no level condition, so a sibling at any level
		// under that pid counts.
		StringBuilder sb = new StringBuilder(" \n");
		sb.append(" SELECT tm.id from  ");
		sb.append("   tm_evaluationitem tm   ");
		sb.append("  where  tm.evaluationitem_name=? and tm.pid=? ");
		List<Object> param = new ArrayList<>();
		param.add(evaluationitemName);
		param.add(pid);
		return DAOUtil.findFirst(sb.toString(), param);
	}

	// +*****************************************专业维护从此往下*****************************************//
	// 查询分类的所有名称（新增专业维护中）

	@Override
	public List<Map> queryclassname() {
		// Returns every row of the tree, across all levels and states.
		StringBuilder sb = new StringBuilder();
		sb.append(" SELECT evaluationitem_name ,id FROM  tm_evaluationitem where 1=1");
		return DAOUtil.findAll(sb.toString(), null);
	}

	/**
	 * Lists the level-2 children of the given parent, with the id inlined as text.
	 */
	@Override
	public List<Map> weihuclassname(Long id) {
		StringBuilder sb = new StringBuilder();
		sb.append(" SELECT evaluationitem_name ,id FROM  tm_evaluationitem where 1=1");
		sb.append(" AND   LEVEL=2 AND pid=" + id + " ");
		return DAOUtil.findAll(sb.toString(), null);
	}

	/**
	 * Searches the name among all level-3 rows of the whole tree, not under one parent, so equal
	 * names under different parents still match.
	 */
	@Override
	public Map<String, Object> findLingYu1(String evaluationitemName) {
		StringBuilder sb = new StringBuilder(" \n");
		sb.append(" SELECT evaluationitem_name FROM tm_evaluationitem WHERE 1=1 ");
		sb.append(" AND pid IS NOT NULL AND level=3 AND evaluationitem_name=? ");
		List<Object> param = new ArrayList<>();
		param.add(evaluationitemName);
		return DAOUtil.findFirst(sb.toString(), param);
	}

	/**
	 * Pages the full four-level path down to each benchmark. The outer DISTINCT a.* collapses
	 * identical rows produced by the inner joins before paging and ordering.
	 */
	@Override
	public PageInfoDto doprojectMaint(Map<String, String> param) {
		StringBuilder sb = new StringBuilder(" \n");
		sb.append(
				" SELECT DISTINCT a.*  FROM ( SELECT tmei.state, tm.evaluationitem_name, te.evaluationitem_name AS te_name,tme.evaluationitem_name AS tme_name,tmei.evaluationitem_name AS tmei_name,  ");
		sb.append(
				" tb.evaluationitem_benchmarks ,tb.is_veto, tb.is_relation, IF(tcf.BILL_ID, '有', '无') AS url,r.scorerule_name, ");
		sb.append(" tm.id,te.id AS idd ,tme.id AS ids,tmei.id AS idds,tb.id AS tbid,r.id AS defenid");
		sb.append(" FROM tm_evaluationitem tm INNER JOIN tm_evaluationitem te ON tm.id=te.pid   ");
		sb.append(" INNER JOIN tm_evaluationitem tme ON te.id=tme.pid  ");
		sb.append(" INNER JOIN tm_evaluationitem tmei ON tme.id=tmei.pid  ");
		sb.append(" INNER JOIN tm_evaluationitem_benchmarks tb ON tmei.id= tb.evaluation_id ");
		sb.append(" LEFT JOIN tm_scorerule r ON r.id=tmei.rule_id ");
		sb.append(" LEFT JOIN tc_file_upload_info tcf ON tb.url=tcf.BILL_ID ");
		sb.append(" where 1=1 ");

		// The filter keys map to levels: "projectid" to level 1, "projectids" to level 2,
		// "projectidd" to level 3, "idd" to level 4, and "sex" to the level-4 state.
		if (!StringUtils.isNullOrEmpty(param.get("projectid"))) {
			sb.append(" and tm.id=" + Long.valueOf(param.get("projectid")) + " ");
		}
		if (!StringUtils.isNullOrEmpty(param.get("projectids"))) {
			sb.append(" and te.id=" + Long.valueOf(param.get("projectids")) + " ");
		}
		if (!StringUtils.isNullOrEmpty(param.get("projectidd"))) {
			sb.append(" and tme.id=" + Long.valueOf(param.get("projectidd")) + " ");
		}
		if (!StringUtils.isNullOrEmpty(param.get("idd"))) {
			sb.append(" and tmei.id=" + Long.valueOf(param.get("idd")) + " ");
		}
		if (!StringUtils.isNullOrEmpty(param.get("sex"))) {
			sb.append(" and tmei.state=" + Integer.valueOf(param.get("sex").toString()) + " ");
		}
		// Ordering uses the aliased ids from the inner select, so a page runs level by level and
		// then by benchmark text.
		sb.append(" )a  WHERE 1=1 ORDER BY     a.id, a.idd,a.ids,a.idds,a.evaluationitem_benchmarks ");
		return DAOUtil.pageQuery(sb.toString(), null);
	}

	@Override
	public List<Map> queryprojectclassi(String id) {
		// Returns the level-4 children of the given level-3 id.
		StringBuilder sb = new StringBuilder(" \n");
		sb.append(" SELECT evaluationitem_name ,id FROM tm_evaluationitem WHERE 1=1 ");
		sb.append(" AND  level=4 AND pid=" + Long.valueOf(id) + " ");
		return DAOUtil.findAll(sb.toString(), null);
	}

	// 查询评分规则的所有名称（新增专业维护中）
	@Override
	public List<Map> queryLargeclassnameScore() {
		// Returns every score rule name with its id, unfiltered; queryDefenGuiZe returns the same
		// columns.
		StringBuilder sb = new StringBuilder(" \n");
		sb.append(" select scorerule_name,id from tm_scorerule where 1=1 ");
		return DAOUtil.findAll(sb.toString(), null);
	}

	/**
	 * Returns the benchmark rows for one edit target. Any of the keys id, idd, ids, idds and tbid
	 * narrows a different join level, and these keys match the output aliases: idd is level 2, ids
	 * level 3, idds level 4.
	 */
	@Override
	public List<Map> queryEditIndexAssociation(Map<String, String> param) {
		StringBuilder sb = new StringBuilder(" \n");
		sb.append(
				" SELECT tm.id, te.id AS idd,tme.id AS ids, tmei.id AS idds,r.id AS defenid, tmei.evaluationitem_name AS project_name,  tb.evaluationitem_benchmarks,tb.is_veto,tb.IsEnclosure,tb.id AS tbid,tb.IsEnclosure_photo AS isEnclosuArePhoto    ");
		sb.append(
				" FROM tm_evaluationitem tm INNER JOIN tm_evaluationitem te ON tm.id = te.pid  ");
		sb.append("   INNER JOIN tm_evaluationitem tme ON te.id = tme.pid  ");
		sb.append(" INNER JOIN tm_evaluationitem tmei  ON tme.id = tmei.pid  ");
		sb.append(" INNER JOIN tm_evaluationitem_benchmarks tb  ON tmei.id = tb.evaluation_id  ");
		sb.append("   LEFT JOIN tm_scorerule r ON r.id = tmei.rule_id  ");
		sb.append(" WHERE 1 = 1    ");

		if (!StringUtils.isNullOrEmpty(param.get("id"))) {
			sb.append(" and tm.id=" + Long.valueOf(param.get("id")) + " ");
		}
		if (!StringUtils.isNullOrEmpty(param.get("idd"))) {
			sb.append(" and te.id=" + Long.valueOf(param.get("idd")) + " ");
		}
		if (!StringUtils.isNullOrEmpty(param.get("ids"))) {
			sb.append(" and tme.id=" + Long.valueOf(param.get("ids")) + " ");
		}
		if (!StringUtils.isNullOrEmpty(param.get("idds"))) {
			sb.append(" and tmei.id=" + Long.valueOf(param.get("idds")) + " ");
		}
		if (!StringUtils.isNullOrEmpty(param.get("tbid"))) {
			sb.append(" and tb.id=" + Long.valueOf(param.get("tbid")) + " ");
		}
		sb.append(
				"  GROUP BY tm.id,te.id ,tme.id , tmei.id , r.id ,tmei.evaluationitem_name ,tb.evaluationitem_benchmarks, tb.is_veto");
		sb.append("   order by tm.level,tm.id");
		return DAOUtil.findAll(sb.toString(), null);
	}

	// 专业维护（修改）查询评分规则的所有名称
	@Override
	public List<Map> queryDefenGuiZe() {
		StringBuilder sb = new StringBuilder(" \n");
		sb.append("  SELECT scorerule_name,id  FROM  tm_scorerule where 1=1");
		return DAOUtil.findAll(sb.toString(), null);
	}

	/**
	 * 通过大类查询指标个数
	 */
	@Override
	public Map findTargetNum(Long projectId) {
		// Counts one item's target rows for the current calendar year, read from the server clock,
		// limited to state 10011001. Both the year and projectId are inlined as numbers.
		StringBuilder sql = new StringBuilder();
		Calendar calendar = Calendar.getInstance();
		sql.append(" SELECT COUNT(T.TARGET_NAME) AS targetNum FROM ");
		sql.append(" tm_evaluationitem_benchmarks_target T ");
		sql.append(" WHERE ");
		sql.append(" T.STATE = 10011001 ");
		sql.append(" AND T.TARGET_YEAR=" + calendar.get(Calendar.YEAR) + " ");
		sql.append(" AND T.evaluationitem_id = " + projectId);
		return DAOUtil.findFirst(sql.toString(), null);
	}

	/**
	 * Collects first-level target headings for the current year from two tables. UNION ALL keeps
	 * duplicates across the two sides, so a heading found in both tables appears twice even though
	 * each side is DISTINCT.
	 */
	@Override
	public List<Map> findTargetType() {
		StringBuilder sql = new StringBuilder();
		Calendar calendar = Calendar.getInstance();
		sql.append(
				" SELECT DISTINCT FIRST_HEAD AS TARGET_TYPE FROM tt_data_display_table_head \n");
		sql.append(" WHERE YEAR=" + calendar.get(Calendar.YEAR) + " \n");
		sql.append(" UNION ALL \n");
		sql.append(
				" SELECT DISTINCT BRANCH_ONE AS TARGET_TYPE FROM tt_index_score \n");
		sql.append(" WHERE YEAR=" + calendar.get(Calendar.YEAR));
		return DAOUtil.findAll(sql.toString(), null);
	}

	/***
	 * 专业维护中关联指标数据列表
	 */
	@Override
	public PageInfoDto findTargetInfo(Map<String, String> param) {
		// Both branches build the same union of current-year headings, where TARGET_NAME joins the
		// first and second heading; for example, FIRST_HEAD "X" and SECOND_HEAD "Y" give "XY".
		StringBuilder sql = new StringBuilder();
		Calendar calendar = Calendar.getInstance();
		List<Object> params = new ArrayList<>();
		// With a projectId, the union is left-joined to that item's saved targets by year and
		// name. TARGET_ID is therefore filled for headings already linked and null for the rest.
		if (!StringUtils.isNullOrEmpty(param.get("projectId"))) {
			sql.append(" SELECT T.FIRST_HEAD,T.SECOND_HEAD,T.TARGET_NAME,T1.ID AS TARGET_ID \n");
			sql.append(" FROM ( \n");
			sql.append(" SELECT FIRST_HEAD,SECOND_HEAD,CONCAT(FIRST_HEAD,SECOND_HEAD) AS TARGET_NAME,YEAR  \n");
			sql.append(" FROM tt_data_display_table_head \n");
			sql.append(" WHERE YEAR=" + calendar.get(Calendar.YEAR) + " \n");
			sql.append(" UNION ALL \n");
			sql.append(
					" SELECT BRANCH_ONE AS FIRST_HEAD,BRANCH_TWO AS SECOND_HEAD,CONCAT(BRANCH_ONE,BRANCH_TWO) AS TARGET_NAME,YEAR  \n");
			sql.append(" FROM tt_index_score \n");
			sql.append(" WHERE YEAR=" + calendar.get(Calendar.YEAR) + " \n");
			sql.append(" ) T \n");
			sql.append(" LEFT JOIN \n");
			sql.append(
					" (SELECT ID,TARGET_YEAR,TARGET_NAME FROM tm_evaluationitem_benchmarks_target WHERE evaluationitem_id = ?) T1");
			// The projectId is added before any zhibiao value, matching the order of the two
			// placeholders in the final text.
			params.add(param.get("projectId"));
			sql.append(" ON T1.TARGET_YEAR = T.`YEAR` AND T1.TARGET_NAME = T.TARGET_NAME \n");
			sql.append(" WHERE 1=1 \n");
		} else {
			// Without a projectId, TARGET_ID is the literal empty string on every row, and no year
			// column is selected because nothing joins on it.
			sql.append(" SELECT T.FIRST_HEAD,T.SECOND_HEAD,T.TARGET_NAME,'' AS TARGET_ID \n");
			sql.append(" FROM ( \n");
			sql.append(
					" SELECT FIRST_HEAD,SECOND_HEAD,CONCAT(FIRST_HEAD,SECOND_HEAD) AS TARGET_NAME  \n");
			sql.append(" FROM tt_data_display_table_head \n");
			sql.append(" WHERE YEAR=" + calendar.get(Calendar.YEAR) + " \n");
			sql.append(" UNION ALL \n");
			sql.append(
					" SELECT BRANCH_ONE AS FIRST_HEAD,BRANCH_TWO AS SECOND_HEAD,CONCAT(BRANCH_ONE,BRANCH_TWO) AS TARGET_NAME  \n");
			sql.append(" FROM tt_index_score \n");
			sql.append(" WHERE YEAR=" + calendar.get(Calendar.YEAR) + " \n");
			sql.append(" ) T \n");
			sql.append(" WHERE 1=1 \n");
		}
		// Both branches end with WHERE 1=1, so the heading filter can append its AND in either
		// case.
		if (!StringUtils.isNullOrEmpty(param.get("zhibiao"))) {
			sql.append(" AND T.FIRST_HEAD=?");
			params.add(param.get("zhibiao"));
		}
		return DAOUtil.pageQuery(sql.toString(), params);
	}

	/**
	 * 评分规则维护。
	 */
	@Override
	public List<Map> doQuaerScoring(String classification,
			String scoringRules) {
		// Each filter is skipped when its argument is null or the literal text "null"; any other
		// value, including an empty string, adds the clause.
		StringBuilder sb = new StringBuilder(" \n");
		List<Object> params = new ArrayList<>();
		sb.append(" SELECT id,classid, scorerule_name,score1,score2,score3,score4,score5,score6,score7,score8  FROM tm_scorerule where 1=1 ");
		if(classification!=null&&!classification.equals("null")) {
		sb.append(" and classid=? \n");
		params.add(classification);
		}
		if(scoringRules!=null&&!scoringRules.equals("null")) {
		// Matches the rule name as a substring: an input of abc becomes the pattern %abc%.
		sb.append(" and scorerule_name like ? \n");
		params.add("%" + scoringRules + "%");
		}
		return DAOUtil.findAll(sb.toString(), params);
	}

	/**
	 * 评分规则维护中根据id查询评分规则。
	 */
	@Override
	public Map querySaveScoringMaintenance(String id) {
		// Long.valueOf checks that id is numeric before it is inlined into the where clause.
		StringBuilder sb = new StringBuilder(" \n");
		sb.append(
				"  SELECT id,classid, scorerule_name,score1,score2,score3,score4,score5,score6,score7,score8  FROM tm_scorerule ");
		sb.append(" where id=" + Long.valueOf(id) + " ");
		List<Object> param = new ArrayList<>();
		return DAOUtil.findFirst(sb.toString(), param);
	}

	// 新增时判断单位属性是否存在
	@Override
	public Map findPropertyId1(String propertyId) {
		// Turns a code's display text into its code_id; a null result means no code has that text.
		StringBuilder sb = new StringBuilder(" \n");
		sb.append(" SELECT code_id FROM TC_CODE  WHERE 1=1  ");
		sb.append(" AND CODE_CN_DESC=? ");
		List<Object> param = new ArrayList<>();
		param.add(propertyId);
		return DAOUtil.findFirst(sb.toString(), param);
	}
	
	// 根据属性名称 查询出属性ID
	@Override
	public Map findPropertyId(String propertyId, String evaluationitemName) {
		// Works like searPropertyId but returns only the code_id of the first item matching both
		// the name and the property text.
		StringBuilder sb = new StringBuilder(" \n");
		sb.append(" SELECT tc.code_id FROM tm_evaluationitem tm INNER JOIN TC_CODE tc ON tm.property_id=tc.code_id  ");
		sb.append(" where   CODE_CN_DESC=?  ");
		sb.append(" and tm.evaluationitem_name=? ");
		List<Object> param = new ArrayList<>();
		param.add(propertyId);
		param.add(evaluationitemName);
		return DAOUtil.findFirst(sb.toString(), param);
	}

	
	
	// +****************************************专业维护导入大类的手动验证*******************************************
	@Override
	public Map findEvaluationitemName(String evaluationitemName, Integer propertyId) {
		// Import check for a top-level name. The name clause is added only when the name is
		// non-empty, while the property clause is always added with propertyId inlined.
		StringBuilder sb = new StringBuilder(" \n");
		List<Object> param = new ArrayList<>();
		sb.append(" SELECT * FROM tm_evaluationitem where 1=1  ");
		if (!StringUtils.isNullOrEmpty(evaluationitemName)) {
			sb.append("AND evaluationitem_name=? ");
			param.add(evaluationitemName);
		}
		sb.append(" AND property_id=" + propertyId + " ");
		return DAOUtil.findFirst(sb.toString(), param);
	}

	@Override
	public Map findFileName(String fileName, String evaluationitemName) {
		// Import check for a level-2 name under a level-1 name. The child name is bound first to
		// match the order of its placeholder.
		StringBuilder sb = new StringBuilder(" \n");
		sb.append(" SELECT te.evaluationitem_name FROM tm_evaluationitem tm inner join tm_evaluationitem te    ");
		sb.append(" on tm.id=te.pid ");
		sb.append(" where 1=1 AND te.evaluationitem_name=? ");
		sb.append(" AND te.level=2 AND tm.level=1 AND tm.evaluationitem_name=? ");
		List<Object> param = new ArrayList<>();
		param.add(fileName);
		param.add(evaluationitemName);
		return DAOUtil.findFirst(sb.toString(), param);
	}

	@Override
	public Map findFenlei(String fileName, String fileName1,
			String evaluationitemName) {
		// Import check for a level-3 name with state 10011001 along a named path. The arguments
		// are bound out of signature order: evaluationitemName goes to level 1, fileName to level
		// 2 and fileName1 to level 3.
		StringBuilder sb = new StringBuilder(" \n");
		sb.append(" SELECT tme.evaluationitem_name AS file_className,tme.id FROM tm_evaluationitem tm   ");
		sb.append("INNER JOIN tm_evaluationitem te   ON tm.id = te.pid   ");
		sb.append("   INNER JOIN tm_evaluationitem tme   ON te.id = tme.pid  where 1=1 ");
		sb.append("   AND tm.level = 1   AND te.level = 2  ");

		sb.append(" AND tm.evaluationitem_name =?");
		sb.append(" AND te.evaluationitem_name =?");
		sb.append(" AND tme.evaluationitem_name =?");
		sb.append(" AND tme.state =10011001 ");
		List<Object> param = new ArrayList<>();
		param.add(evaluationitemName);
		param.add(fileName);
		param.add(fileName1);
		return DAOUtil.findFirst(sb.toString(), param);
	}

	@Override
	public Map findlengyu(String evaluationitemName, String fileName) {
		// Import check for a direct child name under a level-1 name, returning the child's id.
		// Unlike findFileName, it does not constrain the child's level.
		StringBuilder sb = new StringBuilder(" \n");
		sb.append(" SELECT te.id, te.evaluationitem_name AS file_className FROM tm_evaluationitem tm   ");
		sb.append(" INNER JOIN tm_evaluationitem te   ON tm.id = te.pid WHERE 1 = 1  ");
		sb.append("   AND tm.level = 1  ");
		sb.append(" AND tm.evaluationitem_name =?");
		sb.append(" AND te.evaluationitem_name =?");
		List<Object> param = new ArrayList<>();
		param.add(evaluationitemName);
		param.add(fileName);
		return DAOUtil.findFirst(sb.toString(), param);
	}

	@Override
	public Map findXiangmu(String fileName, String fileName1,
			String fileName2, String evaluationitemName) {
		// Import check along four names, bound as evaluationitemName, fileName, fileName1,
		// fileName2 for levels 1 to 4. The inner join on benchmarks means a level-4 item with no
		// benchmark is not found.
		StringBuilder sb = new StringBuilder(" \n");
		sb.append(" SELECT  tmei.evaluationitem_name AS tmei_name,tmei.id FROM  tm_evaluationitem tm  ");
		sb.append(" INNER JOIN tm_evaluationitem te   ON tm.id = te.pid  ");
		sb.append(" INNER JOIN tm_evaluationitem tme  ON te.id = tme.pid  ");
		sb.append(" INNER JOIN tm_evaluationitem tmei   ON tme.id = tmei.pid  ");
		sb.append("  INNER JOIN tm_evaluationitem_benchmarks tb   ON tmei.id = tb.evaluation_id where 1=1 ");
		sb.append("  AND tm.evaluationitem_name=?  ");
		sb.append("  AND te.evaluationitem_name=?  ");
		sb.append("  AND tme.evaluationitem_name=?  ");
		sb.append("  AND tmei.evaluationitem_name=?  ");
		List<Object> param = new ArrayList<>();
		param.add(evaluationitemName);
		param.add(fileName);
		param.add(fileName1);
		param.add(fileName2);
		return DAOUtil.findFirst(sb.toString(), param);
	}

	@Override
	public Map findisRelation(String is_relation) {
		// Turns display text into the matching code row, returning both code_id and the text.
		StringBuilder sb = new StringBuilder(" \n");
		sb.append("  SELECT  code_id,CODE_CN_DESC FROM  tc_code where 1=1 ");
		sb.append(" AND CODE_CN_DESC=? ");
		List<Object> param = new ArrayList<>();
		param.add(is_relation);
		return DAOUtil.findFirst(sb.toString(), param);
	}

	@Override
	public Map findjizhun(String evaluationitemName, String fileName,
			String fileName1, String fileName2,
			String evaluationitem_benchmarks) {
		// Full-path duplicate check for one benchmark text under four named levels, with each
		// level pinned explicitly.
		StringBuilder sb = new StringBuilder(" \n");
		sb.append(" SELECT tb.evaluationitem_benchmarks FROM tm_evaluationitem tm   ");
		sb.append("   INNER JOIN tm_evaluationitem te ON tm.id = te.pid  ");
		sb.append("   INNER JOIN tm_evaluationitem tme   ON te.id = tme.pid  ");
		sb.append(" INNER JOIN tm_evaluationitem tmei   ON tme.id = tmei.pid  ");
		sb.append("  INNER JOIN tm_evaluationitem_benchmarks tb   ON tmei.id = tb.evaluation_id  ");
		sb.append(" WHERE 1 = 1 AND tm.level=1 AND te.level=2 AND tme.level=3 AND tmei.level=4  ");
		sb.append(" AND tm.evaluationitem_name=? ");
		sb.append(" AND te.evaluationitem_name=? ");
		sb.append(" AND tme.evaluationitem_name=? ");
		sb.append(" AND tmei.evaluationitem_name=? ");
		sb.append(" AND tb.evaluationitem_benchmarks=? ");
		List<Object> param = new ArrayList<>();
		param.add(evaluationitemName);
		param.add(fileName);
		param.add(fileName1);
		param.add(fileName2);
		param.add(evaluationitem_benchmarks);
		return DAOUtil.findFirst(sb.toString(), param);
	}

	@Override
	public List<Map> resultExcel(Map<String, String> param) {
		// Export query over the same path as doprojectMaint, returning all rows without paging.
		// The inner joins to tc_code drop any row whose property_id or is_veto has no code row,
		// and CODE_CN_DESC1 carries the is_veto text.
		StringBuilder sb = new StringBuilder(" \n");
		sb.append(
				" SELECT tmei.state, tc.CODE_CN_DESC, tm.evaluationitem_name, te.evaluationitem_name AS te_name,tme.evaluationitem_name AS tme_name,tmei.evaluationitem_name AS tmei_name,  ");
		sb.append(
				" tb.evaluationitem_benchmarks , tcc.CODE_CN_DESC AS CODE_CN_DESC1 , IF(tb.url,'有','无')AS url,r.scorerule_name, ");
		sb.append(
				"tm.id,te.id AS idd ,tme.id AS ids,tmei.id AS idds,tb.id AS tbid,r.id AS defenid");
		sb.append(
				" FROM tm_evaluationitem tm  INNER JOIN tm_evaluationitem te ON tm.id=te.pid   ");
		sb.append("  INNER JOIN tm_evaluationitem tme ON te.id=tme.pid  ");
		sb.append("  INNER JOIN tm_evaluationitem tmei  ON tme.id=tmei.pid  ");
		sb.append(
				" INNER JOIN tm_evaluationitem_benchmarks tb ON tmei.id= tb.evaluation_id ");
		sb.append("  LEFT JOIN tm_scorerule r ON r.id=tmei.rule_id ");
		sb.append("   INNER JOIN tc_code tc  ON tm.property_id=tc.CODE_ID ");
		sb.append(
				" INNER JOIN tc_code tcc ON tcc.CODE_ID=  tb.is_veto ");
		sb.append(" where 1=1 ");
		// The key mapping matches doqueyclassificatio: "id" filters level 1, "ids" level 2 and
		// "idd" level 3.
		if (!StringUtils.isNullOrEmpty(param.get("id"))) {
			sb.append(" and tm.id=" + Long.valueOf(param.get("id")) + " ");
		}
		if (!StringUtils.isNullOrEmpty(param.get("ids"))) {
			sb.append(" and te.id=" + Long.valueOf(param.get("ids")) + " ");
		}
		if (!StringUtils.isNullOrEmpty(param.get("idd"))) {
			sb.append(" and tme.id=" + Long.valueOf(param.get("idd")) + " ");
		}
		if (!StringUtils.isNullOrEmpty(param.get("sex"))) {
			sb.append(
					" and tmei.state=" + Integer.valueOf(param.get("sex").toString()) + " ");
		}
		sb.append("order by tm.id,te.id,tme.id,tmei.id,tb.evaluationitem_benchmarks");
		return DAOUtil.findAll(sb.toString(), null);
	}

	@Override
	public Map findling(String fileName, String name) {
		StringBuilder sb = new StringBuilder(" \n");
		sb.append("  ");
		return null;
	}

	public List<Map> findJiHuaId() {
		// Lists the full id chain of every benchmark whose level-4 item is referenced in
		// tt_sceneevaluate_project.
		StringBuilder sb = new StringBuilder(" \n");
		sb.append(" SELECT tm.id, te.id AS idd,tme.id AS ids,tmei.id AS idds,tb.id AS tbid FROM ");
		sb.append("    tm_evaluationitem tm   INNER JOIN tm_evaluationitem te  ON tm.id = te.pid  ");
		sb.append("   INNER JOIN tm_evaluationitem tme  ON te.id = tme.pid  ");
		sb.append(" INNER JOIN tm_evaluationitem tmei  ON tme.id = tmei.pid  ");
		sb.append(
				" INNER JOIN tm_evaluationitem_benchmarks tb ON tmei.id = tb.evaluation_id   ");
		sb.append("  WHERE tmei.id IN (SELECT evaluateitem_id FROM tt_sceneevaluate_project )  ");
		return DAOUtil.findAll(sb.toString(), null);
	}

	

	/**
	 * Checks for a level-2 name with state 10011001 under a named level-1 row and returns its id.
	 */
	@Override
	public Map findLingYuWeiHu(String evaluationitemName, String fileName) {
		StringBuilder sb = new StringBuilder(" \n");
		sb.append(" SELECT te.evaluationitem_name AS file_className,te.id FROM tm_evaluationitem tm   ");
		sb.append("INNER JOIN tm_evaluationitem te   ON tm.id = te.pid   ");
		sb.append("   where 1=1 ");
		sb.append("   AND tm.level = 1   AND te.level = 2  ");
		sb.append(" AND tm.evaluationitem_name =?");
		sb.append(" AND te.evaluationitem_name =?");		
		sb.append(" AND te.state =10011001");
		List<Object> param = new ArrayList<>();
		param.add(evaluationitemName);
		param.add(fileName);
		return DAOUtil.findFirst(sb.toString(), param);
	}

	@Override
	public List<Map> findProjectIsExtist(Long pid, Long projectId,String evaluationitem_name) {
		// Sibling duplicate check: rows under the same pid with the same name, excluding projectId
		// when it is set so an edit does not match its own row. With projectId null this serves as
		// the insert check; an empty list means the name is free.
		StringBuilder sb=new StringBuilder();
		sb.append(" SELECT tm.id FROM tm_evaluationitem tm");
		sb.append(" WHERE 1=1  ");
		if(projectId!=null) {
			sb.append(" AND tm.id<>"+projectId);
		}
		sb.append(" AND tm.pid="+pid);
		sb.append(" AND tm.evaluationitem_name=?");
		List<Object> params = new ArrayList<>();
		params.add(evaluationitem_name);
		return DAOUtil.findAll(sb.toString(), params);
		
	}

	/**
	 * Applies the same pattern to benchmarks under a level-4 item. With benckmarksId 7, row 7 is
	 * excluded, so renaming benchmark 7 to its current text returns an empty list.
	 */
	@Override
	public List<Map> findBenchmarksIsExtist(Long pid, Long benckmarksId, String benckmarks_name) {
		StringBuilder sb=new StringBuilder();
		sb.append(" SELECT tb.id FROM tm_evaluationitem_benchmarks tb");
		sb.append(" WHERE 1=1  ");
		if(benckmarksId!=null) {
			sb.append(" AND tb.id<>"+benckmarksId);
		}
		sb.append(" AND tb.evaluation_id="+pid);
		sb.append(" AND tb.evaluationitem_benchmarks=?");
		List<Object> params = new ArrayList<>();
		params.add(benckmarks_name);
		return DAOUtil.findAll(sb.toString(), params);
	}





}
