// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.function.domains.DTO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows an import read, and the errors of the rows that failed ({@code rowNO}, {@code errorMsg}).
 */
public class ImportResultDto<T> {

	private final List<T> dataList = new ArrayList<T>();

	private final List<Map<String, Object>> errorList = new ArrayList<Map<String, Object>>();

	public boolean isSucess() {
		return errorList.isEmpty();
	}

	public List<T> getDataList() {
		return dataList;
	}

	public List<Map<String, Object>> getErrorList() {
		return errorList;
	}

	public void addError(int rowNO, String errorMsg) {
		Map<String, Object> error = new LinkedHashMap<String, Object>();
		error.put("rowNO", rowNO);
		error.put("errorMsg", errorMsg);
		errorList.add(error);
	}
}
