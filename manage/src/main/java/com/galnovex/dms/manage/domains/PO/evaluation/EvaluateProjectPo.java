/*
 * ActiveJDBC model bound to table tt_evaluate_project; no extra behaviour.
 */
package com.galnovex.dms.manage.domains.PO.evaluation;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.annotations.Table;

@Table("tt_evaluate_project")
public class EvaluateProjectPo extends Model {

}
