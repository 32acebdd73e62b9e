package com.galnovex.dms.manage.service.basedata.employee;

import com.galnovex.dms.function.exception.ServiceBizException;

import java.util.List;
import java.util.Map;

/**
 * 员工业务接口类
 */
public interface EmployeeService {

	/**
	 * 登录人可看到的工号（EMPLOYEE_NO）
	 */
	List<Map> findEmployeeNoByLogin() throws ServiceBizException;
}
