/*
 * Declares the evaluation-scene operations: paged scene searches built from string request
 * parameters, benchmark lookups scoped to a template and a scene, saving scene item values and
 * photos, evaluation counts and big-item lookups, target and detail queries, and a home query.
 * Every method except querysearchHome declares ServiceBizException.
 */
package com.galnovex.dms.manage.service.evaluation;

import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.function.exception.ServiceBizException;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestParam;

/**
 * 
 * 网点评估场景管理
 *
 */
public interface EvaluationSceneService {
	
	PageInfoDto searchEvaluationScene(@RequestParam Map<String, String> queryParam) throws ServiceBizException;

	PageInfoDto searchEvaluationSceneCk(@RequestParam Map<String, String> queryParam) throws ServiceBizException;

	List<Map> searchBasicsItemsScene(Long ttevaluate_id, Long id, Long bigitemid, int type) throws ServiceBizException;

	List<Map> searchBasicsItemsScene2(Long ttevaluate_id, Long id) throws ServiceBizException;

	/**
	 * All ten values arrive as strings, ids and the weight ratio included, so any parsing falls to
	 * the implementation.
	 */
	List<Map> saveScenItem(String evaluateitem_value, String evaluateitem_benchmarks_value, String evaluate_status, String remarkvalue, String ruleid_value,
			String weight_ratio_value, String id, String ttevaluate_id, String scenebencharksid_value, String photoid_value)
			throws ServiceBizException;

	List<Map> saveScenItemPhoto(String urlid, String benphotoid) throws ServiceBizException;

	List<Map> searchEvaluateCount(String bigitemid, String ttevaluate_id, String id) throws ServiceBizException;

	List<Map> searchEvaluateBigitem(String property_id, String ttevaluate_id, String id) throws ServiceBizException;

	List<Map> saveotherevaluate(String scen_id, String id) throws ServiceBizException;

	List<Map> searchBasicsitemstarget(@RequestParam Map<String, String> queryParam) throws ServiceBizException;

	/**
	 * Returns several lists keyed by name for one year, dealer and evaluation item.
	 */
	Map<String, List<Map>> getTableHead(String year, String dealer_id, String evaluationitem_id) throws ServiceBizException;

	/**
	 * Unlike the earlier searches, searchdata and the two detail queries take Map<String, Object>
	 * parameters.
	 */
	PageInfoDto searchdata(Map<String, Object> queryParam) throws ServiceBizException;

	PageInfoDto targetshow_detail(Map<String, Object> queryParam) throws ServiceBizException;

	PageInfoDto targetshow_detail_nl(Map<String, Object> queryParam)throws ServiceBizException;

	List<Map> searchEvaluateByid(String id) throws ServiceBizException;

	List<Map> queryOthermodleEvaluation(String evaluate_date) throws ServiceBizException;

	List<Map> querysearchHome();

	

}
