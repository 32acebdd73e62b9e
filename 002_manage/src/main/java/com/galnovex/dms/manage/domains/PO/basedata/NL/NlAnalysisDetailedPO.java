package com.galnovex.dms.manage.domains.PO.basedata.NL;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.annotations.Table;
import org.javalite.common.Convert;

@Table("tm_nl_analysis_detailed")
public class NlAnalysisDetailedPO extends Model {

	/** MariaDB's driver hands a new row's generated id back as BigInteger; the callers cast the id to Long */
	@Override
	public Object getId() {
		Object id = super.getId();
		return id == null ? null : Convert.toLong(id);
	}
}
