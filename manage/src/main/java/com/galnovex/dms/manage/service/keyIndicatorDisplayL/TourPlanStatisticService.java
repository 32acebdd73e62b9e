package com.galnovex.dms.manage.service.keyIndicatorDisplayL;

import com.galnovex.dms.framework.DAO.PageInfoDto;

import java.util.List;
import java.util.Map;

/**
 * Tour plan statistics. Supervisor scope, monthly half-day plan grid (paged or for export) and
 * approval history all depend on the logged-in user's post.
 */
public interface TourPlanStatisticService {

	/**
	 * 
	 * 描述 查询权限督导
	 * @return
	 */
	List<Map> queryJurisdictionDudao();

	/**
	 * 
	 * 描述 巡店报佳报备LIST查询
	 * @param queryParam
	 * @return
	 */
	PageInfoDto queryTourPlanVal(Map<String, String> queryParam);
	
	
	/**
	 * 查询计划弹出审批意见
	 * @param userId
	 * @param yearMonth
	 * @return
	 */
	List<Map> queryApprovalExamination(Long userId,String yearMonth);
	
	/**
	 * 查询计划底部审批信息
	 * @param id
	 * @return
	 */
	List<Map> queryApprovalDetail(Long id);

	/**
	 * 
	 * @Description: 巡店计划列表导出
	 * @param queryParam
	 * @return List<Map>
	 */
	List<Map> planExcel(Map<String, String> queryParam);

}
