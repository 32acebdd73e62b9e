/*
 * Declares lookups over spare parts and their two-level assortment categories. It covers a paged
 * or full part search driven by a filter map, the first-level category list, the second-level
 * categories under one first-level id, and assortment rows matched by their ONE or TWO values.
 */
package com.galnovex.dms.manage.service.keyIndicator;

import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.function.exception.ServiceBizException;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestParam;

public interface keyIndicatorSerivce {

	public PageInfoDto searchKeyIndicator(@RequestParam Map<String, String> queryParam) throws ServiceBizException;

	public List<Map> selectOne() throws ServiceBizException;

	public List<Map> selectTwo(Long id) throws ServiceBizException;

	public List<Map> resultExcel(Map<String, String> queryParam) throws ServiceBizException;

	public List<Map> searchOne(String param) throws ServiceBizException;

	public List<Map> searchOneTwo(String param1, String param2) throws ServiceBizException;

	public List<Map> searchTwo(String param) throws ServiceBizException;

}
