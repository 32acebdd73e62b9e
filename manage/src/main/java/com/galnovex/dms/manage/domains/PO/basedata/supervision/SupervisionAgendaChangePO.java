/*
 * ActiveJDBC model for tt_supervision_agenda_change, keyed by AGENDA_ID; on create it fills an
 * empty CREATED_BY from the logged-in employee number.
 */
package com.galnovex.dms.manage.domains.PO.basedata.supervision;

import com.galnovex.dms.manage.domains.PO.CreatedByPO;

import org.javalite.activejdbc.annotations.IdName;
import org.javalite.activejdbc.annotations.Table;

@Table("tt_supervision_agenda_change")
@IdName("AGENDA_ID")
public class SupervisionAgendaChangePO extends CreatedByPO {

}
