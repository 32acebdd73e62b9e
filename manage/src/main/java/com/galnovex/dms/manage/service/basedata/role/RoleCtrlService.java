package com.galnovex.dms.manage.service.basedata.role;

import com.galnovex.dms.function.exception.ServiceBizException;

import java.util.Map;

/**
 * Role and menu ids are passed as Strings here, while RoleService takes a Long role id, so callers
 * convert before calling.
 */
public interface RoleCtrlService {
	/**
	 * 新增权限
	 * 
	 * @param roleId
	 * @param menuId
	 * @param ctrlType
	 * @throws ServiceBizException
	 */
	Long addRoleCtrl(String roleId, String menuId, Integer ctrlType) throws ServiceBizException;

	/***
	 * 根据roleId删除
	 * 
	 * @param roleId
	 * @throws ServiceBizException
	 */
	void deleteMenuByRoleId(String roleId) throws ServiceBizException;

	/**
	 * 查询出拥有权限的模块ID，返回Map<roleValue, roleId>
	 *
	 * @param menuId
	 * @return
	 * @throws ServiceBizException
	 */
	Map<String, String> queryMenuCtrl(String menuId) throws ServiceBizException;

}
