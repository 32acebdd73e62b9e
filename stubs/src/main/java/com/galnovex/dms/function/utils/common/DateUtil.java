// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.function.utils.common;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.Date;

public final class DateUtil {

	private DateUtil() {
	}

	/**
	 * Every month from start to end (yyyy-MM, both included) as an SQL IN-list: 'yyyy-MM','yyyy-MM',...
	 */
	public static String getMonthsByQuery(String startYm, String endYm) {
		StringBuilder months = new StringBuilder();
		for (YearMonth month = YearMonth.parse(startYm); !month.isAfter(YearMonth.parse(endYm)); month = month.plusMonths(1)) {
			months.append(months.length() == 0 ? "" : ",").append('\'').append(month).append('\'');
		}
		return months.toString();
	}

	/**
	 * The months of a quarter (1-4) of the year, or of the whole year when the quarter is empty or "null", in the
	 * form of {@link #getMonthsByQuery}.
	 */
	public static String getMonthsByYearAndQuarter(String year, String quarter) {
		if (StringUtils.isNullOrEmpty(quarter) || "null".equals(quarter)) {
			return getMonthsByQuery(year + "-01", year + "-12");
		}
		int last = Integer.parseInt(quarter) * 3;
		return getMonthsByQuery(String.format("%s-%02d", year, last - 2), String.format("%s-%02d", year, last));
	}

	/**
	 * Parses yyyy-MM-dd leniently (2020-02-31 is 2020-03-02); null when the text is no date.
	 */
	public static Date parseDefaultDate(String text) {
		return text == null ? null : new SimpleDateFormat("yyyy-MM-dd").parse(text, new ParsePosition(0));
	}
}
