package com.galnovex.dms.manage.service.basedata.role;

import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.manage.domains.DTO.basedata.role.RoleDto;
import com.galnovex.dms.manage.domains.PO.basedata.role.RolePO;

import java.util.List;
import java.util.Map;

/**
 * Query filters here are String-valued maps, unlike the Object-valued maps of the report services.
 * getRoleById and deleteRoleById take a Long role id, but queryMenuForRoleId takes the role id as
 * a String.
 */
public interface RoleService {

	/***
	 * 角色表查询（条件查询）
	 * 
	 * @param queryParam
	 * @return
	 * @throws ServiceBizException
	 */
	PageInfoDto queryRole(Map<String, String> queryParam) throws ServiceBizException;

    /***
     * 角色表查询（条件查询）
     *
     * @param queryParam
     * @param roleType
     * @return
     * @throws ServiceBizException
     */
    PageInfoDto queryRoleForRoleType(Map<String, String> queryParam, Integer roleType) throws ServiceBizException;

	/***
	 * 根据id查询单条记录
	 * 
	 * @param roleId
	 * @return RolePO
	 * @throws ServiceBizException
	 */
	RolePO getRoleById(Long roleId) throws ServiceBizException;

	/**
	 * 新增角色
	 * 
	 * @param roleDto
	 * @return Long
	 * @throws ServiceBizException
	 */
	Long addRole(RoleDto roleDto) throws ServiceBizException;

	/**
	 * 菜单树
	 * 
	 * @param menuId
	 * @return List<Map>
	 * @throws ServiceBizException
	 */
	List<Map> queryMenu(String menuId) throws ServiceBizException;

	/**
	 * 菜单树
	 * 
	 * @param roleId
	 * @return List<Map>
	 * @throws ServiceBizException
	 */
	List<Map> queryMenuForRoleId(String roleId) throws ServiceBizException;

	/***
	 * 根据RoleId 假删除
	 * 
	 * @param roleId
	 * @throws ServiceBizException
	 */
	void deleteRoleById(Long roleId) throws ServiceBizException;
}
