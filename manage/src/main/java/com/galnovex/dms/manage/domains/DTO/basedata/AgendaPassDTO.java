/*
 * Wraps a single list of untyped maps, isPassList, that is read and written through its getter and
 * setter.
 */
package com.galnovex.dms.manage.domains.DTO.basedata;

import java.util.List;
import java.util.Map;

public class AgendaPassDTO {
	
	private List<Map> isPassList;

	public List<Map> getIsPassList() {
		return isPassList;
	}

	public void setIsPassList(List<Map> isPassList) {
		this.isPassList = isPassList;
	}

}
