package com.galnovex.dms.manage.service.basedata.role;

import com.galnovex.dms.function.exception.ServiceBizException;

import java.util.List;
import java.util.Map;

/**
 * Actions are saved one at a time, each tied to a role id. Ids are Strings everywhere here except
 * remoteUrl, which takes a Long menu id.
 */
public interface RoleMenuActionService {

	/**
	 * 保存roleMenuAction
	 * 
	 * @param oneAction
	 * @param roleId
	 * @throws ServiceBizException
	 */

	void addOneAction(String oneAction, String roleId) throws ServiceBizException;

	/**
	 * 查询出授权的模块ID，返回Map<roleValue, dealerCode>
	 * 
	 * @param roleId
	 * @return
	 * @throws ServiceBizException
	 */

	Map<String, String> queryRoleMenuAction(String roleId) throws ServiceBizException;

	/**
	 * 查询出授权的模块ID，返回roleActionId-dealerCode
	 * 
	 * @param roleId
	 * @return
	 * @throws ServiceBizException
	 */

	String[] findMenuAction(String roleId) throws ServiceBizException;

	/**
	 * @param menuId
	 * @return List<Map> remoteUrlList
	 * @throws ServiceBizException
	 */
	List<Map> remoteUrl(Long menuId) throws ServiceBizException;
}
