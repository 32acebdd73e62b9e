/*
 * Serves the 巡回计划分析 (tour-plan analysis) report. find returns a paged result straight from
 * AgendaAnalysisService. export asks the same service for the unpaged list and lays it out under
 * eleven fixed columns. It then streams it as an .xls file through ExcelGeneratorService, which
 * writes to the servlet response. Nothing is returned in the body.
 */
package com.galnovex.dms.manage.controller.report;

import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.framework.service.excel.ExcelExportColumn;
import com.galnovex.dms.manage.service.basedata.report.AgendaAnalysisService;
import com.galnovex.dms.manage.service.shop.ExcelGeneratorService;
import com.galnovex.f4.mvc.annotation.TxnConn;
import com.galnovex.f4.mvc.controller.BaseController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 巡回计划分析
 */
@Controller
@TxnConn
@RequestMapping("/report/agendaAnalysis")
public class AgendaAnalysisController extends BaseController {
	@Resource
	private AgendaAnalysisService agendaAnalysisService;
	@Resource
	private ExcelGeneratorService excelService;

	/**
	 * 查询巡回计划分析的数据列表
	 * 
	 * @param queryParams
	 * @return
	 */

	@RequestMapping(value = "/find", method = RequestMethod.GET)
	@ResponseBody
	public PageInfoDto findAgendaAnalysisReport(@RequestParam Map<String, Object> queryParams) {
		// Query parameters are passed through as an untyped map, so paging and filtering are
		// decided by the service.
		return agendaAnalysisService.findAgendaAnalysis(queryParams);
	}

	@RequestMapping(value = "/export", method = RequestMethod.GET)
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public void exportAgendaAnalysisReport(@RequestParam Map<String, Object> queryParams, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// excel数据
		Map<String, List<Map>> excelData = new HashMap<>();
		// 设置 字段
		List<ExcelExportColumn> Column = new ArrayList<>();
		// Each column's first argument is the key read from every result map. If a row lacks the
		// key, that cell is filled by whatever generateExcel does for missing values.
		Column.add(new ExcelExportColumn("DEALER_SHORTNAME", "特约店简称"));
		Column.add(new ExcelExportColumn("DEALER_CODE", "特约店代码"));
		Column.add(new ExcelExportColumn("BIG_ORG_NAME", "大区"));
		Column.add(new ExcelExportColumn("SMALL_ORG_NAME", "小区"));
		Column.add(new ExcelExportColumn("YEARMONTH", "年月"));
		// Only this column passes a third constructor argument, "##", to ExcelExportColumn. The
		// other columns use the two-argument form.
		Column.add(new ExcelExportColumn("AGENDA_DAYS", "巡回天数", "##"));
		Column.add(new ExcelExportColumn("SCENE_EVALUATE_NUMS", "巡回评价表数量"));
		Column.add(new ExcelExportColumn("CORRECT_NUMS", "整改计划数量"));
		Column.add(new ExcelExportColumn("CORRECT_ITEM_NUMS", "整改计划确认数量"));
		Column.add(new ExcelExportColumn("NL_NUMS", "N&L数量"));
		Column.add(new ExcelExportColumn("OTHER_EVALUATE_NUMS", "其他评价表数量"));
		// 引用service
		List<Map> resultList = agendaAnalysisService.findAgendaAnalysisList(queryParams);
		// 设置excel名称
		String excelName = "巡回计划分析";
		// The same name is used as the sheet key and, with ".xls" added, as the download file
		// name.
		excelData.put(excelName, resultList);
		// excel导出^_^
		excelService.generateExcel(excelData, Column, excelName + ".xls", request, response);
	}

}
