/*
 * ActiveJDBC model bound to table tt_agenda_calendar_relation, with default id handling.
 */
package com.galnovex.dms.manage.domains.PO.basedata.supervision;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.annotations.Table;

@Table("tt_agenda_calendar_relation")
public class AgendaCalendarRelationPO extends Model {

}
