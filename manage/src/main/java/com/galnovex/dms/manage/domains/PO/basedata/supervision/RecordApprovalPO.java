/*
 * ActiveJDBC model for tt_record_approval, keyed by APPROVAL_ID instead of the default id.
 */
package com.galnovex.dms.manage.domains.PO.basedata.supervision;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.annotations.IdName;
import org.javalite.activejdbc.annotations.Table;

@Table("tt_record_approval")
@IdName("APPROVAL_ID")
public class RecordApprovalPO extends Model {

}
