// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.framework.service.excel.impl;

import com.galnovex.dms.framework.service.excel.ExcelColumnDefine;
import com.galnovex.dms.framework.service.excel.ExcelRead;
import com.galnovex.dms.function.domains.DTO.ImportResultDto;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.function.utils.validate.define.ChineseLength;
import com.galnovex.dms.function.utils.validate.define.Required;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Reads .xls/.xlsx: row 1 is the header, each later non-blank row becomes one row object filled by its
 * {@link ExcelColumnDefine} fields and checked for {@link Required} and {@link ChineseLength}. A row's validation
 * errors, and a {@link ServiceBizException} its callback throws, go into the error list.
 */
@Service
public class ExcelReadImpl<T> implements ExcelRead<T> {

	@Override
	public ImportResultDto<T> analyzeExcelFirstSheet(MultipartFile file, AbstractExcelReadCallBack<T> callBack) throws Exception {
		ImportResultDto<T> result = new ImportResultDto<T>();
		DataFormatter formatter = new DataFormatter();
		try (InputStream in = file.getInputStream(); Workbook workbook = WorkbookFactory.create(in)) {
			Sheet sheet = workbook.getSheetAt(0);
			Row header = sheet.getRow(0);
			for (int r = 1; r <= sheet.getLastRowNum(); r++) {
				Row row = sheet.getRow(r);
				if (row == null || isBlank(row, formatter)) {
					continue;
				}
				int rowNo = r + 1;
				T dto = callBack.getRowClass().getDeclaredConstructor().newInstance();
				int errors = result.getErrorList().size();
				for (Field field : callBack.getRowClass().getDeclaredFields()) {
					ExcelColumnDefine column = field.getAnnotation(ExcelColumnDefine.class);
					if (column == null) {
						continue;
					}
					String title = header == null ? String.valueOf(column.value()) : formatter.formatCellValue(header.getCell(column.value() - 1));
					try {
						Object value = read(row.getCell(column.value() - 1), field.getType(), formatter);
						String error = validate(field, value);
						if (error != null) {
							result.addError(rowNo, title + error);
						}
						field.setAccessible(true);
						field.set(dto, value);
					} catch (IllegalArgumentException | ArithmeticException e) {
						result.addError(rowNo, title + "格式不正确");
					}
				}
				boolean valid = result.getErrorList().size() == errors;
				try {
					callBack.readRowCallBack(dto, valid);
					if (valid) {
						result.getDataList().add(dto);
					}
				} catch (ServiceBizException e) {
					result.addError(rowNo, e.getMessage());
				}
			}
		}
		return result;
	}

	private static boolean isBlank(Row row, DataFormatter formatter) {
		for (Cell cell : row) {
			if (!formatter.formatCellValue(cell).trim().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	private static Object read(Cell cell, Class<?> type, DataFormatter formatter) {
		if (cell == null) {
			return null;
		}
		if (type == Date.class) {
			return cell.getCellType() == Cell.CELL_TYPE_NUMERIC && DateUtil.isCellDateFormatted(cell) ? cell.getDateCellValue() : null;
		}
		String text = formatter.formatCellValue(cell).trim();
		if (text.isEmpty()) {
			return null;
		}
		if (type == String.class) {
			return text;
		}
		BigDecimal number = cell.getCellType() == Cell.CELL_TYPE_NUMERIC ? BigDecimal.valueOf(cell.getNumericCellValue()) : new BigDecimal(text);
		if (type == Integer.class) {
			return number.intValueExact();
		}
		if (type == Long.class) {
			return number.longValueExact();
		}
		if (type == Double.class) {
			return number.doubleValue();
		}
		if (type == BigDecimal.class) {
			return number;
		}
		throw new IllegalArgumentException(type.getName());
	}

	private static String validate(Field field, Object value) {
		if (field.isAnnotationPresent(Required.class) && value == null) {
			return "不能为空";
		}
		ChineseLength length = field.getAnnotation(ChineseLength.class);
		if (length != null && value != null) {
			int count = value.toString().codePointCount(0, value.toString().length());
			if (count < length.min() || count > length.max()) {
				return "长度应在" + length.min() + "到" + length.max() + "之间";
			}
		}
		return null;
	}
}
