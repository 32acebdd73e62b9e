/*
 * Base class for API tests. It starts the whole application on a random port against a MariaDB
 * test database, created if absent, and a temporary file store. It then sends real HTTP requests
 * through TestRestTemplate. Subclasses seed and clear tables through JdbcTemplate and identify the
 * user with request headers from user(). Helpers build .xls uploads and read the first sheet of
 * downloaded workbooks.
 */
package com.galnovex.dms.manage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * The whole service on a random port over the test database; requests go through HTTP as a signed-in user.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
		"spring.datasource.url=jdbc:mariadb://127.0.0.1:${DB_PORT:3307}/${TEST_DB:dms_test}?createDatabaseIfNotExist=true",
		"filestore.dir=${java.io.tmpdir}/dms-filestore-test" })
public abstract class ApiTest {

	// This client already points at the random port, so tests pass only paths.
	@Autowired
	protected TestRestTemplate http;

	// Writes straight to the same database the service reads, so seeded rows are visible to the
	// next request.
	@Autowired
	protected JdbcTemplate db;

	/** Empties the tables a test makes its own rows in. */
	protected void clean(String... tables) {
		for (String table : tables) {
			// The table name is spliced into the SQL, so only fixed names from test code belong
			// here.
			db.update("DELETE FROM " + table);
		}
	}

	/** The IDs of the rows of a page. */
	protected List<Object> ids(String url, HttpHeaders headers) {
		// Assumes a JSON page body with a rows array whose maps carry an ID key. Otherwise the
		// cast or get fails.
		return ((List<Map<?, ?>>) get(url, headers, Map.class).getBody().get("rows")).stream().map(r -> (Object) r.get("ID")).toList();
	}

	/** Headers of the signed-in user (the sign-in stand-in reads them). */
	protected HttpHeaders user(long userId, String employeeNo) {
		// Both headers go on every request that should run as this user.
		HttpHeaders headers = new HttpHeaders();
		headers.set("userId", String.valueOf(userId));
		headers.set("employeeNo", employeeNo);
		return headers;
	}

	protected <T> ResponseEntity<T> get(String url, HttpHeaders headers, Class<T> type) {
		// Body-less GET that carries only the headers.
		return http.exchange(url, HttpMethod.GET, new HttpEntity<Void>(headers), type);
	}

	protected ResponseEntity<List<Map<String, Object>>> getList(String url, HttpHeaders headers) {
		// The anonymous subclass keeps the generic element type, so the JSON array becomes a list
		// of maps.
		return http.exchange(url, HttpMethod.GET, new HttpEntity<Void>(headers), new ParameterizedTypeReference<List<Map<String, Object>>>() {
		});
	}

	protected <T> ResponseEntity<T> upload(String url, HttpHeaders headers, byte[] workbook, Class<T> type) {
		MultiValueMap<String, Object> form = new LinkedMultiValueMap<String, Object>();
		// ByteArrayResource has no filename by default. Without one, the part is not sent as a
		// file, so the server would see no uploaded file.
		form.add("file", new ByteArrayResource(workbook) {
			@Override
			public String getFilename() {
				return "import.xls";
			}
		});
		// Copies into a new headers object so the caller's user headers are not turned into
		// multipart ones.
		HttpHeaders multipart = new HttpHeaders();
		multipart.putAll(headers);
		multipart.setContentType(MediaType.MULTIPART_FORM_DATA);
		return http.postForEntity(url, new HttpEntity<MultiValueMap<String, Object>>(form, multipart), type);
	}

	/** An .xls whose first sheet holds the given rows of text cells. */
	protected static byte[] xls(String[]... rows) throws IOException {
		// HSSF writes the binary .xls format that the upload name import.xls suggests. Every cell
		// is set as text, so numbers must be passed as strings.
		try (HSSFWorkbook workbook = new HSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			Sheet sheet = workbook.createSheet();
			for (int r = 0; r < rows.length; r++) {
				Row row = sheet.createRow(r);
				for (int c = 0; c < rows[r].length; c++) {
					row.createCell(c).setCellValue(rows[r][c]);
				}
			}
			workbook.write(out);
			return out.toByteArray();
		}
	}

	/** The first sheet of a downloaded workbook. */
	protected static Sheet firstSheet(byte[] workbook) throws IOException {
		// Parses as .xls, so a download in .xlsx format would fail here.
		Workbook book = new HSSFWorkbook(new ByteArrayInputStream(workbook));
		return book.getSheetAt(0);
	}
}
