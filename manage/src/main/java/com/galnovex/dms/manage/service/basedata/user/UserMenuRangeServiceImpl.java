/*
 * Reads and writes per-user menu operation ranges and per-user series links through SQL and
 * ActiveJDBC models. findMenuRange packs each granted menu into a "menuId-rangeIds" string, and
 * addOneRange takes that same shape to replace one user's ranges for one menu. remoteUrl lists the
 * range codes a menu offers, and saveUserSeries rewrites all series rows of one user.
 */
package com.galnovex.dms.manage.service.basedata.user;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.domain.LoginInfoDto;
import com.galnovex.dms.framework.util.bean.ApplicationContextHelper;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.function.utils.common.CommonUtils;
import com.galnovex.dms.function.utils.common.StringUtils;
import com.galnovex.dms.manage.domains.PO.basedata.user.TmUserSeriesRelationPO;
import com.galnovex.dms.manage.domains.PO.basedata.user.UserMenuRangePO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.javalite.activejdbc.Base;
import org.springframework.stereotype.Service;

@Service
public class UserMenuRangeServiceImpl implements UserMenuRangeService {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.galnovex.dms.manage.service.basedata.user.UserMenuRangeService#
	 * remoteUrl(java.lang.Long)
	 * 查询菜单的操作范围代码
	 */
	@Override
	public List<Map> remoteUrl(Long menuId) throws ServiceBizException {
		// 第一个括号
		StringBuilder sql = new StringBuilder(
				"SELECT CODE_CN_DESC,CODE_ID FROM tc_code where  CODE_ID in (select RANGE_CODE from tc_menu_range where 1=1 ");
		List<Object> params = new ArrayList<Object>();
		// Without a menuId the subquery has no filter, so the codes of every menu's ranges come
		// back.
		if (!StringUtils.isNullOrEmpty(menuId)) {
			sql.append(" AND MENU_ID = ?");
			params.add(menuId);
		}
		// 括号
		sql.append(" )");
		List<Map> result = Base.findAll(sql.toString(), params.toArray());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.galnovex.dms.manage.service.basedata.user.UserMenuRangeService#
	 * findMenuRange(java.lang.String)
	 * 查找菜单范围
	 * 
	 */
	@Override
	public String[] findMenuRange(String userId) throws ServiceBizException {
		StringBuilder sb = new StringBuilder(
				"SELECT trm.MENU_ID AS MENU_ID, group_concat(tmr.MENU_RANGE_ID) AS RANGE_CODE, trm.DEALER_CODE AS DEALER_CODE FROM tm_user_menu_range trma, tm_user_menu trm, tm_user tr, tc_menu_range tmr "
						+ "WHERE tr.USER_ID = trm.USER_ID AND tmr.MENU_RANGE_ID=trma.MENU_RANGE_ID AND trm.USER_MENU_ID = trma.USER_MENU_ID AND trm.DEALER_CODE = tr.DEALER_CODE AND tr.USER_ID in (");
		// userId may hold several comma-separated ids; each is trimmed and bound to its own
		// placeholder, so "3, 7" gives IN (?,?) with "3" and "7".
		List<Object> param = new ArrayList<Object>();
		// 注意,userId为多个, 逐个作为参数绑定
		String[] userIds = String.valueOf(userId).split(",");
		for (int j = 0; j < userIds.length; j++) {
			sb.append(j == 0 ? "?" : ",?");
			param.add(userIds[j].trim());
		}
		sb.append(")");
		// Rows for the same menu and dealer code merge across all listed users, so a range granted
		// to two users appears twice in the concatenation.
		sb.append(" GROUP BY trm.MENU_ID,trm.DEALER_CODE");
		// 查询用户对应的权限
		List<Map> listmap = DAOUtil.findAll(sb.toString(), param);
		String treeMenuRange[] = new String[listmap.size()];

		String rangeCode = null;
		Map map;
		for (int i = 0; i < listmap.size(); i++) {
			// 循环取出拥有权限的范围
			map = listmap.get(i);
			// 不能直接取, 因为值是范围后的结果集
			rangeCode = (String) map.get("RANGE_CODE");
			// 新增1个字符串数组处理遍历的范围
			String[] rangeCodes = rangeCode.split(",");
			// RANGE_CODE holds concatenated MENU_RANGE_ID values; the set drops duplicates but
			// loses their order, and its toString joins with ", ", so menu 12 with "5,5,8" yields
			// "12-5, 8" or "12-8, 5".
			HashSet<String> hs = new HashSet<String>();
			for (String s : rangeCodes) {
				hs.add(s);
			}
			Iterator<String> it = hs.iterator();
			if (it.hasNext()) {
				rangeCode = hs.toString().replace("[", "").replace("]", "");
			}
			treeMenuRange[i] = map.get("MENU_ID") + "-" + rangeCode; // 合成为"菜单ID-范围ID"的形式
		}
		return treeMenuRange;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.galnovex.dms.manage.service.basedata.user.UserMenuRangeService#
	 * addOneRange(java.lang.String, java.lang.String)
	 * 保存菜单操作范围
	 */
	@Override
	public void addOneRange(String oneRange, String userId) throws ServiceBizException {

		// Expects oneRange as "menuId-rangeId,rangeId", e.g. "12-5,8"; menuId and userId must
		// parse as numbers.
		String[] arry = oneRange.split("-");
		String menuId = arry[0];

		StringBuilder sqlSb2 = new StringBuilder("select USER_MENU_ID,DEALER_CODE  from tm_user_menu where 1=1 "); // 在user_menu里查找需要的字段
		List<Object> params2 = new ArrayList<Object>();
		sqlSb2.append(" and MENU_ID = ?");
		params2.add(Long.parseLong(menuId));
		sqlSb2.append(" and USER_ID = ?");
		params2.add(Long.parseLong(userId));
		// 查询user_menu表的字段
		List<Map> tmUserMenu = DAOUtil.findAll(sqlSb2.toString(), params2);
		// With no tm_user_menu row for this user and menu, nothing is saved and no error is
		// raised; otherwise only the first row's USER_MENU_ID is used.
		if (!CommonUtils.isNullOrEmpty(tmUserMenu)) {
			Integer userMenuId = (Integer) tmUserMenu.get(0).get("USER_MENU_ID");

			String checkids = arry[1];
			String[] checkid = checkids.split(",");
			LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);

			// Old ranges are deleted only when a login with a dealer code is present; without one,
			// the new rows are added alongside the existing ones.
			if (!StringUtils.isNullOrEmpty(loginInfo)) {
				if (!StringUtils.isNullOrEmpty(loginInfo.getDealerCode())) {
					// 更新原则: 先删除原有范围
					UserMenuRangePO.delete("USER_MENU_ID=? ", userMenuId);
				}
			}

			// 把范围又重新保存一遍
			for (int i = 0; i < checkid.length; i++) {
				if (StringUtils.isNullOrEmpty(menuId)) {
					throw new ServiceBizException("菜单代码为空");
				}
				// An empty id throws after the ranges for earlier ids in the list have already
				// been saved.
				if (StringUtils.isNullOrEmpty(checkid[i])) {
					throw new ServiceBizException("操作按钮check为空");
				}

				UserMenuRangePO userMenuRangePO = new UserMenuRangePO();
				userMenuRangePO.setInteger("USER_MENU_ID", userMenuId);
				// Trimming lets ids separated by ", ", as findMenuRange produces them, parse.
				userMenuRangePO.setInteger("MENU_RANGE_ID", Integer.parseInt(checkid[i].trim()));
				userMenuRangePO.saveIt();

			}
		}

	}
  /**
   * 保存用户车系
   */
	@Override
	public void saveUserSeries(Map<String, Object>  queryParam) throws ServiceBizException {
		// Both branches first remove every series row of the user, so the call replaces the whole
		// set; empty entries are skipped, e.g. "3,,9" stores series 3 and 9.
		if (!StringUtils.isNullOrEmpty(queryParam.get("seriseIds"))  ) {
			 TmUserSeriesRelationPO.delete("USER_ID=?", queryParam.get("userId"));
			 String[] strs = queryParam.get("seriseIds").toString().split(",");
			 for (String str : strs) {
				 if (!StringUtils.isNullOrEmpty(str))   {
					 TmUserSeriesRelationPO tusrPO = new TmUserSeriesRelationPO();
					 tusrPO.set("USER_ID",queryParam.get("userId"));
					 tusrPO.set("SERIES_ID",str);
					 tusrPO.saveIt();
				 }
				
			}
		}else{
			 // No series ids means the user is left with no series rows.
			 TmUserSeriesRelationPO.delete("USER_ID=?", queryParam.get("userId"));
		}
	}

}
