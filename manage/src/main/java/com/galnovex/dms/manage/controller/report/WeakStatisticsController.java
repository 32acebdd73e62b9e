/*
 * Serves the rectification-result statistics report under /report/weakStatistics in two forms: a
 * paged JSON query and an .xls download. Both take the request's query parameters as a map and
 * hand it to WeakStatisticsService. The export then pairs the returned rows with a fixed column
 * list and passes both, together with the request and response, to ExcelGeneratorService.
 */
package com.galnovex.dms.manage.controller.report;

import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.framework.service.excel.ExcelExportColumn;
import com.galnovex.dms.manage.service.basedata.report.WeakStatisticsService;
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
 * 整改结果统计
 */
@Controller
@TxnConn
@RequestMapping("/report/weakStatistics")
public class WeakStatisticsController extends BaseController {

    @Resource
    private WeakStatisticsService weakStatisticsService;
    
    @Resource
    private ExcelGeneratorService excelService;
    
    
    /**
     * 整改结果统计
     */
	@RequestMapping(value = "/find", method = RequestMethod.GET)
    @ResponseBody
    public PageInfoDto findWeakStatisticsReport(@RequestParam Map<String, Object> param) {
    	
    	// The whole query-parameter map goes to the service unchanged, so any paging or filter
    	// keys are read there, not in this controller.
    	PageInfoDto result = weakStatisticsService.findWeakStatistics(param);
        return result;
    }
	
	
	/**
   	 * 整改结果统计导出
   	 */
	@RequestMapping(value = "/export", method = RequestMethod.GET)
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public void exportWeakStatisticsReport(@RequestParam Map<String, Object> param, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		Map<String, List<Map>> excelData = new HashMap<String, List<Map>>();

		// The third argument is "#" for the row number and person number columns and "0" for the
		// count columns. The average and pass-rate columns use the two-argument constructor.
		List<ExcelExportColumn> exportColumnList = new ArrayList<ExcelExportColumn>();
		exportColumnList.add(new ExcelExportColumn("RN", "序号", "#"));
		exportColumnList.add(new ExcelExportColumn("evaluate_by", "人员编号", "#"));
		exportColumnList.add(new ExcelExportColumn("EMPLOYEE_NAME", "区域督导"));
		exportColumnList.add(new ExcelExportColumn("GLDE_NUM", "管理店数", "0"));
		exportColumnList.add(new ExcelExportColumn("CORRECT_NUM", "总共下达条数", "0"));
		exportColumnList.add(new ExcelExportColumn("OVERDUE_UNFINISH_NUM", "已到期条数", "0"));
		exportColumnList.add(new ExcelExportColumn("FK_NUM", "特约店到期反馈条数", "0"));
		exportColumnList.add(new ExcelExportColumn("DDTF_NUM", "督导通过条数", "0"));
		exportColumnList.add(new ExcelExportColumn("DDCLOSE_NUM", "已到期关闭条数", "0"));
		exportColumnList.add(new ExcelExportColumn("GS_NUM", "店均改善计划数量"));
		exportColumnList.add(new ExcelExportColumn("TG_LV", "整改计划通过率"));

		// Begin and End are required: if either key is missing, toString throws a
		// NullPointerException before any query runs. Hyphens are stripped, so a hyphenated date
		// value becomes a run of digits in the report name.
		String begin = param.get("Begin").toString().replace("-", "");
		String end = param.get("End").toString().replace("-", "");
		List<Map> resultList = weakStatisticsService.findWeakStatisticsList(param);
		String excelName = "整改结果统计"+begin+"-"+end;
		// The data map holds a single entry keyed by the report name. The same name with .xls
		// appended is the file name handed to generateExcel.
		excelData.put(excelName, resultList);
		excelService.generateExcel(excelData, exportColumnList, excelName + ".xls", request, response);
	}
	
}
