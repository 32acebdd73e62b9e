/*
 * Service contract for the itinerant-effect report: two paged searches and a lookup of one
 * dealer's agenda and patrol report for a month.
 */
package com.galnovex.dms.manage.service.basedata.report;

import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.function.exception.ServiceBizException;

import java.util.Map;

public interface ItinerantEffectAnalysisService {

	PageInfoDto searchdata2(Map<String, String> queryParam) throws ServiceBizException;

	PageInfoDto searchWeakdata2(Map<String, String> queryParam) throws ServiceBizException;

	Map getAgendaInfo(String dealerId, String dataTime) throws ServiceBizException;

}
