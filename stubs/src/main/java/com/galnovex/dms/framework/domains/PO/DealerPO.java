// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.framework.domains.PO;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.annotations.IdName;
import org.javalite.activejdbc.annotations.Table;

@Table("tm_dealer")
@IdName("DEALER_ID")
public class DealerPO extends Model {
}
