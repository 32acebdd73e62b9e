/*
 * Feeds the key-indicator display screen: table-header layouts for a year, a region → supervisor →
 * dealer cascade, and paged searches for indicator data, weak items and targets, plus an Excel
 * export with a two-row merged header. The search and export methods share the same period step,
 * which rewrites the request map before it goes to the service. When no year is given, two month
 * ranges become "month1" and "month2"; otherwise "month1" comes from year and quarter. The export
 * builds its header columns and merge regions from header rows supplied by the service, then hands
 * data, headers and merges to generateExcel1 together.
 */
package com.galnovex.dms.manage.controller.keyIndicatorDisplay;

import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.framework.service.excel.ExcelExportColumn;
import com.galnovex.dms.function.utils.common.DateUtil;
import com.galnovex.dms.function.utils.common.StringUtils;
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
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@TxnConn
@RequestMapping(value="/keyIndicatorDisplay")
public class KeyIndicatorDisplayController extends BaseController {
	@Autowired
	private KeyIndicatorDisplayService keyIndicatorDisplayService;
	
	@Autowired
	private ExcelGeneratorService excelService;
	
	@RequestMapping(value = "/getTableHead", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, List<Map>> getTableHead(@RequestParam Map<String, String> queryParam) throws Exception {
		// The header layout depends only on the year parameter; a missing year reaches the service
		// as null.
		String year = queryParam.get("year");
		return keyIndicatorDisplayService.getTableHead(year);
		
	}
	@RequestMapping(value = "/getPadTableHead", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, List<Map>> getPadTableHead(@RequestParam Map<String, String> queryParam) throws Exception {
		String year = queryParam.get("year");
		return keyIndicatorDisplayService.getPadTableHead(year);
		
	}
	@RequestMapping(value = "/getPadTableHead2", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> getPadTableHead2(@RequestParam Map<String, String> queryParam) throws Exception {
		String year = queryParam.get("year");
		String item1 = queryParam.get("item1");
		return keyIndicatorDisplayService.getPadTableHead2(year,item1);
		
	}
	@RequestMapping(value="/getEvaluateTargetHead", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> getEvaluateTargetHead(@RequestParam Map<String, String> queryParam) throws Exception {
		String year = queryParam.get("searhYear");
		// This endpoint reads the year from "searhYear", not "year". Long.valueOf throws
		// NumberFormatException if projectId is missing or not numeric.
		Long projectId = Long.valueOf(queryParam.get("projectId"));
		return keyIndicatorDisplayService.getEvaluateTargetHead(year,projectId);
	}
	/**
	 * 大区
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/getOrg", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> getOrg() throws Exception {
	
		return keyIndicatorDisplayService.getOrg();
		
	}
	/**
	 * @Title:getDuDao
	 * @param orgId
	 * @return
	 */
	@RequestMapping(value="getDuDao/{orgId}", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> getDuDao(@PathVariable("orgId") String orgId){
		// Second step of the cascade: the supervisors within the region chosen from getOrg.
		return keyIndicatorDisplayService.getDuDao(orgId);
	}
	/**
	 * 
	 * @Title:getDealer
	 * @param orgId
	 * @param dudaoId
	 * @return
	 */
	@RequestMapping(value="getDealer/{orgId}/{dudaoId}", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> getDealer(@PathVariable("orgId") String orgId,@PathVariable("dudaoId") String dudaoId){
		// Third step: dealers filtered by both region and supervisor ids from the earlier steps.
		return keyIndicatorDisplayService.getDealer(orgId,dudaoId);
	}
	/**
	 * 查询数据
	 * @Title:searchdata
	 * @param queryParam
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/searchdata", method = RequestMethod.GET)
	@ResponseBody
	public PageInfoDto searchdata(@RequestParam Map<String, String> queryParam) throws Exception {
		/*queryParam代表查询条件*/
		if (StringUtils.isNullOrEmpty(queryParam.get("year"))) {
			// With no year, each month range is used only when both its start and end are present.
			// So if only yearMonth2Start is set, month2 is left out, and month1 may be computed on
			// its own.
			if (!StringUtils.isNullOrEmpty(queryParam.get("yearMonth1Start")) && !StringUtils.isNullOrEmpty(queryParam.get("yearMonth1End"))) {
				String month1 = DateUtil.getMonthsByQuery(queryParam.get("yearMonth1Start"), queryParam.get("yearMonth1End"));
				queryParam.put("month1", month1);
			}
			if (!StringUtils.isNullOrEmpty(queryParam.get("yearMonth2Start")) && !StringUtils.isNullOrEmpty(queryParam.get("yearMonth2End"))) {
				String month2 = DateUtil.getMonthsByQuery(queryParam.get("yearMonth2Start"), queryParam.get("yearMonth2End"));
				queryParam.put("month2", month2);
			}
		} else { // 年和季
			// Appending "" turns a missing year or quarter into the text "null" rather than a null
			// reference before DateUtil gets it.
			String yearStr = queryParam.get("year") + "";
			String quarterStr = queryParam.get("quarter") +"";
			String month1 = DateUtil.getMonthsByYearAndQuarter(yearStr, quarterStr);
			queryParam.put("month1", month1);
		}	
		// The rewritten map, now holding month1 and/or month2 next to the original keys, goes to
		// the service. The same period step appears in searchWeakTerm, searchTargetData and
		// ExcelDownLoad and must stay consistent with this one.
		return keyIndicatorDisplayService.searchdata2(queryParam);
	}

	/**
	 * 
	 * @Title:searchWeakTerm
	 * @Description: 查询短板
	 * @param queryParam
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/searchWeakTerm", method = RequestMethod.GET)
	@ResponseBody
	public PageInfoDto searchWeakTerm(@RequestParam Map<String, String> queryParam) throws Exception{
		// Same period rewrite as searchdata, applied before the weak-item query.
		if (StringUtils.isNullOrEmpty(queryParam.get("year"))) {
			if (!StringUtils.isNullOrEmpty(queryParam.get("yearMonth1Start")) && !StringUtils.isNullOrEmpty(queryParam.get("yearMonth1End"))) {
				String month1 = DateUtil.getMonthsByQuery(queryParam.get("yearMonth1Start"), queryParam.get("yearMonth1End"));
				queryParam.put("month1", month1);
			}
			if (!StringUtils.isNullOrEmpty(queryParam.get("yearMonth2Start")) && !StringUtils.isNullOrEmpty(queryParam.get("yearMonth2End"))) {
				String month2 = DateUtil.getMonthsByQuery(queryParam.get("yearMonth2Start"), queryParam.get("yearMonth2End"));
				queryParam.put("month2", month2);
			}
		} else { // 年和季
			String yearStr = queryParam.get("year") + "";
			String quarterStr = queryParam.get("quarter") +"";
			String month1 = DateUtil.getMonthsByYearAndQuarter(yearStr, quarterStr);
			queryParam.put("month1", month1);
		}	
		
		
		return keyIndicatorDisplayService.searchWeakdata2(queryParam);
	}
	
	/**
	 * 
	 * @Title:searchTargetData
	 * @Description: 查询目标
	 * @param queryParam
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/searchTargetData", method = RequestMethod.GET)
	@ResponseBody
	public PageInfoDto searchTargetData(@RequestParam Map<String, String> queryParam) throws Exception{
		// Same period rewrite again, here ahead of the target query.
		if (StringUtils.isNullOrEmpty(queryParam.get("year"))) {
			if (!StringUtils.isNullOrEmpty(queryParam.get("yearMonth1Start")) && !StringUtils.isNullOrEmpty(queryParam.get("yearMonth1End"))) {
				String month1 = DateUtil.getMonthsByQuery(queryParam.get("yearMonth1Start"), queryParam.get("yearMonth1End"));
				queryParam.put("month1", month1);
			}
			if (!StringUtils.isNullOrEmpty(queryParam.get("yearMonth2Start")) && !StringUtils.isNullOrEmpty(queryParam.get("yearMonth2End"))) {
				String month2 = DateUtil.getMonthsByQuery(queryParam.get("yearMonth2Start"), queryParam.get("yearMonth2End"));
				queryParam.put("month2", month2);
			}
		} else { // 年和季
			String yearStr = queryParam.get("year") + "";
			String quarterStr = queryParam.get("quarter") +"";
			String month1 = DateUtil.getMonthsByYearAndQuarter(yearStr, quarterStr);
			queryParam.put("month1", month1);
		}
		
		return keyIndicatorDisplayService.searchTargetData(queryParam);
	}
	
	
	/**
	 * 查询导出
	 * @Title:ExcelDownLoad
	 * @param queryParam
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping(value = "/excelDownLoad", method = RequestMethod.GET)
	@ResponseBody
	public void ExcelDownLoad(@RequestParam Map<String, String> queryParam,HttpServletRequest request, 
			HttpServletResponse response) throws Exception {
		String excelName="数据展示";
		// Header rows for the export are chosen by "searhYear", while the data period below comes
		// from "year"/"quarter" or the month ranges, so the two can differ.
		List<Map> tableHead = keyIndicatorDisplayService.getExportTableHead(queryParam.get("searhYear"));
		// Map中key为Sheet名，value为列对象集合
		List<ExcelExportColumn> exportColumnList = new ArrayList<ExcelExportColumn>();
		List<ExcelExportColumn> exportColumnList2 = new ArrayList<ExcelExportColumn>();
		//合并单元格信息 参数意义：firstRow：开始行；lastRow：结束行；firstCol：开始列；lastCol：结束列
		List<int[]> mergelist=new ArrayList<int[]>();
		// Each array holds firstRow, lastRow, firstCol, lastCol. The five fixed columns 0–4 each
		// span both header rows.
		mergelist.add(new int[]{0,1,0,0});
		mergelist.add(new int[]{0,1,1,1});
		mergelist.add(new int[]{0,1,2,2});
		mergelist.add(new int[]{0,1,3,3});
		mergelist.add(new int[]{0,1,4,4});
		// Start column of the current run of equal FIRST_HEAD values; indicator columns begin at
		// 5, after the fixed columns.
		int k=5;
		exportColumnList.add(new ExcelExportColumn("dealername", "特约店名称"));
		exportColumnList.add(new ExcelExportColumn("dealerCode", "店代码"));
		exportColumnList.add(new ExcelExportColumn("orgName", "大 区"));
		exportColumnList.add(new ExcelExportColumn("empName", "区域督导"));
		exportColumnList.add(new ExcelExportColumn("dataTime", "数据截止日期"));
		
		exportColumnList2.add(new ExcelExportColumn("dealername", "特约店名称"));
		exportColumnList2.add(new ExcelExportColumn("dealerCode", "店代码"));
		exportColumnList2.add(new ExcelExportColumn("orgName", "大 区"));
		exportColumnList2.add(new ExcelExportColumn("empName", "区域督导"));
		exportColumnList2.add(new ExcelExportColumn("dataTime", "数据截止日期"));
		// Indicator i lands in column 5+i. exportColumnList holds the top header row (first heads)
		// and exportColumnList2 the second row (second heads), both keyed by REMARK.
		for (int i = 0; i < tableHead.size(); i++) {
			String firstHead = tableHead.get(i).get("FIRST_HEAD") + "";
			String secondHead =  tableHead.get(i).get("SECOND_HEAD") + "";
			String headName = tableHead.get(i).get("REMARK") + "";
			String showFormat = tableHead.get(i).get("SHOW_FORMAT")+"";
			
			// SHOW_FORMAT picks the Excel number format: "2" is a percentage with two decimals,
			// "1" a thousands-separated value with two decimals, "0" a thousands-separated
			// integer. Any other value adds no column.
			if("2".equals(showFormat)){
				exportColumnList.add(new ExcelExportColumn(headName, firstHead,"0.00%"));
				exportColumnList2.add(new ExcelExportColumn(headName, secondHead,"0.00%"));
			}else if("1".equals(showFormat)){
				exportColumnList.add(new ExcelExportColumn(headName, firstHead,"#,##0.00"));
				exportColumnList2.add(new ExcelExportColumn(headName, secondHead,"#,##0.00"));
			}else if("0".equals(showFormat)){
				exportColumnList.add(new ExcelExportColumn(headName, firstHead,"#,##0"));
				exportColumnList2.add(new ExcelExportColumn(headName, secondHead,"#,##0"));
			}
			
			
			// Merges neighbouring cells in row 0 that share FIRST_HEAD. With heads A, A, B, step
			// i=1 sees B next, and because k=5 differs from 6 it adds {0,0,5,6}, then sets k=7; B
			// alone needs no merge. With A, B, B, step i=0 skips the merge (k equals 5) and sets
			// k=6, then i=1 is second-to-last with an equal neighbour and adds {0,0,6,7}.
			if(i<tableHead.size()-1){
				if(!firstHead.equals(tableHead.get(i+1).get("FIRST_HEAD"))){
					
					// A group of only one column gets no merge region.
					if(k!=5+i){
						mergelist.add(new int[]{0,0,k,i+5});
					}
					k=i+6;
					
				}else {
					// The final group never meets a differing neighbour, so it is closed here at
					// the second-to-last step and stretched through the last column, i+6.
					if(i==tableHead.size()-2){
						mergelist.add(new int[]{0,0,k,i+6});					    
					}
				} 
			}			
			// An indicator with an empty SECOND_HEAD has its column merged across both header
			// rows, so its first head fills the cell.
			if("".equals(secondHead)){
				mergelist.add(new int[]{0,1,5+i,5+i});
			}
		}		
		// Each header list is wrapped in a map keyed by sheet name, and the order in heads gives
		// the header row order: first heads, then second heads.
		Map head1=new HashMap();
		head1.put(excelName, exportColumnList);
		Map head2=new HashMap();
		head2.put(excelName, exportColumnList2);
		List<Map> heads=new ArrayList<Map>();
		heads.add(head1);
		heads.add(head2);
		// The merge regions are keyed by the same sheet name so generateExcel1 can match them to
		// that sheet.
		Map merge=new HashMap();
		merge.put(excelName, mergelist);
		Map<String, List<Map>> excelData = new HashMap<String, List<Map>>();
		
		List<Map> resultList = new ArrayList<Map>();

		
		// The same period rewrite as the search endpoints, so the exported rows match what
		// searchdata would show for the same parameters.
		if (StringUtils.isNullOrEmpty(queryParam.get("year"))) {
			if (!StringUtils.isNullOrEmpty(queryParam.get("yearMonth1Start")) && !StringUtils.isNullOrEmpty(queryParam.get("yearMonth1End"))) {
				String month1 = DateUtil.getMonthsByQuery(queryParam.get("yearMonth1Start"), queryParam.get("yearMonth1End"));
				queryParam.put("month1", month1);
			}
			if (!StringUtils.isNullOrEmpty(queryParam.get("yearMonth2Start")) && !StringUtils.isNullOrEmpty(queryParam.get("yearMonth2End"))) {
				String month2 = DateUtil.getMonthsByQuery(queryParam.get("yearMonth2Start"), queryParam.get("yearMonth2End"));
				queryParam.put("month2", month2);
			}
		} else { // 年和季
			String yearStr = queryParam.get("year") + "";
			String quarterStr = queryParam.get("quarter") +"";
			String month1 = DateUtil.getMonthsByYearAndQuarter(yearStr, quarterStr);
			queryParam.put("month1", month1);
		}
		
		// The service call replaces the empty list made above; the data sheet uses the same name
		// as the headers and merges.
		resultList = keyIndicatorDisplayService.exportdata2(queryParam);
		
		excelData.put(excelName, resultList);

		excelService.generateExcel1(excelData,heads,merge,excelName+".xls", request, response);

	}
	
}
