package com.galnovex.dms.manage.service.basedata.user;

import com.galnovex.dms.function.exception.ServiceBizException;

import java.util.List;
import java.util.Map;

/**
 * saveUserSeries takes a parameter map instead of a separate user id, unlike the other methods
 * here.
 */
public interface UserMenuRangeService {

	/**
	 * 遍历树 查询各节点
	 * 
	 * @param menuId
	 * @return List<Map> remoteUrlList
	 * @throws ServiceBizException
	 */
	List<Map> remoteUrl(Long menuId) throws ServiceBizException;

	/**
	 * 查询出授权的模块ID，返回UserActionId-dealerCode
	 * 
	 * @param userId
	 * @return
	 * @throws ServiceBizException
	 */
	String[] findMenuRange(String userId) throws ServiceBizException;

	/**
	 * 保存userMenuRange
	 * 
	 * @param oneRange
	 * @param userId
	 * @throws ServiceBizException
	 */

	void addOneRange(String oneRange, String userId) throws ServiceBizException;

	/**
	 * 保存用户车系
	 */
	public  void saveUserSeries(Map<String, Object>  queryParam ) throws ServiceBizException;
}
