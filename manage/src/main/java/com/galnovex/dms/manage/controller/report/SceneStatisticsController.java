/*
 * Serves the 巡回评价结果统计 (tour evaluation result statistics) report. find returns a paged result from
 * SceneStatisticsService. export builds fixed columns and inserts one column per name returned by
 * findqt_modle between nl_sum and yfb_sum. It then writes the unpaged list to an .xls file named
 * after the query's Begin and End values. findqt_modle is both an HTTP endpoint and a helper that
 * export calls directly.
 */
package com.galnovex.dms.manage.controller.report;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.framework.service.excel.ExcelExportColumn;
import com.galnovex.dms.manage.service.basedata.report.SceneStatisticsService;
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
 * 巡回评价结果统计
 */
@Controller
@TxnConn
@RequestMapping("/report/sceneStatistics")
public class SceneStatisticsController extends BaseController {
	@Resource
	private SceneStatisticsService sceneStatisticsService;
	@Resource
	private ExcelGeneratorService excelService;

	/**
	 * 查询巡回评价结果统计的数据列表
	 * 
	 * @param queryParams
	 * @return
	 */
	@RequestMapping(value = "/find", method = RequestMethod.GET)
	@ResponseBody
	public PageInfoDto findsceneStatisticsReport(@RequestParam Map<String, Object> queryParams) {
		return sceneStatisticsService.findSceneStatistics(queryParams);
	}

	@RequestMapping(value = "/export", method = RequestMethod.GET)
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public void exportSceneStatisticsReport(@RequestParam Map<String, Object> queryParams, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// excel数据
		Map<String, List<Map>> excelData = new HashMap<>();
		// 设置 字段
		List<ExcelExportColumn> Column = new ArrayList<>();
		// The third argument gives each column a format string ("#", "0" or "0.00") that is passed
		// on to the Excel generator.
		Column.add(new ExcelExportColumn("RN", "序号", "#"));
		Column.add(new ExcelExportColumn("employee_no", "人员编号", "0"));
		Column.add(new ExcelExportColumn("EMPLOYEE_NAME", "区域督导"));
		Column.add(new ExcelExportColumn("GLDE_NUM", "管理店数", "0"));
		Column.add(new ExcelExportColumn("jhxh_sum", "计划巡回店数", "0"));
		Column.add(new ExcelExportColumn("sjxh_sum", "实际巡回店数", "0"));
		Column.add(new ExcelExportColumn("xcxh_sum", "现场评价数量", "0"));
		Column.add(new ExcelExportColumn("ndfd_sum", "弱店辅导数量", "0"));
		Column.add(new ExcelExportColumn("hy_sum", "会议数量", "0"));
		Column.add(new ExcelExportColumn("qt_sum", "其他数量", "0"));
		Column.add(new ExcelExportColumn("nl_sum", "N&L评价数量", "0"));
		// This is a plain Java call, not an HTTP request, so export runs the SQL itself. The
		// results give key qt_sum0, qt_sum1, … in query-result order, each headed by its
		// evaluate_name. Rows from findSceneStatisticsList are read by those keys.
		List<Map> qtpjmblist = findqt_modle();
		for (int i = 0; i < qtpjmblist.size(); i++) {
			// Both values are converted with toString(), so a row with a null evaluate_name would
			// throw a NullPointerException here.
			Column.add(new ExcelExportColumn(qtpjmblist.get(i).get("qt_sum").toString(),
					qtpjmblist.get(i).get("evaluate_name").toString(), "0"));
		}
		Column.add(new ExcelExportColumn("yfb_sum", "巡回报告发送数量", "0"));
		Column.add(new ExcelExportColumn("jhxm_pc", "计划巡回频次量", "0.00"));
		Column.add(new ExcelExportColumn("xcph_pc", "现场评价频次", "0.00"));
		Column.add(new ExcelExportColumn("ndfd_pc", "弱店辅导频次", "0.00"));
		// 获取查询界面起止时间 供excel命名
		String begin = queryParams.get("Begin").toString().replace("-", "");
		String end = queryParams.get("End").toString().replace("-", "");
		// 引用service
		List<Map> resultList = sceneStatisticsService.findSceneStatisticsList(queryParams);
		// 设置excel名称
		String excelName = "巡回评价结果统计" + begin + "-" + end;
		// The sheet name includes the date range, the same as the file name.
		excelData.put(excelName, resultList);
		// excel导出^_^
		excelService.generateExcel(excelData, Column, excelName + ".xls", request, response);
	}

	/**
	 * 其他评价名称
	 * 
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/findqt_modle", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> findqt_modle() throws Exception {
		// The SQL is a fixed string with no bind values, so the parameter argument to findAll is
		// null.
		StringBuilder sql1 = new StringBuilder("SELECT DISTINCT t.evaluate_name from tt_evaluate  t");
		sql1.append(" where t.property_id=10371002");

		List<Map> qtpjmb = DAOUtil.findAll(sql1.toString(), null);
		for (int i = 0; i < qtpjmb.size(); i++) {
			Map map = qtpjmb.get(i);
			// Each returned map gets a key based on its position, so the first name gets
			// "qt_sum0". That key is also in the JSON this endpoint returns.
			map.put("qt_sum", "qt_sum" + i);
		}
		return qtpjmb;
	}

}
