/*
 * Declares the operations behind store patrol reports. These cover reading scene and agenda
 * evaluations with their items and details, and saving a report, which yields a Long. They also
 * cover uploading its file, changing its status, recording message threads, sharing it, and
 * logging reads.
 */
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
	/**
	 * Paging here is keyed by an Integer dealerId, while the record ids elsewhere are Long.
	 */
	PageInfoDto findSceneEvaluatePage(Integer dealerId) throws ServiceBizException;
	
	List<Map> findEvaluateDetail(Long evaluateId, Long itemId) throws ServiceBizException;
	
	List<Map> findItemIds(Long evaluateId) throws ServiceBizException;
	
	List<Map> findNlEvaluate(Long agendaId) throws ServiceBizException;
	
	List<Map> findOtherEvaluate(Long agendaId) throws ServiceBizException;
	
	/**
	 * The returned Long has the same type as the reportId that the status, message and read
	 * methods below take.
	 */
	Long savePatrolReport(PatrolReportDto patrolReportDto) throws ServiceBizException;
	
	void uploadPatrolReportFile(PatrolReportDto patrolReportDto) throws ServiceBizException;
	
	void updateReportStatus(Long reportId, Integer status) throws ServiceBizException;
	
	void saveFirstReportMessage(Long reportId, Long msgId, String reportMsg) throws ServiceBizException;
	
	void saveReportMessage(Map<String,Object> param) throws ServiceBizException;
	
	PageInfoDto findPatrolReportPage(Integer dealerId) throws ServiceBizException;
	
	Map findFirstPatrolReportMsg(Long agendaId) throws ServiceBizException;
	
	/**
	 * The isFirst flag selects between the first message and the rest of a report's thread.
	 */
	List<Map> findPatrolReportMsg(Long reportId, boolean isFirst) throws ServiceBizException;
	
	/**
	 * The sharer id is passed apart from the share DTO as createdBy.
	 */
	void sharePatrolReport(PatrolReportShareDto patrolReportShareDto, Long createdBy) throws ServiceBizException;
	
	void saveReadInfo(Long reportId) throws ServiceBizException;
	
	List<Map> findEvaluateDetailExport(Long evaluateId) throws ServiceBizException;
	
	/**
	 * The method returns an int count keyed by the same (id, agendaId) pair as
	 * findNlEvaluateDetail.
	 */
	int findCountInNlEvaluate(Long id, Long agendaId) throws ServiceBizException;
	
	List<Map> findNlEvaluateDetail(Long id, Long agendaId) throws ServiceBizException;
}
