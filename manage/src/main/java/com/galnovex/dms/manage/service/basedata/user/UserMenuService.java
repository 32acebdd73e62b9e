package com.galnovex.dms.manage.service.basedata.user;

import com.galnovex.dms.function.exception.ServiceBizException;

/**
 * findMenu and parentNode declare no ServiceBizException, unlike the add and delete methods.
 */
public interface UserMenuService {

	/**
	 * 新增菜单 返回id
	 * 
	 * @throws ServiceBizException
	 */
	Long addUserMenu(String userId, String menuId) throws ServiceBizException;

	/***
	 * 根据userId删除
	 * 
	 * @param userId
	 * @throws ServiceBizException
	 */
	void deleteMenuByUserId(String userId) throws ServiceBizException;

	/***
	 * 控制显示 返回boolean
	 * 
	 * @param userId, menuId
	 * @return boolean
	 */
	boolean findMenu(String userId, String menuId);

	/***
	 * 父节点或无节点返回boolean
	 * 
	 * @param menuId
	 * @return boolean
	 */
	boolean parentNode(String menuId);

}
