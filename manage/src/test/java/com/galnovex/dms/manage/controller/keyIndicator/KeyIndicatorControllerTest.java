/*
 * Exercises the spare-parts endpoints: two-level category dropdowns, a paged and filtered parts
 * list, an Excel export, and an Excel import. The import either replaces parts by code or fails as
 * a whole with one message per bad row. In the fixture, category 1 has sub-categories 11 and 12
 * and category 2 has 21. Parts P1 and P3 sit under 1/11 and P2 under 2/21, and parts store their
 * categories by name rather than id.
 */
package com.galnovex.dms.manage.controller.keyIndicator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnovex.dms.manage.ApiTest;

import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

class KeyIndicatorControllerTest extends ApiTest {

	private final HttpHeaders user = user(7, "E007");

	@BeforeEach
	void parts() {
		clean("tt_spare_parts", "tt_assortment_parts");
		db.update("INSERT INTO tt_assortment_parts (ONE_ID,ASSORTMENT_ONE,TWO_ID,ASSORTMENT_TWO,STATUS) VALUES"
				+ " (1,'发动机',11,'活塞',10011001),(1,'发动机',12,'其他',10011001),(2,'底盘',21,'刹车',10011001)");
		db.update("INSERT INTO tt_spare_parts (PARTS_CODE,PARTS_NAME,BRANCH_ONE,BRANCH_TWO,STATUS) VALUES"
				+ " ('P1','活塞环','发动机','活塞',10011001),('P2','刹车片','底盘','刹车',10011001),('P3','连杆','发动机','活塞',10011001)");
	}

	@Test
	void listsPartsByTheDropdownIdsAPageAtATime() {
		List<Map<String, Object>> one = getList("/indicator/oneParts", user).getBody();
		assertEquals(2, one.size());
		List<Map<String, Object>> two = getList("/indicator/twoParts/1", user).getBody();
		assertEquals(2, two.size());

		// Offset 1 with limit 1 skips P1 and returns P3, while total still counts both parts of
		// 1/11.
		Map<?, ?> page = get("/indicator/searchParts?oneId=1&twoId=11&limit=1&offset=1", user, Map.class).getBody();
		assertEquals(2, page.get("total"));
		List<?> rows = (List<?>) page.get("rows");
		assertEquals(1, rows.size());
		assertEquals("P3", ((Map<?, ?>) rows.get(0)).get("PARTS_CODE"));
	}

	@Test
	void exportsTheFilteredParts() throws Exception {
		// oneId 2 keeps only P2, so the sheet holds the header row and a single data row.
		ResponseEntity<byte[]> export = get("/indicator/export/excel?oneId=2", user, byte[].class);
		Sheet sheet = firstSheet(export.getBody());
		assertEquals("零部件代码", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("P2", sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals("刹车", sheet.getRow(1).getCell(3).getStringCellValue());
		assertEquals(1, sheet.getLastRowNum());
	}

	@Test
	void importsTheTemplateRowsReplacingPartsOfTheSameCode() throws Exception {
		Sheet template = firstSheet(get("/indicator/context/Excel", user, byte[].class).getBody());
		assertEquals("二级分类", template.getRow(0).getCell(3).getStringCellValue());

		// P1 already exists and is overwritten, so its name changes.
		ResponseEntity<List> imported = upload("/indicator/upLoad/Excel", user, xls(new String[] { "零部件代码", "零部件名称", "一级分类", "二级分类" },
				new String[] { "P1", "新活塞环", "发动机", "活塞" }, new String[] { "P9", "杂件", "发动机", "其他" }), List.class);
		assertEquals(HttpStatus.OK, imported.getStatusCode());
		assertEquals(2, imported.getBody().size());
		assertEquals("新活塞环", db.queryForObject("SELECT PARTS_NAME FROM tt_spare_parts WHERE PARTS_CODE='P1'", String.class));
		// P9 is new: BRANCH_TWO joins both category names, STATUS is 10011001, and CREATED_BY is
		// the uploading user's id 7.
		Map<String, Object> other = db.queryForMap("SELECT BRANCH_TWO, STATUS, CREATED_BY FROM tt_spare_parts WHERE PARTS_CODE='P9'");
		assertEquals("发动机其他", other.get("BRANCH_TWO"));
		assertEquals(10011001, other.get("STATUS"));
		assertEquals("7", other.get("CREATED_BY"));
	}

	@Test
	void rejectsTheWholeImportListingEachFailedRow() throws Exception {
		// Rows count from the header as row 1. The blank code is row 3, the mismatched 底盘/活塞 pair
		// row 4, and the unknown 车身 row 5. The valid P8 in row 2 is not saved, because any failure
		// rejects the whole file.
		ResponseEntity<Map> failed = upload("/indicator/upLoad/Excel", user, xls(new String[] { "零部件代码", "零部件名称", "一级分类", "二级分类" },
				new String[] { "P8", "好件", "底盘", "刹车" }, new String[] { "", "无码", "发动机", "活塞" },
				new String[] { "P7", "错配", "底盘", "活塞" }, new String[] { "P6", "无类", "车身", "车门" }), Map.class);
		assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, failed.getStatusCode());
		assertEquals("导入出错,请见错误列表", failed.getBody().get("errorMsg"));
		List<?> errors = (List<?>) failed.getBody().get("errorList");
		assertEquals(3, errors.size());
		assertTrue(errors.toString().contains("第3行零部件代码为空!"));
		assertTrue(errors.toString().contains("第4行一二级分类代码不匹配!"));
		assertTrue(errors.toString().contains("第5行一级分类代码不存在!"));
		assertEquals(0, db.queryForObject("SELECT COUNT(*) FROM tt_spare_parts WHERE PARTS_CODE='P8'", Integer.class));
	}
}
