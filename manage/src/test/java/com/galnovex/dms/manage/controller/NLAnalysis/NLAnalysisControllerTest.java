/*
 * Drives the /NLAnalysis endpoints over HTTP against rows seeded before each test, and checks what
 * those calls leave in the tables. It covers which dealers and forms each employee may list, and
 * field-by-field and temporary saves of a form attached to the caller's current agenda. It also
 * covers submission, which marks the entry finished, and the per-agenda summary and patrol-report
 * count that submission feeds. Every expectation depends on the fixture: employees 7, 8 and 9 hold
 * three different post codes and employee 10 holds none. Dealer 11 names 7 and 8 in its role row.
 */
package com.galnovex.dms.manage.controller.NLAnalysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnovex.dms.manage.ApiTest;

import java.time.LocalTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

class NLAnalysisControllerTest extends ApiTest {

	/**
	 * One header set per seeded employee; noPost has no tm_employee_post row, and each list it
	 * requests is expected to be empty.
	 */
	private final HttpHeaders specialist = user(7, "E007");
	private final HttpHeaders lead = user(8, "E008");
	private final HttpHeaders manager = user(9, "E009");
	private final HttpHeaders noPost = user(10, "E010");

	@BeforeEach
	void agenda() {
		clean("tm_nl_analysis_entry", "tm_nl_analysis_detailed", "tm_nl_base", "tt_supervision_agenda",
				"tm_dealer", "tm_employee", "tm_employee_post", "tt_dealer_role");
		// Dealer 13 has a different STATUS and is never counted, so the broadest view (manager)
		// sees only dealers 11 and 12.
		db.update("INSERT INTO tm_dealer (DEALER_ID,DEALER_CODE,DEALER_SHORTNAME,STATUS) VALUES (11,'D011','北京一店',10011001),"
				+ " (12,'D012','上海二店',10011001),(13,'D013','停业店',10011002)");
		db.update("INSERT INTO tm_employee VALUES (7,'E007','专员'),(8,'E008','主管'),(9,'E009','经理'),(10,'E010','无岗')");
		db.update("INSERT INTO tm_employee_post (employee_id,post_code) VALUES (7,96091001),(8,96091002),(9,96091003)");
		db.update("INSERT INTO tt_dealer_role (DEALER_ID,SUPERVISION_ID,SERIES_ORDER_ID,STATUS) VALUES (11,7,8,10011001),(12,99,98,10011001)");
		// Agenda 501 runs from an hour ago to an hour ahead, so it is current whenever the test
		// runs; 502 lies wholly in the past, and saveseach is expected to return 501.
		db.update("INSERT INTO tt_supervision_agenda (AGENDA_ID,USER_ID,DEALER_ID,DEALER_SHORTNAME,STATE,START_DATE,END_DATE) VALUES"
				+ " (501,7,11,'北京一店',90021005,NOW()-INTERVAL 1 HOUR,NOW()+INTERVAL 1 HOUR),"
				+ " (502,7,12,'上海二店',90021005,NOW()-INTERVAL 3 DAY,NOW()-INTERVAL 2 DAY)");
	}

	/**
	 * Despite the name, this issues a GET under /NLAnalysis/ and returns the JSON body as a map;
	 * the autosave steps below are GETs with query parameters.
	 */
	private Map<?, ?> save(String url, HttpHeaders headers) {
		return get("/NLAnalysis/" + url, headers, Map.class).getBody();
	}

	/**
	 * Every POST goes out as employee 7, whose agenda 501 the forms attach to.
	 */
	private ResponseEntity<Map> post(String url, Map<String, Object> body) {
		return http.exchange("/NLAnalysis/" + url, HttpMethod.POST, new HttpEntity<Map<String, Object>>(body, specialist), Map.class);
	}

	/**
	 * Pairs alternate key, value; an odd count throws on the missing last value, a non-String key
	 * throws ClassCastException, and a repeated key keeps the later value.
	 */
	private static Map<String, Object> form(Object... pairs) {
		Map<String, Object> form = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			form.put((String) pairs[i], pairs[i + 1]);
		}
		return form;
	}

	/**
	 * Tests pass the id returned by a save, which is the detail row's id, not the entry's.
	 */
	private Map<String, Object> detail(Object id) {
		return db.queryForMap("SELECT * FROM tm_nl_analysis_detailed WHERE id=?", id);
	}

	@Test
	void listsTheFormsAndDealersTheUsersPostMaySee() {
		db.update("INSERT INTO tm_nl_analysis_entry (id,dealer_name,dealer_code,agenda_id,created_by) VALUES (1,'北京一店','D011',501,'E007'),"
				+ " (2,'上海二店','D012',502,'E099')");
		db.update("INSERT INTO tm_nl_analysis_detailed (id,NL_id) VALUES (21,1),(22,2)");

		// Employee 7 reaches only dealer 11 through its role row; 8 also gets one dealer, 9 both
		// active dealers, 10 none.
		assertEquals(List.of(11), getList("/NLAnalysis/4sdealer", specialist).getBody().stream().map(d -> d.get("DEALER_ID")).toList());
		assertEquals(1, getList("/NLAnalysis/4sdealer", lead).getBody().size());
		assertEquals(2, getList("/NLAnalysis/4sdealer", manager).getBody().size());
		assertEquals(0, getList("/NLAnalysis/4sdealer", noPost).getBody().size());

		// Employee 7 sees only entry 1 (created by E007 at dealer 11), and its row exposes detail
		// id 21 as nlid; the dealer_id filter narrows 9's two entries to one.
		Map<?, ?> own = save("seachNL", specialist);
		assertEquals(1, own.get("total"));
		assertEquals(21, ((Map<?, ?>) ((List<?>) own.get("rows")).get(0)).get("nlid"));
		assertEquals(1, save("seachNL", lead).get("total"));
		assertEquals(2, save("seachNL", manager).get("total"));
		assertEquals(1, save("seachNL?dealer_id=12", manager).get("total"));
	}

	@Test
	void autosavesTheFormFieldByFieldDuringTheCurrentAgenda() {
		// Employee 7 gets msg "0" with its current agenda id; employee 8, with no agenda, gets
		// only msg "1".
		assertEquals(Map.of("msg", "0", "id", 501), save("saveseach", specialist));
		assertEquals(Map.of("msg", "1"), save("saveseach", lead));

		// With ids empty, the first save creates an entry, filled from agenda 501 and the caller,
		// plus a detail row linked by NL_id. Later calls pass the returned id back as ids, so they
		// update that row.
		Object id = save("saveNL?key=reception&value=张三&ids=&agendaId=501", specialist).get("id");
		Map<String, Object> entry = db.queryForMap("SELECT * FROM tm_nl_analysis_entry");
		assertEquals("D011", entry.get("dealer_code"));
		assertEquals("E007", entry.get("created_by"));
		assertEquals(entry.get("id"), detail(id).get("NL_id"));

		// Picks an hour other than the current one; on reload the stored value gains a leading
		// zero, e.g. "8:15" comes back as "08:15".
		String at = LocalTime.now().getHour() == 8 ? "9:15" : "8:15";
		assertEquals(id, save("saveNL?key=jhstar&value=" + at + "&ids=" + id + "&agendaId=501", specialist).get("id"));
		save("saveNL?key=kilometre&value=5000&ids=" + id + "&agendaId=501", specialist);
		// These calls set coded fields without a value parameter; the reload shows the codes each
		// one stores and an empty regular_maintain.
		save("saveNLSelect?key=leave&ids=" + id + "&agenda_id=501", specialist);
		save("save?key=98101002&value=nohave&ids=" + id, specialist);
		save("saveNLSelect1?key=firstbao&ids=" + id, specialist);

		Map<?, ?> reloaded = save("editNl/" + id, specialist);
		assertEquals("张三", reloaded.get("receptionist_name"));
		assertEquals("0" + at, reloaded.get("reception_start"));
		assertEquals(97101002, reloaded.get("rest_mode"));
		assertEquals(98101002, reloaded.get("make_an_appointment"));
		assertEquals(98111001, reloaded.get("maintenance_type"));
		assertEquals("", reloaded.get("regular_maintain"));
		// All six saves leave a single entry, so saves that carry ids never add entries.
		assertEquals(1, db.queryForObject("SELECT COUNT(*) FROM tm_nl_analysis_entry", Integer.class));
	}

	@Test
	void temporarySaveHandsBackTheIdSoTheNextSaveUpdatesTheSameForm() {
		// The first temporary save answers 201 with a new id; sending that id back returns it
		// unchanged, so the month and start time land on the same row.
		ResponseEntity<Map> created = post("NLsaveZanCun", form("agenda_id", "501", "ids", "", "reception", "李四", "carnum", "京B1"));
		assertEquals(HttpStatus.CREATED, created.getStatusCode());
		Object id = created.getBody().get("id");
		assertEquals(id, post("NLsaveZanCun", form("agenda_id", "501", "ids", id, "jhstar", "09:10", "month", "12")).getBody().get("id"));

		// A nonempty nlid updates the leave-shop fields of that detail row; an empty nlid adds no
		// row, so the count stays at one.
		assertEquals(HttpStatus.CREATED, post("NLMingXisaveZanCun", form("nlid", id, "ldhstar", "11:00", "ldbeizhu", "离店")).getStatusCode());
		post("NLMingXisaveZanCun", form("nlid", "", "reception", "无单"));
		assertEquals(1, db.queryForObject("SELECT COUNT(*) FROM tm_nl_analysis_detailed", Integer.class));
		Map<String, Object> saved = detail(id);
		assertEquals("李四", saved.get("receptionist_name"));
		assertEquals("09:10", saved.get("reception_start"));
		assertEquals("12", saved.get("entry_month"));
		assertEquals("11:00", saved.get("leave_shop_time"));
		assertEquals("离店", saved.get("leave_shop_remarks"));
	}

	@Test
	void submittingEitherWayFinishesTheFormAndCountsItInTheSummaryAndThePatrolReport() {
		// Detail 21 belongs to entry 1, while detail 22 has no entry yet.
		db.update("INSERT INTO tm_nl_analysis_entry (id,dealer_name,agenda_id,state) VALUES (1,'北京一店',501,10011001)");
		db.update("INSERT INTO tm_nl_analysis_detailed (id,NL_id) VALUES (21,1),(22,NULL)");

		// Submitting detail 22 creates its entry from agenda 501 (dealer code D011), marks it
		// finished and sets the detail state; summary and report then count one car.
		assertEquals(HttpStatus.OK, post("NLsaveLuRu", form("ids", 22, "agenda_id", 501)).getStatusCode());
		Map<String, Object> entry = db.queryForMap("SELECT * FROM tm_nl_analysis_entry WHERE id=?", detail(22).get("NL_id"));
		assertEquals("1", entry.get("isfinish"));
		assertEquals("D011", entry.get("dealer_code"));
		assertEquals(10011001, detail(22).get("state"));
		assertEquals(1, ((Map<?, ?>) ((List<?>) save("seachNL1", specialist).get("rows")).get(0)).get("car_num"));
		assertEquals(1, get("/patrolReport/findCountInNlEvaluate/501", specialist, Integer.class).getBody());

		// Submitting the existing entry stores reception_end. The single tm_nl_base row for the
		// agenda now counts 2, and the report follows it.
		assertEquals(HttpStatus.OK, post("NLEtailLuRu", form("iddd", 1, "nlid", 21, "agenda_id", 501, "jhend", "08:40")).getStatusCode());
		assertEquals("1", db.queryForObject("SELECT isfinish FROM tm_nl_analysis_entry WHERE id=1", String.class));
		assertEquals("08:40", detail(21).get("reception_end"));
		assertEquals(List.of(2), db.queryForList("SELECT car_num FROM tm_nl_base", Integer.class));
		assertEquals(2, get("/patrolReport/findCountInNlEvaluate/501", specialist, Integer.class).getBody());
	}

	@Test
	void summarisesTheFinishedFormsPerAgendaOfTheUsersDealers() {
		// Agenda 501 has two finished entries (March 1 and 2) and one unfinished in February; 502
		// belongs to dealer 12, which employee 7 cannot see.
		db.update("INSERT INTO tm_nl_analysis_entry (dealer_name,dealer_code,NL_surface_name,NL_newadd_date,agenda_id,isfinish) VALUES"
				+ " ('北京一店','D011','NL评价表','2026-03-02 12:00:00',501,'1'),('北京一店','D011','NL评价表','2026-03-01 12:00:00',501,'1'),"
				+ " ('北京一店','D011','NL评价表','2026-02-01 12:00:00',501,NULL),('上海二店','D012','NL评价表','2026-03-05 12:00:00',502,'1')");
		db.update("INSERT INTO tm_nl_base (agenda_id,car_num,state) VALUES (501,2,10011001),(502,1,10011001)");

		List<?> rows = (List<?>) save("seachNL1", specialist).get("rows");
		assertEquals(1, rows.size());
		Map<?, ?> row = (Map<?, ?>) rows.get(0);
		// car_num matches the tm_nl_base row for agenda 501, and the date is the earlier finished
		// one, so the unfinished February entry is left out.
		assertEquals(2, row.get("car_num"));
		assertEquals(11, row.get("dealer_id"));
		assertTrue(row.get("NL_newadd_date").toString().startsWith("2026-03-01"));
		assertEquals(2, save("seachNL1", manager).get("total"));
		assertEquals(1, save("seachNL1?dealer_id=12", manager).get("total"));
		assertEquals(0, save("seachNL1", noPost).get("total"));
	}
}
