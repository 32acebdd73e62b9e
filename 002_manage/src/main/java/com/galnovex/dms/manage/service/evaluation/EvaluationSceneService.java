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

	List<Map> searchBasicsItemsScene(Long propertyId, Long projectId, Long customerId, int allVisits) throws ServiceBizException;

	List<Map> searchBasicsItemsScene2(Long propertyId, Long projectId) throws ServiceBizException;

	List<Map> saveScenItem(String evaluateId, String customerId, String benchmarksId, String visitsId, String propertyId,
			String projectId, String name, String itemId, String benchmark_score, String isConfirm)
			throws ServiceBizException;

	List<Map> saveScenItemPhoto(String evaluateId, String photo) throws ServiceBizException;

	List<Map> searchEvaluateCount(String state, String propertyId, String customerId) throws ServiceBizException;

	List<Map> searchEvaluateBigitem(String state, String propertyId, String customerId) throws ServiceBizException;

	List<Map> saveotherevaluate(String customerId, String content) throws ServiceBizException;

	List<Map> searchBasicsitemstarget(@RequestParam Map<String, String> queryParam) throws ServiceBizException;

	Map<String, List<Map>> getTableHead(String account, String stratetime, String endtime) throws ServiceBizException;

	PageInfoDto searchdata(Map<String, Object> queryParam) throws ServiceBizException;

	PageInfoDto targetshow_detail(Map<String, Object> queryParam) throws ServiceBizException;

	PageInfoDto targetshow_detail_nl(Map<String, Object> queryParam)throws ServiceBizException;

	List<Map> searchEvaluateByid(String project_id) throws ServiceBizException;

	List<Map> queryOthermodleEvaluation(String evaluateId) throws ServiceBizException;

	List<Map> querysearchHome();

	

}
