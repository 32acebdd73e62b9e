/*
 * Drives the /evaluation/model endpoints that build evaluation templates from a four-level item
 * tree and their benchmarks. A save is checked so that weights under each top-level item sum to
 * 100 and no two templates of one property overlap in time. An update deactivates the old template
 * and lists a new one in its place. An Excel import resolves each level under its parent and
 * reports unknown names by row. The export merges a project's cells across its benchmark rows. The
 * fixture tree is 1, 2, 3, then items 10 and 11; benchmarks 100 and 101 sit under 10, and 110
 * under 11.
 */
package com.galnovex.dms.manage.controller.evaluation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnovex.dms.manage.ApiTest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

class EvaluationModelManageControllerTest extends ApiTest {

	private final HttpHeaders user = user(7, "E007");

	@BeforeEach
	void items() {
		clean("tm_evaluationitem", "tm_evaluationitem_benchmarks", "tt_evaluate", "tt_evaluate_project", "tt_evaluate_benchmarks");
		db.update("INSERT INTO tm_evaluationitem (id,evaluationitem_name,level,pid,property_id) VALUES (1,'服务流程',1,NULL,10371001),(2,'接待',2,1,NULL),"
				+ "(3,'迎宾',3,2,NULL),(10,'主动迎接',4,3,NULL),(11,'环境整洁',4,3,NULL)");
		db.update("INSERT INTO tm_evaluationitem_benchmarks (id,evaluation_id,evaluationitem_benchmarks) VALUES (100,10,'A'),(101,10,'B'),(110,11,'C')");
	}

	/**
	 * weight_ratio is put separately because Map.of rejects null, and a null weight is allowed.
	 */
	private static Map<String, String> row(String projectId, String benchmarksId, String weight) {
		Map<String, String> row = new HashMap<String, String>(Map.of("bigitemid", "1", "bigitemname", "服务流程", "projectid", projectId, "benchmarksid", benchmarksId));
		row.put("weight_ratio", weight);
		return row;
	}

	/**
	 * The list argument names the key: evaluationitem_list for a new template,
	 * evaluationitem_list_update for a replacement; a null id is put separately for the same
	 * reason.
	 */
	private ResponseEntity<Map> save(Object id, int property, String start, String end, String list, Object... rows) {
		Map<String, Object> template = new HashMap<String, Object>(Map.of("property_id", property, "evaluate_name", "巡店" + start,
				"start_effective", start, "end_effective", end, list, List.of(rows)));
		template.put("id", id);
		return http.postForEntity("/evaluation/model/saveevaluationitem", new HttpEntity<Object>(template, user), Map.class);
	}

	@Test
	void savesLoadsAndReplacesATemplate() {
		// Weights 40, none and 60 sum to 100 under item 1; they come back as doubles, with null
		// kept.
		assertEquals(HttpStatus.CREATED, save(null, 10371001, "2030-01-01", "2030-06-30", "evaluationitem_list", row("10", "100", "40"), row("10", "101", null),
				row("11", "110", "60")).getStatusCode());
		List<?> templates = (List<?>) get("/evaluation/model/items?evaluatename=2030", user, Map.class).getBody().get("rows");
		Object id = ((Map<?, ?>) templates.get(0)).get("id");
		List<Map<String, Object>> items = getList("/evaluation/model/searchBasicsItemsByid/10371001/" + id, user).getBody();
		assertEquals(40.0, items.get(0).get("weight_ratio"));
		assertNull(items.get(1).get("weight_ratio"));
		assertEquals(60.0, items.get(2).get("weight_ratio"));

		// The update turns the old template's state to 10011002 and leaves one active benchmark.
		// The listing shows one template under a new id.
		save(id, 10371001, "2030-01-01", "2030-06-30", "evaluationitem_list_update", row("11", "110", "100"));
		assertEquals(10011002, db.queryForObject("SELECT state FROM tt_evaluate WHERE id=?", Integer.class, id));
		assertEquals(1, db.queryForObject("SELECT COUNT(*) FROM tt_evaluate_benchmarks WHERE state=10011001", Integer.class));
		templates = (List<?>) get("/evaluation/model/items", user, Map.class).getBody().get("rows");
		assertEquals(1, templates.size());
		assertTrue(!id.equals(((Map<?, ?>) templates.get(0)).get("id")));
	}

	@Test
	void refusesWeightsNotSummingTo100AndOverlappingStorePatrolPeriods() {
		// 40 + 50 = 90 under item 1, so the save is refused.
		ResponseEntity<Map> weights = save(null, 10371001, "2030-01-01", "2030-06-30", "evaluationitem_list", row("10", "100", "40"), row("11", "110", "50"));
		assertEquals("服务流程大类下的权重占比之和不为100 ", weights.getBody().get("errorMsg"));

		save(null, 10371001, "2030-01-01", "2030-06-30", "evaluationitem_list", row("10", "100", "100"));
		// The second period overlaps June for the same property and is refused; the same dates
		// pass under property 10371002.
		ResponseEntity<Map> overlap = save(null, 10371001, "2030-06-01", "2030-12-31", "evaluationitem_list", row("10", "100", "100"));
		assertEquals("相同时间段不允许有重复的评价表", overlap.getBody().get("errorMsg"));
		assertEquals(HttpStatus.CREATED, save(null, 10371002, "2030-06-01", "2030-12-31", "evaluationitem_list", row("10", "100", "100")).getStatusCode());
	}

	@Test
	void importsATemplateFindingEachItemUnderItsParentAndNamingEachUnknownItem() throws Exception {
		// A second item with the same level-4 name sits under item 4, so only the path through
		// item 3 selects item 10.
		db.update("INSERT INTO tm_evaluationitem (id,evaluationitem_name,level,pid) VALUES (4,'致谢',3,2),(5,'主动迎接',4,4)");
		String url = "/evaluation/model/import?property_id=10371002&evaluate_name=imp&start_effective=2030-01-01&end_effective=2030-12-31";
		// Six null header cells; the data rows carry the level names, benchmark and weight.
		String[] header = new String[6];
		ResponseEntity<List> imported = upload(url, user, xls(header, new String[] { "服务流程", "接待", "迎宾", "主动迎接", "A", "100" },
				new String[] { "服务流程", "接待", "迎宾", "主动迎接", "B", "" }), List.class);
		assertEquals(2, imported.getBody().size());
		assertEquals(100f, db.queryForObject("SELECT weight_ratio FROM tt_evaluate_project WHERE evaluateitem_id=10", Float.class));
		assertEquals("[100, 101]", db.queryForList("SELECT evaluateitem_benchmarks_id FROM tt_evaluate_benchmarks ORDER BY 1", Long.class).toString());

		// Row numbers count from 2, with the header as row 1.
		ResponseEntity<Map> failed = upload(url, user, xls(header, new String[] { "服务流程", "无此领域", "迎宾", "主动迎接", "A", "100" },
				new String[] { "服务流程", "接待", "迎宾", "主动迎接", "无此基准", "" }), Map.class);
		String errors = failed.getBody().get("errorList").toString();
		assertTrue(errors.contains("第2行：导入的评价项领域在基础表中不存在"), errors);
		assertTrue(errors.contains("第3行：导入的评价项项目基准在基础表中不存在"), errors);
		ResponseEntity<Map> weights = upload(url, user, xls(header, new String[] { "服务流程", "接待", "迎宾", "主动迎接", "A", "90" }), Map.class);
		assertEquals("服务流程大类下的权重占比之和不为100 ", weights.getBody().get("errorMsg"));
		// Only the first import created a template; neither failed upload added one.
		assertEquals(1, db.queryForObject("SELECT COUNT(*) FROM tt_evaluate", Integer.class));
	}

	@Test
	void downloadsTheTemplateMergingEachProjectsCells() throws Exception {
		Sheet sheet = firstSheet(get("/evaluation/model/export/excel?property_id=10371001", user, byte[].class).getBody());
		assertEquals("权重比", sheet.getRow(0).getCell(5).getStringCellValue());
		assertEquals("B", sheet.getRow(2).getCell(4).getStringCellValue());
		// Project 10's two benchmark rows share their project and weight cells, so D2:D3 and F2:F3
		// are merged, listed in that order.
		assertEquals(2, sheet.getNumMergedRegions());
		assertEquals("[F2:F3, D2:D3]", List.of(sheet.getMergedRegion(0).formatAsString(), sheet.getMergedRegion(1).formatAsString()).toString());
	}
}
