/*
 * Checks the itinerant effect analysis report. It lists monthly indicator values per dealer from
 * tt_data_display_count and adds a row for each approved patrol under the dealer's month. A
 * weak-item variant keeps only indicators linked to a weak correction item, and both have Excel
 * exports. tours() resets and seeds the tables before each test, and grid() flattens one page into
 * a string so a whole result, order included, is compared at once.
 */
package com.galnovex.dms.manage.controller.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galnovex.dms.manage.ApiTest;

import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;

class ItinerantEffectAnalysisControllerTest extends ApiTest {

	/**
	 * No tm_employee row is seeded for employee 7; the results asserted below do not depend on
	 * him.
	 */
	private final HttpHeaders user = user(7, "E007");

	/**
	 * 进厂达成率 of dealer 11 (January, also a region type 1 row, and February) and of dealer 12 (January); dealer 11 was
	 * patrolled on 2019-01-15 (approved, report 7 by E101) and has a February agenda only submitted; 进厂达成率 is a weak
	 * item of dealer 11 (project 500).
	 */
	@BeforeEach
	void tours() {
		clean("tt_data_display_table_head", "tt_data_display_count", "tm_dealer", "tm_employee", "tt_dealer_role", "tt_supervision_agenda",
				"tt_patrol_report", "tm_evaluationitem_benchmarks_target", "tt_correct_plan_base", "tt_correct_plan");
		// DATA_TYPE in the count rows is FIRST_HEAD followed by SECOND_HEAD (进厂台次 + 进厂达成率), and
		// that joined text is the column key in grid rows.
		db.update("INSERT INTO tt_data_display_table_head (ID,FIRST_HEAD,SECOND_HEAD,YEAR,SHOW_FORMAT) VALUES (1,'进厂台次','进厂达成率',2019,'2'),(2,'保养台次','保养达成率',2019,'2')");
		// Dealer rows use region_type 4; the one region_type 1 row for D011 in January shows up as
		// the grid's first row.
		db.update("INSERT INTO tt_data_display_count (DATA_TYPE,DATA_NUM,DATA_TIME,year,region_type,dealer_code) VALUES"
				+ " ('进厂台次进厂达成率',0.85,'2019-01-31',2019,4,'D011'),('进厂台次进厂达成率',0.8,'2019-01-31',2019,1,'D011'),"
				+ " ('进厂台次进厂达成率',0.95,'2019-02-28',2019,4,'D011'),('保养台次保养达成率',0.7,'2019-02-28',2019,4,'D011'),('进厂台次进厂达成率',0.6,'2019-01-31',2019,4,'D012')");
		db.update("INSERT INTO tm_dealer VALUES (11,'D011','甲店',10011001),(12,'D012','乙店',10011001)");
		db.update("INSERT INTO tm_employee VALUES (101,'E101','张督导')");
		// Agenda 1 is approved; agenda 2 is only submitted and adds no row in February.
		db.update("INSERT INTO tt_supervision_agenda (AGENDA_ID,USER_ID,DEALER_ID,DEALER_SHORTNAME,START_DATE,END_DATE,STATE) VALUES"
				+ " (1,101,11,'甲店','2019-01-15 00:00:00','2019-01-15 23:59:59',90021005),(2,101,11,'甲店','2019-02-10 00:00:00','2019-02-10 12:00:00',90021002)");
		// Report 7 belongs to agenda 1, and its EVALUATE_BY E101 resolves to 张督导 as
		// evaluateByName.
		db.update("INSERT INTO tt_patrol_report (ID,AGENDA_ID,DEALER_ID,DEALER_SHORTNAME,EVALUATE_ID,EVALUATE_NAME,EVALUATE_DATE,EVALUATE_BY,STATUS)"
				+ " VALUES (7,1,11,'甲店',31,'巡店评价','2019-01-15','E101',10011001)");
		// Target row 1 ties item 500 to header 1 (进厂达成率), and the correction plan marks project
		// 500 as weak for dealer 11; that is why the weak view keeps only 进厂 values for D011.
		db.update("INSERT INTO tm_evaluationitem_benchmarks_target (evaluationitem_id,target_id,STATE) VALUES (500,1,10011001)");
		db.update("INSERT INTO tt_correct_plan_base (ID,DEALER_ID,STATUS) VALUES (1,11,10011001)");
		db.update("INSERT INTO tt_correct_plan (PLAN_BASE_ID,EVALUATE_PROJECT_ID,IS_WEAK_PROJECT,STATUS) VALUES (1,500,10041001,10011001)");
	}

	/**
	 * Gives the total, then six fields per row after " | "; absent fields print as "null".
	 */
	private String grid(String query) {
		Map<?, ?> page = get("/report/ItinerantEffectAnalysis/" + query, user, Map.class).getBody();
		StringBuilder text = new StringBuilder().append(page.get("total"));
		for (Map<?, ?> row : (List<Map<?, ?>>) page.get("rows")) {
			text.append(" | ").append(row.get("empName")).append(' ').append(row.get("dataTime")).append(' ').append(row.get("进厂台次进厂达成率"))
					.append(' ').append(row.get("保养台次保养达成率")).append(' ').append(row.get("reportId")).append(' ').append(row.get("evaluateByName"));
		}
		return text.toString();
	}

	@Test
	void putsTheMonthsApprovedTourUnderTheDealersOwnRow() {
		// Five rows: the region row (0.8), D011 January (0.85), then the approved patrol placed
		// right after that month with empName 巡回时间, D011 February with both values, and D012
		// January last.
		assertEquals("5 | null 2019-01-31 0.8 null null null | null 2019-01-31 0.85 null null null | 巡回时间 2019-01-15 null null 7 张督导"
				+ " | null 2019-02-28 0.95 0.7 null null | null 2019-01-31 0.6 null null null", grid("searchdata?year=2019&quarter=1"));
		// The weak view drops D012, which has no weak item, and blanks 保养 in February, leaving
		// four rows.
		assertEquals("4 | null 2019-01-31 0.8 null null null | null 2019-01-31 0.85 null null null | 巡回时间 2019-01-15 null null 7 张督导"
				+ " | null 2019-02-28 0.95 null null null", grid("searchWeakTerm?year=2019"));
	}

	@Test
	void exportsTheOverallAndTheWeakItems() throws Exception {
		Sheet overall = firstSheet(get("/report/ItinerantEffectAnalysis/exportdata?searhYear=2019&year=2019&quarter=1", user, byte[].class).getBody());
		// The header spans two rows: first heads in row 0, second heads in row 1.
		assertEquals("进厂台次 进厂达成率 保养达成率", overall.getRow(0).getCell(5) + " " + overall.getRow(1).getCell(5) + " " + overall.getRow(1).getCell(6));
		assertEquals("甲店 2019-02-28 0.95 0.7", overall.getRow(4).getCell(0) + " " + overall.getRow(4).getCell(4) + " " + overall.getRow(4).getCell(5) + " " + overall.getRow(4).getCell(6));
		// Six rows in all: two header rows and four data rows, one fewer than the five grid rows.
		assertEquals(5, overall.getLastRowNum());

		Sheet weak = firstSheet(get("/report/ItinerantEffectAnalysis/exportWeakTerm?year=2019", user, byte[].class).getBody());
		// The weak export has a single header row of second heads.
		assertEquals("进厂达成率 保养达成率", weak.getRow(0).getCell(5) + " " + weak.getRow(0).getCell(6));
		// A blank cell prints as an empty string, hence the trailing space.
		assertEquals("甲店 2019-02-28 0.95 ", weak.getRow(3).getCell(0) + " " + weak.getRow(3).getCell(4) + " " + weak.getRow(3).getCell(5) + " " + weak.getRow(3).getCell(6));
		assertEquals(3, weak.getLastRowNum());
	}
}
