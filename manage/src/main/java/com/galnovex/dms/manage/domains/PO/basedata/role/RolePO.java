/*
 * ActiveJDBC model with no Table annotation, so its table name follows ActiveJDBC conventions.
 */
package com.galnovex.dms.manage.domains.PO.basedata.role;

import org.javalite.activejdbc.Model;

public class RolePO extends Model {

}
