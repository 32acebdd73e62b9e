/*
 * Drives the scene-evaluation HTTP endpoints against fixtures laid down before each test: template
 * 801 with three projects and five benchmarks, four scene evaluations, and the users who may see
 * them. Most tests first call open(), which requests the big-item search for scene 701 so that
 * scene gets project and benchmark rows built from the template, then maps each template benchmark
 * id to its new row id. verdict() then posts one benchmark's status through that map. The asserted
 * scores, counts, flags and exported cells therefore depend on the fixture rows and on the order
 * of verdicts within a test. The last test also seeds a separate HR database named by the property
 * source.
 */
package com.galnovex.dms.manage.controller.evaluation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galnovex.dms.manage.ApiTest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.test.context.TestPropertySource;

/**
 * Scene evaluations: 大类 1 (projects 10: rule 901 tiers 2/5/-, benchmarks 100, 101, 102 veto; 11: rule 902 3 a pass, benchmark 110)
 * and 大类 4 (project 20: rule 902, benchmark 200) in template 801; scenes 701, 702 (E071, due), 704 (E071, not yet due), 703 (E072).
 */
@TestPropertySource(properties = "hrdb.url=jdbc:h2:mem:hr-test;MODE=DB2;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:db2/hr-training.sql'")
class EvaluationSceneManageControllerTest extends ApiTest {

	/**
	 * Headers for employee 71 with code E071, who is the evaluate_by of scenes 701, 702 and 704
	 * and the supervision id of dealer 501; most requests run as this user.
	 */
	private final HttpHeaders evaluator = user(71, "E071");

	/**
	 * H2 URL of the HR database set by the class's property source; the last test opens its own
	 * connection with it to seed the HR tables.
	 */
	@Value("${hrdb.url}")
	private String hrUrl;

	@BeforeEach
	void evaluations() {
		// Empties every table the fixtures touch before each test, so fixed ids can be inserted
		// again and every count starts from the rows inserted here.
		clean("tm_dealer", "tm_employee", "tm_employee_post", "tt_dealer_role", "tm_evaluationitem", "tm_evaluationitem_benchmarks",
				"tm_scorerule", "tt_evaluate", "tt_evaluate_project", "tt_evaluate_benchmarks", "tt_scene_evaluate", "tt_sceneevaluate_project",
				"tt_sceneevaluate_benchamarks", "tc_file_upload_info", "tt_supervision_agenda", "tm_employee_enabled");
		db.update("INSERT INTO tm_dealer (DEALER_ID,DEALER_CODE,DEALER_SHORTNAME,STATUS) VALUES (501,'D501','一店',10011001),(502,'D502','二店',10011001)");
		// Each employee gets its own post code in the next insert, and the itemsck and searchHome
		// tests show a different result for each of the three users.
		db.update("INSERT INTO tm_employee VALUES (71,'E071','督导'),(72,'E072','主管'),(73,'E073','经理')");
		db.update("INSERT INTO tm_employee_post (employee_id,post_code) VALUES (71,96091001),(72,96091002),(73,96091003)");
		// Only dealer 501 gets a role row, linking supervision id 71 and series order id 72.
		db.update("INSERT INTO tt_dealer_role (DEALER_ID,SUPERVISION_ID,SERIES_ORDER_ID) VALUES (501,71,72)");
		// Levels 1 to 4 form two trees, 1→2→3→{10,11} and 4→5→6→20; only the level-4 items carry a
		// score rule, and a verdict's score follows that rule.
		db.update("INSERT INTO tm_evaluationitem (id,evaluationitem_name,level,pid,rule_id) VALUES (1,'硬件',1,NULL,NULL),(2,'展厅',2,1,NULL),(3,'环境',3,2,NULL),"
				+ "(10,'卫生',4,3,901),(11,'灯光',4,3,902),(4,'软件',1,NULL,NULL),(5,'服务',2,4,NULL),(6,'接待',3,5,NULL),(20,'礼仪',4,6,902)");
		db.update("INSERT INTO tm_evaluationitem_benchmarks (id,evaluation_id,evaluationitem_benchmarks,is_veto) VALUES (100,10,'地面',10041002),"
				+ "(101,10,'桌面',10041002),(102,10,'异味',10041001),(110,11,'灯具',10041002),(200,20,'微笑',10041002)");
		// Rule 901 has two score tiers, 2 and 5, and rule 902 a single score of 3; the scoring
		// test traces both.
		db.update("INSERT INTO tm_scorerule (id,scorerule_name,classid,score1,score2) VALUES (901,'多项',99111002,2,5),(902,'唯一',99111001,3,NULL)");
		// Templates 801 and 802 are valid for all of 2020, 803 only from June; the template-switch
		// test lists the templates valid on a given date against these ranges.
		db.update("INSERT INTO tt_evaluate (id,evaluate_name,property_id,start_effective,end_effective) VALUES (801,'巡店',10371001,'2020-01-01','2020-12-31'),"
				+ "(802,'其他',10371002,'2020-01-01','2020-12-31'),(803,'其他B',10371002,'2020-06-01','2020-12-31')");
		// Weights 0.6, 0.2 and 0.2 tie items 10, 11 and 20 to template 801, while verdict() always
		// sends its own weight of 0.5.
		db.update("INSERT INTO tt_evaluate_project (id,evaluate_id,evaluateitem_id,weight_ratio) VALUES (81,801,10,0.6),(82,801,11,0.2),(83,801,20,0.2)");
		db.update("INSERT INTO tt_evaluate_benchmarks (evaluate_projectid,evaluateitem_benchmarks_id) VALUES (81,100),(81,101),(81,102),(82,110),(83,200)");
		// Scene 704 is dated 2099, so only 701 and 702 count as E071's due evaluations in the
		// first test; all four scenes start with flag 92011001.
		db.update("INSERT INTO tt_scene_evaluate (id,dealer_id,ttevaluate_id,evaluate_date,evaluate_by,evaluate_flag,is_correct,state,created_at) VALUES"
				+ " (701,501,801,'2020-02-01','E071',92011001,10041002,10011001,'2020-02-01'),(702,502,801,'2020-02-02','E071',92011001,10041002,10011001,'2020-02-02'),"
				+ " (703,502,802,'2020-02-03','E072',92011001,10041002,10011001,'2020-02-03'),(704,501,801,'2099-01-01','E071',92011001,10041002,10011001,'2020-02-04')");
	}

	/** Opens scene 701 (its rows are made from the template) and returns the id of each benchmark's scene row. */
	private Map<Long, Long> open() {
		// The response is discarded, because the call matters only for creating scene 701's
		// benchmark rows, which the query below then reads.
		getList("/evaluation/scene/searchEvaluateBigitem?property_id=10371001&ttevaluate_id=801&id=701", evaluator);
		Map<Long, Long> rows = new HashMap<Long, Long>();
		// The map is keyed by template benchmark id (100, 101, 102, 110, 200) so callers can name
		// a benchmark by that id; it takes every row in the table, and after clean() those are
		// only scene 701's rows.
		db.queryForList("SELECT id, evaluateitem_benchmarks_id FROM tt_sceneevaluate_benchamarks").forEach(r -> rows.put((Long) r.get("evaluateitem_benchmarks_id"), (Long) r.get("id")));
		return rows;
	}

	/**
	 * Saves one benchmark verdict on scene 701 and returns the first map of the response, whose
	 * score the tests check. The remark is r plus the benchmark id and the photo id is empty. The
	 * scene row id comes from rows, so open() must have run first.
	 */
	private Map<String, Object> verdict(Map<Long, Long> rows, long project, long benchmark, String status, long rule) {
		return getList("/evaluation/scene/saveScenItem?evaluateitem_value=" + project + "&evaluateitem_benchmarks_value=" + benchmark + "&evaluate_status=" + status
				+ "&remarkvalue=r" + benchmark + "&ruleid_value=" + rule + "&weight_ratio_value=0.5&id=701&ttevaluate_id=801&scenebencharksid_value=" + rows.get(benchmark)
				+ "&photoid_value=", evaluator).getBody().get(0);
	}

	@Test
	void listsTheEvaluatorsDueEvaluationsAndWhatEachPostMaySee() {
		// Only E071's property-10371001 scenes that are due come back: 701 and 702, since 704 is
		// dated 2099.
		List<?> mine = (List<?>) get("/evaluation/scene/items?property_id=10371001", evaluator, Map.class).getBody().get("rows");
		assertEquals(2, mine.size());
		assertEquals("未评价", ((Map<?, ?>) mine.get(0)).get("evaluate_flagcn"));
		// The dealer_shortname filter given the code D502 leaves only scene 702.
		assertEquals(1, get("/evaluation/scene/items?dealer_shortname=D502", evaluator, Map.class).getBody().get("total"));
		// The itemsck totals differ by user: 4 for E072, 3 for E071, and 1 for E073 once it is
		// limited to property 10371002.
		assertEquals(4, get("/evaluation/scene/itemsck", user(72, "E072"), Map.class).getBody().get("total"));
		assertEquals(3, get("/evaluation/scene/itemsck", evaluator, Map.class).getBody().get("total"));
		assertEquals(1, get("/evaluation/scene/itemsck?property_id=10371002", user(73, "E073"), Map.class).getBody().get("total"));
	}

	@Test
	void scoresEachVerdictByTheProjectsRuleUntilTheEvaluationIsDone() {
		Map<Long, Long> rows = open();
		// Every one of the five template benchmarks gets a scene row.
		assertEquals(5, rows.size());
		List<Map<String, Object>> bigItems = getList("/evaluation/scene/searchEvaluateBigitem?property_id=10371001&ttevaluate_id=801&id=701", evaluator).getBody();
		assertEquals("2", bigItems.get(1).get("noevaluate1"));

		// Rule 901 scores in tiers. The first 92031001 verdict on project 10 gets tier one (2) and
		// the second gets tier two (5). A third has no third tier, so it repeats 5. A 92031002
		// verdict or an empty status scores 0.
		assertEquals("2.0", verdict(rows, 10, 100, "92031001", 901).get("score"));
		assertEquals("5.0", verdict(rows, 10, 101, "92031001", 901).get("score"));
		assertEquals("5.0", verdict(rows, 10, 102, "92031001", 901).get("score"), "no third tier: the second's score");
		assertEquals("0", verdict(rows, 10, 102, "92031002", 901).get("score"));
		assertEquals("0", verdict(rows, 10, 100, "", 901).get("score"));
		// Rule 902 has one score, so a single 92031001 verdict on project 11 scores 3.
		assertEquals("3.0", verdict(rows, 11, 110, "92031001", 902).get("score"));
		// At this point 101 and 110 hold 92031001, 102 (the only benchmark with is_veto 10041001)
		// holds 92031002, and 100 is empty. Big item 1 reports 2 evaluated, 0 not, and a total of
		// 3.0, which is project 11's score alone.
		Map<String, Object> counts = getList("/evaluation/scene/searchEvaluateCount?bigitemid=1&ttevaluate_id=801&id=701", evaluator).getBody().get(0);
		assertEquals(Map.of("noevaluate", "0", "yesevaluate", "2", "evaluatescore", "3.0"), counts);
		// Scene 702 was never opened, so its big item 4 scores 0.0.
		assertEquals("0.0", getList("/evaluation/scene/searchEvaluateCount?bigitemid=4&ttevaluate_id=801&id=702", evaluator).getBody().get(0).get("evaluatescore"));
		// Big item 4 under scene 701 lists only benchmark 200.
		assertEquals(200, getList("/evaluation/scene/searchBasicsItemsScene/801/701/4/3", evaluator).getBody().get(0).get("evaluateitem_benchmarks_id"));
		// The scene's flag keeps its starting value while benchmark 200 has no verdict.
		assertEquals(92011001, db.queryForObject("SELECT evaluate_flag FROM tt_scene_evaluate WHERE id=701", Integer.class));

		verdict(rows, 20, 200, "92031002", 902);
		// Only after project 20's verdict does scene 701's flag change to 92011002, even though
		// benchmark 100 was reset to an empty status.
		assertEquals(92011002, db.queryForObject("SELECT evaluate_flag FROM tt_scene_evaluate WHERE id=701", Integer.class));
		// Big item 1 with final segment 2 lists its four benchmarks: 100, 101, 102 and 110.
		assertEquals(4, getList("/evaluation/scene/searchBasicsItemsScene/801/701/1/2", evaluator).getBody().size());
	}

	@Test
	void attachesPhotosToABenchmarkVerdict() {
		Map<Long, Long> rows = open();
		// Two one-byte uploads; their returned ids are joined with a comma, the form planFileid
		// takes.
		String photos = upload("/fileStore/upload", evaluator, new byte[] { 1 }, String.class).getBody() + ","
				+ upload("/fileStore/upload", evaluator, new byte[] { 2 }, String.class).getBody();
		// savephoto records both files under bill id 9001 and type 10421010, against the scene row
		// of benchmark 100.
		http.postForEntity("/evaluation/scene/savephoto", new HttpEntity<Object>(Map.of("planFileid", photos, "id", "9001", "benphotoid", rows.get(100L).toString()), evaluator), Void.class);
		// saveScenItemPhoto instead puts the single id 9002 on benchmark 110's row, and the
		// listing returns it as url.
		getList("/evaluation/scene/saveScenItemPhoto?urlid=9002&benphotoid=" + rows.get(110L), evaluator);
		assertEquals(2, db.queryForObject("SELECT COUNT(*) FROM tc_file_upload_info WHERE BILL_ID=9001 AND BILL_TYPE=10421010", Integer.class));
		// Final segment 0 lists big item 1's benchmarks with benchmark 100 first and 110 fourth,
		// carrying the billid and url set above.
		List<Map<String, Object>> listed = getList("/evaluation/scene/searchBasicsItemsScene/801/701/1/0", evaluator).getBody();
		assertEquals(9001, listed.get(0).get("billid"));
		assertEquals(9002, listed.get(3).get("url"));
	}

	@Test
	void exportsAnEvaluationWithTheItemCellsMerged() throws Exception {
		Map<Long, Long> rows = open();
		// One verdict, so the first data row has a status and a score.
		verdict(rows, 10, 100, "92031001", 901);
		Sheet sheet = firstSheet(get("/evaluation/scene/export/excel/801/701", evaluator, byte[].class).getBody());
		// The sheet name joins the dealer short name, the scene date and the template name.
		assertEquals("一店-2020-02-01-巡店评价表", sheet.getSheetName());
		// Row 1 is benchmark 100, with its status text in column F and its score as the string 2.0
		// in column K; row 5 holds benchmark 200 in column E.
		assertEquals("符合", sheet.getRow(1).getCell(5).getStringCellValue());
		assertEquals("2.0", sheet.getRow(1).getCell(10).getStringCellValue());
		assertEquals("微笑", sheet.getRow(5).getCell(4).getStringCellValue());
		assertEquals(7, sheet.getNumMergedRegions());

		// Scene 702 was never opened, yet its export still ends at row 5, one row below the header
		// for each of template 801's five benchmarks.
		assertEquals(5, firstSheet(get("/evaluation/scene/export/excel/801/702", evaluator, byte[].class).getBody()).getLastRowNum(), "not yet opened");
	}

	@Test
	void switchesAnOtherEvaluationToATemplateValidOnItsDateDroppingTheOldTemplatesRows() {
		// Hand-made scene rows: project 91 of scene 703 and project 92 of scene 701, each with one
		// benchmark row, so the switch can be seen to drop only 703's rows.
		db.update("INSERT INTO tt_sceneevaluate_project (id,sceneevaluate_id) VALUES (91,703),(92,701)");
		db.update("INSERT INTO tt_sceneevaluate_benchamarks (evaluate_projectid) VALUES (91),(92)");
		// One template is listed on 2020-03-01, while on 2020-07-01 template 803, valid from June,
		// appears second.
		assertEquals(1, getList("/evaluation/scene/othermodleevaluation/2020-03-01", user(72, "E072")).getBody().size());
		List<Map<String, Object>> templates = getList("/evaluation/scene/othermodleevaluation/2020-07-01", user(72, "E072")).getBody();
		assertEquals(803, templates.get(1).get("id"));
		// Switching scene 703 to template 803 answers 201 Created and sets its template. It
		// deletes project 91 with its benchmark row, leaving scene 701's project 92 and its row.
		assertEquals(HttpStatus.CREATED, http.postForEntity("/evaluation/scene/saveotherevaluate", new HttpEntity<Object>(Map.of("scen_id", "703", "tt_id", "803"),
				user(72, "E072")), Map.class).getStatusCode());
		assertEquals(803L, db.queryForObject("SELECT ttevaluate_id FROM tt_scene_evaluate WHERE id=703", Long.class));
		assertEquals(List.of(701L), db.queryForList("SELECT sceneevaluate_id FROM tt_sceneevaluate_project", Long.class));
		assertEquals(List.of(92L), db.queryForList("SELECT evaluate_projectid FROM tt_sceneevaluate_benchamarks", Long.class));
	}

	@Test
	void countsTheHomePageToDosOfEachPost() {
		Map<Long, Long> rows = open();
		// The direct update fills every status left empty, so the later verdict on 100 is saved
		// with all of scene 701's benchmarks answered.
		verdict(rows, 10, 102, "92031002", 901);
		db.update("UPDATE tt_sceneevaluate_benchamarks SET evaluate_status=92031001 WHERE evaluate_status IS NULL");
		verdict(rows, 10, 100, "92031001", 901);
		// User 71 gets three agenda rows, each in a different state, and user 74 gets one.
		db.update("INSERT INTO tt_supervision_agenda (USER_ID,STATE) VALUES (71,90021007),(71,90021004),(71,90021002),(74,90021002)");
		db.update("INSERT INTO tm_employee_enabled VALUES (71,10031001)");
		List<Map<String, Object>> mine = getList("/evaluation/scene/searchHome", evaluator).getBody();
		// E071's list carries its messages at fixed positions 3, 4 and 5.
		assertEquals("您有1条未完成的现场评价！", mine.get(3).get("scenevaluation"));
		assertEquals("您有1条待发布的的整改计划！", mine.get(4).get("correct"));
		assertEquals("您有1条驳回的巡回计划！", mine.get(5).get("changeagenbh"));
		List<Map<String, Object>> lead = getList("/evaluation/scene/searchHome", user(72, "E072")).getBody();
		// E072's list carries two approval counts at positions 1 and 2, while E073's first entry
		// has flag false.
		assertEquals("您有1条待审批的巡回计划！", lead.get(1).get("agenda"));
		assertEquals("您有1条待审批的巡回变更计划！", lead.get(2).get("changeagenda"));
		assertEquals(false, getList("/evaluation/scene/searchHome", user(73, "E073")).getBody().get(0).get("flag"));
	}

	@Test
	void recalculatesTheStoredScoresOfOneBigItemAndOfTheOldEvaluations() {
		open();
		// Every benchmark of scene 701 is set to 92031001 and every project score to 99, so a
		// recomputed score shows as something other than 99.
		db.update("UPDATE tt_sceneevaluate_benchamarks SET evaluate_status=92031001");
		db.update("UPDATE tt_sceneevaluate_project SET score=99");
		// Recomputing big item 1 of scene 701 gives project 10 its rule-901 second tier, 5, and
		// project 11 its rule-902 score, 3. Project 20 of big item 4 stays at 99, since the
		// results are ordered by item id 10, 11, 20.
		http.postForEntity("/evaluation/scene/saveScenItem_new", new HttpEntity<Object>(Map.of("id_e", "701", "bigitemid_e", "1"), evaluator), Map.class);
		assertEquals(List.of(5.0, 3.0, 99.0), db.queryForList("SELECT score FROM tt_sceneevaluate_project ORDER BY evaluateitem_id", Double.class));

		// saveScenItem_new1 takes no parameters; once scene 701 is dated 2018, it recomputes that
		// scene too, and project 20 then scores 3.
		db.update("UPDATE tt_scene_evaluate SET evaluate_date='2018-01-01' WHERE id=701");
		http.postForEntity("/evaluation/scene/saveScenItem_new1", new HttpEntity<Object>(Map.of(), evaluator), Map.class);
		assertEquals(3.0, db.queryForObject("SELECT score FROM tt_sceneevaluate_project WHERE evaluateitem_id=20", Double.class));
	}

	@Test
	void analysesTheItemsIndicatorsOfTheRequestedYearAndPeriods() {
		clean("tt_data_display_table_head", "tm_evaluationitem_benchmarks_target", "tt_data_display_count");
		// Heads 11 and 12 belong to 2025 and head 1 to 2018; all three are linked to item 10
		// below.
		db.update("INSERT INTO tt_data_display_table_head (ID,FIRST_HEAD,SECOND_HEAD,YEAR,IS_HREF) VALUES (11,'关键岗位','总经理',2025,'1'),(12,'产值','',2025,'0'),"
				+ "(1,'关键岗位','总经理',2018,'1')");
		db.update("INSERT INTO tm_evaluationitem_benchmarks_target (evaluationitem_id,target_id) VALUES (10,11),(10,12),(10,1)");
		// A data type joins the first and second heads, and the empty-second-head 产值 repeats its
		// first head; the D502 and 2018 rows must not show in D501's 2025 results.
		db.update("INSERT INTO tt_data_display_count (DATA_TYPE,DATA_NUM,DATA_TIME,year,region_type,dealer_code) VALUES ('关键岗位总经理',1,'2025-03-31',2025,4,'D501'),"
				+ "('产值产值',100,'2025-03-31',2025,4,'D501'),('产值产值',150,'2025-06-30',2025,4,'D501'),('产值产值',120,'2025-09-30',2025,4,'D501'),"
				+ "('关键岗位总经理',5,'2025-03-31',2025,4,'D502'),('关键岗位总经理',7,'2018-06-30',2018,4,'D501')");
		String item = "&dealer_id=501&evaluationitem_id=10";
		List<?> heads = (List<?>) get("/evaluation/scene/getTableHead?year=2025" + item, evaluator, Map.class).getBody().get("columns2");
		assertEquals(3, heads.size());
		assertEquals("产值", ((Map<?, ?>) heads.get(2)).get("SECOND_HEAD"));

		// Flag 0 gives one row per quarter labelled 第一季度 and so on; D501 has 2025 data only in the
		// first three quarters. A head with no value in a quarter shows 0.0, and 2018's 总经理 figure
		// is not counted.
		List<Map<?, ?>> byQuarter = (List<Map<?, ?>>) get("/evaluation/scene/searchdata?flag=0&year=2025" + item, evaluator, Map.class).getBody().get("rows");
		assertEquals(3, byQuarter.size());
		assertEquals(Map.of("总经理", 1.0, "产值", 100.0, "数据截止日期", "第一季度"), byQuarter.get(0));
		assertEquals(0.0, byQuarter.get(1).get("总经理"), "2018's figures stay out");
		// Flag 1 for quarter 2 gives a row for the date 2025-06-30, then one labelled 第二季度.
		List<Map<?, ?>> quarter = (List<Map<?, ?>>) get("/evaluation/scene/searchdata?flag=1&year=2025&quarter=2" + item, evaluator, Map.class).getBody().get("rows");
		assertEquals("2025-06-30", quarter.get(0).get("数据截止日期"));
		assertEquals("第二季度", quarter.get(1).get("数据截止日期"));
		// Flag 2 with months 2025-05 to 2025-08 takes only the 2025-06-30 row, value 150.
		List<Map<?, ?>> months = (List<Map<?, ?>>) get("/evaluation/scene/searchdata?flag=2&year=2025&yearMonth1Start=2025-05&yearMonth1End=2025-08" + item, evaluator,
				Map.class).getBody().get("rows");
		assertEquals(1, months.size());
		assertEquals(150.0, months.get(0).get("产值"));

		List<Map<String, Object>> target = getList("/evaluation/scene/itemstarget?year=2025&data_time=2025-03-31&evaluationitem_id=10", evaluator).getBody();
		// For 2025-03-31 the 总经理 value is 5.0, matching D502's row rather than D501's 1, and 服务经理
		// is 0.0.
		assertEquals(Map.of("总经理", 5.0, "服务经理", 0.0, "数据截止日期", "2025-03-31"), target.get(0));
	}

	@Test
	void showsAPostsStaffAndAnEmployeesTrainingFromTheHrDatabase() {
		// A separate JdbcTemplate on the HR URL seeds the HR tables that the targetshow endpoints
		// read.
		JdbcTemplate hr = new JdbcTemplate(new DriverManagerDataSource(hrUrl, "sa", ""));
		// Each HR table is emptied first, because DB_CLOSE_DELAY=-1 keeps the in-memory H2
		// database and its rows alive between tests.
		for (String table : new String[] { "TM_DEALER", "TM_EMPLOEE_INFO", "FS_FILE_INFO", "TM_POST_INFO", "TM_EMPLOEE_POST_RELATION", "TM_EMPLOEE_QUALIFICATION",
				"TT_POST_CHANGE", "TT_CLASS", "TM_COURSE", "TT_TRAIN_RESULT", "TT_SELF_STUDY", "TT_CLASS_COURSE_RELATION", "TT_EXAM_PLAN", "TT_EXAM_RESULT",
				"TT_STUDENT_INFORMATION_MANAGEMENT", "TT_CLASS_STUDENT", "TT_CLASS_INFORMATION_MANAGEMENT", "TT_COURSE_CLASS_TABLE", "TT_CLASS_STU_GRADE" }) {
			hr.update("DELETE FROM " + table);
		}
		hr.update("INSERT INTO TM_DEALER VALUES (9,'D501')");
		// Employees 1 and 2 share one status value and employee 3 has another; only employee 1 has
		// a file.
		hr.update("INSERT INTO TM_EMPLOEE_INFO VALUES (1,'P1','赵','138',9,'F1',90251001),(2,'P2','钱','139',9,NULL,90251001),(3,'P3','孙','130',9,NULL,90251002)");
		hr.update("INSERT INTO FS_FILE_INFO VALUES ('F1','赵')");
		hr.update("INSERT INTO TM_POST_INFO VALUES (11,'总经理','GM'),(12,'服务经理','SM')");
		hr.update("INSERT INTO TM_EMPLOEE_POST_RELATION VALUES (1,11),(2,12),(3,12)");
		hr.update("INSERT INTO TM_EMPLOEE_QUALIFICATION VALUES ('P2','SM','中级')");
		// Employee 2 has two post changes, and the earlier 2019 date is the one reported below.
		hr.update("INSERT INTO TT_POST_CHANGE VALUES (2,9,'2021-01-01'),(2,9,'2019-01-01')");
		List<Map<?, ?>> staff = (List<Map<?, ?>>) get("/evaluation/scene/targetshow_detail?DEALER_CODE=D501&POST_NAME=服务经理&YEAR=2025", evaluator, Map.class).getBody()
				.get("rows");
		// Employees 2 and 3 both hold post 12, yet only one row comes back; it carries employee
		// 2's qualification and the earlier post-change date.
		assertEquals(1, staff.size());
		assertEquals("中级", staff.get(0).get("QUALIFICATION_NAME"));
		assertEquals("2019-01-01", staff.get(0).get("CREATE_DATE"));
		// An unknown post name yields an empty list.
		assertEquals(List.of(), get("/evaluation/scene/targetshow_detail?DEALER_CODE=D501&POST_NAME=Manager's aide&YEAR=2025", evaluator, Map.class).getBody().get("rows"));

		db.update("DELETE FROM tt_data_display_table_head");
		db.update("INSERT INTO tt_data_display_table_head (ID,FIRST_HEAD,SECOND_HEAD,YEAR) VALUES (11,'关键岗位','总经理',2025),(12,'关键岗位','服务经理',2025),"
				+ "(13,'关键岗位','关键岗位人员数量',2025)");
		// With 总经理 and 服务经理 as heads under 关键岗位, the count head 关键岗位人员数量 lists employees 1 and 2,
		// employee 1 first with file F1.
		List<?> keyPosts = (List<?>) get("/evaluation/scene/targetshow_detail?DEALER_CODE=D501&POST_NAME=关键岗位人员数量&YEAR=2025", evaluator, Map.class).getBody().get("rows");
		assertEquals("F1", ((Map<?, ?>) keyPosts.get(0)).get("FILE_ID"));
		assertEquals(2, keyPosts.size());

		// Employee 2 gets three training sources: class 21 with a train result, self-study in
		// class 22 examined through course 32, and offline class 61 reached through student 51 and
		// code P2.
		hr.update("INSERT INTO TT_CLASS VALUES (21,'一期','2025-03-01','2025-03-05'),(22,'自学','2025-04-01','2025-04-30')");
		hr.update("INSERT INTO TM_COURSE VALUES (31,'客户','C31'),(32,'维修','C32')");
		hr.update("INSERT INTO TT_TRAIN_RESULT VALUES (2,21,31,88.5,12781001)");
		hr.update("INSERT INTO TT_SELF_STUDY VALUES (2,22,'2025-04-02 09:00:00','2025-04-20 18:00:00')");
		hr.update("INSERT INTO TT_CLASS_COURSE_RELATION VALUES (22,32)");
		hr.update("INSERT INTO TT_EXAM_PLAN VALUES (41,32,90501004,90511002)");
		hr.update("INSERT INTO TT_EXAM_RESULT VALUES (41,2,59,12781002,12781001,10011001)");
		hr.update("INSERT INTO TT_STUDENT_INFORMATION_MANAGEMENT VALUES (51,'P2')");
		hr.update("INSERT INTO TT_CLASS_STUDENT VALUES (51,61)");
		hr.update("INSERT INTO TT_CLASS_INFORMATION_MANAGEMENT VALUES (61,'线下','2025-05-01','2025-05-03')");
		hr.update("INSERT INTO TT_COURSE_CLASS_TABLE VALUES (61,31,60)");
		hr.update("INSERT INTO TT_CLASS_STU_GRADE VALUES (61,'P2','C31',75)");
		List<Map<?, ?>> training = (List<Map<?, ?>>) get("/evaluation/scene/targetshow_detail_nl?emploeeId=2", evaluator, Map.class).getBody().get("rows");
		// The records come back in that order. The self-study row shows only the date part of its
		// start time and takes IS_PASS from the exam result. The offline class reports 12781001.
		assertEquals(List.of("一期", "自学", "线下"), training.stream().map(r -> r.get("CLASS_NAME")).toList());
		assertEquals("2025-04-02", training.get(1).get("BEGIN_DATE"));
		assertEquals(12781002, training.get(1).get("IS_PASS"));
		assertEquals(12781001, training.get(2).get("IS_PASS"));
		// Employee 3 has no training rows, so the list is empty.
		assertEquals(List.of(), get("/evaluation/scene/targetshow_detail_nl?emploeeId=3", evaluator, Map.class).getBody().get("rows"));
	}
}
