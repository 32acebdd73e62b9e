/*
 * ActiveJDBC model bound to table tt_correct_plan; no extra behaviour.
 */
package com.galnovex.dms.manage.domains.PO.corretplan;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.annotations.Table;

@Table("tt_correct_plan")
public class CorrectPlanPo extends Model {

}
