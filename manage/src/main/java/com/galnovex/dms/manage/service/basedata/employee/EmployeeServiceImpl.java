/*
 * Works out which employee numbers the logged-in user may see, based on their highest post code.
 * Logins whose number contains "dmin", and posts 96091003 or 96091004, see every employee. Post
 * 96091002 sees itself plus its subordinates, and any other post sees only itself.
 */
package com.galnovex.dms.manage.service.basedata.employee;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.domain.LoginInfoDto;
import com.galnovex.dms.framework.util.bean.ApplicationContextHelper;
import com.galnovex.dms.function.exception.ServiceBizException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class EmployeeServiceImpl implements EmployeeService {

	@Override
	public List<Map> findEmployeeNoByLogin() throws ServiceBizException {
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		// Must not be null, since indexOf is called on it next.
		String employeeNo = loginInfo.getEmployeeNo();
		List<Object> params = new ArrayList<Object>();
		params.add(employeeNo);
		Long postCode = null;
		// Matching logins skip the post lookup and keep postCode null, which leads to the
		// unrestricted query below.
		if (employeeNo.indexOf("dmin") == -1) {
			// ORDER BY post_code DESC with findFirst picks the highest code when an employee holds
			// several posts.
			Map post = DAOUtil.findFirst("SELECT po.post_code AS post_code FROM tm_employee em INNER JOIN tm_employee_post po ON po.employee_id=em.employee_id WHERE em.EMPLOYEE_NO=? ORDER BY po.post_code DESC", params);
			// 没有岗位则只看本人
			postCode = post == null || post.get("post_code") == null ? Long.valueOf(0) : (Long) post.get("post_code");
		}
		// Long compared with int literals unboxes, so this is a numeric comparison; the null check
		// must come first to avoid unboxing null.
		if (postCode == null || postCode == 96091003 || postCode == 96091004) {
			// 管理员、经理不限制评估人
			return DAOUtil.findAll("SELECT EMPLOYEE_NO FROM tm_employee", null);
		}
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT EMPLOYEE_NO FROM tm_employee WHERE EMPLOYEE_NO=?");
		// A post code of 0 (no post found) fails this test, so only the single self-match query
		// runs.
		if (postCode == 96091002) {
			// 主管：本人及辖下人员
			sql.append(" UNION SELECT tm.EMPLOYEE_NO FROM tm_employee tm,");
			sql.append(" (SELECT DISTINCT em.employee_id,de.SUPERVISION_ID FROM tm_employee em, tt_dealer_role de");
			sql.append(" WHERE em.EMPLOYEE_NO=? AND em.employee_id=de.SERIES_ORDER_ID) A WHERE A.SUPERVISION_ID=tm.employee_id");
			// The second "?" in the UNION needs its own copy of the employee number; params order
			// must match placeholder order.
			params.add(employeeNo);
		}
		return DAOUtil.findAll(sql.toString(), params);
	}
}
