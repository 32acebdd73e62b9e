/*
 * ActiveJDBC model bound to table tm_user_menu_range; no extra behaviour.
 */
package com.galnovex.dms.manage.domains.PO.basedata.user;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.annotations.Table;

@Table("tm_user_menu_range")
public class UserMenuRangePO extends Model {

}
