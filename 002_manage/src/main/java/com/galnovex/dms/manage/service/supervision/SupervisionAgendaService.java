package com.galnovex.dms.manage.service.supervision;

import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.manage.domains.DTO.basedata.supervision.AddSupervisionAgendaDTO;
import com.galnovex.dms.manage.domains.DTO.basedata.supervision.CheckingDto;
import com.galnovex.dms.manage.domains.DTO.basedata.supervision.SupervisionAgendaDto;

import java.util.List;
import java.util.Map;

/**
 * 督办议程
 */
public interface SupervisionAgendaService {
    List<Map> queryDealerVal()throws ServiceBizException;

    List<Map> queryDealerAgendaVal() throws ServiceBizException;

    int queryDealerIdDudao(String dealerId) throws ServiceBizException;

    List<Map> queryDealerAgendasVal(String DealerId) throws ServiceBizException;

    void saveSupervisionAgenda(AddSupervisionAgendaDTO addSupervisionAgenda) throws ServiceBizException;

    void saveSupervisionAgendaChange(AddSupervisionAgendaDTO addSupervisionAgendaChange) throws ServiceBizException;

    List<Map> getMonthAgenda(String dealerCode) throws ServiceBizException;

    List<Map> getMonthDismissalRemake(String dealerCode) throws ServiceBizException;

    List<Map> getMonthDismissalChangeRemake(String dealerCode) throws ServiceBizException;

    List<Map> getMonthAgendaChange(String dealerCode) throws ServiceBizException;

    List<Map> getMonthSupAddAgenda(String dealerCode, Long year, String month) throws ServiceBizException;

    List<Map> getMonthChangeAgenda(String dealerCode) throws ServiceBizException;


    List<Map> getSupervisionPlan(String year, Long month, String dealerCode) throws ServiceBizException;

    List<Map> getAlterPlan(String id, Long year, String month, String dealerCode) throws ServiceBizException;

    List<Map> getSupervisionChangePlan(String year, Long month, Long dealerCode) throws ServiceBizException;



    void submitAudit(SupervisionAgendaDto paramCommonDTO) throws ServiceBizException;

    void submitRecall(SupervisionAgendaDto paramCommonDTO) throws ServiceBizException;

    void submitAuditChange(SupervisionAgendaDto paramCommonDTO) throws ServiceBizException;

    void submitChangeRecall(SupervisionAgendaDto paramCommonDTO) throws ServiceBizException;

    PageInfoDto queryPlanApproval(Map<String, String> map) throws ServiceBizException;

    PageInfoDto queryChangePlanApproval(Map<String, String> map) throws ServiceBizException;

    void modifyAdopt(CheckingDto checkingDto);

    void modifyReject(CheckingDto checkingDto);

    List<Map> getMonthAgendaChange(Long agendaId, String year, String month);

    void modifyAdoptChange(CheckingDto checkingDto);

    void modifyRejectChange(CheckingDto checkingDto);

    void deleteAgenda(Long id);

    void deleteAgendaChange(Long id);

    List<Map> searchotherEvaluateModleIds()throws ServiceBizException;
}
