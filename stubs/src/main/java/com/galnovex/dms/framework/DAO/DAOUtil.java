// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.framework.DAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.javalite.activejdbc.Base;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Runs SQL with its parameters on the current ActiveJDBC connection; rows are maps keyed by the column labels.
 */
public final class DAOUtil {

	private DAOUtil() {
	}

	public static List<Map> findAll(String sql, List<?> params) {
		return new ArrayList<Map>(Base.findAll(sql, toArray(params)));
	}

	/** The first row, or null when there is none. */
	public static Map findFirst(String sql, List<?> params) {
		List<Map> rows = findAll(sql, params);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * A page of the rows, by the request parameters {@code limit} and {@code offset}; all rows when they are absent.
	 */
	public static PageInfoDto pageQuery(String sql, List<?> params) {
		PageInfoDto page = new PageInfoDto();
		page.setTotal(((Number) Base.firstCell("SELECT COUNT(*) FROM (" + sql + ") t", toArray(params))).longValue());
		String limit = requestParameter("limit");
		if (limit == null) {
			page.setRows(findAll(sql, params));
		} else {
			String offset = requestParameter("offset");
			List<Object> pageParams = params == null ? new ArrayList<Object>() : new ArrayList<Object>(params);
			pageParams.add(offset == null ? 0L : Long.valueOf(offset));
			pageParams.add(Long.valueOf(limit));
			page.setRows(findAll(sql + " LIMIT ?,?", pageParams));
		}
		return page;
	}

	private static Object[] toArray(List<?> params) {
		return params == null ? new Object[0] : params.toArray();
	}

	private static String requestParameter(String name) {
		ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		if (attributes == null) {
			return null;
		}
		HttpServletRequest request = attributes.getRequest();
		String value = request.getParameter(name);
		return value == null || value.isEmpty() ? null : value;
	}
}
