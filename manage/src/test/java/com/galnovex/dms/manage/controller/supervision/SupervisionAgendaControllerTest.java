/*
 * Drives the supervision agenda endpoints over HTTP as two users, a supervisor (employee 101) and
 * a lead (employee 201), and checks both the responses and the rows left in the agenda, change,
 * calendar relation, approval and evaluation tables. Before each test, masterData rebuilds the
 * same data: three dealers, two of them assigned to the supervisor, an org pair, two evaluation
 * models, and a calendar with two half-day rows for days 1 to 28 of a month two months ahead.
 * Requests are flat JSON whose numbered keys form one entry per group, and they are posted through
 * save, monthly or decide. approvedPlan chains a save, a submit and an approval, so the change
 * tests start from an approved plan.
 */
package com.galnovex.dms.manage.controller.supervision;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.galnovex.dms.manage.ApiTest;

import java.time.YearMonth;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

class SupervisionAgendaControllerTest extends ApiTest {

	/**
	 * DATE_NOON codes of the two calendar rows of each day. An entry names a half day by a day
	 * number and one of these, and the calendar seed test expects this same pair for every day.
	 */
	private static final long AM = 20071001, PM = 20071002;
	/**
	 * Plan kinds passed as a path segment to the change-review endpoints, to pick the original or
	 * the changed plan.
	 */
	private static final String ORIGINAL = "原始计划", CHANGED = "变更计划";

	/**
	 * Employee 101 is the supervisor of dealers 11 and 12, and the only employee given a row in
	 * tm_employee_enabled.
	 */
	private final HttpHeaders supervisor = user(101, "E101");
	/**
	 * Employee 201 is the SERIES_ORDER_ID of all three dealer roles and holds the other post code.
	 */
	private final HttpHeaders lead = user(201, "E201");
	/** A month to come, so that the change jobs (which skip past days) see it. */
	private final YearMonth month = YearMonth.now().plusMonths(2);

	@BeforeEach
	void masterData() {
		// Empties every table the endpoints touch, so the single-row lookups in agendaOf and the
		// state lists below see only rows made by the current test.
		clean("tm_employee", "tm_employee_post", "tm_employee_enabled", "tm_dealer", "tt_dealer_role", "tm_org",
				"tm_dealer_org_relation", "tt_evaluate", "tc_calendar", "tt_supervision_agenda", "tt_supervision_agenda_change",
				"tt_supervision_agenda_detail", "tt_supervision_agenda_history", "tt_agenda_calendar_relation", "tt_record_approval",
				"tt_scene_evaluate", "tt_scene_evaluate_other");
		db.update("INSERT INTO tm_employee VALUES (101,'E101','张督导'),(201,'E201','王主管')");
		db.update("INSERT INTO tm_employee_post (employee_id,post_code) VALUES (101,96091001),(201,96091002)");
		db.update("INSERT INTO tm_employee_enabled VALUES (101,10031001)");
		db.update("INSERT INTO tm_dealer VALUES (11,'D011','甲店',10011001),(12,'D012','乙店',10011001),(13,'D013','丙店',10011001)");
		// Dealer 13 belongs to supervisor 102, so the dealer pickers give 101 two dealers and give
		// 201 all three.
		db.update("INSERT INTO tt_dealer_role (DEALER_ID,SUPERVISION_ID,SUPERVISION,SERIES_ORDER_ID,STATUS) VALUES"
				+ " (11,101,'张督导',201,10011001),(12,101,'张督导',201,10011001),(13,102,'李督导',201,10011001)");
		db.update("INSERT INTO tm_org VALUES (1,10191002,NULL,'华东大区'),(2,10191003,1,'上海小区')");
		// Only dealers 11 and 12 are linked, both to the small region whose parent is row 1.
		db.update("INSERT INTO tm_dealer_org_relation VALUES (11,2),(12,2)");
		// Both models are valid from day 1 to day 28 and differ only in property_id; the picker
		// test shows that only the second is listed as an other-evaluation model.
		db.update("INSERT INTO tt_evaluate (id,evaluate_name,property_id,start_effective,end_effective,state) VALUES"
				+ " (1,'巡店评价',10371001,?,?,10011001),(2,'其他评价',10371002,?,?,10011001)", day(1), day(28), day(1), day(28));
		// Two rows per day, so an entry from the afternoon of day 6 to the morning of day 7 covers
		// exactly two calendar rows.
		for (int d = 1; d <= 28; d++) {
			db.update("INSERT INTO tc_calendar (DATE_TIME,DATE_NOON) VALUES (?,?),(?,?)", day(d), AM, day(d), PM);
		}
	}

	/**
	 * ISO yyyy-MM-dd text of day d of the test month, the form both the JSON and the SQL
	 * comparisons use.
	 */
	private String day(int d) {
		return month.atDay(d).toString();
	}

	/** Group n of an AddSupervisionAgendaDTO; idKey agendaId (new or edited entry) or agenda_id (a change). */
	private String entry(int n, String idKey, String id, int dealer, int from, long fromNoon, int to, long toNoon, String events, String others) {
		// The %1$d group number ends every key, so entry(2, ...) yields keys such as dealer_id2.
		// The id is inserted unquoted, which is why callers pass a quoted empty string for a new
		// entry and a bare number for an existing one. releaseTimez and item_types hold the start
		// day and half day, releaseTime and item_typex the end. chkValue carries event codes
		// joined by 's', and otherchkValue comes back as REMARK.
		return String.format("\"%2$s%1$d\":%3$s,\"dealer_id%1$d\":%4$d,\"remindercontent%1$d\":\"内容%4$d\",\"releaseTimez%1$d\":\"%5$s\","
				+ "\"item_types%1$d\":%6$d,\"releaseTime%1$d\":\"%7$s\",\"item_typex%1$d\":%8$d,\"chkValue%1$d\":\"%9$s\",\"otherchkValue%1$d\":\"%10$s\"",
				n, idKey, id, dealer, day(from), fromNoon, day(to), toNoon, events, others);
	}

	private ResponseEntity<Map> post(String url, HttpHeaders headers, String json) {
		// Copies the caller's headers into a fresh object so that setting the content type never
		// alters the shared supervisor or lead headers, which are reused across calls.
		HttpHeaders withJson = new HttpHeaders();
		withJson.putAll(headers);
		withJson.setContentType(MediaType.APPLICATION_JSON);
		// The body is read as a raw Map, so error tests can fetch errorMsg from it directly.
		return http.postForEntity(url, new HttpEntity<String>(json, withJson), Map.class);
	}

	private ResponseEntity<Map> save(String stc, String entries) {
		return post("/supervision/saveSupervision", supervisor, "{\"stc\":\"" + stc + "\"," + entries + "}");
	}

	private ResponseEntity<Map> monthly(String url, HttpHeaders headers) {
		// Sends the month as yyyy-MM, the YearMonth text.
		return post(url, headers, "{\"agendaDate\":\"" + month + "\"}");
	}

	private ResponseEntity<Map> decide(String url, String remark) {
		// The lead decides on employee 101's month: hidd1 names the supervisor and hidd2 carries
		// the remark. In the rejection test a remark of kong leaves dismissal with no body, while
		// any other text comes back as sent.
		return post(url, lead, "{\"auditDate\":\"" + month + "\",\"hidd1\":\"101\",\"hidd2\":\"" + remark + "\"}");
	}

	private long agendaOf(long dealer) {
		// queryForObject needs exactly one agenda row for the dealer, so the follow-up agenda test
		// reads its ids before inserting a second row for dealer 11.
		return db.queryForObject("SELECT AGENDA_ID FROM tt_supervision_agenda WHERE DEALER_ID=?", Long.class, dealer);
	}

	private List<String> states() {
		// Ordered by dealer id, so index 0 is dealer 11 and index 1 is dealer 12.
		return db.queryForList("SELECT STATE FROM tt_supervision_agenda ORDER BY DEALER_ID", String.class);
	}

	/** Makes the approval records written so far older than the next ones. */
	private void earlier() {
		// Moves every existing record back an hour, so records written next sort as newer even
		// when they land within the same second.
		db.update("UPDATE tt_record_approval SET CREATED_DATE = CREATED_DATE - INTERVAL 1 HOUR");
	}

	/** An approved plan: dealer 11 on day 5 all day (patrol X), dealer 12 on the morning of day 6 (other Q). */
	private void approvedPlan() {
		// Entry 2 comes first in the JSON. Dealer 12 takes the morning of day 6 and dealer 11 both
		// halves of day 5, so no half day clashes.
		save("4", entry(2, "agendaId", "\"\"", 12, 6, AM, 6, AM, "90011005", "") + "," + entry(1, "agendaId", "\"\"", 11, 5, AM, 5, PM, "90011002", ""));
		monthly("/supervision/submitAudit", supervisor);
		decide("/supervision/adoptAddPlan", "kong");
	}

	@Test
	void draftsEditsAndDeletesAgendaEntriesOnCalendarHalfDays() {
		// Dealer 12 takes the morning of day 5 with two event codes; dealer 11 runs from the
		// afternoon of day 6 to the morning of day 7.
		assertEquals(HttpStatus.CREATED, save("4", entry(2, "agendaId", "\"\"", 12, 5, AM, 5, AM, "90011001s90011005", "") + ","
				+ entry(1, "agendaId", "\"\"", 11, 6, PM, 7, AM, "90011003", "2")).getStatusCode());
		long first = agendaOf(11);
		// The day 6 afternoon and day 7 morning rows give two relations.
		assertEquals(2, db.queryForObject("SELECT COUNT(*) FROM tt_agenda_calendar_relation WHERE AGENDA_ID=?", Integer.class, first));
		assertEquals("3", get("/supervision/querySupervisionPlan/str/" + day(5), supervisor, String.class).getBody());
		Map<?, ?> slot = (Map<?, ?>) ((List<?>) get("/supervision/querySupervisionPlanX/str/" + day(6), supervisor, Map.class).getBody()
				.get("resultList")).get(0);
		// Event codes come back with a trailing comma.
		assertEquals("90011003,", slot.get("TYPE_VALUE"));
		assertEquals("2", slot.get("REMARK"));

		// Sending the existing id edits the entry in place: it moves to all of day 8, and its
		// events are replaced rather than added to.
		save("1", entry(1, "agendaId", "\"" + first + "\"", 11, 8, AM, 8, PM, "90011002", ""));
		// Day 5, held only in the morning, answered 3. Day 8, now held in full, answers 2, and day
		// 6, freed by the edit, answers 1.
		assertEquals("2", get("/supervision/querySupervisionPlan/str/" + day(8), supervisor, String.class).getBody());
		assertEquals("1", get("/supervision/querySupervisionPlan/str/" + day(6), supervisor, String.class).getBody());
		assertEquals(List.of("90011002"), db.queryForList("SELECT EVENT_TYPE FROM tt_supervision_agenda_detail WHERE AGENDA_ID=?", String.class, first));

		// The delete leaves only dealer 12's row and drops the deleted entry's calendar relations.
		assertEquals(HttpStatus.CREATED, post("/supervision/delete/" + first, supervisor, "").getStatusCode());
		assertEquals(List.of("90021001"), states());
		assertEquals(0, db.queryForObject("SELECT COUNT(*) FROM tt_agenda_calendar_relation WHERE AGENDA_ID=?", Integer.class, first));
	}

	@Test
	void refusesAnEntryOrAChangeOnAHalfDayAlreadyPlanned() {
		save("1", entry(1, "agendaId", "\"\"", 11, 5, AM, 5, PM, "90011001", ""));
		// Dealer 11 already holds all of day 5, so dealer 12 on the afternoon of day 5 is refused
		// with a server error, while the morning of day 6 is accepted.
		ResponseEntity<Map> taken = save("3", entry(2, "agendaId", "\"\"", 12, 5, PM, 5, PM, "90011001", ""));
		assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, taken.getStatusCode());
		assertEquals("'新增或修改'计划时间段与其他计划时间冲突 !", taken.getBody().get("errorMsg"));
		assertEquals(HttpStatus.CREATED, save("3", entry(2, "agendaId", "\"\"", 12, 6, AM, 6, AM, "90011001", "")).getStatusCode());

		// The change endpoint keys the entry by agenda_id. Moving dealer 12 onto the morning of
		// day 5, which dealer 11 holds, is refused, and both entries keep the state they had after
		// saving.
		ResponseEntity<Map> change = post("/supervision/saveSupervisionChange", supervisor,
				"{\"stc\":\"3\"," + entry(1, "agenda_id", String.valueOf(agendaOf(12)), 12, 5, AM, 5, AM, "90011001", "") + "}");
		assertEquals("修改计划时间段内已有申请计划存在，请选择正确的时间 !", change.getBody().get("errorMsg"));
		assertEquals(List.of("90021001", "90021001"), states());
	}

	@Test
	void dealerPickersFollowThePostOfTheSignedInUser() {
		assertEquals(2, getList("/supervision/dealer/sdealer", supervisor).getBody().size());
		assertEquals(3, getList("/supervision/dealer/sdealer", lead).getBody().size());
		assertEquals(2, getList("/supervision/dealer/agenda", supervisor).getBody().size());
		// Dealer 11 answers 1 for the supervisor, while dealer 13, which belongs to supervisor
		// 102, answers 0; agendas/str still lists all three dealers.
		assertEquals("1", get("/supervision/dealer/agenda/11", supervisor, String.class).getBody());
		assertEquals("0", get("/supervision/dealer/agenda/13", supervisor, String.class).getBody());
		assertEquals(3, getList("/supervision/dealer/agendas/str", supervisor).getBody().size());
		List<Map<String, Object>> models = getList("/supervision/searchotherEvaluateModleIds", supervisor).getBody();
		assertEquals(List.of("其他评价"), models.stream().map(m -> m.get("evaluate_name")).toList());
	}

	@Test
	void submitsRecallsRejectsAndApprovesTheMonthlyPlan() {
		save("1", entry(1, "agendaId", "\"\"", 11, 5, AM, 5, PM, "90011002s90011003", "2"));
		save("3", entry(2, "agendaId", "\"\"", 12, 6, AM, 6, AM, "90011005", ""));
		// A recall with nothing submitted is refused with its own message.
		assertEquals("当月没有提交未审核,需要撤回的计划!", monthly("/supervision/submitRecall", supervisor).getBody().get("errorMsg"));
		monthly("/supervision/submitAudit", supervisor);
		monthly("/supervision/submitRecall", supervisor);
		// Submit followed by recall puts both entries back in the state they had after saving.
		assertEquals(List.of("90021001", "90021001"), states());
		assertEquals(HttpStatus.CREATED, monthly("/supervision/submitAudit", supervisor).getStatusCode());

		Map<?, ?> grid = get("/supervision/queryAgendaPlan?auditDate=" + month, lead, Map.class).getBody();
		Map<?, ?> row = (Map<?, ?>) ((List<?>) grid.get("rows")).get(0);
		assertEquals("张督导", row.get("employee_name"));
		// Key day_05_2 is the afternoon of day 5: each event letter followed by a slash, then two
		// spaces and the dealer's short name.
		assertEquals("X/H/  甲店", row.get("day_05_2"));
		// Three half days are pending: both halves of day 5 and the morning of day 6.
		assertEquals(3, ((List<?>) get("/supervision/month/plan/101/" + month, lead, Map.class).getBody().get("agendaList")).size());

		// Ages the submit record so that the rejection written next is the newest.
		earlier();
		decide("/supervision/rejectAddPlan", "kong");
		assertEquals(List.of("90021007", "90021007"), states());
		// After a rejection with remark kong, dismissal returns no body; after the second
		// rejection its text comes back.
		assertNull(get("/supervision/dismissal/" + month, supervisor, String.class).getBody());
		monthly("/supervision/submitAudit", supervisor);
		earlier();
		decide("/supervision/rejectAddPlan", "请补充巡店内容");
		assertEquals("请补充巡店内容", get("/supervision/dismissal/" + month, supervisor, String.class).getBody());

		monthly("/supervision/submitAudit", supervisor);
		assertEquals(HttpStatus.CREATED, decide("/supervision/adoptAddPlan", "同意").getStatusCode());
		assertEquals(List.of("90021005", "90021005"), states());
		// Approval opens two scene evaluations, with ttevaluate_id 1 and 2, on dealer 11's day 5,
		// and one other-evaluation row for dealer 12's entry.
		assertEquals(List.of("1", "2"), db.queryForList("SELECT ttevaluate_id FROM tt_scene_evaluate WHERE agenda_id=? AND evaluate_date=?"
				+ " AND evaluate_flag=92011001 AND state=10011001 AND evaluate_by='E101' ORDER BY 1", String.class, agendaOf(11), day(5)));
		assertEquals(agendaOf(12), db.queryForObject("SELECT agenda_id FROM tt_scene_evaluate_other WHERE dealer_id=12 AND evaluate_by='E101'", Long.class));
		// Nothing is pending once approved, yet the total still counts the three approved half
		// days.
		assertEquals(0, ((List<?>) get("/supervision/month/plan/101/" + month, lead, Map.class).getBody().get("agendaList")).size());
		assertEquals(3, ((List<?>) get("/supervision/month/total/101/" + month, lead, Map.class).getBody().get("agendaList")).size());
	}

	@Test
	void anOpenPatrolEvaluationOfTheDealerTooLongBeforeStopsTheApproval() {
		// An evaluation of dealer 11 dated 31 days before the planned day 5 makes approval fail
		// with a message naming supervisor and dealer, and the entry keeps its submitted state.
		db.update("INSERT INTO tt_scene_evaluate (dealer_id,ttevaluate_id,agenda_id,evaluate_date) VALUES (11,1,99,?)", month.atDay(5).minusDays(31).toString());
		save("1", entry(1, "agendaId", "\"\"", 11, 5, AM, 5, PM, "90011002", ""));
		monthly("/supervision/submitAudit", supervisor);
		ResponseEntity<Map> refused = decide("/supervision/adoptAddPlan", "kong");
		assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, refused.getStatusCode());
		assertEquals("督导：张督导 下特约店：甲店存在未结束的现场评价！！！", refused.getBody().get("errorMsg"));
		assertEquals(List.of("90021002"), states());
	}

	@Test
	void showsMyCalendarOfTheMonth() {
		save("1", entry(1, "agendaId", "\"\"", 11, 5, AM, 5, PM, "90011002s90011003", ""));
		save("3", entry(2, "agendaId", "\"\"", 12, 7, PM, 7, PM, "90011004", ""));
		List<?> entries = (List<?>) get("/supervision/month/" + month, supervisor, Map.class).getBody().get("agendaList");
		// Each half day is its own item: dealer 11's day 5 gives a morning and an afternoon item,
		// and dealer 12 gives one for the afternoon of day 7; supervisor 102 sees none.
		assertEquals(List.of("X/H/  甲店  上午", "X/H/  甲店  下午", "R/  乙店  下午"), entries.stream().map(e -> ((Map<?, ?>) e).get("TYPE_VALUE")).toList());
		assertEquals(0, ((List<?>) get("/supervision/month/" + month, user(102, "E102"), Map.class).getBody().get("agendaList")).size());
	}

	@Test
	void requestsAChangeAndACancellationOfTheApprovedPlanAndApprovesThem() {
		approvedPlan();
		long moved = agendaOf(11), cancelled = agendaOf(12);
		assertEquals("3", get("/supervision/querySupervisionChangePlan/" + day(5), supervisor, String.class).getBody());
		// Asks to move dealer 11 to the afternoon of day 9 through the morning of day 10; the next
		// call asks to cancel dealer 12's entry.
		post("/supervision/saveSupervisionChange", supervisor, "{\"stc\":\"3\"," + entry(1, "agenda_id", String.valueOf(moved), 11, 9, PM, 10, AM, "90011002", "") + "}");
		post("/supervision/deleteChange/" + cancelled, supervisor, "");
		List<?> calendar = (List<?>) get("/supervision/monthChange/" + month, supervisor, Map.class).getBody().get("agendaList");
		// The fourth item of the change calendar is the day 9 afternoon half of the move, with
		// TYPE 2.
		assertEquals("2 " + day(9) + " X/  甲店  下午", ((Map<?, ?>) calendar.get(3)).get("TYPE") + " " + ((Map<?, ?>) calendar.get(3)).get("EVENT_DATE") + " "
				+ ((Map<?, ?>) calendar.get(3)).get("TYPE_VALUE"));

		monthly("/supervision/submitAuditChange", supervisor);
		// The move and the cancellation are submitted with two different states.
		assertEquals(List.of("90021004", "90021009"), db.queryForList("SELECT STATE FROM tt_supervision_agenda_change ORDER BY STATE", String.class));
		List<?> rows = (List<?>) get("/supervision/queryAgendaChangePlan?auditDate=" + month, lead, Map.class).getBody().get("rows");
		assertEquals("变更计划 X/  甲店", ((Map<?, ?>) rows.get(1)).get("PLAN") + " " + ((Map<?, ?>) rows.get(1)).get("day_09_2"));
		assertEquals(2, ((List<?>) get("/supervision/month/101/" + month + "/" + CHANGED, lead, Map.class).getBody().get("agendaList")).size());
		// The changed plan holds two half days (day 9 afternoon and day 10 morning), and for the
		// original plan day 6 answers 2.
		assertEquals("2", get("/supervision/queryAlterPlan/101/" + day(6) + "/" + ORIGINAL, lead, String.class).getBody());

		assertEquals(HttpStatus.CREATED, decide("/supervision/adoptChange", "同意").getStatusCode());
		// queryForMap needs exactly one row, so this also proves the cancelled agenda is gone.
		// Both the afternoon start on day 9 and the morning end on day 10 are stored at 12:00:00.
		assertEquals(Map.of("START_DATE", day(9) + " 12:00:00", "END_DATE", day(10) + " 12:00:00", "STATE", 90021005), db.queryForMap(
				"SELECT DATE_FORMAT(START_DATE,'%Y-%m-%d %T') START_DATE, DATE_FORMAT(END_DATE,'%Y-%m-%d %T') END_DATE, STATE FROM tt_supervision_agenda"));
		assertEquals(0, db.queryForObject("SELECT COUNT(*) FROM tt_supervision_agenda_change", Integer.class));
		assertEquals(List.of(day(9), day(10)), db.queryForList("SELECT c.DATE_TIME FROM tt_agenda_calendar_relation r JOIN tc_calendar c"
				+ " ON c.CALENDAR_ID=r.CALENDAR_ID WHERE r.AGENDA_ID=? ORDER BY 1", String.class, moved));
		// The approved move also carries the patrol evaluation to day 9.
		assertEquals(day(9), db.queryForObject("SELECT evaluate_date FROM tt_scene_evaluate WHERE agenda_id=?", String.class, moved));
	}

	@Test
	void anApprovedChangeKeepsTheEvaluationOfAPatrolWithAFollowUpAgenda() {
		approvedPlan();
		long moved = agendaOf(11);
		// Reads the evaluation id before a second approved agenda for dealer 11 on day 20 is
		// inserted.
		Long evaluation = db.queryForObject("SELECT id FROM tt_scene_evaluate WHERE agenda_id=?", Long.class, moved);
		db.update("INSERT INTO tt_supervision_agenda (USER_ID,DEALER_ID,DEALER_SHORTNAME,START_DATE,END_DATE,START_DATE_NOON,END_DATE_NOON,STATE)"
				+ " VALUES (101,11,'甲店',?,?,?,?,90021005)", day(20), day(20), AM, AM);
		post("/supervision/saveSupervisionChange", supervisor, "{\"stc\":\"3\"," + entry(1, "agenda_id", String.valueOf(moved), 11, 9, PM, 10, AM, "90011002", "") + "}");
		monthly("/supervision/submitAuditChange", supervisor);
		decide("/supervision/adoptChange", "同意");
		// The same single evaluation survives the approved change; none is removed or added.
		assertEquals(List.of(evaluation), db.queryForList("SELECT id FROM tt_scene_evaluate", Long.class));
	}

	@Test
	void recallsOrRejectsAChangeKeepingTheApprovedPlan() {
		approvedPlan();
		long moved = agendaOf(11);
		post("/supervision/saveSupervisionChange", supervisor, "{\"stc\":\"3\"," + entry(1, "agenda_id", String.valueOf(moved), 11, 9, AM, 9, PM, "90011003", "") + "}");
		monthly("/supervision/submitAuditChange", supervisor);
		monthly("/supervision/submitChangeRecall", supervisor);
		// Recalling the submitted change puts the change row in state 90021003; a second recall
		// finds nothing to recall and is refused.
		assertEquals("90021003", db.queryForObject("SELECT STATE FROM tt_supervision_agenda_change", String.class));
		assertEquals("当月没有变更提交未审核,需要撤回的计划!", monthly("/supervision/submitChangeRecall", supervisor).getBody().get("errorMsg"));

		monthly("/supervision/submitAuditChange", supervisor);
		earlier();
		// The rejection removes the change row, while dealer 11 keeps its approved day 5.
		decide("/supervision/rejectChange", "kong");
		assertEquals(List.of("90021005", "90021005"), states());
		assertEquals(day(5), db.queryForObject("SELECT DATE(START_DATE) FROM tt_supervision_agenda WHERE AGENDA_ID=?", String.class, moved));
		assertEquals(0, db.queryForObject("SELECT COUNT(*) FROM tt_supervision_agenda_change", Integer.class));
		ResponseEntity<String> remark = get("/supervision/dismissalChange/" + month, supervisor, String.class);
		assertEquals(HttpStatus.OK, remark.getStatusCode());
		// With remark kong, dismissalChange answers 200 with no body.
		assertNull(remark.getBody());
	}

	@Test
	void theCalendarSeedFillsTwoHalfDaysForEveryDayOf2020And2021() throws Exception {
		db.update("DELETE FROM tc_calendar");
		// Runs TestCalendar in a separate JVM on this test's class path. DB_URL is built from
		// DB_PORT and TEST_DB, falling back to 3307 and dms_test; output is discarded and only the
		// exit code is checked.
		ProcessBuilder seed = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				TestCalendar.class.getName()).redirectOutput(ProcessBuilder.Redirect.DISCARD);
		seed.environment().put("DB_URL", "jdbc:mariadb://127.0.0.1:" + System.getenv().getOrDefault("DB_PORT", "3307") + "/"
				+ System.getenv().getOrDefault("TEST_DB", "dms_test"));
		assertEquals(0, seed.start().waitFor());
		// A year of 366 days plus one of 365 gives 731 days, and two half days each give 1462
		// rows.
		assertEquals(731 * 2, db.queryForObject("SELECT COUNT(*) FROM tc_calendar", Integer.class));
		assertEquals(List.of("20071001", "20071002"), db.queryForList("SELECT DATE_NOON FROM tc_calendar WHERE DATE_TIME='2020-02-29' ORDER BY 1", String.class));
	}
}
