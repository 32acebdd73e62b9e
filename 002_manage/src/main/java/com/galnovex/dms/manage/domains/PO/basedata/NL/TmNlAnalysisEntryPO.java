package com.galnovex.dms.manage.domains.PO.basedata.NL;

import com.galnovex.dms.framework.domain.LoginInfoDto;
import com.galnovex.dms.framework.util.bean.ApplicationContextHelper;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.annotations.Table;

@Table("tm_nl_analysis_entry")
public class TmNlAnalysisEntryPO extends Model {

	/** 录入人: the NL list shows a specialist the sheets whose created_by is his employee number */
	@Override
	protected void beforeCreate() {
		set("created_by", ApplicationContextHelper.getBeanByType(LoginInfoDto.class).getEmployeeNo());
	}
}
