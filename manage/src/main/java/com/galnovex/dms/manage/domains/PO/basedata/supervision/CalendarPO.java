/*
 * ActiveJDBC model for tc_calendar whose primary key column is CALENDAR_ID, not id.
 */
package com.galnovex.dms.manage.domains.PO.basedata.supervision;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.annotations.IdName;
import org.javalite.activejdbc.annotations.Table;

@Table("tc_calendar")
@IdName("CALENDAR_ID")
public class CalendarPO extends Model {

}
