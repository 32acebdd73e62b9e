/*
 * Checks the key-indicator display endpoints over yearly table heads and per-dealer counts. They
 * cover head and dropdown queries, a grid filtered by quarter, month ranges, region, supervisor
 * and dealer, weak-item and target views, and the Excel export. Values are stored per data type,
 * the first and second heads joined, and the grid turns each type into a column of that name on
 * one row per dealer, date and region type. rows() and cells() fetch a grid and flatten chosen
 * columns into text, so one assertion can compare a whole result.
 */
package com.galnovex.dms.manage.controller.keyIndicatorDisplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnovex.dms.manage.ApiTest;

import java.util.List;
import java.util.Map;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;

class KeyIndicatorDisplayControllerTest extends ApiTest {

	private final HttpHeaders user = user(7, "E007");

	/**
	 * 2019 heads 进厂台次 (实绩, 达成率) and 人员数量满足度 (no second head); dealers 11, 12 of supervisor 101 in region 1,
	 * 13 of supervisor 102 in region 3; project 500 links 达成率, a weak item in dealer 12's correction plan only.
	 */
	@BeforeEach
	void indicators() {
		clean("tt_data_display_table_head", "tt_data_display_count", "tm_dealer", "tm_employee", "tt_dealer_role", "tm_org",
				"tm_dealer_org_relation", "tm_evaluationitem_benchmarks_target", "tt_correct_plan_base", "tt_correct_plan");
		db.update("INSERT INTO tt_data_display_table_head (ID,FIRST_HEAD,SECOND_HEAD,YEAR,SHOW_FORMAT) VALUES (1,'进厂台次','进厂台次实绩',2019,'0'),"
				+ " (2,'进厂台次','进厂达成率',2019,'2'),(3,'人员数量满足度','',2019,'2'),(11,'进厂台次','进厂台次实绩',2020,'0')");
		// D011 has 2019-01-31 rows under region types 4 and 1 plus a February row; D013 has an
		// April 2019 row and a 2020 row under the 2020 head.
		db.update("INSERT INTO tt_data_display_count (DATA_TYPE,DATA_NUM,DATA_TIME,year,region_type,dealer_code) VALUES"
				+ " ('进厂台次进厂台次实绩',120,'2019-01-31',2019,4,'D011'),('进厂台次进厂达成率',0.85,'2019-01-31',2019,4,'D011'),"
				+ " ('人员数量满足度人员数量满足度',0.9,'2019-01-31',2019,4,'D011'),('进厂台次进厂达成率',0.8,'2019-01-31',2019,1,'D011'),"
				+ " ('进厂台次进厂台次实绩',130,'2019-02-28',2019,4,'D011'),('进厂台次进厂达成率',0.6,'2019-01-31',2019,4,'D012'),"
				+ " ('进厂台次进厂台次实绩',70,'2019-04-30',2019,4,'D013'),('进厂台次进厂台次实绩',75,'2020-01-31',2020,4,'D013')");
		db.update("INSERT INTO tm_dealer VALUES (11,'D011','甲店',10011001),(12,'D012','乙店',10011001),(13,'D013','丙店',10011001)");
		db.update("INSERT INTO tm_employee VALUES (101,'E101','张督导'),(102,'E102','李督导')");
		db.update("INSERT INTO tt_dealer_role (DEALER_ID,SUPERVISION_ID,STATUS) VALUES (11,101,10011001),(12,101,10011001),(13,102,10011001)");
		// Orgs 1 and 3 have no parent, and 2 and 4 are their children; dealers link to the
		// children, so filtering by org 1 or 3 goes through the parent.
		db.update("INSERT INTO tm_org VALUES (1,10191002,NULL,'华东大区'),(2,10191003,1,'上海小区'),(3,10191002,NULL,'华北大区'),(4,10191003,3,'北京小区')");
		db.update("INSERT INTO tm_dealer_org_relation VALUES (11,2),(12,2),(13,4)");
		db.update("INSERT INTO tm_evaluationitem_benchmarks_target (evaluationitem_id,target_id,STATE) VALUES (500,2,10011001)");
		// Plan 1 for dealer 12 marks project 500 with 10041001, and plan 2 for dealer 11 marks it
		// with 10041002.
		db.update("INSERT INTO tt_correct_plan_base (ID,DEALER_ID,STATUS) VALUES (1,12,10011001),(2,11,10011001)");
		db.update("INSERT INTO tt_correct_plan (PLAN_BASE_ID,EVALUATE_PROJECT_ID,IS_WEAK_PROJECT,STATUS) VALUES (1,500,10041001,10011001),(2,500,10041002,10011001)");
	}

	private List<Map<String, Object>> rows(String query) {
		// Fetches a keyIndicatorDisplay endpoint as user 7 and returns its rows list.
		return (List<Map<String, Object>>) get("/keyIndicatorDisplay/" + query, user, Map.class).getBody().get("rows");
	}

	/**
	 * Writes each chosen value followed by a space, with null written as null, and ends every row
	 * with "| "; two rows of one key a and b give "a | b | ".
	 */
	private static String cells(List<Map<String, Object>> rows, String... keys) {
		StringBuilder text = new StringBuilder();
		for (Map<String, Object> row : rows) {
			for (String key : keys) {
				text.append(row.get(key)).append(' ');
			}
			text.append("| ");
		}
		return text.toString();
	}

	@Test
	void givesTheYearsHeadsAndTheRegionSupervisorDealerDropdowns() {
		Map<String, List<Map<String, Object>>> heads = get("/keyIndicatorDisplay/getTableHead?year=2019", user, Map.class).getBody();
		// columns1 gives each first head with its count of second heads, and columns2 gives each
		// head's joined REMARK with its SHOW_FORMAT; the 2020 head stays out.
		assertEquals("进厂台次 2 | 人员数量满足度 1 | ", cells(heads.get("columns1"), "FIRST_HEAD", "NUM"));
		assertEquals("进厂台次进厂台次实绩 0 | 进厂台次进厂达成率 2 | 人员数量满足度人员数量满足度 2 | ", cells(heads.get("columns2"), "REMARK", "SHOW_FORMAT"));
		// The pad variant returns columns1 alone.
		assertEquals(Map.of("columns1", heads.get("columns1")), get("/keyIndicatorDisplay/getPadTableHead?year=2019", user, Map.class).getBody());
		assertEquals("3 人员数量满足度人员数量满足度 | ", cells(getList("/keyIndicatorDisplay/getPadTableHead2?year=2019&item1=人员数量满足度", user).getBody(), "ID", "REMARK"));
		// Project 500's linked target is head 2.
		assertEquals("2 | ", cells(getList("/keyIndicatorDisplay/getEvaluateTargetHead?searhYear=2019&projectId=500", user).getBody(), "ID"));
		// getOrg lists only the parentless orgs.
		assertEquals("华东大区 | 华北大区 | ", cells(getList("/keyIndicatorDisplay/getOrg", user).getBody(), "ORG_NAME"));
		// Org 1's supervisor 101 is found through the dealers of its child org 2, and that
		// supervisor has D011 and D012.
		assertEquals("101 张督导 | ", cells(getList("/keyIndicatorDisplay/getDuDao/1", user).getBody(), "EMPLOYEE_ID", "EMPLOYEE_NAME"));
		assertEquals("D011 | D012 | ", cells(getList("/keyIndicatorDisplay/getDealer/1/101", user).getBody(), "DEALER_CODE"));
	}

	@Test
	void gridsTheIndicatorsPerDealerDateAndRegionTypeForAQuarterOrMonthRanges() {
		List<Map<String, Object>> quarter = rows("searchdata?year=2019&quarter=1");
		// Quarter 1 gives one row per dealer, date and region type, ordered as shown; a head with
		// no value on a row is null.
		assertEquals("D011 2019-01-31 1 null 0.8 | D011 2019-01-31 4 120.0 0.85 | D011 2019-02-28 4 130.0 null | D012 2019-01-31 4 null 0.6 | ",
				cells(quarter, "dealerCode", "dataTime", "regionType", "进厂台次进厂台次实绩", "进厂台次进厂达成率"));
		// Each row also carries the dealer name, the parent org's name and the supervisor's name.
		assertEquals("甲店 华东大区 张督导 0.9 | ", cells(quarter.subList(1, 2), "dealername", "orgName", "empName", "人员数量满足度人员数量满足度"));
		// The two month ranges are combined, so January and April rows both come back.
		assertEquals("D011 2019-01-31 | D011 2019-01-31 | D012 2019-01-31 | D013 2019-04-30 | ",
				cells(rows("searchdata?yearMonth1Start=2019-01&yearMonth1End=2019-01&yearMonth2Start=2019-04&yearMonth2End=2019-04"), "dealerCode", "dataTime"));
		// Every filter narrows to dealer 12, and org 3's dealer D013 has no quarter-1 data.
		assertEquals("乙店 | ", cells(rows("searchdata?year=2019&quarter=1&orgId=1&dudaoId=101&dealerId=12"), "dealername"));
		assertEquals(0, rows("searchdata?year=2019&quarter=1&orgId=3").size());
		// half a month range is no range: every month, the 2020 row under the 2020 heads too
		assertEquals(6, rows("searchdata?yearMonth1Start=2019-01").size());

		// Only D012, whose plan marks project 500 with 10041001, comes back.
		assertEquals("D012 null 0.6 | ", cells(rows("searchWeakTerm?year=2019"), "dealerCode", "进厂台次进厂台次实绩", "进厂台次进厂达成率"));
		List<Map<String, Object>> target = rows("searchTargetData?year=2019&quarter=1&projectId=500");
		// Only heads linked to project 500 appear, so the 实绩 column is absent, and D011's February
		// row, which has no 达成率 value, drops out.
		assertEquals("D011 1 0.8 | D011 4 0.85 | D012 4 0.6 | ", cells(target, "dealerCode", "regionType", "进厂台次进厂达成率"));
		assertFalse(target.get(0).containsKey("进厂台次进厂台次实绩"));
	}

	@Test
	void exportsTheGridUnderTwoMergedHeaderRows() throws Exception {
		Sheet sheet = firstSheet(get("/keyIndicatorDisplay/excelDownLoad?searhYear=2019&year=2019&quarter=1", user, byte[].class).getBody());
		// Row 0 holds first heads and row 1 second heads from column F; heads with sub-heads merge
		// across (F1:G1), and single heads and the leading columns merge down.
		assertEquals("进厂台次 进厂台次 人员数量满足度", sheet.getRow(0).getCell(5) + " " + sheet.getRow(0).getCell(6) + " " + sheet.getRow(0).getCell(7));
		assertEquals("进厂台次实绩 进厂达成率", sheet.getRow(1).getCell(5) + " " + sheet.getRow(1).getCell(6));
		assertTrue(sheet.getMergedRegions().stream().map(CellRangeAddress::formatAsString).toList().containsAll(List.of("A1:A2", "F1:G1", "H1:H2")));
		// Row 3 is the grid's second row, D011's region-type-4 values, written as numbers.
		assertEquals("甲店 2019-01-31 120.0 0.85 0.9", sheet.getRow(3).getCell(0) + " " + sheet.getRow(3).getCell(4) + " " + sheet.getRow(3).getCell(5).getNumericCellValue()
				+ " " + sheet.getRow(3).getCell(6).getNumericCellValue() + " " + sheet.getRow(3).getCell(7).getNumericCellValue());
		// Head 2's SHOW_FORMAT of 2 gives its cells a percentage format.
		assertEquals("0.00%", sheet.getRow(3).getCell(6).getCellStyle().getDataFormatString());
		// Two header rows and four grid rows end at index 5.
		assertEquals(5, sheet.getLastRowNum());
	}
}
