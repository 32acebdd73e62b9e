package com.galnovex.dms.manage.service.NLAnalysis;

import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.function.exception.ServiceBizException;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestParam;

/**
 * <p>
 * Title: NLService
 * </p>
 * <p>
 * Description: 产能分析
 * </p>
 */
public interface NLService {

    /**
     * 
     * <p>Description:产能分析查询</p>
     * @param param
     * @return
     */
    PageInfoDto queryNlAnalysis(@RequestParam Map<String, String> param);

    /**
     * 查询当前用户有权限的代理商
     *
     * @param userId
     * @param employeeNo
     * @return
     * @throws ServiceBizException
     */
    List<Map> queryDealers(Long userId, String employeeNo) throws ServiceBizException;

    /**
     * 
     * <p>Description:获取任务ID</p>
     * @return
     */
    List<Map> findAgendaIds();

    /**
     * 
     * <p>Description:代理商列表获取</p>
     * @param dealerId
     * @return
     */
    Map findDealerCode(Long dealerId);
    
    /**
     * 
     * <p>Description:获取修改的产能</p>
     * @param id
     * @return
     */
    Map<String, Object> findEditNl(Long id);

    /**
     * 
     * <p>Description:分析结果</p>
     * @param param
     * @return
     */
    PageInfoDto queryNlResult(Map<String, String> param);
    
    /**
     * 
     * <p>Description:获取选择的上架车的数量</p>
     * @param agendaId
     * @return
     */
    Map findCarNum(Long agendaId);

}
