/*
 * ActiveJDBC model bound to table tt_sceneevaluate_project, with default id handling.
 */
package com.galnovex.dms.manage.domains.PO.evaluation;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.annotations.Table;

@Table("tt_sceneevaluate_project")
public class SceneEvaluateProjectPo extends Model {

}
