package com.galnovex.dms.manage.controller.http;

import com.galnovex.dms.framework.util.bean.ApplicationContextHelper;
import com.galnovex.dms.function.exception.ServiceBizException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.env.Environment;

/**
 * 人事及培训系统（DB2）数据查询：在 application.properties 的 hrdb.url / hrdb.username / hrdb.password 连接上执行SQL，
 * 每行为以列标签为键的Map
 */
public class GetInfoDisplayDate {

	/** 岗位人员信息 */
	public static List<Map> getInfodisplaydate(String sql) {
		return query(sql);
	}

	/** 培训及考试成绩 */
	public static List<Map> getInfodisplaydate_nl(String sql) {
		return query(sql);
	}

	/** 员工编号 */
	public static List<Map> getInfodisplaydate_nlcode(String sql) {
		return query(sql);
	}

	private static List<Map> query(String sql) {
		Environment env = ApplicationContextHelper.getBeanByType(Environment.class);
		List<Map> rows = new ArrayList<Map>();
		try (Connection conn = DriverManager.getConnection(env.getProperty("hrdb.url"), env.getProperty("hrdb.username"),
				env.getProperty("hrdb.password")); Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> row = new HashMap<String, Object>();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					row.put(meta.getColumnLabel(i), rs.getObject(i));
				}
				rows.add(row);
			}
		} catch (SQLException e) {
			throw new ServiceBizException("人事培训系统查询失败：" + e.getMessage(), e);
		}
		return rows;
	}
}
