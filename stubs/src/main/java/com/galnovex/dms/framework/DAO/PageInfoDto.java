// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.framework.DAO;

import java.util.List;
import java.util.Map;

/**
 * One page of rows and the count of all rows.
 */
public class PageInfoDto {

	private long total;

	private List<Map> rows;

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public List<Map> getRows() {
		return rows;
	}

	public void setRows(List<Map> rows) {
		this.rows = rows;
	}
}
