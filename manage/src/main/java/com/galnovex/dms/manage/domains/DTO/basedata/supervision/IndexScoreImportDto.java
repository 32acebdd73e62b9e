/*
 * Wraps the IndexScoreDto rows of one import; the setter keeps the given list reference without
 * copying it.
 */
package com.galnovex.dms.manage.domains.DTO.basedata.supervision;

import java.util.List;

public class IndexScoreImportDto {

	private List<IndexScoreDto> indexScoreDtos;

	public List<IndexScoreDto> getIndexScoreDtos() {
		return indexScoreDtos;
	}

	public void setIndexScoreDtos(List<IndexScoreDto> indexScoreDtos) {
		this.indexScoreDtos = indexScoreDtos;
	}

}
