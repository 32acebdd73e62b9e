/*
 * Declares the service contract for corrective plans that follow scene evaluations: paging and
 * reading evaluations, saving a plan base and its detail rows, updating evaluation and correction
 * status, and checking agendas and whether a plan's items are closed. Every operation may throw
 * ServiceBizException.
 */
package com.galnovex.dms.manage.service.correctplan;

import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.manage.domains.DTO.correctplan.CorrectPlanDto;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface CorrectPlanService {

    PageInfoDto findSceneEvaluatePage(Integer dealerId) throws ServiceBizException;

    List<Map> findSceneEvaluateDetail(Long sceneEvaluateId) throws ServiceBizException;

    void saveCorrectPlan(List<Map> planDetailList, Long evaluateId, Long baseId) throws ServiceBizException;

    /**
     * Returns a Long id, the same type saveCorrectPlan takes as baseId, so a caller can create the
     * base first and then save detail rows under it.
     */
    Long addCorrectPlanBase(CorrectPlanDto correctPlan) throws ServiceBizException;

    void updateSceneEvaluate(Long sceneEvaluateId, Integer evaluateFlag, boolean isCorrect) throws ServiceBizException;

    PageInfoDto findCorrectPlan(Map<String, String> queryParam) throws ServiceBizException;

    List<Map> findCorrectPlanDetail(Long evaluateId) throws ServiceBizException;

    void updateCorrectStatus(Long correctPlanId, Integer correctStatus, Date auditDate, Date closeDate) throws ServiceBizException;

    void updatePlanCloseDate(Long planBaseId, Date closeDate) throws ServiceBizException;

    boolean hasNewAgenda(Long agendaId) throws ServiceBizException;

    /**
     * Unlike the other methods, this name starts with a capital letter, so callers must use it
     * exactly as written.
     */
    boolean CorrectItemIsAllClosed(Long planId)  throws ServiceBizException;
}
