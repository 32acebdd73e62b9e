/*
 * Serves the 巡回计划统计 (tour-plan statistics) screens and their Excel export. Every read endpoint
 * passes its request or path values straight to TourPlanStatisticService and returns what it gets
 * back. planExcel fetches rows from that same service and builds one header row of column
 * definitions. It then gives the data, headers and merge layout to
 * KeyIndicatorDisplayLService.generateExcel, which writes the workbook to the HTTP response.
 */
package com.galnovex.dms.manage.controller.keyIndicatorDisplayL;

import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.framework.service.excel.ExcelExportColumn;
import com.galnovex.dms.manage.service.keyIndicatorDisplayL.KeyIndicatorDisplayLService;
import com.galnovex.dms.manage.service.keyIndicatorDisplayL.TourPlanStatisticService;
import com.galnovex.f4.mvc.annotation.TxnConn;
import com.galnovex.f4.mvc.controller.BaseController;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@TxnConn
@RequestMapping("/tour")
public class TourPlanStatisticController extends BaseController {
	/**
	 * The two services are injected by Spring: tourPlanSerivice supplies all query data and
	 * displayService only renders the Excel file.
	 */
	@Autowired
	TourPlanStatisticService tourPlanSerivice;
	@Autowired
	KeyIndicatorDisplayLService displayService;

	/**
	 * 查询 巡回计划统计 的值
	 */
	@SuppressWarnings("rawtypes")
	@RequestMapping(value = "/queryTourPlan", method = RequestMethod.GET)
	@ResponseBody
	public PageInfoDto queryTourPlanVal(@RequestParam Map<String, String> queryParams) throws ParseException {
		// All request parameters arrive as one string map, so filtering and paging rules live in
		// the service. A ParseException thrown there reaches the caller unchanged.
		return tourPlanSerivice.queryTourPlanVal(queryParams);
	}

	/**
	 * 以督导登陆查询 管理区域
	 * 
	 * @throws ParseException
	 */
	@SuppressWarnings("rawtypes")
	@RequestMapping(value = "/jurisdiction/dudao", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> queryJurisdictionDudao() throws ParseException {
		List<Map> resultList = tourPlanSerivice.queryJurisdictionDudao();
		return resultList;
	}

	/**
	 * 查询月份加权限 督导页面 查询审批
	 * 
	 * @throws ParseException
	 */
	@SuppressWarnings("rawtypes")
	@RequestMapping(value = "/queryApprovalExamination/{USER_ID}/{yearMonth}", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> queryApprovalExamination(@PathVariable("USER_ID") Long user_id,
			@PathVariable("yearMonth") String yearMonth) throws ParseException {
		// The user id and year-month come from the URL path, so both are required for this mapping
		// to match.
		return tourPlanSerivice.queryApprovalExamination(user_id, yearMonth);
	}

	/**
	 * 查询 督导页面 查询审批
	 * 
	 * @throws ParseException
	 */
	@SuppressWarnings("rawtypes")
	@RequestMapping(value = "/queryApprovalDetail/{AGENDA_ID}", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> queryApprovalDetail(@PathVariable("AGENDA_ID") Long AGENDA_ID) throws ParseException {
		return tourPlanSerivice.queryApprovalDetail(AGENDA_ID);
	}

	/**
	 * 巡回计划 excel导出
	 * 
	 * @throws ParseException
	 */
	@SuppressWarnings("rawtypes")
	@RequestMapping(value = "/PlanExcel", method = RequestMethod.GET)
	@ResponseBody
	public void planExcel(@RequestParam Map<String, String> queryParams, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// excel数据
		Map<String, List<Map>> excelData = new HashMap<>();
		// 设置 字段
		List<ExcelExportColumn> Column = new ArrayList<>();
		// 引用service
		List<Map> resultList = tourPlanSerivice.planExcel(queryParams);
		// 设置 多出来的一行数据
		List<int[]> listLine = new ArrayList<int[]>();
		// 判断 是否有数据
		if (resultList.size() > 0) {
			// Each column pairs a result-map key with its header text, so the rows from planExcel
			// must use these exact keys.
			Column.add(new ExcelExportColumn("EMPLOYEE_NAME", "督导"));
			Column.add(new ExcelExportColumn("yearMonth", "月份"));
			// 设置 字段
			for (int i = 1; i <= 31; i += 1) {
				for (int j = 1; j <= 2; j += 1) {
					if (i < 10) {
						if (j == 1) {
							Column.add(new ExcelExportColumn("day_0" + i + "_" + j, i + "号上午"));
						} else {
							Column.add(new ExcelExportColumn("day_0" + i + "_" + j, i + "号下午"));
						}
					} else {
						if (j == 1) {
							Column.add(new ExcelExportColumn("day_" + i + "_" + j, i + "号上午"));
						} else {
							Column.add(new ExcelExportColumn("day_" + i + "_" + j, i + "号下午"));
						}
					}
				}
			}
			// The map key is used as the sheet name.
			excelData.put("巡回计划统计", resultList);
		} else {
			// When no rows come back, the sheet has a single column whose header is the "no data"
			// message.
			Column.add(new ExcelExportColumn("val", "当前选择的‘时间’或‘督导’没有数据，请选择正确的‘时间’或‘督导’！！！"));// 字段
			// This array is the only entry passed to generateExcel as listLine, and the existing
			// comment marks it as the merged-cell setting. In the branch that has data, listLine
			// stays empty.
			listLine.add(new int[] { 0, 0, 0, 9 });// 所说的多出来的一行数据就是设置的合并单元格
			Map<String, String> map = new HashMap<>();// 创建一个map，给 第一个 字段后面用的，当做没数据的时候，列名的数值
			// An empty map is added so the sheet still gets one data row under the message header.
			// This adds to the list the service returned, so that list must accept additions.
			resultList.add(map);
			excelData.put("巡回计划统计", resultList);
		}
		// generateExcel takes a list of header lists, so the single column list is wrapped here.
		List<List<ExcelExportColumn>> titleList = new ArrayList<List<ExcelExportColumn>>();
		titleList.add(Column);
		// excel导出^_^
		displayService.generateExcel(excelData, titleList, "巡回计划统计.xls", request, response, listLine);
	}

}
