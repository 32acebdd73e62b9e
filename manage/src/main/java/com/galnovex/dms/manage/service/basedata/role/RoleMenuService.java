package com.galnovex.dms.manage.service.basedata.role;

import com.galnovex.dms.function.exception.ServiceBizException;

/**
 * 
 * 角色授权服务接口
 * 
 */
public interface RoleMenuService {

	/**
	 * 新增菜单 返回id
	 * 
	 * @throws ServiceBizException
	 */
	Long addRoleMenu(String roleId, String menuId) throws ServiceBizException;

	/***
	 * 根据roleId删除
	 * 
	 * @param roleId
	 * @throws ServiceBizException
	 */
	void deleteMenuByRoleId(String roleId) throws ServiceBizException;

	/***
	 * 控制显示 返回boolean
	 * 
	 * @param roleId, menuId
	 * @return boolean
	 */
	boolean findMenu(String roleId, String menuId);

	/***
	 * 父节点或无节点返回boolean
	 * 
	 * @param menuId
	 * @return boolean
	 */
	boolean parentNode(String menuId);

}
