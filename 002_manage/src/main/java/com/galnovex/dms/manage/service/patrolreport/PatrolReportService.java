package com.galnovex.dms.manage.service.patrolreport;

import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.manage.domains.DTO.patrolReport.PatrolReportDto;
import com.galnovex.dms.manage.domains.DTO.patrolReport.PatrolReportShareDto;

import java.util.List;
import java.util.Map;

/**
 * 
 * 巡店报告Service
 */
public interface PatrolReportService {
	PageInfoDto findSceneEvaluatePage(Integer organizationId) throws ServiceBizException;
	
	List<Map> findEvaluateDetail(Long reportId, Long itemId) throws ServiceBizException;
	
	List<Map> findItemIds(Long reportId) throws ServiceBizException;
	
	List<Map> findNlEvaluate(Long reportId) throws ServiceBizException;
	
	List<Map> findOtherEvaluate(Long reportId) throws ServiceBizException;
	
	Long savePatrolReport(PatrolReportDto patrolReportDto) throws ServiceBizException;
	
	void uploadPatrolReportFile(PatrolReportDto patrolReportDto) throws ServiceBizException;
	
	void updateReportStatus(Long orderId, Integer status) throws ServiceBizException;
	
	void saveFirstReportMessage(Long reportId, Long createdBy, String reportDate) throws ServiceBizException;
	
	void saveReportMessage(Map<String,Object> pr) throws ServiceBizException;
	
	PageInfoDto findPatrolReportPage(Integer status) throws ServiceBizException;
	
	Map findFirstPatrolReportMsg(Long reportId) throws ServiceBizException;
	
	List<Map> findPatrolReportMsg(Long reportId, boolean isFirst) throws ServiceBizException;
	
	void sharePatrolReport(PatrolReportShareDto patrolReportShareDto, Long createdBy) throws ServiceBizException;
	
	void saveReadInfo(Long reportId) throws ServiceBizException;
	
	List<Map> findEvaluateDetailExport(Long reportId) throws ServiceBizException;
	
	int findCountInNlEvaluate(Long reportId, Long itemId) throws ServiceBizException;
	
	List<Map> findNlEvaluateDetail(Long reportId, Long qualityId) throws ServiceBizException;
}
