/*
 * ActiveJDBC model bound to table tt_patrol_report_readinfo, with default id handling.
 */
package com.galnovex.dms.manage.domains.PO.patrolreport;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.annotations.Table;

@Table("tt_patrol_report_readinfo")
public class PatrolReportReadinfoPO extends Model {

}
