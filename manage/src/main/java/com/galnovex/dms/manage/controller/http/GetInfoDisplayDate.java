/*
 * Each of the three public entry points passes its arguments unchanged to one private helper. That
 * helper opens a fresh JDBC connection on every call, binds the varargs in order, and copies each
 * row into a HashMap before the connection closes.
 */
package com.galnovex.dms.manage.controller.http;

import com.galnovex.dms.framework.util.bean.ApplicationContextHelper;
import com.galnovex.dms.function.exception.ServiceBizException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.env.Environment;

/**
 * 人事及培训系统（DB2）数据查询：在 application.properties 的 hrdb.url / hrdb.username / hrdb.password 连接上执行SQL（? 依次绑定 params），
 * 每行为以列标签为键的Map
 */
public class GetInfoDisplayDate {

	/** 岗位人员信息 */
	public static List<Map> getInfodisplaydate(String sql, Object... params) {
		return query(sql, params);
	}

	/** 培训及考试成绩 */
	public static List<Map> getInfodisplaydate_nl(String sql, Object... params) {
		return query(sql, params);
	}

	/** 员工编号 */
	public static List<Map> getInfodisplaydate_nlcode(String sql, Object... params) {
		return query(sql, params);
	}

	private static List<Map> query(String sql, Object... params) {
		// The Environment comes from the Spring context on each call, so the connection properties
		// are read per query rather than cached.
		Environment env = ApplicationContextHelper.getBeanByType(Environment.class);
		List<Map> rows = new ArrayList<Map>();
		// try-with-resources closes the statement and then the connection, even when binding or
		// reading fails; closing the statement also closes its ResultSet.
		try (Connection conn = DriverManager.getConnection(env.getProperty("hrdb.url"), env.getProperty("hrdb.username"),
				env.getProperty("hrdb.password")); PreparedStatement st = conn.prepareStatement(sql)) {
			// JDBC parameter indexes start at 1, so params[0] fills the first "?"; with no varargs
			// the loop does nothing.
			for (int i = 0; i < params.length; i++) {
				st.setObject(i + 1, params[i]);
			}
			ResultSet rs = st.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> row = new HashMap<String, Object>();
				// Keys are column labels, so SQL aliases become map keys; two columns with the
				// same label leave only the later value.
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					row.put(meta.getColumnLabel(i), rs.getObject(i));
				}
				rows.add(row);
			}
		} catch (SQLException e) {
			// The SQLException is wrapped with its message and cause, and no partial list is
			// returned; with no matching rows the result is an empty list.
			throw new ServiceBizException("人事培训系统查询失败：" + e.getMessage(), e);
		}
		return rows;
	}
}
