/*
 * Defines the service operations for agendas and their change records. Queries return rows as raw
 * Map lists, and saves take an AddSupervisionAgendaDTO. Submit and recall calls take a
 * SupervisionAgendaDto, while approval decisions take a CheckingDto. The adopt, reject and delete
 * methods, and the three-argument getMonthAgendaChange, declare no ServiceBizException.
 */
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

    /**
     * Returns a plain int for the given dealer id rather than a list of rows.
     */
    int queryDealerIdDudao(String dealerId) throws ServiceBizException;

    List<Map> queryDealerAgendasVal(String mode) throws ServiceBizException;

    /**
     * Both save methods take the same AddSupervisionAgendaDTO type, one for an agenda and the next
     * for its change record.
     */
    void saveSupervisionAgenda(AddSupervisionAgendaDTO addSupervisionAgenda) throws ServiceBizException;

    void saveSupervisionAgendaChange(AddSupervisionAgendaDTO addSupervisionAgendaChange) throws ServiceBizException;

    List<Map> getMonthAgenda(String date) throws ServiceBizException;

    List<Map> getMonthDismissalRemake(String date) throws ServiceBizException;

    List<Map> getMonthDismissalChangeRemake(String date) throws ServiceBizException;

    List<Map> getMonthAgendaChange(String date) throws ServiceBizException;

    List<Map> getMonthSupAddAgenda(String date, Long userId, String mode) throws ServiceBizException;

    List<Map> getMonthChangeAgenda(String date) throws ServiceBizException;


    List<Map> getSupervisionPlan(String dateStr, Long noon, String str) throws ServiceBizException;

    List<Map> getAlterPlan(String dateStr, Long noon, String userId, String alter) throws ServiceBizException;

    List<Map> getSupervisionChangePlan(String dateStr, Long noon, Long state) throws ServiceBizException;



    /**
     * Submit and recall come in pairs, each taking a SupervisionAgendaDto, and the change variants
     * mirror them for change records.
     */
    void submitAudit(SupervisionAgendaDto supervisionAgendaDto) throws ServiceBizException;

    void submitRecall(SupervisionAgendaDto supervisionAgendaDto) throws ServiceBizException;

    void submitAuditChange(SupervisionAgendaDto supervisionAgendaDto) throws ServiceBizException;

    void submitChangeRecall(SupervisionAgendaDto supervisionAgendaDto) throws ServiceBizException;

    /**
     * Takes query filters as a String-to-String map and returns a PageInfoDto rather than a full
     * list, as the change variant below also does.
     */
    PageInfoDto queryPlanApproval(Map<String, String> map) throws ServiceBizException;

    PageInfoDto queryChangePlanApproval(Map<String, String> map) throws ServiceBizException;

    void modifyAdopt(CheckingDto checkingDto);

    void modifyReject(CheckingDto checkingDto);

    /**
     * Overloads the one-argument getMonthAgendaChange by adding a user id and a plan string.
     */
    List<Map> getMonthAgendaChange(Long userId, String date, String plan);

    void modifyAdoptChange(CheckingDto checkingDto);

    void modifyRejectChange(CheckingDto checkingDto);

    /**
     * Deletion takes only a numeric id, with separate methods for agendas and change records.
     */
    void deleteAgenda(Long id);

    void deleteAgendaChange(Long id);

    List<Map> searchotherEvaluateModleIds()throws ServiceBizException;
}
