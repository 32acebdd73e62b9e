/*
 * ActiveJDBC model bound to table tm_scorerule; no extra behaviour.
 */
package com.galnovex.dms.manage.domains.PO.evaluation;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.annotations.Table;

@Table("tm_scorerule")
public class TmscorerulePo extends Model {

}
