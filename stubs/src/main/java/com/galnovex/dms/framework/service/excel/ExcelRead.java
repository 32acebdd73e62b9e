// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.framework.service.excel;

import com.galnovex.dms.framework.service.excel.impl.AbstractExcelReadCallBack;
import com.galnovex.dms.function.domains.DTO.ImportResultDto;

import org.springframework.web.multipart.MultipartFile;

/**
 * Reads the first sheet of an uploaded workbook into rows.
 */
public interface ExcelRead<T> {

	ImportResultDto<T> analyzeExcelFirstSheet(MultipartFile file, AbstractExcelReadCallBack<T> callBack) throws Exception;
}
