/*
 * ActiveJDBC model bound to table tt_sceneevaluate_benchamarks, with default id handling.
 */
package com.galnovex.dms.manage.domains.PO.evaluation;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.annotations.Table;

@Table("tt_sceneevaluate_benchamarks")
public class SceneEvaluateBenchamarksPo extends Model {

}
