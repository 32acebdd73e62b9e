/*
 * ActiveJDBC model bound to table tt_scene_evaluate; no extra behaviour.
 */
package com.galnovex.dms.manage.domains.PO.evaluation;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.annotations.Table;

@Table("tt_scene_evaluate")
public class SceneEvaluatePo extends Model {

}
