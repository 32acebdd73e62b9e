/*
 * ActiveJDBC model bound to table tm_nl_analysis_detailed, with default id handling.
 */
package com.galnovex.dms.manage.domains.PO.basedata.NL;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.annotations.Table;

@Table("tm_nl_analysis_detailed")
public class NlAnalysisDetailedPO extends Model {

}
