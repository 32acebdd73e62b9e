/*
 * ActiveJDBC model for tt_supervision_agenda_history, keyed by AGENDA_ID, without the automatic
 * CREATED_BY fill.
 */
package com.galnovex.dms.manage.domains.PO.basedata.supervision;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.annotations.IdName;
import org.javalite.activejdbc.annotations.Table;

@Table("tt_supervision_agenda_history")
@IdName("AGENDA_ID")
public class SupervisionAgendaHistoryPO extends Model {

}
