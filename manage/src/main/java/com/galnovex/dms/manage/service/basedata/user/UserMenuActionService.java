package com.galnovex.dms.manage.service.basedata.user;

import com.galnovex.dms.function.exception.ServiceBizException;

import java.util.List;
import java.util.Map;

/**
 * Actions are saved one at a time, each tied to a user id. Ids are Strings everywhere here except
 * remoteUrl, which takes a Long menu id.
 */
public interface UserMenuActionService {

	/**
	 * 保存userMenuAction
	 * 
	 * @param oneAction
	 * @param userId
	 * @throws ServiceBizException
	 */

	void addOneAction(String oneAction, String userId) throws ServiceBizException;

	/**
	 * 查询出授权的模块ID，返回Map<UserValue, dealerCode>
	 * 
	 * @param userId
	 * @return
	 * @throws ServiceBizException
	 */

	Map<String, String> queryUserMenuAction(String userId) throws ServiceBizException;

	/**
	 * 查询出授权的模块ID，返回UserActionId-dealerCode
	 * 
	 * @param userId
	 * @return
	 * @throws ServiceBizException
	 */

	String[] findMenuAction(String userId) throws ServiceBizException;

	/**
	 * @param menuId
	 * @return List<Map> remoteUrlList
	 * @throws ServiceBizException
	 */
	List<Map> remoteUrl(Long menuId) throws ServiceBizException;
}
