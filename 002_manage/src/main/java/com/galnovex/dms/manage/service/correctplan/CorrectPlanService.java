package com.galnovex.dms.manage.service.correctplan;

import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.manage.domains.DTO.correctplan.CorrectPlanDto;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface CorrectPlanService {

    PageInfoDto findSceneEvaluatePage(Integer astrictSelf) throws ServiceBizException;

    List<Map> findSceneEvaluateDetail(Long sceneEvaluateId) throws ServiceBizException;

    void saveCorrectPlan(List<Map> commonWrapper, Long reformItemId, Long sceneEvaluateId) throws ServiceBizException;

    Long addCorrectPlanBase(CorrectPlanDto correctPlan) throws ServiceBizException;

    void updateSceneEvaluate(Long sceneEvaluateId, Integer reformItemStatus, boolean flag) throws ServiceBizException;

    PageInfoDto findCorrectPlan(Map<String, String> queryParam) throws ServiceBizException;

    List<Map> findCorrectPlanDetail(Long correctPlanId) throws ServiceBizException;

    void updateCorrectStatus(Long correctPlanId, Integer correctPlanStatus, Date closeDate, Date date) throws ServiceBizException;

    void updatePlanCloseDate(Long correctPlanId, Date date) throws ServiceBizException;

    boolean hasNewAgenda(Long correctPlanId) throws ServiceBizException;

    boolean CorrectItemIsAllClosed(Long reformItemId)  throws ServiceBizException;
}
