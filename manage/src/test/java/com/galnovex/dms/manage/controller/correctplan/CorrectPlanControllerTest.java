/*
 * Drives the /correctPlan endpoints from a seeded scene evaluation through a published correction
 * plan to closed items. Evaluations are listed per user when they still hold benchmark rows with
 * status 92031002. Those rows and manually added items are saved as a draft, trimmed and then
 * published. Publishing writes a plan base with its plan rows and flags the evaluation. A lead
 * then sees per-region counts, audits items and closes them; closing needs a later agenda for the
 * same dealer. Employee 7 covers dealer 1 (org 101 under 100), employee 8 covers dealer 2, and
 * employee 9 is named for both.
 */
package com.galnovex.dms.manage.controller.correctplan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.galnovex.dms.manage.ApiTest;

import java.util.ArrayList;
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

class CorrectPlanControllerTest extends ApiTest {

	private final HttpHeaders specialist = user(7, "E007");
	private final HttpHeaders lead = user(9, "E009");

	@BeforeEach
	void failedEvaluation() {
		clean("tt_correct_plan", "tt_correct_plan_base", "tt_correct_manual_item", "tm_employee", "tm_employee_post",
				"tt_dealer_role", "tm_dealer", "tm_org", "tm_dealer_org_relation", "tm_evaluationitem", "tm_evaluationitem_benchmarks", "tt_evaluate",
				"tt_scene_evaluate", "tt_sceneevaluate_project", "tt_sceneevaluate_benchamarks", "tt_supervision_agenda", "tt_supervision_agenda_detail");
		db.update("INSERT INTO tm_employee VALUES (7,'E007','张督导'),(8,'E008','李督导'),(9,'E009','王主管')");
		db.update("INSERT INTO tm_employee_post (employee_id,post_code) VALUES (7,96091001),(9,96091002)");
		db.update("INSERT INTO tt_dealer_role (DEALER_ID,SUPERVISION_ID,SERIES_ORDER_ID,STATUS) VALUES (1,7,9,10011001),(2,8,9,10011001)");
		db.update("INSERT INTO tm_dealer VALUES (1,'D001','一号店',10011001),(2,'D002','二号店',10011001)");
		db.update("INSERT INTO tm_org VALUES (100,10191002,NULL,'华东大区'),(101,10191003,100,'上海'),(200,10191002,NULL,'华北大区'),(201,10191003,200,'北京')");
		db.update("INSERT INTO tm_dealer_org_relation VALUES (1,101),(2,201)");
		db.update("INSERT INTO tm_evaluationitem (id,evaluationitem_name,level,pid) VALUES (1,'销售',1,NULL),(2,'展厅',2,1),(3,'陈列',3,2),(4,'展车',4,3)");
		db.update("INSERT INTO tm_evaluationitem_benchmarks (id,evaluation_id,evaluationitem_benchmarks) VALUES (31,4,'展车干净'),(32,4,'展车无指纹'),(33,4,'展车有价签')");
		db.update("INSERT INTO tt_evaluate (id,evaluate_name,property_id) VALUES (1,'巡店评价',10371001)");
		db.update("INSERT INTO tt_supervision_agenda (AGENDA_ID,DEALER_ID,START_DATE,END_DATE,STATE) VALUES (55,1,'2026-12-01 12:00:00','2026-12-01 23:59:59',90021005),"
				+ " (56,2,'2026-12-02 00:00:00','2026-12-02 12:00:00',90021005)");
		db.update("INSERT INTO tt_supervision_agenda_detail (AGENDA_ID,EVENT_TYPE,CHANGE_STATE) VALUES (55,90011002,90031001),(56,90011002,90031001)");
		// Evaluation 79 shares dealer, agenda and evaluator with 77 but has only a 92031001
		// benchmark (205), so it never appears in the listing.
		db.update("INSERT INTO tt_scene_evaluate (id,dealer_id,ttevaluate_id,agenda_id,evaluate_date,evaluate_by,evaluate_flag,state) VALUES"
				+ " (77,1,1,55,'2026-12-01','E007',92011002,10011001),(78,2,1,56,'2026-12-02','E008',92011002,10011001),"
				+ " (79,1,1,55,'2026-12-01','E007',92011002,10011001)");
		db.update("INSERT INTO tt_sceneevaluate_project (id,sceneevaluate_id,evaluateitem_id) VALUES (101,77,4),(102,78,4),(103,79,4)");
		db.update("INSERT INTO tt_sceneevaluate_benchamarks (id,evaluate_projectid,evaluateitem_benchmarks_id,evaluate_status) VALUES"
				+ " (201,101,31,92031001),(202,101,32,92031002),(203,101,33,92031002),(204,102,32,92031002),(205,103,31,92031001)");
	}

	/**
	 * Every POST here goes out as employee 7.
	 */
	private ResponseEntity<Map> post(String url, Object body) {
		return http.postForEntity("/correctPlan/" + url, new HttpEntity<Object>(body, specialist), Map.class);
	}

	/**
	 * Map.of is immutable, so it is copied into a HashMap before planDetailList is added.
	 */
	private Map<String, Object> plan(List<Map<String, Object>> detail) {
		Map<String, Object> plan = new HashMap<String, Object>(Map.of("evaluateId", 77, "dealerId", 1, "dealerCode", "D001", "dealerName", "一号店",
				"evaluateName", "巡店评价", "evaluateDate", "2026-12-01", "evaluateBy", "E007"));
		plan.put("planDetailList", detail);
		return plan;
	}

	/**
	 * Mutates the fetched detail maps in place, marking each one weak with a measure and finish
	 * date; for evaluation 77 these are rows 202 and 203.
	 */
	private List<Map<String, Object>> failedItems() {
		List<Map<String, Object>> detail = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : getList("/correctPlan/findSceneEvaluateDetail/77", specialist).getBody()) {
			item.put("IS_WEAK_PROJECT", 10041001);
			item.put("IMPLEMENT_MEASURE", "整改" + item.get("BENCHMARKS_NAME"));
			item.put("PLAN_FINISH_DATE", "2026-12-20");
			detail.add(item);
		}
		return detail;
	}

	/**
	 * ITEM_ID is put separately because Map.of rejects null values; the finish date is in the
	 * past.
	 */
	private static Map<String, Object> manualItem(String name) {
		Map<String, Object> item = new HashMap<String, Object>(Map.of("ITEM_NAME", "人员", "PROJECT_NAME", "着装", "BENCHMARKS_NAME", name,
				"IS_WEAK_PROJECT", 10041001, "PLAN_FINISH_DATE", "2020-01-01"));
		item.put("ITEM_ID", null);
		return item;
	}

	@Test
	void draftsAndPublishesThePlanOfTheFailedBenchmarks() {
		// Employee 7 sees only 77; employee 9, named on both dealers, sees 77 and 78.
		assertEquals(List.of(77), ids("/correctPlan/findSceneEvaluate", specialist));
		assertEquals(2, ids("/correctPlan/findSceneEvaluate", lead).size());
		List<Map<String, Object>> detail = failedItems();
		assertEquals(List.of(202, 203), detail.stream().map(d -> d.get("ID")).toList());
		// A plan with an empty detail list is refused with an error message rather than saved.
		assertEquals("无可保存的计划！", post("save", plan(List.of())).getBody().get("errorMsg"));

		detail.add(manualItem("统一工服"));
		detail.add(manualItem("佩戴工牌"));
		assertEquals(HttpStatus.CREATED, post("save", plan(detail)).getStatusCode());
		assertEquals(6, db.queryForObject("SELECT COUNT(*) FROM tt_correct_manual_item WHERE EVALUATE_ID=77", Integer.class));
		// A manual item's plan row points at it through EVALUATE_BENCHMARKS_ID, which is how the
		// deleted item is found.
		Long dropped = db.queryForObject("SELECT T.ID FROM tt_correct_plan T JOIN tt_correct_manual_item M ON M.ID=T.EVALUATE_BENCHMARKS_ID"
				+ " WHERE M.EVALUATE_ITEM_NAME='佩戴工牌'", Long.class);
		assertEquals(HttpStatus.NO_CONTENT, http.exchange("/correctPlan/delete/" + dropped, HttpMethod.DELETE, new HttpEntity<Void>(specialist), Void.class)
				.getStatusCode());

		// After the deletion the reload lists both failed rows first, then the remaining manual
		// item; the edited measure must reach plan row 202.
		List<Map<String, Object>> saved = getList("/correctPlan/findSceneEvaluateDetail/77", specialist).getBody();
		assertEquals("统一工服", saved.get(2).get("BENCHMARKS_NAME"));
		saved.get(0).put("IMPLEMENT_MEASURE", "每日擦拭");
		post("publish", plan(saved));
		Map<String, Object> base = db.queryForMap("SELECT * FROM tt_correct_plan_base");
		assertNotNull(base.get("CREATED_AT"));
		// Three plan rows remain after publishing: the two failed benchmarks and the one manual
		// item.
		assertEquals(3, db.queryForObject("SELECT COUNT(*) FROM tt_correct_plan WHERE PLAN_BASE_ID=?", Integer.class, base.get("ID")));
		assertEquals("每日擦拭", db.queryForObject("SELECT IMPLEMENT_MEASURE FROM tt_correct_plan WHERE SCENE_EVALUATE_BENCHMARKS_ID=202", String.class));
		assertEquals(Map.of("evaluate_flag", 92011003, "is_correct", 10041001),
				db.queryForMap("SELECT evaluate_flag, is_correct FROM tt_scene_evaluate WHERE id=77"));
		assertEquals(List.of(), ids("/correctPlan/findSceneEvaluate", specialist));
	}

	@Test
	void tracksAuditsAndClosesTheItems() {
		// Marking the second failed row (203) with 10041002 leaves two items in the published
		// plan: 202 and the manual one.
		List<Map<String, Object>> detail = failedItems();
		detail.add(manualItem("统一工服"));
		detail.get(1).put("IS_WEAK_PROJECT", 10041002);
		post("publish", plan(detail));
		List<Object> items = getList("/correctPlan/findCorrectPlanDetail/77", specialist).getBody().stream().map(i -> i.get("ID")).toList();
		assertEquals(2, items.size());

		// Dealer 1's row carries its top region 100. Its two items include one overdue, the manual
		// item dated 2020-01-01.
		Map<?, ?> row = (Map<?, ?>) ((List<?>) get("/correctPlan/findCorrectPlan", lead, Map.class).getBody().get("rows")).get(0);
		assertEquals("华东大区", row.get("ORG_NAME"));
		assertEquals(2, row.get("CORRECT_NUM"));
		assertEquals(1, row.get("OVERDUE_UNFINISH_NUM"));
		// The filters narrow by region; employee 8, who holds no post, sees no rows.
		assertEquals(1, ids("/correctPlan/findCorrectPlan?bigOrg=100&smallOrg=7", lead).size());
		assertEquals(0, ids("/correctPlan/findCorrectPlan?bigOrg=200", lead).size());
		assertEquals(0, ids("/correctPlan/findCorrectPlan", user(8, "E008")).size());

		// Audit code 92051003 stamps AUDIT_DATE; close code 92051005 is refused while no newer
		// agenda exists.
		http.postForEntity("/correctPlan/doCorrectPlan/" + items.get(0) + "/92051003", new HttpEntity<Void>(lead), Void.class);
		assertNotNull(db.queryForObject("SELECT AUDIT_DATE FROM tt_correct_plan WHERE ID=?", String.class, items.get(0)));
		ResponseEntity<Map> refused = http.postForEntity("/correctPlan/doCorrectPlan/" + items.get(0) + "/92051005", new HttpEntity<Void>(lead), Map.class);
		assertEquals("必须有新的巡店计划才能关闭！", refused.getBody().get("errorMsg"));

		// Agenda 60 for dealer 1, later than agenda 55 and with event type 90011004, lets the
		// items close.
		db.update("INSERT INTO tt_supervision_agenda (AGENDA_ID,DEALER_ID,START_DATE,END_DATE,STATE) VALUES (60,1,'2026-12-15 00:00:00','2026-12-15 12:00:00',90021005)");
		db.update("INSERT INTO tt_supervision_agenda_detail (AGENDA_ID,EVENT_TYPE,CHANGE_STATE) VALUES (60,90011004,90031001)");
		for (Object item : items) {
			http.postForEntity("/correctPlan/doCorrectPlan/" + item + "/92051005", new HttpEntity<Void>(lead), Void.class);
			// The == compares references, true only for the first element, so PLAN_STATUS stays
			// null until the last item closes.
			assertEquals(item == items.get(0) ? null : 92061002, db.queryForObject("SELECT PLAN_STATUS FROM tt_correct_plan_base", Integer.class));
		}
		row = (Map<?, ?>) ((List<?>) get("/correctPlan/findCorrectPlan", lead, Map.class).getBody().get("rows")).get(0);
		assertEquals(2, row.get("CLOSED_NUM"));
	}
}
