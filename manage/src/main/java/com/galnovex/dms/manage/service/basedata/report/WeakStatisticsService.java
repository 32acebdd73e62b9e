/*
 * Declares two queries driven by a map of query parameters: one returns a PageInfoDto page, the
 * other an unpaged list of maps.
 */
package com.galnovex.dms.manage.service.basedata.report;

import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.function.exception.ServiceBizException;

import java.util.List;
import java.util.Map;

public interface WeakStatisticsService {
	
	PageInfoDto findWeakStatistics(Map<String, Object> queryParam) throws ServiceBizException;
	
	List<Map> findWeakStatisticsList(Map<String, Object> queryParam) throws ServiceBizException;

}
