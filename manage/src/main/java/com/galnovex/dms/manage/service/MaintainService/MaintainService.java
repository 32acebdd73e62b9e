/*
 * Declares the operations behind the maintenance configuration screens; the behaviour lives in an
 * implementing class. Results come back as untyped Map or List<Map> values, or as a PageInfoDto
 * for the paged list queries. Many lookups take a name alongside ids or other names, so an entry
 * can be found by its text as well as by a key.
 */
package com.galnovex.dms.manage.service.MaintainService;

import com.galnovex.dms.framework.DAO.PageInfoDto;

import java.util.List;
import java.util.Map;

public interface MaintainService {
	// 查询维护配置大类
	List<Map> queryLarge();

	/**
	 * This paged query, doQuaername, doqueyclassificatio, doprojectMaint and findTargetInfo each
	 * take their filters as a Map<String, String> and return a PageInfoDto rather than a plain
	 * list.
	 */
	PageInfoDto doquey(Map<String, String> queryParam);

	// 回显维护页面
	Map<String, Object> findMaintainId(Long id);

	List<Map> searPropertyId(String propertyId, String evaluationitemName);

	// 查询评分大项id
	List<Map> queryLargeclassname(String id);

	PageInfoDto doQuaername(Map<String, String> queryParam);

	//区域维护编辑名称查询特定
	Map<String, Object> findeditclassname(Long id,Long id1, Long id2);
	
	//日历维护中查询点保养类型全部
	List<Map> findDaleiquanbu();
	
	//日历维护中根据编辑名称和类型编辑查询特有数据回显到文体框上
	Map<String, Object> findLingYu(String daleiIdText, String itemName);

	PageInfoDto doqueyclassificatio(Map<String, String> queryParam);
	
	//根据id回显数据
	Map<String, Object> findfenlei11(String id,String idd,String evaluationitemName);
	/**
	 * Takes the same three string arguments as findfenlei11, with the second named pid here, and
	 * likewise returns a single map.
	 */
	Map<String, Object> findfenlei(String id,String pid,String evaluationitemName);

	// 查询评分大项id
	List<Map> queryclassname();

	Map<String, Object> findeditname(Long id);

	// 根据大项ID查询中项
	List<Map> weihuclassname(Long id);
	
	//项目管理中根据编辑名称查询特定
	Map<String, Object> findLingYu1(String id);

	PageInfoDto doprojectMaint(Map<String, String> queryParam);

	// 根据大项ID查询中项
	List<Map> queryprojectclassi(String id);

	// 查询评分大项id
	List<Map> queryLargeclassnameScore();

	// 回显评分关联配置
	List<Map> queryEditIndexAssociation(Map<String, String> queryParam);

	// 查询评分规则配置
	List<Map> queryDefenGuiZe();

	Map findTargetNum(Long projectId);

	List<Map> findTargetType();

	PageInfoDto findTargetInfo(Map<String, String> param);

	List<Map> doQuaerScoring(String classification, String scoringRules);

	Map querySaveScoringMaintenance(String id);

	Map findPropertyId(String propertyId, String evaluationitemName);

	Map findEvaluationitemName(String evaluationitemName, Integer propertyId);

	Map findFileName(String fileName, String evaluationitemName);

	Map findFenlei(String fileName, String fileName1, String evaluationitemName);

	Map findlengyu(String evaluationitemName, String fileName);

	Map findXiangmu(String fileName, String fileName1, String fileName2, String evaluationitemName);

	Map findisRelation(String id);

	Map findjizhun(String evaluationitemName, String fileName, String fileName1, String fileName2, String evaluationitem_benchmarks);

	List<Map> resultExcel(Map<String, String> queryParam);

	Map findling(String id, String id1);

	Map findPropertyId1(String id);

	Map findLingYuWeiHu(String evaluationitemName, String fileName);

	/**
	 * This check and findBenchmarksIsExtist each take a parent id, an entry id and a name, and
	 * return a list of matches rather than one map.
	 */
	List<Map> findProjectIsExtist(Long pid, Long projectId, String evaluationitem_name);

	List<Map> findBenchmarksIsExtist(Long pid, Long benckmarksId, String benckmarks_name);

}
