/*
 * ActiveJDBC model bound to the temporary score table tmp_index_comprehensive_score.
 */
package com.galnovex.dms.manage.domains.PO.basedata.supervision;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.annotations.Table;

@Table("tmp_index_comprehensive_score")
public class IndexComprehensiveScoreTmpPO extends Model {

}
