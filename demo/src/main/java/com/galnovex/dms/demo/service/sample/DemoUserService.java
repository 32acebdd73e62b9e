/*
 * Declares the user business contract: queries driven by a string-keyed parameter map, returning
 * either a PageInfoDto page or raw Map rows for export; lookup, update and deletion by Long user
 * ID; and creation that returns the new user's ID. Address data for one user comes back either as
 * a Map list or as a page. Every method except the DemoUserUpdateDto overload declares
 * ServiceBizException.
 */
package com.galnovex.dms.demo.service.sample;

import com.galnovex.dms.demo.domains.DTO.sample.DemoUserDto;
import com.galnovex.dms.demo.domains.DTO.sample.DemoUserUpdateDto;
import com.galnovex.dms.demo.domains.PO.sample.DemoUserPO;
import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.function.exception.ServiceBizException;

import java.util.List;
import java.util.Map;

/**
 * 用户业务接口类
 */
public interface DemoUserService {
	
	/**
	 * 根据传入的参数查询用户分页信息
	 */
	public PageInfoDto queryUsers(Map<String, String> queryParam) throws ServiceBizException;
	
	/**
	 * 根据ID查询用户信息
	 */
	public DemoUserPO getUserById(Long userId) throws ServiceBizException;
	
	/**
	 * 添加用户
	 */
	public Long addUser(DemoUserDto userDto) throws ServiceBizException;
	
	/**
	 * 修改用户
	 */
	public void modifyUser(Long userId, DemoUserDto userDto) throws ServiceBizException;
	
	
	/**
	 * 删除用户
	 */
	public void deleteUserById(Long userId) throws ServiceBizException;
	
	// 查询用户地址信息
	public List<Map> queryUserAddress(Long userId) throws ServiceBizException;
	
	// 导出列表
	List<Map> queryUsersForExport(Map<String, String> queryParam) throws ServiceBizException;
	
	// 分页查询用户地址信息
	public PageInfoDto queryUserAddressPage(Long userId) throws ServiceBizException;

	/**
	 * Overload of modifyUser that takes only a DemoUserUpdateDto, with no separate user ID
	 * argument.
	 */
	public void modifyUser(DemoUserUpdateDto userDto);
}
