/*
 * ActiveJDBC model bound to table tm_employee_post; no extra behaviour.
 */
package com.galnovex.dms.manage.domains.PO.basedata;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.annotations.Table;

@Table("tm_employee_post")
public class EmployeePostPo extends Model {

}
