/*
 * Integration tests for the evaluation-item maintenance API. The tree runs big item, field,
 * classification and project, with benchmarks, linked indicators, attached files and scoring
 * rules. Each test starts from the tree seeded in items() and drives the endpoints over HTTP.
 * Results are checked in the JSON reply and in the tables. Imports are fed with generated .xls
 * sheets, and exports are read back as sheets.
 */
package com.galnovex.dms.manage.controller.Maintain;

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
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

class MaintainControllerTest extends ApiTest {

	/**
	 * JUnit creates a new instance per test, so these headers are rebuilt for each test.
	 */
	private final HttpHeaders user = user(7, "E007");

	@BeforeEach
	void items() {
		// Clears every table the tests write to, so fixed IDs can be reinserted.
		clean("tm_evaluationitem", "tm_evaluationitem_benchmarks", "tm_evaluationitem_benchmarks_target", "tm_scorerule",
				"tc_file_upload_info", "tt_data_display_table_head", "tt_index_score");
		// Seeds big item 1, field 2 under it, classifications 3 and 4 under the field, and rules 1
		// and 2. The tests refer to these IDs directly.
		db.update("INSERT INTO tm_evaluationitem (id,evaluationitem_name,level,pid,property_id,rule_id,state) VALUES (1,'服务流程',1,NULL,10371001,NULL,10011001),"
				+ "(2,'接待',2,1,NULL,NULL,10011001),(3,'迎宾',3,2,NULL,NULL,10011001),(4,'送别',3,2,NULL,NULL,10011001)");
		db.update("INSERT INTO tm_scorerule (id,scorerule_name,classid,score1,score2) VALUES (1,'单项满分',99111001,5,NULL),(2,'阶梯',99111002,2,4)");
	}

	private Object msg(String url) {
		// Most add and rename endpoints report their outcome in the msg field of the JSON body.
		return get(url, user, Map.class).getBody().get("msg");
	}

	private ResponseEntity<Map> send(HttpMethod method, String url, Object body) {
		// The body is sent as JSON alongside the user headers. A null body gives an empty DELETE.
		return http.exchange(url, method, new HttpEntity<Object>(body, user), Map.class);
	}

	private Map<String, Object> item(String name) {
		// queryForMap throws unless exactly one row matches, so each name must be unique in the
		// table.
		return db.queryForMap("SELECT * FROM tm_evaluationitem WHERE evaluationitem_name=?", name);
	}

	private static String[] header(int columns) {
		// Every element is null, so the sheet's first row is blank cells. This works because the
		// imports read data from the second row.
		return new String[columns];
	}

	@Test
	void bigItemsAreAddedOnceToggledAndRenamed() {
		// The first add answers "0". The same name under the other property answers "1", so the
		// name must be unique whatever the property.
		assertEquals("0", msg("/Evaluation/saveevaMain/硬件设施/10371001"));
		assertEquals("1", msg("/Evaluation/saveevaMain/硬件设施/10371002"));
		Object id = item("硬件设施").get("id");
		send(HttpMethod.DELETE, "/Evaluation/startStop/" + id, null);
		// The DELETE toggles state, so the disabled listing holds exactly this item.
		Map<?, ?> disabled = get("/Evaluation/doQuaer?sex=10011002", user, Map.class).getBody();
		assertEquals(1, disabled.get("total"));
		assertEquals("硬件设施", ((Map<?, ?>) ((List<?>) disabled.get("rows")).get(0)).get("evaluationitem_name"));

		// Renaming to the seeded name answers "1". A free name answers an empty msg and also
		// changes the property.
		assertEquals("1", msg("/Evaluation/editbao1?a=服务流程&b=10371001&c=" + id));
		assertEquals("", msg("/Evaluation/editbao1?a=硬件&b=10371002&c=" + id));
		assertEquals(10371002, item("硬件").get("property_id"));
	}

	@Test
	void importsBigItemsByPropertyDescription() throws Exception {
		// The downloaded template's second header cell reads the property description that import
		// rows must use.
		assertEquals("属性", firstSheet(get("/Evaluation/Excel", user, byte[].class).getBody()).getRow(0).getCell(1).getStringCellValue());
		ResponseEntity<List> imported = upload("/Evaluation/upLoad/Excel", user,
				xls(header(2), new String[] { "人员管理", "巡店评价" }, new String[] { "客户满意", "其他评价" }), List.class);
		assertEquals(2, imported.getBody().size());
		assertEquals(10371002, item("客户满意").get("property_id"));
		assertEquals(1, item("客户满意").get("level"));

		ResponseEntity<Map> failed = upload("/Evaluation/upLoad/Excel", user,
				xls(header(2), new String[] { "服务流程", "巡店评价" }, new String[] { "新大类", "无此属性" }), Map.class);
		// rowNO counts the header as row 1, so the first data row is reported as 2. Both bad rows
		// are reported in one reply.
		assertEquals("[{rowNO=2, errorMsg=评价项大类已经存在不能导入}, {rowNO=3, errorMsg=评价项大类属性不存在不能导入}]", failed.getBody().get("errorList").toString());
	}

	@Test
	void fieldsAreAddedUnderABigItemRenamedAndToggled() {
		// "0" means added and "1" means the name already exists under big item 1.
		assertEquals("0", msg("/Evaluation/saveevaNameMain/1/交车"));
		assertEquals("1", msg("/Evaluation/saveevaNameMain/1/交车"));
		Object id = item("交车").get("id");
		assertEquals("0", msg("/Evaluation/editbaoName1?a=1&b=交付&c=" + id));
		// The count is 2: seeded field 2 plus the renamed one.
		assertEquals(2, get("/Evaluation/doQuaername?dalei=1", user, Map.class).getBody().get("total"));
		send(HttpMethod.DELETE, "/Evaluation/startStopname/" + id, null);
		assertEquals(10011002, item("交付").get("state"));
		// After the toggle, only enabled field 2 is listed under item 1.
		assertEquals(1, getList("/Evaluation/Largeclassname/1", user).getBody().size());
	}

	@Test
	void importsFieldsUnderEnabledBigItemsOfThatProperty() throws Exception {
		// The field template has three header cells: big item, field and property.
		assertEquals(3, firstSheet(get("/Evaluation/ExcelWeihu", user, byte[].class).getBody()).getRow(0).getLastCellNum());
		upload("/Evaluation/WeihuExcel", user, xls(header(3), new String[] { "服务流程", "维修", "巡店评价" }), List.class);
		// The new field is placed under big item 1, found by name.
		assertEquals(1L, item("维修").get("pid"));

		ResponseEntity<Map> failed = upload("/Evaluation/WeihuExcel", user, xls(header(3), new String[] { "服务流程", "接待", "巡店评价" },
				new String[] { "无此大类", "展厅", "巡店评价" }, new String[] { "服务流程", "考核", "其他评价" }), Map.class);
		List<?> errors = (List<?>) failed.getBody().get("errorList");
		assertEquals(3, errors.size());
		assertTrue(errors.get(0).toString().contains("评价项领域已经存在不能导入"));
		assertTrue(errors.get(2).toString().contains("评价项大类属性,没有在大类中维护"));
	}

	@Test
	void classificationsAreAddedEnabledAndRenamed() {
		// Classifications are added under big item 1, field 2. A repeated name answers "1".
		assertEquals("0", msg("/Evaluation/saveevaclassification/1/2/问诊"));
		assertEquals("1", msg("/Evaluation/saveevaclassification/1/2/问诊"));
		// Three under field 2: the two seeded ones plus 问诊.
		assertEquals(3, getList("/Evaluation/Largecclassification/2", user).getBody().size());
		Object id = item("问诊").get("id");
		// A rename clashing with sibling 迎宾 answers "1". A free name answers "0".
		assertEquals("1", msg("/Evaluation/editNameclassification1?a=" + id + "&b=2&c=迎宾"));
		assertEquals("0", msg("/Evaluation/editNameclassification1?a=" + id + "&b=2&c=问询"));
		Map<?, ?> page = get("/Evaluation/doQuaerclassification?ids=2&idd=" + id, user, Map.class).getBody();
		assertEquals("问询", ((Map<?, ?>) ((List<?>) page.get("rows")).get(0)).get("file_className"));
	}

	@Test
	void importsClassificationsUnderEnabledFields() throws Exception {
		// The import places the row under field 2 by name and stores it enabled.
		upload("/Evaluation/classIficationImportExcel", user, xls(header(4), new String[] { "服务流程", "接待", "致谢", "巡店评价" }), List.class);
		assertEquals(2L, item("致谢").get("pid"));
		assertEquals(10011001, item("致谢").get("state"));

		ResponseEntity<Map> failed = upload("/Evaluation/classIficationImportExcel", user,
				xls(header(4), new String[] { "服务流程", "接待", "迎宾", "巡店评价" }, new String[] { "服务流程", "无此领域", "X", "巡店评价" }), Map.class);
		assertEquals(2, ((List<?>) failed.getBody().get("errorList")).size());
	}

	@Test
	void savesAProjectWithItsBenchmarksAndLinkedIndicators() {
		// Two headers in the current year give the REMARK names 客户维系首保维系率 and 客户维系定保维系率.
		db.update("INSERT INTO tt_data_display_table_head (ID,FIRST_HEAD,SECOND_HEAD,YEAR,IS_HREF) VALUES (7,'客户维系','首保维系率',YEAR(NOW()),'1'),(8,'客户维系','定保维系率',YEAR(NOW()),'1')");
		db.update("INSERT INTO tt_index_score (YEAR,BRANCH_ONE,BRANCH_TWO,STATUS) VALUES (YEAR(NOW()),'保险','新保渗透率',10011001)");
		Map<String, Object> project = new HashMap<String, Object>();
		project.put("projectName", "主动迎接");
		project.put("classificationId", 3);
		project.put("benchmarksName", "30秒内迎接");
		project.put("ruleId", 2);
		project.put("isVeto", 10041002);
		// The first name matches header 7. The second matches only the index-score row, so its
		// link is stored with a null target_id.
		project.put("selectTargets", "客户维系首保维系率,保险新保渗透率");
		// An extra benchmark row on top of benchmarksName, so the project lists two rows.
		project.put("addressList", List.of(Map.of("XIANGMUJIBEN", "标准话术", "FOUJUEXIANG", 10041001)));
		assertEquals(HttpStatus.OK, send(HttpMethod.POST, "/Evaluation/projectSave", project).getStatusCode());

		Object id = item("主动迎接").get("id");
		// MariaDB sorts NULL first in ascending order, hence [null, 7].
		assertEquals("[null, 7]", db.queryForList("SELECT target_id FROM tm_evaluationitem_benchmarks_target ORDER BY target_id", Long.class).toString());
		List<?> rows = (List<?>) get("/Evaluation/doQuaerprojectMaintenance?projectidd=3", user, Map.class).getBody().get("rows");
		assertEquals(2, rows.size());
		Map<?, ?> row = (Map<?, ?>) rows.get(0);
		assertEquals("阶梯", row.get("scorerule_name"));
		assertEquals(10041001, row.get("is_relation"));
		Map<?, ?> edit = get("/Evaluation/editIndexAssociation/1/2/3/" + id + "/" + row.get("tbid") + "/2", user, Map.class).getBody();
		assertEquals("主动迎接", edit.get("project_name"));
		assertEquals(2L, ((Number) get("/Evaluation/findTargetNum/" + id, user, Map.class).getBody().get("targetNum")).longValue());
		// Filtered to 客户维系, both headers 7 and 8 are listed, and only 7 carries a link.
		List<?> targets = (List<?>) get("/Evaluation/findTargetInfo?projectId=" + id + "&zhibiao=客户维系", user, Map.class).getBody().get("rows");
		assertEquals(2, targets.size());
		assertEquals(1, targets.stream().filter(t -> ((Map<?, ?>) t).get("TARGET_ID") != null).count());
		assertEquals(2, getList("/Evaluation/findTargetType", user).getBody().size());

		ResponseEntity<Map> again = send(HttpMethod.POST, "/Evaluation/saveProject", project);
		// Saving the same project again is refused with this message.
		assertEquals("已经存在相同的评价项项目!", again.getBody().get("errorMsg"));
		send(HttpMethod.DELETE, "/Evaluation/ProjectstartStopname/" + id, null);
		assertEquals(10011002, item("主动迎接").get("state"));
	}

	@Test
	void editsAProjectMovingItAndReplacingItsIndicatorLinks() {
		db.update("INSERT INTO tt_data_display_table_head (ID,FIRST_HEAD,SECOND_HEAD,YEAR) VALUES (7,'客户维系','首保维系率',YEAR(NOW())),(8,'客户维系','定保维系率',YEAR(NOW()))");
		db.update("INSERT INTO tm_evaluationitem (id,evaluationitem_name,level,pid,rule_id) VALUES (10,'主动迎接',4,3,2)");
		db.update("INSERT INTO tm_evaluationitem_benchmarks (id,evaluation_id,evaluationitem_benchmarks) VALUES (20,10,'30秒内迎接')");
		db.update("INSERT INTO tm_evaluationitem_benchmarks_target (evaluationitem_id,target_name) VALUES (10,'旧指标')");
		// Moves project 10 to classification 4 with rule 1, renames it, and adds one benchmark
		// besides 20.
		Map<String, Object> edit = new HashMap<String, Object>(Map.of("dalei11", "1", "lingyu", "2", "projectidd", "4", "score", "1", "maomao", "10",
				"maomao1", "20", "xiangmu", "挥手送别", "jizhun", "送至门口", "fuJian", "10041001", "statusRadio", "10041002"));
		edit.put("selectId", "7,8");
		edit.put("addressList", List.of(Map.of("XIANGMUJIBEN", "致谢", "IsEnclosure", "10041002")));
		assertEquals(HttpStatus.OK, send(HttpMethod.POST, "/Evaluation/SaveprojectSave", edit).getStatusCode());

		Map<String, Object> project = item("挥手送别");
		assertEquals(4L, project.get("pid"));
		assertEquals(1L, project.get("rule_id"));
		assertEquals(2, db.queryForObject("SELECT COUNT(*) FROM tm_evaluationitem_benchmarks WHERE evaluation_id=10 AND is_relation=10041001", Integer.class));
		// The old named link is replaced by the two selected header IDs.
		assertEquals("[7, 8]", db.queryForList("SELECT target_id FROM tm_evaluationitem_benchmarks_target WHERE evaluationitem_id=10 ORDER BY target_id", Long.class).toString());
		assertEquals(2L, ((Number) get("/Evaluation/findTargetNum/10", user, Map.class).getBody().get("targetNum")).longValue());
		List<?> targets = (List<?>) get("/Evaluation/findTargetInfo?projectId=10", user, Map.class).getBody().get("rows");
		assertEquals(2, targets.stream().filter(t -> ((Map<?, ?>) t).get("TARGET_ID") != null).count());
	}

	@Test
	void importsProjectsUnderTheirOwnClassificationListingThoseWithoutARule() throws Exception {
		// Cell 7 of the project template header holds the rule name column.
		assertEquals("得分规则名称", firstSheet(get("/Evaluation/projectMaintenanceImprotExcel", user, byte[].class).getBody()).getRow(0).getCell(7).getStringCellValue());
		// Each row finds its classification by the whole name path. The second row has no rule and
		// 是 as its veto text.
		upload("/Evaluation/projectImprotExcel", user, xls(header(8), new String[] { "服务流程", "接待", "迎宾", "主动迎接", "巡店评价", "微笑", "否", "单项满分" },
				new String[] { "服务流程", "接待", "送别", "主动迎接", "巡店评价", "挥手", "是", "" }), List.class);
		List<Map<String, Object>> projects = db.queryForList("SELECT i.id, b.id AS tbid, i.pid, i.rule_id, b.is_veto FROM tm_evaluationitem i"
				+ " JOIN tm_evaluationitem_benchmarks b ON b.evaluation_id=i.id WHERE i.level=4 ORDER BY i.pid");
		assertEquals(2, projects.size());
		assertEquals(3L, projects.get(0).get("pid"));
		assertEquals(1L, projects.get(0).get("rule_id"));
		assertEquals(4L, projects.get(1).get("pid"));
		assertNull(projects.get(1).get("rule_id"));
		// The veto text 是 is stored as 10041001.
		assertEquals(10041001, projects.get(1).get("is_veto"));
		assertEquals(2, get("/Evaluation/doQuaerprojectMaintenance?projectid=1", user, Map.class).getBody().get("total"));
		// The last row index 2 means one header row plus two project rows.
		assertEquals(2, firstSheet(get("/Evaluation/Daoru?id=1", user, byte[].class).getBody()).getLastRowNum());
		assertEquals("挥手", get("/Evaluation/editIndexAssociation/1/2/4/" + projects.get(1).get("id") + "/" + projects.get(1).get("tbid") + "/null", user, Map.class)
				.getBody().get("evaluationitem_benchmarks"));

		// A duplicate project, an invalid veto text and an unknown rule make three rejected rows.
		ResponseEntity<Map> failed = upload("/Evaluation/projectImprotExcel", user, xls(header(8),
				new String[] { "服务流程", "接待", "迎宾", "主动迎接", "巡店评价", "微笑", "否", "" }, new String[] { "服务流程", "接待", "迎宾", "新项目", "巡店评价", "X", "可能", "" },
				new String[] { "服务流程", "接待", "迎宾", "新项目", "巡店评价", "Y", "是", "无此规则" }), Map.class);
		assertEquals(3, ((List<?>) failed.getBody().get("errorList")).size());
	}

	@Test
	void exportsTheProjectsMergingEachProjectsRows() throws Exception {
		// Project 10 has two benchmarks and project 11 has one, so the export has three data rows.
		db.update("INSERT INTO tm_evaluationitem (id,evaluationitem_name,level,pid,rule_id) VALUES (10,'主动迎接',4,3,1),(11,'挥手送别',4,4,2)");
		db.update("INSERT INTO tm_evaluationitem_benchmarks (evaluation_id,evaluationitem_benchmarks,is_veto) VALUES (10,'A',10041001),(10,'B',10041002),(11,'C',10041002)");
		Sheet sheet = firstSheet(get("/Evaluation/Daoru?id=1", user, byte[].class).getBody());
		assertEquals(3, sheet.getLastRowNum());
		assertEquals("是", sheet.getRow(1).getCell(6).getStringCellValue());
		assertEquals(1, sheet.getNumMergedRegions());
		// Only project 10 spans two rows, so column E is merged over rows 2-3.
		assertEquals("E2:E3", sheet.getMergedRegion(0).formatAsString());

		Sheet none = firstSheet(get("/Evaluation/Daoru?id=99", user, byte[].class).getBody());
		// An unknown id still yields a workbook, holding a single message cell.
		assertEquals("根据查询条件无查询内容!", none.getRow(0).getCell(0).getStringCellValue());
	}

	@Test
	void attachesUploadedFilesToABenchmark() {
		db.update("INSERT INTO tm_evaluationitem (id,evaluationitem_name,level,pid,rule_id) VALUES (10,'主动迎接',4,3,1)");
		db.update("INSERT INTO tm_evaluationitem_benchmarks (id,evaluation_id,evaluationitem_benchmarks) VALUES (20,10,'A')");
		// The file store replies with the new file's id as plain text.
		String fileId = upload("/fileStore/upload", user, new byte[] { 1, 2, 3 }, String.class).getBody();
		send(HttpMethod.POST, "/Evaluation/projectFiles", Map.of("projectFileIds", fileId, "id", "20"));
		// The attached file is recorded against benchmark 20 with bill type 10421110.
		assertEquals(10421110, db.queryForObject("SELECT BILL_TYPE FROM tc_file_upload_info WHERE BILL_ID=20", Integer.class));
		Map<?, ?> row = (Map<?, ?>) ((List<?>) get("/Evaluation/doQuaerprojectMaintenance?idd=10", user, Map.class).getBody().get("rows")).get(0);
		assertEquals("有", row.get("url"));
	}

	@Test
	void maintainsScoringRulesListingOneRowPerTier() {
		// The scores are sent as an int, a string and a decimal. All three come back as numbers.
		send(HttpMethod.POST, "/Evaluation/addguize", Map.of("fenlei", "99111002", "scorerule_name", "三档", "score1", 1, "score2", "2", "score3", 3.5));
		List<Map<String, Object>> tiers = getList("/Evaluation/doQuaerScoring/99111002/三", user).getBody();
		// Listing gives one row per tier in tier order.
		assertEquals("[1.0, 2.0, 3.5]", tiers.stream().map(t -> t.get("score")).toList().toString());
		assertEquals("满足3项", tiers.get(2).get("manzhuxiang"));

		// Updating rule 2 with only score1 clears score2.
		send(HttpMethod.POST, "/Evaluation/Saveguize", Map.of("newid", "2", "fenlei", "99111002", "scorerule_name", "两档", "score1", 3));
		Map<?, ?> rule = get("/Evaluation/SaveScoringMaintenance/2", user, Map.class).getBody();
		assertEquals("两档", rule.get("scorerule_name"));
		assertNull(rule.get("score2"));
		// Three rules: the two seeded plus the one added above.
		assertEquals(3, getList("/Evaluation/Score", user).getBody().size());
	}
}
