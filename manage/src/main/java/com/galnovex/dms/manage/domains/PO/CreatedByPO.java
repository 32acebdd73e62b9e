package com.galnovex.dms.manage.domains.PO;

import com.galnovex.dms.framework.domain.LoginInfoDto;
import com.galnovex.dms.framework.util.bean.ApplicationContextHelper;

import org.javalite.activejdbc.Model;

/**
 * 记录创建人的表：新建时CREATED_BY未设置则取当前登录人的员工编号
 * (an agenda's CREATED_BY becomes its evaluations' evaluate_by; the N&L list shows a specialist his own sheets)
 */
public abstract class CreatedByPO extends Model {

	/**
	 * Runs only on insert, never on update, so editing keeps the creator; an explicitly set
	 * CREATED_BY wins. Needs a LoginInfoDto bean when a row is created.
	 */
	@Override
	protected void beforeCreate() {
		if (get("CREATED_BY") == null) {
			set("CREATED_BY", ApplicationContextHelper.getBeanByType(LoginInfoDto.class).getEmployeeNo());
		}
	}
}
