/*
 * ActiveJDBC model bound to table tm_user_series_relation, with default id handling.
 */
package com.galnovex.dms.manage.domains.PO.basedata.user;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.annotations.Table;

@Table("tm_user_series_relation")
public class TmUserSeriesRelationPO extends Model {

}
