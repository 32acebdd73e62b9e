/*
 * Runs the four report endpoints against one shared fixture in which lead 9 sees both supervisors.
 * activity() wipes and refills every table the reports read. rows() fetches a page's row list;
 * values() and line() flatten a map row or a sheet row into one string, so a single assertion
 * checks many columns at once.
 */
package com.galnovex.dms.manage.controller.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.galnovex.dms.manage.ApiTest;

import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;

/**
 * The four statistics reports (/report/agendaAnalysis, sceneStatistics, tourStatistics, weakStatistics): query and export.
 */
class StatisticsReportControllersTest extends ApiTest {

	private final HttpHeaders lead = user(9, "E009");

	/**
	 * Lead 9 over supervisors 7 (dealers 1 and 3, 上海 in 华东) and 8 (dealer 2, 北京 in 华北). January 2021: 7 patrols dealer 1 on the
	 * 5th all day with a meeting, coaches dealer 3 on the morning of the 12th; 8 patrols dealer 2 on the afternoon of the 6th. February: 7 has
	 * a draft on the 2nd and an approved patrol with an "other" event on the 3rd. Evaluations, N&L sheets, reports and correction items below.
	 */
	@BeforeEach
	void activity() {
		clean("tm_employee", "tm_employee_post", "tm_dealer", "tt_dealer_role", "tm_org", "tm_dealer_org_relation", "tt_evaluate",
				"tc_calendar", "tt_supervision_agenda", "tt_supervision_agenda_detail", "tt_agenda_calendar_relation", "tt_scene_evaluate",
				"tm_nl_analysis_entry", "tt_patrol_report", "tt_correct_plan_base", "tt_correct_plan");
		db.update("INSERT INTO tm_employee VALUES (7,'E007','张督导'),(8,'E008','李督导'),(9,'E009','王主管')");
		db.update("INSERT INTO tm_employee_post (employee_id,post_code) VALUES (7,96091001),(8,96091001),(9,96091002)");
		db.update("INSERT INTO tm_dealer VALUES (1,'D001','一号店',10011001),(2,'D002','二号店',10011001),(3,'D003','三号店',10011001)");
		// Supervisor 7 holds dealers 1 and 3, and 8 holds dealer 2, all under 9.
		db.update("INSERT INTO tt_dealer_role (DEALER_ID,SUPERVISION_ID,SERIES_ORDER_ID,STATUS) VALUES (1,7,9,10011001),(3,7,9,10011001),(2,8,9,10011001)");
		// Ids 100 and 200 are big orgs and 101 and 201 their children, so bigOrg=200 reaches only
		// dealer 2.
		db.update("INSERT INTO tm_org VALUES (100,10191002,NULL,'华东大区'),(101,10191003,100,'上海'),(200,10191002,NULL,'华北大区'),(201,10191003,200,'北京')");
		db.update("INSERT INTO tm_dealer_org_relation VALUES (1,101),(3,101),(2,201)");
		// Template 1 has one property_id, and templates 2 and 3 share the other; those two are the
		// "other" templates behind qt_sum0/qt_sum1 and the export columns from 11.
		db.update("INSERT INTO tt_evaluate (id,evaluate_name,property_id) VALUES (1,'巡店评价',10371001),(2,'服务评价',10371002),(3,'销售评价',10371002)");
		db.update("INSERT INTO tc_calendar (CALENDAR_ID,DATE_TIME,DATE_NOON) VALUES (1,'2021-01-05',20071001),(2,'2021-01-05',20071002),(3,'2021-01-12',20071001),"
				+ " (4,'2021-01-06',20071002),(5,'2021-02-02',20071001),(6,'2021-02-03',20071001)");
		// Agenda 14 is the February draft; the other four share the approved state.
		db.update("INSERT INTO tt_supervision_agenda (AGENDA_ID,USER_ID,DEALER_ID,DEALER_SHORTNAME,START_DATE,STATE) VALUES (11,7,1,'一号店','2021-01-05',90021005),"
				+ " (12,7,3,'三号店','2021-01-12',90021005),(13,8,2,'二号店','2021-01-06 12:00:00',90021005),(14,7,1,'一号店','2021-02-02',90021001),"
				+ " (15,7,1,'一号店','2021-02-03',90021005)");
		db.update("INSERT INTO tt_supervision_agenda_detail (AGENDA_ID,EVENT_TYPE,CHANGE_STATE) VALUES (11,90011002,90031001),(11,90011003,90031001),"
				+ " (12,90011004,90031001),(13,90011002,90031001),(14,90011002,90031001),(15,90011002,90031001),(15,90011005,90031001)");
		db.update("INSERT INTO tt_agenda_calendar_relation (AGENDA_ID,CALENDAR_ID,CHANGE_STATE) VALUES (11,1,90031001),(11,2,90031001),(12,3,90031001),"
				+ " (13,4,90031001),(14,5,90031001),(15,6,90031001)");
		// 21 and 22 on agenda 11 fall in the morning and the afternoon; 23 carries a different
		// evaluate_flag; 24 has no actual date.
		db.update("INSERT INTO tt_scene_evaluate (id,dealer_id,ttevaluate_id,agenda_id,evaluate_date,evaluate_by,evaluate_flag,actualevaluate_date) VALUES"
				+ " (21,1,1,11,'2021-01-05','E007',92011002,'2021-01-05 10:30:00'),(22,1,2,11,'2021-01-05','E007',92011002,'2021-01-05 15:00:00'),"
				+ " (23,2,1,13,'2021-01-06','E008',92011003,'2021-01-06 16:00:00'),(24,1,1,15,'2021-02-03','E007',92011001,NULL)");
		// Three N&L rows for agenda 11; the third has isfinish NULL, and NL_NUMS below counts 2.
		db.update("INSERT INTO tm_nl_analysis_entry (dealer_code,NL_newadd_date,state,agenda_id,isfinish,created_by) VALUES"
				+ " ('D001','2021-01-05 11:00:00',10011001,11,'1','E007'),('D001','2021-01-05 11:30:00',10011001,11,'1','E007'),('D001','2021-01-05',10011001,11,NULL,'E007')");
		// Agenda 11's report has the published status and agenda 13's the draft one; E008's
		// yfb_sum is 0 below.
		db.update("INSERT INTO tt_patrol_report (AGENDA_ID,DEALER_ID,DEALER_SHORTNAME,EVALUATE_ID,EVALUATE_BY,SUBMIT_DATE,REPORT_STATUS) VALUES"
				+ " (11,1,'一号店',21,'E007','2021-01-06 09:00:00',92041002),(13,2,'二号店',23,'E008','2021-01-07 09:00:00',92041001)");
		db.update("INSERT INTO tt_correct_plan_base (ID,DEALER_ID,EVALUATE_ID,EVALUATE_BY,CREATED_AT) VALUES (31,1,21,'E007','2021-01-07 10:00:00'),(32,2,23,'E008','2021-01-08')");
		// 41 open and overdue, 42 passed and answered in time, 43 closed and answered late, 44 not a weak item, 45 answered, due later
		db.update("INSERT INTO tt_correct_plan (ID,PLAN_BASE_ID,IS_WEAK_PROJECT,PLAN_FINISH_DATE,REAL_FINISH_DATE,CORRECT_STATUS) VALUES"
				+ " (41,31,10041001,'2021-01-20',NULL,92051001),(42,31,10041001,'2021-01-25','2021-01-22',92051003),(43,31,10041001,'2021-01-15','2021-01-18',92051005),"
				+ " (44,31,10041002,'2021-01-15',NULL,92051001),(45,32,10041001,'2099-01-01',NULL,92051002)");
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> rows(String url, HttpHeaders headers) {
		return (List<Map<String, Object>>) get("/report/" + url, headers, Map.class).getBody().get("rows");
	}

	/**
	 * Joins the values with spaces; missing keys print "null", and the trailing space is trimmed.
	 */
	private static String values(Map<String, Object> row, String... keys) {
		StringBuilder text = new StringBuilder();
		for (String key : keys) {
			text.append(row.get(key)).append(' ');
		}
		return text.toString().trim();
	}

	/**
	 * Missing or empty cells print as "-" so positions stay visible; numeric cells print through
	 * Cell.toString, as in "1.0".
	 */
	private static String line(Row row, int... cells) {
		StringBuilder text = new StringBuilder();
		for (int cell : cells) {
			String value = row.getCell(cell) == null ? "" : row.getCell(cell).toString();
			text.append(value.isEmpty() ? "-" : value).append(' ');
		}
		return text.toString().trim();
	}

	@Test
	void agendaAnalysisCountsEachDealerMonthAndExportsIt() throws Exception {
		List<Map<String, Object>> all = rows("agendaAnalysis/find?Begin=2021-01&End=2021-02", lead);
		// Rows are ordered by month, then by dealer code within a month.
		assertEquals(List.of("D001 2021-01", "D002 2021-01", "D003 2021-01", "D001 2021-02"), all.stream().map(r -> r.get("DEALER_CODE") + " " + r.get("YEARMONTH")).toList());
		assertEquals("一号店 华东大区 上海 1 1 1 2 2 1", values(all.get(0), "DEALER_SHORTNAME", "BIG_ORG_NAME", "SMALL_ORG_NAME", "AGENDA_DAYS",
				"SCENE_EVALUATE_NUMS", "CORRECT_NUMS", "CORRECT_ITEM_NUMS", "NL_NUMS", "OTHER_EVALUATE_NUMS"));
		assertEquals(List.of("D002"), rows("agendaAnalysis/find?bigOrg=200", lead).stream().map(r -> r.get("DEALER_CODE")).toList());
		// With smallOrg=7 and dealer_id=3 only D003 is left.
		assertEquals(List.of("D003"), rows("agendaAnalysis/find?smallOrg=7&dealer_id=3", lead).stream().map(r -> r.get("DEALER_CODE")).toList());

		Sheet sheet = firstSheet(get("/report/agendaAnalysis/export?Begin=2021-02", lead, byte[].class).getBody());
		assertEquals("特约店简称 巡回天数 其他评价表数量", line(sheet.getRow(0), 0, 5, 10));
		// One February day is counted for dealer 1, although the draft agenda 14 also falls in
		// February.
		assertEquals("一号店 华东大区 上海 2021-02 1.0 0.0", line(sheet.getRow(1), 0, 2, 3, 4, 5, 6));
		// No second data row exists, so getRow returns null.
		assertNull(sheet.getRow(2));
	}

	@Test
	void sceneStatisticsCountsEachSupervisorsWorkWithAColumnPerOtherTemplate() throws Exception {
		List<Map<String, Object>> all = rows("sceneStatistics/find?Begin=2021-01&End=2021-01", lead);
		assertEquals("1 E007 张督导 2 1 1 1 1 1 0 2 1 0 1 0.5 0.5 0.5", values(all.get(0), "RN", "employee_no", "EMPLOYEE_NAME", "GLDE_NUM", "jhxh_sum",
				"sjxh_sum", "xcxh_sum", "ndfd_sum", "hy_sum", "qt_sum", "nl_sum", "qt_sum0", "qt_sum1", "yfb_sum", "jhxm_pc", "xcph_pc", "ndfd_pc"));
		assertEquals("2 E008 1 1 1 0 1.0", values(all.get(1), "RN", "employee_no", "jhxh_sum", "sjxh_sum", "xcxh_sum", "yfb_sum", "jhxm_pc"));
		// In February, 7 has one planned evaluation and no actual one; evaluation 24 has no actual
		// date.
		assertEquals("1 0", values(rows("sceneStatistics/find?Begin=2021-02&smallOrg=7", lead).get(0), "jhxh_sum", "sjxh_sum"));
		// With limit=1 the page holds E008 alone, and RN starts at 1 within the filtered set.
		List<Map<String, Object>> page = rows("sceneStatistics/find?bigOrg=200&limit=1&offset=0", lead);
		assertEquals("1 E008", values(page.get(0), "RN", "employee_no"));

		Sheet sheet = firstSheet(get("/report/sceneStatistics/export?Begin=2021-01&End=2021-01", lead, byte[].class).getBody());
		List<Map<String, Object>> others = getList("/report/sceneStatistics/findqt_modle", lead).getBody();
		for (int i = 0; i < others.size(); i++) {
			// From column 11 the export has one column per "other" template, in the order
			// findqt_modle returns them; only 服务评价 has E007's evaluation 22.
			assertEquals(others.get(i).get("evaluate_name"), sheet.getRow(0).getCell(11 + i).toString());
			assertEquals("服务评价".equals(others.get(i).get("evaluate_name")) ? 1 : 0, sheet.getRow(1).getCell(11 + i).getNumericCellValue());
		}
		assertEquals("E007 张督导 巡回报告发送数量 1.0 0.5", line(sheet.getRow(1), 1, 2) + " " + line(sheet.getRow(0), 13) + " " + line(sheet.getRow(1), 13, 16));
	}

	@Test
	void tourStatisticsGridsPlanEvaluationAndReportByHalfDay() throws Exception {
		List<Map<String, Object>> all = rows("tourStatistics/find?Begin=2021-01&End=2021-02", lead);
		// Each supervisor-month gets up to three stage rows: plan, evaluation, report; February
		// has only a plan row for 7.
		assertEquals(List.of("张督导 2021-01 巡回计划", "张督导 2021-01 现场评价", "张督导 2021-01 巡回报告", "张督导 2021-02 巡回计划", "李督导 2021-01 巡回计划",
				"李督导 2021-01 现场评价"), all.stream().map(r -> values(r, "EMPLOYEE_NAME", "YEARMONTH", "STAGE")).toList());
		// Plan cells hold the dealer name per half-day; day_12_2 is null because agenda 12 is
		// morning only.
		assertEquals("一号店 一号店 三号店 null", values(all.get(0), "day_05_1", "day_05_2", "day_12_1", "day_12_2"));
		// Evaluations fall by actual time: 10:30 into day_05_1 and 15:00 into day_05_2; the report
		// falls by SUBMIT_DATE, 09:00 on the 6th, so day_06_1.
		assertEquals("一号店 一号店 一号店", values(all.get(1), "day_05_1", "day_05_2") + " " + values(all.get(2), "day_06_1"));
		// The draft on the 2nd does not appear; the approved agenda fills the 3rd.
		assertEquals("null 一号店", values(all.get(3), "day_02_1", "day_03_1"));
		assertEquals(2, rows("tourStatistics/find?smallOrg=8", lead).size());
		assertEquals(0, rows("tourStatistics/find?Begin=2021-03", lead).size());

		Sheet sheet = firstSheet(get("/report/tourStatistics/export?End=2021-01&bigOrg=200", lead, byte[].class).getBody());
		// After name, month and stage, each day takes two columns, so the 6th's morning sits at 3
		// + 2 × (6 − 1) = 13.
		assertEquals("督导 6号上午 6号下午", line(sheet.getRow(0), 0, 13, 14));
		// Evaluation 23 happened at 16:00, so only the afternoon column (14) is filled.
		assertEquals("李督导 2021-01 现场评价 - 二号店", line(sheet.getRow(2), 0, 1, 2, 13, 14));
	}

	@Test
	void weakStatisticsCountsEachSupervisorsCorrectionItems() throws Exception {
		List<Map<String, Object>> all = rows("weakStatistics/find?Begin=2021-01&End=2021-01", lead);
		// For E007, CORRECT_NUM counts the three weak items (44 is not weak); TG_LV prints as a
		// percentage with two decimals, 66.67%, which is 2 of the 3.
		assertEquals("1 E007 张督导 2 3 1 1 2 1 0.5 66.67%", values(all.get(0), "RN", "evaluate_by", "EMPLOYEE_NAME", "GLDE_NUM", "CORRECT_NUM",
				"OVERDUE_UNFINISH_NUM", "FK_NUM", "DDTF_NUM", "DDCLOSE_NUM", "GS_NUM", "TG_LV"));
		// Item 45 is due in 2099, so nothing is overdue; TG_LV is 0.00%.
		assertEquals("E008 1 0 0 0 1.0 0.00%", values(all.get(1), "evaluate_by", "CORRECT_NUM", "OVERDUE_UNFINISH_NUM", "DDTF_NUM", "DDCLOSE_NUM", "GS_NUM", "TG_LV"));
		// With no items in February the rate comes back null, not 0.00%.
		assertEquals("0 null", values(rows("weakStatistics/find?Begin=2021-02", lead).get(0), "CORRECT_NUM", "TG_LV"));
		// a supervisor sees only himself
		assertEquals(List.of("E007"), rows("weakStatistics/find", user(7, "E007")).stream().map(r -> r.get("evaluate_by")).toList());

		Sheet sheet = firstSheet(get("/report/weakStatistics/export?Begin=2021-01&End=2021-01&smallOrg=8", lead, byte[].class).getBody());
		assertEquals("人员编号 整改计划通过率", line(sheet.getRow(0), 1, 10));
		// In the export RN is numeric, printed as "1.0".
		assertEquals("1.0 E008 李督导 1.0 0.00%", line(sheet.getRow(1), 0, 1, 2, 4, 10));
	}
}
