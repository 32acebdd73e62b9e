/*
 * Declares the key-indicator display queries. These are cascading filter lookups (org to province
 * to city, org to DuDao to dealer), yearly table headers for screen, export and pad layouts, and
 * paged searches paired with unpaged exports. Every method may raise ServiceBizException.
 */
package com.galnovex.dms.manage.service.keyIndicatorDisplay;

import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.function.exception.ServiceBizException;

import java.util.List;
import java.util.Map;

public interface KeyIndicatorDisplayService {

    List<Map> getOrg() throws ServiceBizException;

    List<Map> getProvince(String eq) throws ServiceBizException;

    /**
     * The city lookup takes the same eq value as getProvince plus the chosen province, so it is
     * called after a province is picked.
     */
    List<Map> getCity(String eq,String province) throws ServiceBizException;

    List<Map> getDuDao(String orgId) throws ServiceBizException;

    /**
     * Dealers are narrowed by both the org and the DuDao chosen from getDuDao for that org.
     */
    List<Map> getDealer(String orgId,String dudaoId) throws ServiceBizException;

    Map<String,List<Map>> getTableHead(String year) throws ServiceBizException;

    List<Map> getExportTableHead(String year) throws ServiceBizException;

    Map<String,List<Map>> getPadTableHead(String year)throws ServiceBizException;

    /**
     * The second pad header level is asked for with a firstHead value next to the year.
     */
    List<Map> getPadTableHead2(String year,String firstHead)throws ServiceBizException;

    List<Map> getEvaluateTargetHead(String year,Long projectId)throws ServiceBizException;

    PageInfoDto searchdata1(Map<String, String> queryParam)throws ServiceBizException;

    PageInfoDto searchdata2(Map<String, String> queryParam)throws ServiceBizException;

    PageInfoDto searchWeakdata1(Map<String, String> queryParam)throws ServiceBizException;

    PageInfoDto searchWeakdata2(Map<String, String> queryParam)throws ServiceBizException;

    PageInfoDto searchTargetData(Map<String, String> queryParam)throws ServiceBizException;

    /**
     * The export methods mirror searchdata1/2 and searchWeakdata1/2 by name, take the same query
     * map, and return a plain list rather than a page.
     */
    List<Map> exportdata1(Map<String, String> queryParam)throws ServiceBizException;

    List<Map> exportdata2(Map<String, String> queryParam)throws ServiceBizException;

    List<Map> exportWeakdata1(Map<String, String> queryParam)throws ServiceBizException;

    List<Map> exportWeakdata2(Map<String, String> queryParam)throws ServiceBizException;

    void addTableHead(int i) throws ServiceBizException; //生成每月的表头
    
}
