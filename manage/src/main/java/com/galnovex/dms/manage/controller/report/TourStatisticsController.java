/*
 * Serves the 巡回统计 (tour statistics) report. find returns a paged result from
 * TourStatisticsService. export lays the unpaged list out under three fixed columns plus 62
 * half-day columns. doResultList and getKeyByDate turn agenda rows, one per visit, into one row
 * per supervisor and month. They use the same "day_DD_N" keys as the export columns, putting each
 * dealer short name in the matching half-day column.
 */
package com.galnovex.dms.manage.controller.report;

import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.framework.service.excel.ExcelExportColumn;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.manage.service.basedata.report.TourStatisticsService;
import com.galnovex.dms.manage.service.shop.ExcelGeneratorService;
import com.galnovex.f4.mvc.annotation.TxnConn;
import com.galnovex.f4.mvc.controller.BaseController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 巡回统计报表
 */
@Controller
@TxnConn
@RequestMapping("/report/tourStatistics")
public class TourStatisticsController extends BaseController {
	@Resource
	private ExcelGeneratorService excelService;
	@Resource
	private TourStatisticsService tourStatisticsService;

	/**
	 * 查询巡回统计的数据列表
	 * 
	 * @param queryParams
	 * @return
	 */
	@RequestMapping(value = "/find", method = RequestMethod.GET)
	@ResponseBody
	public PageInfoDto findTourStatisticsReport(@RequestParam Map<String, Object> queryParams) {
		return tourStatisticsService.findTourStatistics(queryParams);
	}

	@RequestMapping(value = "/export", method = RequestMethod.GET)
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public void exportTourStatisticsReport(@RequestParam Map<String, Object> queryParams, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// excel数据
		Map<String, List<Map>> excelData = new HashMap<>();
		// 设置 字段
		List<ExcelExportColumn> Column = new ArrayList<>();
		// The STAGE column holds the stage label; doResultList sets it to "巡回计划".
		Column.add(new ExcelExportColumn("EMPLOYEE_NAME", "督导"));
		Column.add(new ExcelExportColumn("YEARMONTH", "年月"));
		Column.add(new ExcelExportColumn("STAGE", "阶段"));
		String day = "";
		// Each day 1–31 gets two columns. The day is zero-padded to two digits, so i=7 gives
		// "day_07_1" (7号上午) and "day_07_2" (7号下午).
		for (int i = 1; i < 32; i++) {
			if (i <= 9) {
				day = "0" + i;
			} else {
				day = "" + i;
			}
			Column.add(new ExcelExportColumn("day_" + day + "_" + 1, i + "号上午"));
			Column.add(new ExcelExportColumn("day_" + day + "_" + 2, i + "号下午"));
		}
		// 引用service
		List<Map> resultList = tourStatisticsService.findTourStatisticsList(queryParams);
		// 设置excel名称
		String excelName = "巡回统计报表";
		excelData.put(excelName, resultList);
		// excel导出^_^
		excelService.generateExcel(excelData, Column, excelName + ".xls", request, response);
	}

	/**
	 * Groups rows that are next to each other and share EMPLOYEE_NAME and YEARMONTH into one map.
	 * Input must already be sorted by those two fields, or one supervisor-month splits into
	 * several rows. Only agendaList is read.
	 */
	private List<Map> doResultList(List<Map> agendaList, List<Map> evaluateList, List<Map> patrolReportList) {
		List<Map> resultList = new ArrayList<Map>();
		try {
			// A null or empty agendaList gives an empty result list.
			if (!CollectionUtils.isEmpty(agendaList)) {
				Map<String, Object> agendaMap = new HashMap<String, Object>();
				String employeeName = "";
				String yearMonth = "";
				Date tourDate = null;
				String stageName = "巡回计划";
				for (Map map : agendaList) {
					if ("".equals(employeeName) && "".equals(yearMonth)) {
						employeeName = map.get("EMPLOYEE_NAME").toString();
						yearMonth = map.get("YEARMONTH").toString();
					}
					// String.equals is checked against the raw map values, so a value matches only
					// when it is a String with the same text; otherwise a new row starts.
					if (employeeName.equals(map.get("EMPLOYEE_NAME")) && yearMonth.equals(map.get("YEARMONTH"))) {
						agendaMap.put("EMPLOYEE_NAME", employeeName);
						agendaMap.put("YEARMONTH", yearMonth);
						agendaMap.put("STAGE", stageName);
						tourDate = (Date) map.get("TOUR_DATE");
						// The dealer short name goes under the half-day key for the visit date.
						// Two visits in the same half-day leave only the later one.
						agendaMap.put(getKeyByDate(tourDate), map.get("DEALER_SHORTNAME"));
					} else {
						// 督导或年月变化时，保存当前行并开始新的一行
						resultList.add(agendaMap);
						agendaMap = new HashMap<String, Object>();
						employeeName = map.get("EMPLOYEE_NAME").toString();
						yearMonth = map.get("YEARMONTH").toString();
						agendaMap.put("EMPLOYEE_NAME", employeeName);
						agendaMap.put("YEARMONTH", yearMonth);
						agendaMap.put("STAGE", stageName);
						tourDate = (Date) map.get("TOUR_DATE");
						agendaMap.put(getKeyByDate(tourDate), map.get("DEALER_SHORTNAME"));
					}
				}
				// This adds the last group, which the loop never flushes because no following row
				// differs from it.
				if (!CollectionUtils.isEmpty(agendaMap)) {
					resultList.add(agendaMap);
				}
			}
		} catch (Exception e) {
			// Any failure is rethrown as ServiceBizException with the original as its cause.
			// Examples are a null EMPLOYEE_NAME or a TOUR_DATE that is not a Date.
			throw new ServiceBizException("巡回统计数据处理失败：" + e.getMessage(), e);
		}
		return resultList;
	}

	/**
	 * Builds the column key from the date's two-digit day of month and its 24-hour hour. For
	 * example, the 3rd at 14:00 gives "day_03_2", and the 3rd at 09:00 gives "day_03_1". A null
	 * date throws from format.
	 */
	private String getKeyByDate(Date date) throws Exception {
		SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
		SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
		String key = "day_" + dayFormat.format(date);
		int hour = Integer.parseInt(hourFormat.format(date));
		// 0到11点为上午时间
		if (hour >= 0 && hour <= 11) {
			key = key + "_1";
		} else {
			key = key + "_2";
		}
		return key;
	}

}
