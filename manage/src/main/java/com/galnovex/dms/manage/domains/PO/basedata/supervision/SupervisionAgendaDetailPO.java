/*
 * ActiveJDBC model bound to table tt_supervision_agenda_detail, with default id handling.
 */
package com.galnovex.dms.manage.domains.PO.basedata.supervision;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.annotations.Table;

@Table("tt_supervision_agenda_detail")
public class SupervisionAgendaDetailPO extends Model {

}
