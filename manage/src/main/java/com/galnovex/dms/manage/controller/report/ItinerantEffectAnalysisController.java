/*
 * Serves four GET endpoints under /report/ItinerantEffectAnalysis: two paged JSON searches
 * (overall and weak items) and two Excel exports of the same reports. Every endpoint first turns
 * the period filter into month parameters. If "year" is blank, each complete yearMonth1/yearMonth2
 * start-end pair becomes month1/month2 via DateUtil; otherwise year and quarter become month1. The
 * searches then take a page from ItinerantEffectAnalysisService and, after each region-type-4 row
 * that has an agenda, insert one extra agenda row, raising the total to match. The exports build
 * header columns and merge ranges and pass them with KeyIndicatorDisplayService rows to
 * ExcelGeneratorService.
 */
package com.galnovex.dms.manage.controller.report;

import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.framework.service.excel.ExcelExportColumn;
import com.galnovex.dms.function.utils.common.DateUtil;
import com.galnovex.dms.function.utils.common.StringUtils;
import com.galnovex.dms.manage.service.basedata.report.ItinerantEffectAnalysisService;
import com.galnovex.dms.manage.service.keyIndicatorDisplay.KeyIndicatorDisplayService;
import com.galnovex.dms.manage.service.shop.ExcelGeneratorService;
import com.galnovex.f4.mvc.annotation.TxnConn;
import com.galnovex.f4.mvc.controller.BaseController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Title ItinerantEffectAnalysisController Description The itinerant effect
 * analysis path controller
 */
@Controller
@TxnConn
@RequestMapping("/report/ItinerantEffectAnalysis")
public class ItinerantEffectAnalysisController  extends BaseController{

	/**
	 * Supplies the paged rows and the per-dealer agenda lookup used by both search endpoints.
	 */
	@Autowired
	private ItinerantEffectAnalysisService itinerantEffectAnalysisService;
	
	/**
	 * Supplies the dynamic header definitions and the row data for both export endpoints.
	 */
	@Autowired
	private KeyIndicatorDisplayService keyIndicatorDisplayService;

	/**
	 * Writes the finished workbook into the HTTP response for both exports.
	 */
	@Autowired
	private ExcelGeneratorService excelService;

	/**
	 * 
	* @Title: searchdata
	* @Description:分页查询
	* @param queryParam
	* @return
	* @throws Exception
	* PageInfoDto
	* @throws
	 */
	@RequestMapping(value = "/searchdata", method = RequestMethod.GET)
	@ResponseBody
	public PageInfoDto searchdata(@RequestParam Map<String, String> queryParam) throws Exception {
		// Receives the service rows in their original order, each followed directly by its agenda
		// row when one is found.
		List<Map> tempList = new ArrayList<Map>();
		PageInfoDto resultList = null;
		// The request map itself is changed, so the service sees the derived month1/month2 keys. A
		// range is used only when both its start and end are non-empty; with one end missing, that
		// monthN key is not set.
		if(StringUtils.isNullOrEmpty(queryParam.get("year"))) {
			if(!StringUtils.isNullOrEmpty(queryParam.get("yearMonth1Start")) && !StringUtils.isNullOrEmpty(queryParam.get("yearMonth1End"))) {
				String yearMonth1 = DateUtil.getMonthsByQuery(queryParam.get("yearMonth1Start"), queryParam.get("yearMonth1End"));
				queryParam.put("month1", yearMonth1);
			}
			if(!StringUtils.isNullOrEmpty(queryParam.get("yearMonth2Start")) && !StringUtils.isNullOrEmpty(queryParam.get("yearMonth2End"))) {
				String yearMonth2 = DateUtil.getMonthsByQuery(queryParam.get("yearMonth2Start"), queryParam.get("yearMonth2End"));
				queryParam.put("month2", yearMonth2);
			}
		} else {
			// Concatenation with "" turns the values into strings. A missing quarter becomes the
			// text "null" rather than null before it reaches DateUtil.
			String year = queryParam.get("year") + "";
			String quarter = queryParam.get("quarter") + "";
			String month = DateUtil.getMonthsByYearAndQuarter(year, quarter);
			queryParam.put("month1", month);
		}
			// The returned page is used directly for its rows and total, so this call must return
			// a non-null PageInfoDto.
			resultList = itinerantEffectAnalysisService.searchdata2(queryParam);
			//如果查出数据则将数据处理之后返回
		List<Map> list = resultList.getRows();
		// The total from the service counts only the queried rows, before any agenda rows are
		// inserted.
		long excelCount = resultList.getTotal();
		long count = 0;
			for (int j = 0; j < list.size(); j++) {
				tempList.add(list.get(j));
				String dealerId = list.get(j).get("dealerId") + "";
				String currentDate = list.get(j).get("dataTime") + "";
				/**
				 * 若店所属的区域为4，查询规划单信息
				 */
				if("4".equals(list.get(j).get("regionType") + "") && !StringUtils.isNullOrEmpty(dealerId) && !StringUtils.isNullOrEmpty(currentDate)) {
					// Looks up agenda data for this dealer and this row's dataTime. A null or
					// empty map means no agenda, so no extra row is added.
					Map map1 = itinerantEffectAnalysisService.getAgendaInfo(dealerId,currentDate);
					if(map1 != null && map1.size() != 0) {
						// The agenda row reuses keys that the data rows also carry (empName,
						// dataTime, dealerName). empName holds the fixed label and dataTime holds
						// the tour time, next to agenda and evaluation fields.
						Map map = new HashMap();
						map.put("empName","巡回时间");
						map.put("dataTime",map1.get("tourtime"));
						map.put("agendaID",map1.get("agendaId"));
						map.put("reportId",map1.get("id"));
						map.put("dealerName",map1.get("dealer_shortname"));
						map.put("evaluateID",map1.get("evaluate_id"));
						map.put("evaluateName",map1.get("evaluate_name"));
						map.put("evaluateDate",map1.get("evaluate_date"));
						map.put("evaluateBy",map1.get("evaluate_by"));
						map.put("evaluateByName",map1.get("evaluate_by_name"));
						tempList.add(map);
						// Counts inserted rows so the reported total can include them.
						count +=1;
					}
				}
			}
		PageInfoDto pageInfoDto = new PageInfoDto();
		pageInfoDto.setRows(tempList);
		// Example: a service total of 25 and a page with 3 region-4 rows that have agendas gives
		// 28. Only agenda rows from the current page are counted, not those on other pages.
		pageInfoDto.setTotal(excelCount+count);
		return pageInfoDto;
	}
	/**
	 * 弱项分页查询
	 *
	 * @param queryParam
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/searchWeakTerm", method = RequestMethod.GET)
	@ResponseBody
	public PageInfoDto searchWeakTerm(@RequestParam Map<String, String> queryParam)
			throws Exception {
		// Same assembly as searchdata: service rows in order, each region-4 row with an agenda
		// followed by its agenda row.
		List<Map> tempList = new ArrayList<Map>();
		PageInfoDto resultList = null;
		// Same period rules as searchdata; month keys are written into the request map before the
		// query.
		if(StringUtils.isNullOrEmpty(queryParam.get("year"))) {
			if(!StringUtils.isNullOrEmpty(queryParam.get("yearMonth1Start")) && !StringUtils.isNullOrEmpty(queryParam.get("yearMonth1End"))) {
				String yearMonth1 = DateUtil.getMonthsByQuery(queryParam.get("yearMonth1Start"), queryParam.get("yearMonth1End"));
				queryParam.put("month1", yearMonth1);
			}
			if(!StringUtils.isNullOrEmpty(queryParam.get("yearMonth2Start")) && !StringUtils.isNullOrEmpty(queryParam.get("yearMonth2End"))) {
				String yearMonth2 = DateUtil.getMonthsByQuery(queryParam.get("yearMonth2Start"), queryParam.get("yearMonth2End"));
				queryParam.put("month2", yearMonth2);
			}
		} else {
			String year = queryParam.get("year") + "";
			String quarter = queryParam.get("quarter") + "";
			String month = DateUtil.getMonthsByYearAndQuarter(year, quarter);
			queryParam.put("month1", month);
		}
		//如果查出数据则将数据处理之后返回
		resultList = itinerantEffectAnalysisService.searchWeakdata2(queryParam);
		// Rows come from the weak-item query; the page object is used without a null check.
		List<Map> list = resultList.getRows();
		// Base total before agenda rows are added.
		long excelCount = resultList.getTotal();
		long count = 0;
			for(int i = 0; i < list.size(); i++) {
				tempList.add(list.get(i));
				String dealerId = list.get(i).get("dealerId") + "";
				String currentDate = list.get(i).get("dataTime") + "";
				/**
				 * 若店所属的区域为4，查询规划单信息
				 */
				if("4".equals(list.get(i).get("regionType") + "") && !StringUtils.isNullOrEmpty(dealerId) && !StringUtils.isNullOrEmpty(currentDate)) {
					// Same agenda lookup by dealer and row dataTime as in searchdata.
					Map map1 = itinerantEffectAnalysisService.getAgendaInfo(dealerId,currentDate);
					if(map1 != null && map1.size() != 0) {//判断该店铺是否有规划单
						Map map = new HashMap();
						map.put("empName","巡回时间");
						map.put("dataTime",map1.get("tourtime"));
						map.put("agendaID",map1.get("agendaId"));
						map.put("reportId",map1.get("id"));
						map.put("dealerName",map1.get("dealer_shortname"));
						map.put("evaluateID",map1.get("evaluate_id"));
						map.put("evaluateName",map1.get("evaluate_name"));
						map.put("evaluateDate",map1.get("evaluate_date"));
						map.put("evaluateBy",map1.get("evaluate_by"));
						map.put("evaluateByName",map1.get("evaluate_by_name"));
						tempList.add(map);
						// Each inserted agenda row adds one to the total below.
						count +=1;
					}
				}
			}
		PageInfoDto pageInfoDto = new PageInfoDto();
		pageInfoDto.setRows(tempList);
		// The total is the weak-item service total plus the agenda rows inserted on this page.
		pageInfoDto.setTotal(excelCount+count);
		return pageInfoDto;
	}

	/**
	 * 整体指标导出
	 * 
	 * @param param
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping(value = "/exportdata", method = RequestMethod.GET)
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public void exportdata(@RequestParam Map<String, String> param,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		String excelName = "巡回效果分析-整体";
		// Each header entry supplies FIRST_HEAD (top header row), SECOND_HEAD (second row), REMARK
		// (the row data key) and SHOW_FORMAT. The year is read from the "searhYear" parameter.
		List<Map> tableHead = keyIndicatorDisplayService.getExportTableHead(param.get("searhYear"));
		// One column list per header row; both lists must stay the same length and in the same
		// order, so each data column lines up under both headers.
		List<ExcelExportColumn> exportColumnList = new ArrayList<ExcelExportColumn>();
		exportColumnList.add(new ExcelExportColumn("dealername", "特约店名称"));
		exportColumnList.add(new ExcelExportColumn("dealerCode", "店代码"));
		exportColumnList.add(new ExcelExportColumn("orgName", "大 区"));
		exportColumnList.add(new ExcelExportColumn("empName", "区域督导"));
		exportColumnList.add(new ExcelExportColumn("dataTime", "数据截止日期"));
		List<ExcelExportColumn> exportColumnList2 = new ArrayList<ExcelExportColumn>();
		exportColumnList2.add(new ExcelExportColumn("dealername", "特约店名称"));
		exportColumnList2.add(new ExcelExportColumn("dealerCode", "店代码"));
		exportColumnList2.add(new ExcelExportColumn("orgName", "大 区"));
		exportColumnList2.add(new ExcelExportColumn("empName", "区域督导"));
		exportColumnList2.add(new ExcelExportColumn("dataTime", "数据截止日期"));
		// Each array is read as {first row, last row, first column, last column} over the two
		// header rows.
		List<int[]> mergelist = new ArrayList<int[]>();
		// The five fixed columns (0–4) each span both header rows.
		mergelist.add(new int[]{0,1,0,0});
		mergelist.add(new int[]{0,1,1,1});
		mergelist.add(new int[]{0,1,2,2});
		mergelist.add(new int[]{0,1,3,3});
		mergelist.add(new int[]{0,1,4,4});
		// k is the column where the current run of equal FIRST_HEAD values starts. Dynamic columns
		// begin at index 5, so entry i sits in column 5 + i.
		int k = 5;
		for(int i = 0; i < tableHead.size(); i++) {
			String firsthead = tableHead.get(i).get("FIRST_HEAD") + "";
			String secondhead = tableHead.get(i).get("SECOND_HEAD") + "";
			String indexName = tableHead.get(i).get("REMARK") + "";
			String showFormat = tableHead.get(i).get("SHOW_FORMAT") + "";
			// SHOW_FORMAT 2 gives percentages, 1 gives two-decimal numbers and 0 gives whole
			// numbers. Any other value adds no column for that entry.
			if("2".equals(showFormat)) {
				exportColumnList.add(new ExcelExportColumn(indexName,firsthead,"0.00%"));
				exportColumnList2.add(new ExcelExportColumn(indexName,secondhead,"0.00%"));
			} else if("1".equals(showFormat)) {
				exportColumnList.add(new ExcelExportColumn(indexName,firsthead,"#,##0.00"));
				exportColumnList2.add(new ExcelExportColumn(indexName,secondhead,"#,##0.00"));
			} else if("0".equals(showFormat)) {
				exportColumnList.add(new ExcelExportColumn(indexName,firsthead,"#,##0"));
				exportColumnList2.add(new ExcelExportColumn(indexName,secondhead,"#,##0"));
			}
			// A run ends where the next FIRST_HEAD differs, and a run longer than one column is
			// merged across the top row. Heads A,A,B: at i=1 the next head differs, so {0,0,5,6}
			// is added and k becomes 7. Heads A,B,B: at i=0 k equals 5, so nothing is merged; then
			// at i=1 (size-2) {0,0,6,7} closes the final run.
			if(i < tableHead.size() - 1) {
				if(!firsthead.equals(tableHead.get(i + 1).get("FIRST_HEAD"))) {
					if(k != 5 + i) {
						mergelist.add(new int[]{0,0,k,5 + i});
					}
					k = 6 + i;
				} else if(i == tableHead.size() - 2) {
					mergelist.add(new int[]{0,0,k,6 + i});
				}
			}
			// An entry with an exactly empty SECOND_HEAD is merged down both header rows in its
			// own column. A missing value becomes the text "null" and is not merged.
			if("".equals(secondhead)) {
				mergelist.add(new int[]{0,1,5 + i,5 + i});
			}
		}
		// Headers and merges are keyed by the sheet name. The order of headlist fixes which list
		// is the first and which the second header row.
		Map head1 = new HashMap();
		head1.put(excelName,exportColumnList);
		Map head2 = new HashMap();
		head2.put(excelName,exportColumnList2);
		List<Map> headlist = new ArrayList<Map>();
		headlist.add(head1);
		headlist.add(head2);
		Map merges = new HashMap();
		merges.put(excelName,mergelist);
		Map<String, List<Map>> excelData = new HashMap<String, List<Map>>();
		List<Map> tempList = new ArrayList<Map>(); 
		// Same period rules as the searches, so the export matches the on-screen filter.
		if(StringUtils.isNullOrEmpty(param.get("year"))) {
			if(!StringUtils.isNullOrEmpty(param.get("yearMonth1Start")) && !StringUtils.isNullOrEmpty(param.get("yearMonth1End"))) {
				String yearMonth1 = DateUtil.getMonthsByQuery(param.get("yearMonth1Start"), param.get("yearMonth1End"));
				param.put("month1", yearMonth1);
			}
			if(!StringUtils.isNullOrEmpty(param.get("yearMonth2Start")) && !StringUtils.isNullOrEmpty(param.get("yearMonth2End"))) {
				String yearMonth2 = DateUtil.getMonthsByQuery(param.get("yearMonth2Start"), param.get("yearMonth2End"));
				param.put("month2", yearMonth2);
			}
		} else {
			String year = param.get("year") + "";
			String quarter = param.get("quarter") + "";
			String month = DateUtil.getMonthsByYearAndQuarter(year, quarter);
			param.put("month1", month);
		}
		// Export rows come from KeyIndicatorDisplayService, and no agenda rows are inserted,
		// unlike the search endpoints.
		tempList = keyIndicatorDisplayService.exportdata2(param);
			excelData.put(excelName,tempList); // 装入Excel数据
		// generateExcel1 takes both header rows and the merge ranges. The file name is the sheet
		// name plus ".xls".
		excelService.generateExcel1(excelData, headlist, merges, excelName + ".xls", request, response);
	}
	/**
	 * 弱项指标导出
	 * 
	 * @param param
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping(value = "/exportWeakTerm", method = RequestMethod.GET)
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public void exportWeakTerm(@RequestParam Map<String, String> param,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		String excelName = "巡回效果分析-弱项";
		// A single fixed header row. The first argument is the key read from each exported row
		// map, the second is the column title, and the third, where given, is the cell number
		// format.
		List<ExcelExportColumn> exportColumnList = new ArrayList<ExcelExportColumn>();
		exportColumnList.add(new ExcelExportColumn("dealername", "特约店名称"));
		exportColumnList.add(new ExcelExportColumn("dealerCode", "店代码"));
		exportColumnList.add(new ExcelExportColumn("orgName", "大区"));
		exportColumnList.add(new ExcelExportColumn("empName", "区域督导"));
		exportColumnList.add(new ExcelExportColumn("dataTime", "数据截止日期"));
		exportColumnList.add(new ExcelExportColumn("进厂台次进厂达成率", "进厂达成率", "0.00%"));
		exportColumnList.add(new ExcelExportColumn("保养台次保养达成率", "保养达成率", "0.00%"));
		exportColumnList.add(new ExcelExportColumn("客户维系二保维系率", "二保维系率", "0.00%"));
		exportColumnList.add(new ExcelExportColumn("客户维系保养客户留存率", "保养客户留存率", "0.00%"));
		exportColumnList.add(new ExcelExportColumn("客户维系忠诚客户占比", "忠诚客户占比", "0.00%"));
		exportColumnList.add(new ExcelExportColumn("客户维系首保维系率", "首保维系率", "0.00%"));
		exportColumnList.add(new ExcelExportColumn("客户维系定保维系率", "定保维系率", "0.00%"));
		exportColumnList.add(new ExcelExportColumn("客户维系过保维系率", "过保维系率", "0.00%"));
		exportColumnList.add(new ExcelExportColumn("客户维系客户维系率", "客户维系率", "0.00%"));
		exportColumnList.add(new ExcelExportColumn("保养件订货机油订货成交率", "机油订货成交率", "0.00%"));
		exportColumnList.add(new ExcelExportColumn("保养件订货轮胎订货成交率", "轮胎订货成交率", "0.00%"));
		exportColumnList.add(new ExcelExportColumn("保养件订货添加剂订货成交率", "添加剂订货成交率", "0.00%"));
		exportColumnList.add(new ExcelExportColumn("保养件订货电瓶订货成交率", "电瓶订货成交率", "0.00%"));
		exportColumnList.add(new ExcelExportColumn("保养件订货活性炭滤芯订货成交率", "活性炭滤芯订货成交率", "0.00%"));
		exportColumnList.add(new ExcelExportColumn("保养件订货空调养护订货成交率", "空调养护订货成交率", "0.00%"));
		exportColumnList.add(new ExcelExportColumn("订货单台保养件单台", "保养件单台", "0.00"));
		exportColumnList.add(new ExcelExportColumn("订货单台外观件单台", "外观件单台", "0.00"));
		exportColumnList.add(new ExcelExportColumn("订货单台用品单台金额", "用品单台金额", "0.00"));
		exportColumnList.add(new ExcelExportColumn("保险新保渗透率", "新保渗透率", "0.00%"));
		exportColumnList.add(new ExcelExportColumn("保险续保目标达成率", "续保目标达成率", "0.00%"));
		exportColumnList.add(new ExcelExportColumn("延保延保渗透率", "延保渗透率", "0.00%"));
		exportColumnList.add(new ExcelExportColumn("平板接待IMS系统使用率", "IMS系统使用率", "0.00%"));
		exportColumnList.add(new ExcelExportColumn("在线调查综合得分", "在线调查综合得分", "0.00"));
		exportColumnList.add(new ExcelExportColumn("关键岗位总经理", "总经理", "0"));
		exportColumnList.add(new ExcelExportColumn("关键岗位服务经理", "服务经理", "0"));
		exportColumnList.add(new ExcelExportColumn("关键岗位零部件经理", "零部件经理", "0"));
		exportColumnList.add(new ExcelExportColumn("关键岗位客服经理", "客服经理", "0"));
		exportColumnList.add(new ExcelExportColumn("关键岗位保险经理", "保险经理", "0"));
		exportColumnList.add(new ExcelExportColumn("关键岗位保修鉴定员", "保修鉴定员", "0"));
		exportColumnList.add(new ExcelExportColumn("关键岗位IDT讲师（业务类）", "IDT讲师（业务类）", "0"));
		exportColumnList.add(new ExcelExportColumn("关键岗位IDT讲师（机电类）", "IDT讲师（机电类）", "0"));
		exportColumnList.add(new ExcelExportColumn("人员数量满足度", "人员数量满足度", "0.00%"));
		// Data is keyed by the same sheet name used for the file name.
		Map<String, List<Map>> excelData = new HashMap<String, List<Map>>();
		List<Map> tempList = new ArrayList<Map>(); 
		// Same period rules as the other endpoints.
		if(StringUtils.isNullOrEmpty(param.get("year"))) {
			if(!StringUtils.isNullOrEmpty(param.get("yearMonth1Start")) && !StringUtils.isNullOrEmpty(param.get("yearMonth1End"))) {
				String yearMonth1 = DateUtil.getMonthsByQuery(param.get("yearMonth1Start"), param.get("yearMonth1End"));
				param.put("month1", yearMonth1);
			}
			if(!StringUtils.isNullOrEmpty(param.get("yearMonth2Start")) && !StringUtils.isNullOrEmpty(param.get("yearMonth2End"))) {
				String yearMonth2 = DateUtil.getMonthsByQuery(param.get("yearMonth2Start"), param.get("yearMonth2End"));
				param.put("month2", yearMonth2);
			}
		} else {
			String year = param.get("year") + "";
			String quarter = param.get("quarter") + "";
			String month = DateUtil.getMonthsByYearAndQuarter(year, quarter);
			param.put("month1", month);
		}
		// Rows come from the weak-item export query; each map must carry the keys listed above for
		// its columns to be filled.
		tempList = keyIndicatorDisplayService.exportWeakdata2(param);
			excelData.put(excelName,tempList); // 装入Excel数据
		// Uses generateExcel with a single header list and no merge ranges, unlike the overall
		// export.
		excelService.generateExcel(excelData, exportColumnList, excelName + ".xls", request, response);
	}
	
}
