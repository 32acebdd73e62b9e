/*
 * Drives the /patrolReport endpoints against seeded evaluations. The tests cover picking an
 * unreported evaluation and reading its items, benchmarks and N&L timings; uploading files, saving
 * a draft message and publishing; which users see which evaluations and reports; storing a
 * signature image; messages, read marks and sharing; and the Excel exports. evaluations() wipes
 * and refills the tables before each test. Reports are inserted per test through report(...),
 * except in the first test, which creates one through the API. Tests check both HTTP replies and
 * the rows left in the database.
 */
package com.galnovex.dms.manage.controller.patrolreport;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galnovex.dms.manage.ApiTest;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

class PatrolReportControllerTest extends ApiTest {

	/**
	 * Employee 7 supervises dealer 1, 8 supervises dealer 2, and 9 is the SERIES_ORDER_ID over
	 * both, per the tt_dealer_role rows below.
	 */
	private final HttpHeaders specialist = user(7, "E007");
	private final HttpHeaders other = user(8, "E008");
	private final HttpHeaders lead = user(9, "E009");

	/**
	 * Directory of the file store, used to read back the signature file the server writes.
	 */
	@Value("${filestore.dir}")
	private String fileStoreDir;

	@BeforeEach
	void evaluations() {
		clean("tt_patrol_report", "tt_patrol_report_message", "tt_patrol_report_readinfo", "tt_patrol_report_share",
				"tc_file_upload_info", "tm_employee", "tm_employee_post", "tt_dealer_role", "tm_dealer", "tm_evaluationitem",
				"tm_evaluationitem_benchmarks", "tm_scorerule", "tt_evaluate", "tt_evaluate_project", "tt_scene_evaluate", "tt_scene_evaluate_other",
				"tt_sceneevaluate_project", "tt_sceneevaluate_benchamarks", "tm_nl_analysis_entry", "tm_nl_analysis_detailed", "tm_nl_base");
		db.update("INSERT INTO tm_employee VALUES (7,'E007','张督导'),(8,'E008','李督导'),(9,'E009','王主管'),(10,'E010','赵经理')");
		db.update("INSERT INTO tm_employee_post (employee_id,post_code) VALUES (7,96091001),(8,96091001),(9,96091002),(10,96091003)");
		db.update("INSERT INTO tt_dealer_role (DEALER_ID,SUPERVISION_ID,SERIES_ORDER_ID,STATUS) VALUES (1,7,9,10011001),(2,8,9,10011001)");
		db.update("INSERT INTO tm_dealer VALUES (1,'D001','一号店',10011001),(2,'D002','二号店',10011001)");
		// A four-level item tree linked by pid (销售 > 展厅 > 陈列 > 展车/资料, and 卫生 > 环境 > 地面 > 清洁);
		// benchmarks hang only on the level-4 leaves.
		db.update("INSERT INTO tm_evaluationitem (id,evaluationitem_name,level,pid) VALUES (1,'销售',1,NULL),(2,'展厅',2,1),(3,'陈列',3,2),"
				+ " (4,'展车',4,3),(5,'资料',4,3),(21,'卫生',1,NULL),(22,'环境',2,21),(23,'地面',3,22),(24,'清洁',4,23)");
		db.update("INSERT INTO tm_evaluationitem_benchmarks (id,evaluation_id,evaluationitem_benchmarks) VALUES (31,4,'展车干净'),(32,4,'展车无指纹'),"
				+ " (33,5,'资料齐全'),(35,24,'地面无水渍')");
		db.update("INSERT INTO tm_scorerule (id,scorerule_name) VALUES (1,'单项标准')");
		// Two templates with different property_id; evaluation 79 on template 2 is what
		// findOtherEvaluate returns and what fills the sheet 其他评价表1.
		db.update("INSERT INTO tt_evaluate (id,evaluate_name,property_id) VALUES (1,'巡店评价',10371001),(2,'卫生评价',10371002)");
		db.update("INSERT INTO tt_evaluate_project (evaluate_id,evaluateitem_id,weight_ratio) VALUES (1,4,60),(1,5,40),(2,24,100)");
		// 77 and 79 belong to agenda 55 and dealer 1 by E007, 78 to agenda 56 and dealer 2 by
		// E008; all three share one evaluate_flag.
		db.update("INSERT INTO tt_scene_evaluate (id,dealer_id,ttevaluate_id,agenda_id,evaluate_date,evaluate_by,evaluate_flag,state) VALUES"
				+ " (77,1,1,55,'2026-12-01','E007',92011002,10011001),(78,2,1,56,'2026-12-02','E008',92011002,10011001),"
				+ " (79,1,2,55,'2026-12-01','E007',92011002,10011001)");
		// Evaluation 77's projects score 5 and 0 with weights 60 and 40; project 105 belongs to
		// evaluation 79.
		db.update("INSERT INTO tt_sceneevaluate_project (id,sceneevaluate_id,evaluateitem_id,scorerule_id,weight_ratio,score) VALUES"
				+ " (101,77,4,1,60,5),(102,77,5,1,40,0),(105,79,24,1,100,0)");
		// Benchmark 31 has one status with an empty remark; 32, 33 and 35 share the other status
		// and carry remarks.
		db.update("INSERT INTO tt_sceneevaluate_benchamarks (evaluate_projectid,evaluateitem_benchmarks_id,evaluate_status,remark) VALUES"
				+ " (101,31,92031001,''),(101,32,92031002,'有指纹'),(102,33,92031002,'缺资料'),(105,35,92031002,'有水')");
		// N&L entry 1 on agenda 55 is marked finished; base row 3 declares car_num 2, matching the
		// two car() rows below.
		db.update("INSERT INTO tm_nl_analysis_entry (id,agenda_id,state,isfinish,created_by) VALUES (1,55,10011001,'1','E007')");
		db.update("INSERT INTO tm_nl_base (id,agenda_id,car_num,state) VALUES (3,55,2,10011001)");
		// Each car row supplies 16 times in the column order of car(), from arrival to leaving the
		// shop.
		car("'09:00','09:05','09:15','09:20','10:20','10:25','10:35','10:40','11:00','11:05','11:10','11:12','11:15','11:20','11:30','11:32'");
		car("'09:30','09:40','09:50','10:00','10:30','10:30','10:40','11:00','11:10','11:20','11:25','11:25','11:30','11:40','11:45','11:50'");
	}

	/**
	 * The times are spliced into the SQL text, so the string must hold exactly 16 quoted values in
	 * column order.
	 */
	private void car(String times) {
		db.update("INSERT INTO tm_nl_analysis_detailed (NL_id,state,time_to_store,reception_start,reception_end,repair_start,repair_end,finished_start,"
				+ "finished_end,car_wash_start,car_wash_end,settlement_explain_start,settlement_explain_end,check_out_start,check_out_end,give_car_start,"
				+ "give_car_end,leave_shop_time) VALUES (1,10011001," + times + ")");
	}

	/**
	 * Posts a JSON body to /patrolReport/<url> as the given user and reads the reply as a raw Map.
	 */
	private ResponseEntity<Map> post(String url, Object body, HttpHeaders headers) {
		return http.postForEntity("/patrolReport/" + url, new HttpEntity<Object>(body, headers), Map.class);
	}

	/**
	 * Inserts a report for dealer 1 with REPORT_STATUS 92041002, the value the first test observes
	 * after publishing; nlId may be null.
	 */
	private void report(long id, long agendaId, long evaluateId, String by, Object nlId) {
		db.update("INSERT INTO tt_patrol_report (ID,AGENDA_ID,DEALER_ID,DEALER_SHORTNAME,EVALUATE_ID,EVALUATE_BY,NL_ANALYSIS_ID,REPORT_STATUS)"
				+ " VALUES (?,?,1,'一号店',?,?,?,92041002)", id, agendaId, evaluateId, by, nlId);
	}

	@Test
	void composesAndPublishesTheReportOfAnEvaluation() {
		// Only 77 is offered: 78 is E008's, and 79 sits on the other template.
		assertEquals(List.of(77), ids("/patrolReport/findSceneEvaluate", specialist));
		List<Map<String, Object>> items = getList("/patrolReport/findItemList/77", specialist).getBody();
		// The first item row carries its ratio as a percentage string; the next row holds a bare
		// number.
		assertEquals("100.00%", items.get(0).get("ratio"));
		assertEquals(5.0, items.get(1).get("ratio"));
		// The three benchmark results (31, 32, 33) of evaluation 77.
		assertEquals(3, getList("/patrolReport/findEvaluateDetail/77/1", specialist).getBody().size());
		assertEquals(79, getList("/patrolReport/findOtherEvaluate/55", specialist).getBody().get(0).get("ID"));
		assertEquals(1, getList("/patrolReport/findNlEvaluate/55", specialist).getBody().size());
		// The count of 2 agrees both with car_num of base row 3 and with the two car rows.
		assertEquals(2, get("/patrolReport/findCountInNlEvaluate/55", specialist, Integer.class).getBody());

		// Two one-byte uploads; their returned ids are joined by a comma, the form reportFileIds
		// expects.
		String files = upload("/fileStore/upload", specialist, new byte[] { 1 }, String.class).getBody() + ","
				+ upload("/fileStore/upload", specialist, new byte[] { 2 }, String.class).getBody();
		Map<String, Object> report = Map.of("dealerId", 1, "dealerCode", "D001", "dealerName", "一号店", "agendaId", 55, "evaluateId", 77,
				"evaluateBy", "E007", "reportMsg", "第一行\n第二行", "reportFileIds", files);
		// Upload answers 201 Created and binds both files to agenda 55 as BILL_ID under BILL_TYPE
		// 10421001.
		assertEquals(HttpStatus.CREATED, post("upload", report, specialist).getStatusCode());
		assertEquals(2, db.queryForObject("SELECT COUNT(*) FROM tc_file_upload_info WHERE BILL_ID=55 AND BILL_TYPE=10421001", Integer.class));
		// Saving stores the message as the first one; the newline returns as <br>, and the status
		// is the draft value 92041001.
		post("save", report, specialist);
		Map<?, ?> first = get("/patrolReport/findFirstPatrolReportMsg/55", specialist, Map.class).getBody();
		assertEquals("第一行<br>第二行", first.get("reportMsg"));
		assertEquals(92041001, db.queryForObject("SELECT REPORT_STATUS FROM tt_patrol_report", Integer.class));

		// Publishing uses the first message's msgId and overwrites its text.
		post("publish", Map.of("dealerId", 1, "dealerCode", "D001", "dealerName", "一号店", "agendaId", 55, "evaluateId", 77, "msgId",
				first.get("msgId"), "reportMsg", "定稿"), specialist);
		Map<String, Object> published = db.queryForMap("SELECT REPORT_STATUS, SUBMIT_BY FROM tt_patrol_report");
		assertEquals(92041002, published.get("REPORT_STATUS"));
		// SUBMIT_BY holds the acting employee's id as a string ("7"), not the employee number.
		assertEquals("7", published.get("SUBMIT_BY"));
		assertEquals("定稿", db.queryForObject("SELECT REPORT_MESSAGE FROM tt_patrol_report_message WHERE IS_FIRST=10041001", String.class));
		// Once published, evaluation 77 is no longer offered.
		assertEquals(List.of(), ids("/patrolReport/findSceneEvaluate", specialist));
	}

	@Test
	void showsTheEvaluationsOfTheEmployeesTheUserMaySee() {
		assertEquals(List.of(78), ids("/patrolReport/findSceneEvaluate", other));
		assertEquals(2, ids("/patrolReport/findSceneEvaluate", lead).size());
		// Employee 10 holds a third post code with no dealer-role row; with dealer_id=2 he sees
		// 78.
		assertEquals(List.of(78), ids("/patrolReport/findSceneEvaluate?dealer_id=2", user(10, "E010")));
		// The "admin" number sees both template-1 evaluations.
		assertEquals(2, ids("/patrolReport/findSceneEvaluate", user(1, "admin")).size());
		// Employee 11 has no seeded rows and sees nothing.
		assertEquals(List.of(), ids("/patrolReport/findSceneEvaluate", user(11, "E011")));
	}

	@Test
	void keepsTheSignatureImageOfAnEvaluation() throws Exception {
		byte[] image = { (byte) 0xff, (byte) 0xd8, 1, 2, 3 };
		// The image travels Base64-encoded under billType 2 and must come back byte for byte.
		post("saveSign", Map.of("evaluateId", 77, "billType", 2, "imgBase64", Base64.getEncoder().encodeToString(image)), specialist);
		Map<String, Object> file = db.queryForMap("SELECT * FROM tc_file_upload_info WHERE BILL_ID=77 AND BILL_TYPE=2");
		// The file lies under fileStoreDir in a folder named by FILE_ID, with FILE_NAME as its
		// name.
		assertArrayEquals(image, Files.readAllBytes(Paths.get(fileStoreDir, (String) file.get("FILE_ID"), (String) file.get("FILE_NAME"))));
	}

	@Test
	void discussesMarksReadAndSharesPublishedReports() {
		report(1, 55, 77, "E007", null);
		report(2, 56, 78, "E008", null);
		// The supervisor sees only his own dealer's report; the lead sees both.
		assertEquals(List.of(1), ids("/patrolReport/findPatrolReport", specialist));
		assertEquals(2, ids("/patrolReport/findPatrolReport", lead).size());

		get("/patrolReport/saveMsg?reportId=1&reportMsg=请整改&toId=7&toName=张督导", lead, Void.class);
		Map<?, ?> messages = get("/patrolReport/findPatrolReportMsg/1", lead, Map.class).getBody();
		// Nothing was saved as a first message here, so "first" is empty and the lead's message
		// appears under "next".
		assertEquals(List.of(), messages.get("first"));
		assertEquals("张督导", ((Map<?, ?>) ((List<?>) messages.get("next")).get(0)).get("toName"));
		// A missing reportId returns errorMsg in the JSON body.
		assertEquals("传入参数错误！", get("/patrolReport/saveMsg?reportMsg=x", lead, Map.class).getBody().get("errorMsg"));

		get("/patrolReport/saveReadInfo?reportId=1", lead, Void.class);
		get("/patrolReport/saveReadInfo?reportId=1", specialist, Void.class);
		// queryForObject requires exactly one row, so the two reads leave one readinfo row,
		// holding the lead's post code.
		assertEquals(96091002L, db.queryForObject("SELECT POSITION_CODE FROM tt_patrol_report_readinfo", Long.class));
		// The lead's view marks report 1 as read (IS_READ 1).
		assertEquals(1, ((Map<?, ?>) ((List<?>) get("/patrolReport/findPatrolReport?dealer_id=1", lead, Map.class).getBody().get("rows")).get(0)).get("IS_READ"));

		// Only list entries with selectItem true are stored, so sharing to two people makes one
		// share row.
		post("share", Map.of("reportId", 2, "dudaoList", List.of(Map.of("selectItem", true, "SUPERVISION_ID", 7, "EMPLOYEE_NO", "E007"),
				Map.of("SUPERVISION_ID", 9, "EMPLOYEE_NO", "E009"))), other);
		assertEquals(1, db.queryForObject("SELECT COUNT(*) FROM tt_patrol_report_share", Integer.class));
		// Sharing report 2 with 7 adds it to his report list.
		assertEquals(List.of(1, 2), ids("/patrolReport/findPatrolReport", specialist));

		// Report 3 points to evaluation 90 in tt_scene_evaluate_other, not tt_scene_evaluate;
		// sharing it still works.
		db.update("INSERT INTO tt_scene_evaluate_other (id,dealer_id,agenda_id,evaluate_by) VALUES (90,2,57,'E008')");
		report(3, 57, 90, "E008", null);
		post("share", Map.of("reportId", 3, "dudaoList", List.of(Map.of("selectItem", true, "SUPERVISION_ID", 7, "EMPLOYEE_NO", "E007"))), other);
		assertEquals(List.of(1, 2, 3), ids("/patrolReport/findPatrolReport", specialist));
	}

	@Test
	void exportsTheReportAndTheNLTable() throws Exception {
		// nlId 3 ties the report to N&L base row 3, which gives the export its NL sheet.
		report(1, 55, 77, "E007", 3);
		XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(get("/patrolReport/exportPatrolReport/1", specialist, byte[].class).getBody()));
		Sheet evaluation = book.getSheet("巡店评价表");
		assertEquals("不符合", evaluation.getRow(2).getCell(3).getStringCellValue());
		assertEquals("地面无水渍", book.getSheet("其他评价表1").getRow(1).getCell(2).getStringCellValue());
		Sheet nl = book.getSheet("NL评价表");
		assertEquals("第2台", nl.getRow(0).getCell(4).getStringCellValue());
		// Index 1 is the second merged region; it spans C1:D1 in the header row.
		assertEquals("C1:D1", nl.getMergedRegion(1).formatAsString());

		// The path id here is the N&L base id 3, not a report id.
		Sheet table = new XSSFWorkbook(new ByteArrayInputStream(get("/patrolReport/exportPatrolReport1/3", specialist, byte[].class).getBody()))
				.getSheet("N&L评价表");
		assertEquals("平均损失时间", table.getRow(2).getCell(6).getStringCellValue());
		// The first data row under the 平均损失时间 header is numeric, 7.5, computed from the two cars'
		// times.
		assertEquals(7.5, table.getRow(3).getCell(6).getNumericCellValue());
	}

	@Test
	void showsACarThatSkippedTheWashInTheNLTable() {
		// Clears both car-wash times of the second car, the one arriving at 09:30.
		db.update("UPDATE tm_nl_analysis_detailed SET car_wash_start=NULL, car_wash_end=NULL WHERE time_to_store='09:30'");
		List<Map<String, Object>> table = getList("/patrolReport/findNlEvaluateDetail/55", specialist).getBody();
		// The table has 17 rows whatever the data; row 8 for car 2 goes blank after the wash times
		// were cleared, while row 9 still shows 40.
		assertEquals(17, table.size());
		assertEquals("", table.get(8).get("CAR_2_B"));
		assertEquals("40", table.get(9).get("CAR_2_B"));
	}
}
