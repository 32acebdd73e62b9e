package com.galnovex.dms.manage.service.basedata.user;

import com.galnovex.dms.function.exception.ServiceBizException;

import java.util.Map;

/**
 * User and menu ids are passed as Strings, and the control type as an Integer, matching
 * RoleCtrlService.
 */
public interface UserCtrlService {
	/**
	 * 新增权限
	 * 
	 * @param userId
	 * @param menuId
	 * @param ctrlType
	 * @throws ServiceBizException
	 */
	Long addUserCtrl(String userId, String menuId,Integer ctrlType) throws ServiceBizException;

	/***
	 * 根据userId删除
	 * 
	 * @param userId
	 * @throws ServiceBizException
	 */
	void deleteMenuByUserId(String userId) throws ServiceBizException;

	/**
	 * 查询出拥有权限的模块ID，返回Map<UserValue, UserId>
	 *
	 * @param menuId
	 * @return
	 * @throws ServiceBizException
	 */
	Map<String, String> queryMenuCtrl(String menuId) throws ServiceBizException;

}
