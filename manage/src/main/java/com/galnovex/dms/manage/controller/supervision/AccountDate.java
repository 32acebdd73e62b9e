package com.galnovex.dms.manage.controller.supervision;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * 日期工具
 */
public class AccountDate {

	/**
	 * Every day from start to end (yyyy-MM-dd, both included).
	 */
	public static List<String> getEveryday(String start, String end) {
		List<String> days = new ArrayList<String>();
		// Start after end returns an empty list. Input that is not in yyyy-MM-dd form throws
		// DateTimeParseException.
		for (LocalDate day = LocalDate.parse(start); !day.isAfter(LocalDate.parse(end)); day = day.plusDays(1)) {
			days.add(day.toString());
		}
		return days;
	}
}
