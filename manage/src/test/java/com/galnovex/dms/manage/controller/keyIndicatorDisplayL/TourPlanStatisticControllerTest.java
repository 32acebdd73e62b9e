/*
 * Exercises the tour-plan endpoints under /tour against a small seeded database. It covers the
 * monthly half-day grid per supervisor, the list of supervisors a user may pick, the Excel export
 * of that grid, and the approval trail of a month and of one agenda. Before each test, plans()
 * wipes and refills the shared tables, so no test depends on another's writes; the second test
 * adds approval and history rows on top. JSON replies are read as maps, and exports through the
 * first sheet of the returned workbook.
 */
package com.galnovex.dms.manage.controller.keyIndicatorDisplayL;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galnovex.dms.manage.ApiTest;

import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;

class TourPlanStatisticControllerTest extends ApiTest {

	/**
	 * Headers acting as employee 101; id and number match the seeded tm_employee row, and the
	 * assertions below show this user gets only his own grid row and himself in the supervisor
	 * list.
	 */
	private final HttpHeaders supervisor = user(101, "E101");
	/**
	 * Employee 201 is the SERIES_ORDER_ID of both dealer-role rows, which is why this user sees
	 * both supervisors.
	 */
	private final HttpHeaders lead = user(201, "E201");

	/**
	 * Supervisors 101 (dealer 11) and 102 (dealer 13) under lead 201; 101 patrols dealer 11 on 2021-03-02 all day
	 * (approved), 102 plans a move to dealer 13 on the morning of 2021-03-03 (submitted).
	 */
	@BeforeEach
	void plans() {
		// Wiping first keeps rows from earlier tests out of the counts; the approval and history
		// tables are cleared here too, although only the second test fills them.
		clean("tm_employee", "tm_employee_post", "tm_dealer", "tt_dealer_role", "tm_org", "tm_dealer_org_relation", "tc_calendar",
				"tt_supervision_agenda", "tt_supervision_agenda_detail", "tt_supervision_agenda_history", "tt_agenda_calendar_relation", "tt_record_approval");
		db.update("INSERT INTO tm_employee VALUES (101,'E101','张督导'),(102,'E102','李督导'),(201,'E201','王主管')");
		// 101 and 102 share one post code and 201 has another; employee 301, used later, has no
		// post row at all.
		db.update("INSERT INTO tm_employee_post (employee_id,post_code) VALUES (101,96091001),(102,96091001),(201,96091002)");
		db.update("INSERT INTO tm_dealer VALUES (11,'D011','甲店',10011001),(13,'D013','丙店',10011001)");
		// Each dealer is tied to its supervisor through SUPERVISION_ID and to 201 through
		// SERIES_ORDER_ID; the grid and the supervisor list follow these links.
		db.update("INSERT INTO tt_dealer_role (DEALER_ID,SUPERVISION_ID,SUPERVISION,SERIES_ORDER_ID,STATUS) VALUES"
				+ " (11,101,'张督导',201,10011001),(13,102,'李督导',201,10011001)");
		// A two-level org, where row 2 names row 1 as its parent; both dealers hang under row 2.
		db.update("INSERT INTO tm_org VALUES (1,10191002,NULL,'华东大区'),(2,10191003,1,'上海小区')");
		db.update("INSERT INTO tm_dealer_org_relation VALUES (11,2),(13,2)");
		// Calendar rows are half-days: the 2nd has both noon values (ids 1 and 2), the 3rd only
		// the morning one (id 3), matching the agendas' START/END_DATE_NOON.
		db.update("INSERT INTO tc_calendar (CALENDAR_ID,DATE_TIME,DATE_NOON) VALUES (1,'2021-03-02',20071001),(2,'2021-03-02',20071002),(3,'2021-03-03',20071001)");
		db.update("INSERT INTO tt_supervision_agenda (AGENDA_ID,USER_ID,DEALER_ID,DEALER_SHORTNAME,CONTENT,START_DATE,END_DATE,START_DATE_NOON,END_DATE_NOON,STATE)"
				+ " VALUES (1,101,11,'甲店','巡店','2021-03-02 00:00:00','2021-03-02 23:59:59',20071001,20071002,90021005),"
				+ " (2,102,13,'丙店','','2021-03-03 00:00:00','2021-03-03 12:00:00',20071001,20071001,90021002)");
		// Agenda 1 carries two event types and agenda 2 one; agenda 1's two types appear as the
		// X/H/ prefix of its grid cell asserted below.
		db.update("INSERT INTO tt_supervision_agenda_detail (AGENDA_ID,EVENT_TYPE,CHANGE_STATE) VALUES (1,90011002,90031001),(1,90011003,90031001),(2,90011001,90031001)");
		// Binds agendas to calendar half-days: agenda 1 to ids 1 and 2 (both halves of the 2nd),
		// agenda 2 to id 3.
		db.update("INSERT INTO tt_agenda_calendar_relation (AGENDA_ID,CALENDAR_ID,CHANGE_STATE) VALUES (1,1,90031001),(1,2,90031001),(2,3,90031001)");
	}

	/**
	 * Reads the grid's "rows" list unchecked; the casts assume the reply is a JSON object holding
	 * a rows array.
	 */
	private List<?> rows(String query, HttpHeaders headers) {
		return (List<?>) get("/tour/queryTourPlan?" + query, headers, Map.class).getBody().get("rows");
	}

	@Test
	void gridsTheMonthPerSupervisorAndExportsIt() throws Exception {
		List<?> all = rows("startDateSta=2021-03", lead);
		assertEquals(2, all.size());
		Map<?, ?> zhang = (Map<?, ?>) all.stream().filter(r -> "张督导".equals(((Map<?, ?>) r).get("EMPLOYEE_NAME"))).findFirst().get();
		// day_02_1 is the morning of the 2nd: event letters, two spaces, the dealer short name,
		// then "!~!" and the agenda CONTENT.
		assertEquals("X/H/  甲店!~!巡店", zhang.get("day_02_1"));
		// Zhang has no agenda on the 3rd (agenda 2 is 102's), and the cell comes back as an empty
		// string, not null.
		assertEquals("", zhang.get("day_03_1"));
		// A February–March range with duDaoId narrows the lead's view to supervisor 102.
		assertEquals("李督导", ((Map<?, ?>) rows("startDateSta=2021-02&endDate=2021-03&duDaoId=102", lead).get(0)).get("EMPLOYEE_NAME"));
		assertEquals(1, rows("startDateSta=2021-03", supervisor).size());
		// A month with no agendas yields no rows at all, rather than empty rows per supervisor.
		assertEquals(0, rows("startDateSta=2021-04", lead).size());
		assertEquals(2, getList("/tour/jurisdiction/dudao", lead).getBody().size());
		assertEquals(List.of(Map.of("SUPERVISION", "张督导", "SUPERVISION_ID", 101)), getList("/tour/jurisdiction/dudao", supervisor).getBody());
		// Employee 301 has neither an employee nor a post row; both endpoints answer with empty
		// results, not an error.
		HttpHeaders noPost = user(301, "E301");
		assertEquals(0, rows("startDateSta=2021-03", noPost).size());
		assertEquals(List.of(), getList("/tour/jurisdiction/dudao", noPost).getBody());

		Sheet sheet = firstSheet(get("/tour/PlanExcel?startDateSta=2021-03&duDaoId=101", lead, byte[].class).getBody());
		// Each day takes a morning and an afternoon column after the name and month columns, so
		// the 2nd's morning lands in column 4.
		assertEquals("2号上午", sheet.getRow(0).getCell(4).getStringCellValue());
		// Unlike the JSON cell, the exported cell drops the "!~!" content part, and the all-day
		// agenda fills both halves of the 2nd.
		assertEquals("张督导 2021-03 X/H/  甲店 X/H/  甲店", sheet.getRow(1).getCell(0).getStringCellValue() + " " + sheet.getRow(1).getCell(1).getStringCellValue()
				+ " " + sheet.getRow(1).getCell(4).getStringCellValue() + " " + sheet.getRow(1).getCell(5).getStringCellValue());
		Sheet empty = firstSheet(get("/tour/PlanExcel?startDateSta=2021-04", lead, byte[].class).getBody());
		// With no data the sheet holds only this message, in one merged cell, as the next line
		// checks.
		assertEquals("当前选择的‘时间’或‘督导’没有数据，请选择正确的‘时间’或‘督导’！！！", empty.getRow(0).getCell(0).getStringCellValue());
		assertEquals(1, empty.getNumMergedRegions());
	}

	@Test
	void showsTheApprovalTrailOfAMonthAndOfAnAgenda() {
		// Agenda 1's trail in CREATED_DATE order: 101's own submit with no remark, then a
		// rejection by 201 with a remark, then 201's approval; the three APPROVAL_TYPE values map
		// to the three labels asserted below, in that order.
		db.update("INSERT INTO tt_record_approval (APPROVAL_ID,AGENDA_ID,CHANGE_STATE,AUDITOR,AUDITED,APPROVAL_TYPE,REMAKE,CREATED_DATE) VALUES"
				+ " (1,1,90031001,101,101,14161000,NULL,'2021-02-20 10:00:00'),(2,1,90031001,201,101,14161002,'补充内容','2021-02-21 10:00:00'),"
				+ " (3,1,90031001,201,101,14161001,'同意','2021-02-22 10:00:00')");
		// History snapshots 7, 8 and 9, one per approval via APPROVAL_ID, each recording agenda
		// 1's dates and the state after that step.
		db.update("INSERT INTO tt_supervision_agenda_history (AGENDA_ID,APPROVAL_ID,USER_ID,DEALER_SHORTNAME,START_DATE,END_DATE,START_DATE_NOON,END_DATE_NOON,STATE)"
				+ " VALUES (7,1,101,'甲店','2021-03-02','2021-03-02',20071001,20071002,90021002),(8,2,101,'甲店','2021-03-02','2021-03-02',20071001,20071002,90021007),"
				+ " (9,3,101,'甲店','2021-03-02','2021-03-02',20071001,20071002,90021005)");
		// These detail rows are keyed by the snapshot ids and use HISTORY_STATE instead of
		// CHANGE_STATE; they give each snapshot the event type rendered as 巡店(X).
		db.update("INSERT INTO tt_supervision_agenda_detail (AGENDA_ID,EVENT_TYPE,HISTORY_STATE) VALUES (7,90011002,90031001),(8,90011002,90031001),(9,90011002,90031001)");

		List<Map<String, Object>> month = getList("/tour/queryApprovalExamination/101/2021-03", lead).getBody();
		// String concatenation prints the submit's NULL remark as "null"; names come from the
		// AUDITOR's tm_employee row.
		assertEquals(List.of("计划提交 张督导 null", "计划审核驳回 王主管 补充内容", "计划审核通过 王主管 同意"),
				month.stream().map(r -> r.get("APPROVAL") + " " + r.get("EMPLOYEE_NAME") + " " + r.get("REMAKE")).toList());
		assertEquals(0, getList("/tour/queryApprovalExamination/102/2021-03", lead).getBody().size());

		List<Map<String, Object>> agenda = getList("/tour/queryApprovalDetail/1", lead).getBody();
		assertEquals(3, agenda.size());
		Map<String, Object> approved = agenda.get(2);
		// ROW comes back as a floating number ("3.0"); noon codes render as 上午/下午, and TYPE_VALUE
		// lists the event label with its letter, then the dealer name, each ended by "; ".
		assertEquals("3.0 计划审核通过 2021-03-02 上午 2021-03-02 下午 巡店(X);  甲店; ", approved.get("ROW") + " " + approved.get("APPROVAL") + " "
				+ approved.get("STARTDATE") + " " + approved.get("ENDDATE") + " " + approved.get("TYPE_VALUE"));
	}
}
