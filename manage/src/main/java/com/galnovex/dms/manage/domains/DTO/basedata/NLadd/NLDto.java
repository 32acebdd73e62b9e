package com.galnovex.dms.manage.domains.DTO.basedata.NLadd;

/**
 * NL评价表暂存: the same registration form as the submitted one (NLAnalysisDto)
 */
public class NLDto extends NLAnalysisDto {

	/**
	 * Declared again because each serializable class keeps its own serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
}
