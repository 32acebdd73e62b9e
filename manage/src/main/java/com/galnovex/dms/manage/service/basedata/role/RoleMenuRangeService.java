package com.galnovex.dms.manage.service.basedata.role;

import com.galnovex.dms.function.exception.ServiceBizException;

import java.util.List;
import java.util.Map;

/**
 * Ranges are saved one at a time per role id. Only remoteUrl takes the menu id as a Long.
 */
public interface RoleMenuRangeService {

	/**
	 * 遍历树 查询各节点
	 * 
	 * @param menuId
	 * @return List<Map> remoteUrlList
	 * @throws ServiceBizException
	 */
	List<Map> remoteUrl(Long menuId) throws ServiceBizException;

	/**
	 * 查询出授权的模块ID，返回roleActionId-dealerCode
	 * 
	 * @param roleId
	 * @return
	 * @throws ServiceBizException
	 */

	String[] findMenuRange(String roleId) throws ServiceBizException;

	/**
	 * 保存roleMenuRange
	 * 
	 * @param oneRange
	 * @param roleId
	 * @throws ServiceBizException
	 */

	void addOneRange(String oneRange, String roleId) throws ServiceBizException;
}
