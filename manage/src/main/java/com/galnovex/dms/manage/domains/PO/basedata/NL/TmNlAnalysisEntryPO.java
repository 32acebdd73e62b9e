/*
 * ActiveJDBC model for tm_nl_analysis_entry that fills CREATED_BY on create when unset.
 */
package com.galnovex.dms.manage.domains.PO.basedata.NL;

import com.galnovex.dms.manage.domains.PO.CreatedByPO;

import org.javalite.activejdbc.annotations.Table;

@Table("tm_nl_analysis_entry")
public class TmNlAnalysisEntryPO extends CreatedByPO {

}
