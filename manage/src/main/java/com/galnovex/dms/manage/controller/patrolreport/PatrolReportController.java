/*
 * Spring MVC controller for patrol reports on dealer shops; most endpoints check their path or
 * query arguments and pass them to PatrolReportService, returning the result as JSON. Before save,
 * publish and saveMsg store a message, they turn its line breaks into <br>. The two export
 * endpoints build sheets of row maps plus column headers, with cell merge lists for the N&L table,
 * and hand them to ExcelGeneratorService. doResultListToShow reshapes per-car stage timestamps
 * into a fixed table of stages with waiting times and averages, and subTime supplies the minute
 * differences. saveSign stores a Base64 signature image in the FileStore and records the returned
 * file id in a FileUploadInfoPO row.
 */
package com.galnovex.dms.manage.controller.patrolreport;

import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.framework.domain.LoginInfoDto;
import com.galnovex.dms.framework.domains.PO.file.FileUploadInfoPO;
import com.galnovex.dms.framework.service.excel.ExcelDataType;
import com.galnovex.dms.framework.service.excel.ExcelExportColumn;
import com.galnovex.dms.framework.util.bean.ApplicationContextHelper;
import com.galnovex.dms.function.common.DictCodeConstants;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.function.utils.common.StringUtils;
import com.galnovex.dms.manage.domains.DTO.patrolReport.PatrolReportDto;
import com.galnovex.dms.manage.domains.DTO.patrolReport.PatrolReportShareDto;
import com.galnovex.dms.manage.domains.DTO.patrolReport.PatrolReportSignDto;
import com.galnovex.dms.manage.domains.PO.patrolreport.PatrolReportPo;
import com.galnovex.dms.manage.service.patrolreport.PatrolReportService;
import com.galnovex.dms.manage.service.shop.ExcelGeneratorService;
import com.galnovex.f4.filestore.FileStore;
import com.galnovex.f4.mvc.annotation.TxnConn;
import com.galnovex.f4.mvc.controller.BaseController;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Every route below is relative to /patrolReport.
 */
@Controller
@TxnConn
@RequestMapping("/patrolReport")
public class PatrolReportController extends BaseController {

	private static final Logger logger = LoggerFactory.getLogger(PatrolReportController.class);

	/**
	 * Does all queries and writes; this controller only adds argument checks, formatting and Excel
	 * layout.
	 */
	@Resource
	private PatrolReportService patrolReportService;

	/**
	 * Writes the export workbooks straight to the HTTP response.
	 */
	@Resource
	private ExcelGeneratorService excelService;

	/**
	 * 云备份，文件上传
	 */
	@Resource
	private FileStore fileStore;

	/**
	 * Only dealer_id is read from the query map; any other parameters are ignored.
	 */
	@RequestMapping(value = "/findSceneEvaluate", method = RequestMethod.GET)
	@ResponseBody
	public PageInfoDto findSceneEvaluate(@RequestParam Map<String, String> param) {
		Integer dealerId = null;
		// A missing or empty dealer_id passes null to the service, while a non-numeric value makes
		// Integer.valueOf throw NumberFormatException.
		if (param.get("dealer_id") != null && !"".equals(param.get("dealer_id"))) {
			dealerId = Integer.valueOf(param.get("dealer_id"));
		}
		return patrolReportService.findSceneEvaluatePage(dealerId);
	}
	
	@RequestMapping(value = "/findEvaluateDetail/{evaluateId}/{itemId}", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> findEvaluateDetail(@PathVariable Long evaluateId,@PathVariable Long itemId) throws Exception {
		// Spring binds path segments, so these checks only catch a null that reaches the method by
		// some other route; the service is never called with a null id.
		if(evaluateId==null || itemId == null)
			throw new ServiceBizException("传入参数不能为空！");
		return patrolReportService.findEvaluateDetail(evaluateId,itemId);
	}
	
	@RequestMapping(value = "/findItemIdsById/{id}", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> findItemIdsById(@PathVariable Long id) throws Exception {
		
		// A null id yields an empty list rather than an error, unlike the other find endpoints.
		if(id==null)
			return new ArrayList<Map>();
		
		return patrolReportService.findItemIds(id);
	}
	
	/**
	 * Uses the same service call as findItemIdsById, then adds an equal-share percentage to each
	 * item and appends one summary row.
	 */
	@RequestMapping(value = "/findItemList/{id}", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> findItemList(@PathVariable Long id) throws Exception {
		
		List<Map> returnList = new ArrayList<Map>();
		
		if(id==null)
			return returnList;
		
		// The service list is changed in place: each map gains a ratio key and one extra map is
		// appended.
		returnList = patrolReportService.findItemIds(id);
		Double sumScore = 0.0;
		if(!CollectionUtils.isEmpty(returnList)){
			// A percent format with at least two fraction digits, so three items give 1.0 / 3
			// formatted as about 33.33% (separators follow the default locale).
			NumberFormat nt = NumberFormat.getPercentInstance(); 
			nt.setMinimumFractionDigits(2);//设置保留小数位
			int count = returnList.size();
			// Every item gets the same share, 1 / count; the items are not weighted by score.
			String ratio = nt.format(1.0 / count);
			for (Map map : returnList) {
				map.put("ratio", ratio);
				// score is read through its string form, so a null score becomes the string null
				// and Double.valueOf throws NumberFormatException.
				sumScore = sumScore + Double.valueOf(map.get("score")+"");
			}
			//平均得分
			Map totalMap = new HashMap();
			// The summary row keeps its average under ratio as a raw Double, not a percent string:
			// scores 80 and 90 give 170 / 2 = 85.0.
			totalMap.put("bigitemname", "评价得分");
			totalMap.put("ratio", sumScore/count);
			returnList.add(totalMap);
		}
		
		return returnList;
	}
	
	@RequestMapping(value = "/findOtherEvaluate/{agendaId}", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> findOtherEvaluate(@PathVariable Long agendaId) throws Exception {
		if(agendaId==null)
			throw new ServiceBizException("传入参数不能为空！");
		return patrolReportService.findOtherEvaluate(agendaId);
	}
	
	@RequestMapping(value = "/findNlEvaluate/{agendaId}", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> findNlEvaluate(@PathVariable Long agendaId) throws Exception {
		if(agendaId==null)
			throw new ServiceBizException("传入参数不能为空！");
		return patrolReportService.findNlEvaluate(agendaId);
	}
	/**
	 * Passes null as the first key and agendaId as the second; the exports call the same service
	 * method with keys in either position.
	 */
	@RequestMapping(value = "/findCountInNlEvaluate/{agendaId}", method = RequestMethod.GET)
	@ResponseBody
	public int findCountInNlEvaluate(@PathVariable Long agendaId) throws Exception {
		if(agendaId==null)
			throw new ServiceBizException("传入参数不能为空！");
		return patrolReportService.findCountInNlEvaluate(null,agendaId);
	}
	
	/**
	 * Returns the 17-row stage table built by doResultListToShow, or an empty list when the agenda
	 * has no N&L records.
	 */
	@RequestMapping(value = "/findNlEvaluateDetail/{agendaId}", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> findNlEvaluateDetail(@PathVariable Long agendaId) throws Exception {
		if(agendaId==null)
			throw new ServiceBizException("传入参数不能为空！");
		List<Map> list = new ArrayList<Map>();
		List<Map> resultList = patrolReportService.findNlEvaluateDetail(null,agendaId);
		//处理数据格式
		if(!CollectionUtils.isEmpty(resultList)){
			// Formatting is skipped for an empty result, so the caller gets no label rows at all
			// instead of 17 rows with no car columns.
			list = doResultListToShow(resultList);
		}
		
		return list;
	}
	
	/**
	 * 巡回报告附件上传
	 * @param patrolReportDto
	 */
	@RequestMapping(value = "/upload", method = RequestMethod.POST)
	@ResponseStatus(HttpStatus.CREATED)
	public void uploadPatrolReportFile(@RequestBody PatrolReportDto patrolReportDto) {
		// The current login comes from the application context and is used here only for the log
		// line.
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class); 
		logger.debug("巡回报告上传,入参："+patrolReportDto.toString());
		
		// All upload handling is in the service; this method only logs before and after the call.
		patrolReportService.uploadPatrolReportFile(patrolReportDto);
		
		logger.debug("巡回报告附件上传成功,操作工号="+loginInfo.getEmployeeNo());
	}
	
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	@ResponseStatus(HttpStatus.CREATED)
	public void savePatrolReport(@RequestBody PatrolReportDto patrolReportDto) {
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class); 
		logger.debug("巡回报告保存,入参："+patrolReportDto.toString());
		
		
		// The report is saved first because the message below must be linked to the returned
		// report id.
		Long reportId = patrolReportService.savePatrolReport(patrolReportDto);
		String reportMsg = patrolReportDto.getReportMsg();
		if(!StringUtils.isNullOrEmpty(reportMsg)){
			// The alternatives are tried in order, so a CRLF pair becomes one <br> and a lone CR
			// or LF each becomes one <br>.
			Pattern CRLF = Pattern.compile("(\r\n|\r|\n|\n\r)");  
	        Matcher m = CRLF.matcher(reportMsg);
	        reportMsg = m.replaceAll("<br>");
			patrolReportService.saveFirstReportMessage(reportId,patrolReportDto.getMsgId(),reportMsg);
		}
		logger.debug("巡回报告保存成功,id="+reportId+",操作工号="+loginInfo.getEmployeeNo());
	}
	
	@RequestMapping(value = "/publish", method = RequestMethod.POST)
	@ResponseStatus(HttpStatus.CREATED)
	public void publishPatrolReport(@RequestBody PatrolReportDto patrolReportDto) {
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class); 
		logger.debug("巡回报告发布,入参："+patrolReportDto.toString());
		// Publishing stamps the submit time and submitting user on the DTO before the shared save
		// runs.
		patrolReportDto.setSubmitDate(new Date());
		patrolReportDto.setSubmitBy(loginInfo.getUserId());
		
		// Same save and message steps as savePatrolReport; only the status update below makes this
		// a publish.
		Long reportId = patrolReportService.savePatrolReport(patrolReportDto);
		String reportMsg = patrolReportDto.getReportMsg();
		if(!StringUtils.isNullOrEmpty(reportMsg)){
			Pattern CRLF = Pattern.compile("(\r\n|\r|\n|\n\r)");  
	        Matcher m = CRLF.matcher(reportMsg);
	        reportMsg = m.replaceAll("<br>");
			patrolReportService.saveFirstReportMessage(reportId,patrolReportDto.getMsgId(),reportMsg);
		}
		// The status changes only after the save and message steps return; if either throws, the
		// report is not marked submitted.
		patrolReportService.updateReportStatus(reportId,DictCodeConstants.REPORT_STATUS_SUBMIT);
		logger.debug("巡回报告发布成功,id="+reportId+",操作工号="+loginInfo.getEmployeeNo());
	}
	
	/**
	 * A GET endpoint that writes data: the whole query map, including reportId, is passed to the
	 * service.
	 */
	@RequestMapping(value = "/saveMsg", method = RequestMethod.GET)
	@ResponseBody
	public void saveReportMessage(@RequestParam Map<String, Object> param) throws Exception {
		// Only the presence of reportId is checked; its format is left to the service.
		if(param.get("reportId")==null)
			throw new ServiceBizException("传入参数错误！");
		
		// Any non-null value is turned into a string by concatenation so the line-break rewrite
		// can run on it.
		String reportMsg = param.get("reportMsg")==null?null:param.get("reportMsg")+"";
		if(!StringUtils.isNullOrEmpty(reportMsg)){
			Pattern CRLF = Pattern.compile("(\r\n|\r|\n|\n\r)");  
		    Matcher m = CRLF.matcher(reportMsg);
		    reportMsg = m.replaceAll("<br>");
			// The rewritten text replaces the original in the map; an empty message leaves the map
			// as it came.
			param.put("reportMsg",reportMsg);
		}
		patrolReportService.saveReportMessage(param);
	
	}
	
	/**
	 * Same dealer_id handling as findSceneEvaluate, but it pages patrol reports.
	 */
	@RequestMapping(value = "/findPatrolReport", method = RequestMethod.GET)
	@ResponseBody
	public PageInfoDto findPatrolReport(@RequestParam Map<String, String> param) {
		Integer dealerId = null;
		if (param.get("dealer_id") != null && !"".equals(param.get("dealer_id"))) {
			dealerId = Integer.valueOf(param.get("dealer_id"));
		}
		return patrolReportService.findPatrolReportPage(dealerId);
	}
	
	@RequestMapping(value = "/findFirstPatrolReportMsg/{agendaId}", method = RequestMethod.GET)
	@ResponseBody
	public Map findFirstPatrolReportMsg(@PathVariable Long agendaId) {
		return patrolReportService.findFirstPatrolReportMsg(agendaId);
	}
	
	/**
	 * Returns the first messages under first and the later ones under next, from two service calls
	 * that differ only in the boolean flag.
	 */
	@RequestMapping(value = "/findPatrolReportMsg/{reportId}", method = RequestMethod.GET)
	@ResponseBody
	public Map<String,List> findPatrolReportMsg(@PathVariable Long reportId) {
		
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class); 
		Map<String,List> result = new HashMap<String,List>();
		List<Map> firstList = patrolReportService.findPatrolReportMsg(reportId,true);
		
		result.put("first", firstList);
		
		List<Map> nextList = patrolReportService.findPatrolReportMsg(reportId,false);
		result.put("next", nextList);
		
		// The current user's id is wrapped in a one-element list so it fits the Map<String,List>
		// result type, letting the caller compare it with message authors.
		List<Long> userIdList = new ArrayList<Long>();
		userIdList.add(loginInfo.getUserId());
		
		result.put("userId", userIdList);
		return result;
	}

	/**
	 * 巡回报告共享
	 * @param patrolReportShareDto
	 */
	@RequestMapping(value = "/share", method = RequestMethod.POST)
	@ResponseStatus(HttpStatus.CREATED)
	public void sharePatrolReport(@RequestBody PatrolReportShareDto patrolReportShareDto) {
		// The sharing user is taken from the login context, not from the request body.
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class); 
		patrolReportService.sharePatrolReport(patrolReportShareDto,loginInfo.getUserId());
	}
	
	@RequestMapping(value = "/saveReadInfo", method = RequestMethod.GET)
	@ResponseBody
	public void saveReadInfo(@RequestParam Map<String, Object> param) throws Exception {
		
		// toString then Long.valueOf means a non-numeric reportId throws NumberFormatException
		// rather than the ServiceBizException below.
		Long reportId = param.get("reportId")==null?null:Long.valueOf(param.get("reportId").toString());
		if(reportId==null){
			throw new ServiceBizException("传入参数错误！");
		}
		patrolReportService.saveReadInfo(reportId);
	}
	
	/**
	 * Exports only the N&L table, looked up by the id in the first key position with a null
	 * agenda, to a single-sheet xlsx.
	 */
	@RequestMapping(value = "/exportPatrolReport1/{id}", method = RequestMethod.GET)
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public void exportPatrolReport1(@PathVariable Long id,HttpServletRequest request,HttpServletResponse response) throws Exception {
		Map<String,List<Map>> excelData = new HashMap<String,List<Map>>();
		// A null id falls through to a one-column placeholder workbook with a no-data message.
		if(id!=null){
			//NL评价表导出
			List<Map> nlList = doResultListToShow(patrolReportService.findNlEvaluateDetail(id,null));
			// The sheet name is also the key into columnListMap and mergeMap, so all three maps
			// must use the same string.
			excelData.put("N&L评价表", nlList);
			List<ExcelExportColumn> exportColumnListNL = new ArrayList<ExcelExportColumn>();//NL评价表列头第一列
			List<ExcelExportColumn> exportColumnListNL2 = new ArrayList<ExcelExportColumn>();//NL评价表列头第二列
			Map<String,List<int[]>> mergeMap = new HashMap<String,List<int[]>>();//NL评价表excel合并单元格
			List<int[]> mergeList = new ArrayList<int[]>();
			// The first merge entry always covers the two-by-two header corner over COLUMN1 and
			// COLUMN2, whatever the car count.
			int[] merge1 = {0,1,0,1};
			mergeList.add(merge1);
			
			// The number of car column pairs comes from a separate count query, not from the rows
			// that were returned.
			int carCount = patrolReportService.findCountInNlEvaluate(id,null);
			exportColumnListNL.add(new ExcelExportColumn("COLUMN1"," "));
			exportColumnListNL.add(new ExcelExportColumn("COLUMN2"," "));
			exportColumnListNL2.add(new ExcelExportColumn("COLUMN1"," "));
			exportColumnListNL2.add(new ExcelExportColumn("COLUMN2"," "));
			// With carCount 0 the sheet is still exported, with only the two label columns and the
			// corner merge.
			if(carCount>0){
				for(int i=1;i<=carCount;i++){
					exportColumnListNL.add(new ExcelExportColumn("CAR_"+i+"_B","第"+i+"台"));
					exportColumnListNL.add(new ExcelExportColumn("CAR_"+i+"_E","第"+i+"台"));
					exportColumnListNL2.add(new ExcelExportColumn("CAR_"+i+"_B","开始"));
					exportColumnListNL2.add(new ExcelExportColumn("CAR_"+i+"_E","结束"));
					//第一行列头合并
					int merge2 [] = {0,0,i*2,i*2+1};
					// Car i's columns sit at indexes 2i and 2i+1 because COLUMN1 and COLUMN2 take
					// 0 and 1; car 2, for example, uses columns 4 and 5, which share the title 第2台
					// in the first header row.
					mergeList.add(merge2);
					for(int j=0;j<nlList.size();j++){
						// For each even j other than 2 below nlList.size(), row j+3 is merged
						// across car i's two columns; with 17 rows that gives rows 3, 7, 9, 11,
						// 13, 15, 17 and 19. An empty nlList adds no row merges.
						if(j%2 == 0&&j!=2){
							int merge3 [] = {j+3,j+3,i*2,i*2+1};
							mergeList.add(merge3);
						}
					}
				}
				// COLUMN3 is added once after all cars and holds the averages that
				// doResultListToShow puts on each row.
				exportColumnListNL.add(new ExcelExportColumn("COLUMN3"," "));
				exportColumnListNL2.add(new ExcelExportColumn("COLUMN3" ," "));
			}
			
			// The header is given as two rows, top row first, both listing the same keys in the
			// same order.
			Map<String, List<List<ExcelExportColumn>>> columnListMap = new HashMap<String, List<List<ExcelExportColumn>>>();
			List<List<ExcelExportColumn>> columnList2 = new ArrayList<List<ExcelExportColumn>>();
			columnList2.add(exportColumnListNL);
			columnList2.add(exportColumnListNL2);
			columnListMap.put("N&L评价表", columnList2);
			mergeMap.put("N&L评价表", mergeList);
			excelService.patrolReporteExcel(excelData, columnListMap,mergeMap,"NL分析查看.xlsx", request, response);
			
		}else{
			// The placeholder uses the generic generateExcel with no merge data and an .xls name.
			excelData.put("特约店巡回报告导出", null);
			List<ExcelExportColumn> emptyList = new ArrayList<ExcelExportColumn>();
			emptyList.add(new ExcelExportColumn("kong","根据查询条件无查询内容!"));
			excelService.generateExcel(excelData, emptyList, "特约店巡回报告.xls", request, response);
		}
		
	}

	/**
	 * Builds a multi-sheet workbook for one report: the shop evaluation, the N&L table when it has
	 * cars, and one sheet for each other evaluation of the same agenda.
	 */
	@RequestMapping(value = "/exportPatrolReport/{reportId}", method = RequestMethod.GET)
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public void exportPatrolReport(@PathVariable Long reportId,HttpServletRequest request,HttpServletResponse response) throws Exception {
		Map<String,List<Map>> excelData = new HashMap<String,List<Map>>();
		Map<String, List<List<ExcelExportColumn>>> columnListMap = new HashMap<String, List<List<ExcelExportColumn>>>();
		// A null id gets a placeholder workbook with an error message, while an unknown id gets
		// the no-data placeholder further down.
		if(reportId==null){
			excelData.put("特约店巡回报告导出", null);
			List<ExcelExportColumn> errorList = new ArrayList<ExcelExportColumn>();
			errorList.add(new ExcelExportColumn("error","巡回报告导出错误!"));
			excelService.generateExcel(excelData, errorList, "特约店巡回报告.xls", request, response);
		}else{
			
			//巡回报告表
			PatrolReportPo patrolReportPo = PatrolReportPo.findById(reportId);
			// The agenda id and evaluation id stored on the report row drive every query below.
			if(patrolReportPo!=null){
				//巡店计划Id
				Long agendaId = patrolReportPo.getLong("AGENDA_ID");
				//巡店评价表Id
				Long evaluateId = patrolReportPo.getLong("EVALUATE_ID");
				logger.debug("巡回报告(Id="+patrolReportPo.getLongId()+")导出,巡店计划Id"+agendaId+",巡店评价表Id="+evaluateId);
				// The rows are used as returned; only the columns listed below are exported, in
				// this order.
				List<Map> evaluateList = patrolReportService.findEvaluateDetailExport(evaluateId);
				List<ExcelExportColumn> exportColumnList = new ArrayList<ExcelExportColumn>();//巡店评价表列头
				exportColumnList.add(new ExcelExportColumn("ITEM_NAME","评价项大项"));
				exportColumnList.add(new ExcelExportColumn("PROJECT_NAME","评价项项目"));
				exportColumnList.add(new ExcelExportColumn("BENCHMARKS_NAME","评价项项目基准"));
				// EVALUATE_STATUS is declared a dictionary column, so the generator may show a
				// label instead of the stored code.
				exportColumnList.add(new ExcelExportColumn("EVALUATE_STATUS","评价",ExcelDataType.Dict));
				exportColumnList.add(new ExcelExportColumn("REMARK","备注"));
				exportColumnList.add(new ExcelExportColumn("RULE_NAME","得分规则名称"));
				exportColumnList.add(new ExcelExportColumn("WEIGHT_RATIO","权重"));
				exportColumnList.add(new ExcelExportColumn("SCORE","得分","0.0"));
				// This header list is reused for every other-evaluation sheet below, so a change
				// here changes those sheets too.
				List<List<ExcelExportColumn>> columnList = new ArrayList<List<ExcelExportColumn>>();
				columnList.add(exportColumnList);
				excelData.put("巡店评价表", evaluateList);
				columnListMap.put("巡店评价表", columnList);

				// Only the N&L sheet has an entry in mergeMap; the other sheets get no merges.
				Map<String,List<int[]>> mergeMap = new HashMap<String,List<int[]>>();//NL评价表excel合并单元格
				List<int[]> mergeList = new ArrayList<int[]>();
				int[] merge1 = {0,1,0,1};
				mergeList.add(merge1);
				//NL评价表
				List<Map> nlList = doResultListToShow(patrolReportService.findNlEvaluateDetail(null,agendaId));
				// Same two-row header and merge layout as exportPatrolReport1, but keyed by agenda
				// id.
				List<ExcelExportColumn> exportColumnListNL = new ArrayList<ExcelExportColumn>();//NL评价表列头第一列
				List<ExcelExportColumn> exportColumnListNL2 = new ArrayList<ExcelExportColumn>();//NL评价表列头第二列
				exportColumnListNL.add(new ExcelExportColumn("COLUMN1"," "));
				exportColumnListNL.add(new ExcelExportColumn("COLUMN2"," "));
				exportColumnListNL2.add(new ExcelExportColumn("COLUMN1"," "));
				exportColumnListNL2.add(new ExcelExportColumn("COLUMN2"," "));
				// Unlike exportPatrolReport1, the N&L sheet is added only when carCount is above
				// zero, so a shop without timing records has no such sheet.
				int carCount = patrolReportService.findCountInNlEvaluate(null,agendaId);
				if(carCount>0){
					for(int i=1;i<=carCount;i++){
						exportColumnListNL.add(new ExcelExportColumn("CAR_"+i+"_B","第"+i+"台"));
						exportColumnListNL.add(new ExcelExportColumn("CAR_"+i+"_E","第"+i+"台"));
						exportColumnListNL2.add(new ExcelExportColumn("CAR_"+i+"_B","开始"));
						exportColumnListNL2.add(new ExcelExportColumn("CAR_"+i+"_E","结束"));
						//第一行列头合并
						int merge2 [] = {0,0,i*2,i*2+1};
						mergeList.add(merge2);
						for(int j=0;j<nlList.size();j++){
							if(j%2 == 0&&j!=2){
								int merge3 [] = {j+3,j+3,i*2,i*2+1};
								mergeList.add(merge3);
							}
						}
					}
					exportColumnListNL.add(new ExcelExportColumn("COLUMN3"," "));
					exportColumnListNL2.add(new ExcelExportColumn("COLUMN3" ," "));
					
					List<List<ExcelExportColumn>> columnList2 = new ArrayList<List<ExcelExportColumn>>();
					columnList2.add(exportColumnListNL);
					columnList2.add(exportColumnListNL2);
					excelData.put("NL评价表", nlList);
					columnListMap.put("NL评价表", columnList2);
					mergeMap.put("NL评价表", mergeList);
				}
				//其他评价表
				List<Map> otherIds = patrolReportService.findOtherEvaluate(agendaId);
				// Sheets are named 其他评价表1, 其他评价表2 and so on in the order the service returns them.
				int otherIndex = 0;
				Long otherId = 0L;
				for (Map map : otherIds) {
					otherIndex++;
					// A missing ID is read as 0, and the detail query still runs with that value.
					otherId = map.get("ID")==null?0L:Long.valueOf(map.get("ID")+"");
					List<Map> otherList = patrolReportService.findEvaluateDetailExport(otherId);
					excelData.put("其他评价表"+otherIndex, otherList);
					// Each other sheet shares the shop evaluation's header list object.
					columnListMap.put("其他评价表"+otherIndex, columnList);
				}
			    // The dealer short name becomes the file name; if the column is absent the
			    // concatenation produces the text null.
			    String excelName = patrolReportPo.get("DEALER_SHORTNAME")+"-巡回报告";
				excelService.patrolReporteExcel(excelData, columnListMap,mergeMap, excelName+".xlsx", request, response);
				
				
			}else{
				// An id with no report row yields the same no-data placeholder as
				// exportPatrolReport1.
				excelData.put("特约店巡回报告导出", null);
				List<ExcelExportColumn> emptyList = new ArrayList<ExcelExportColumn>();
				emptyList.add(new ExcelExportColumn("kong","根据查询条件无查询内容!"));
				excelService.generateExcel(excelData, emptyList, "特约店巡回报告.xls", request, response);
			}
		}
		
	}
	
	/**
	 * 巡回报告签名
	 * @param signDto
	 */
	@RequestMapping(value = "/saveSign", method = RequestMethod.POST)
	@ResponseStatus(HttpStatus.CREATED)
	public void saveSign(@RequestBody PatrolReportSignDto signDto) throws Exception {
		//评价表id
		Long evaluateId = signDto.getEvaluateId();
		//单据类型（巡店签名）
		Integer billType = signDto.getBillType();
		//签名图片
		String imgBase64 = signDto.getImgBase64();
		//base64解码
		Base64 base64 = new Base64();
		// The decoded bytes are written unchanged; the .jpg name below is fixed whatever the image
		// data holds.
		byte[] b = base64.decode(imgBase64);
		//图片名称(签名时间)
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// Names come from the current time to the second, for example 20240101093000.jpg for
		// 09:30:00.
		String imgName = sdf.format(new Date()) + ".jpg";
		//云备份保存
		String bucketNode = "BucketNode1";
		// The id returned by the store is the only link between the stored image and the record
		// saved below.
		String fileId = fileStore.write(bucketNode,imgName,b);
		// 保存文件记录
		FileUploadInfoPO fileUploadPo = new FileUploadInfoPO();
		fileUploadPo.setInteger("BILL_TYPE", billType);
		fileUploadPo.setString("FILE_ID", fileId);
		fileUploadPo.setLong("BILL_ID", evaluateId);
		// The validity flag is written as this fixed dictionary code.
		fileUploadPo.setInteger("IS_VALID", 10011001);
		fileUploadPo.setString("FILE_NAME", imgName);
		// The record ties the image to the evaluation through BILL_ID, with BILL_TYPE as given by
		// the client.
		fileUploadPo.saveIt();
		
	}
	
	//组装NL评价表数据格式
	private List<Map> doResultListToShow(List<Map> resultList) {
		// Stays empty unless the whole loop finishes, because rows are added only after it.
		List<Map> list = new ArrayList<Map>();
		// Makes one row per service stage, in visit order: odd rows (map1, map3 … map17) hold the
		// raw start and end times of a stage, and even rows hold the minutes spent waiting between
		// the end of one stage and the start of the next.
		try{
			Map map1 = new HashMap();
			map1.put("COLUMN1","来店");
			map1.put("COLUMN2","到店");
			Map map2 = new HashMap();
			map2.put("COLUMN1","等待接待");
			map2.put("COLUMN2","接待损失时间");
			Map map3 = new HashMap();
			map3.put("COLUMN1","接待");
			map3.put("COLUMN2","接待");
			Map map4 = new HashMap();
			map4.put("COLUMN1","等待作业");
			map4.put("COLUMN2","修理损失时间");
			Map map5 = new HashMap();
			map5.put("COLUMN1","作业");
			map5.put("COLUMN2","修理作业");
			Map map6 = new HashMap();
			map6.put("COLUMN1","等待完工检查");
			map6.put("COLUMN2","完工检查损失时间");
			Map map7 = new HashMap();
			map7.put("COLUMN1","完工检查");
			map7.put("COLUMN2","完工检查");
			Map map8 = new HashMap();
			map8.put("COLUMN1","等待洗车");
			map8.put("COLUMN2","洗车损失时间");
			Map map9 = new HashMap();
			map9.put("COLUMN1","洗车");
			map9.put("COLUMN2","洗车作业");
			Map map10 = new HashMap();
			map10.put("COLUMN1","等待结算单");
			map10.put("COLUMN2","结算单损失时间");
			Map map11 = new HashMap();
			map11.put("COLUMN1","结算单");
			map11.put("COLUMN2","结算单");
			Map map12 = new HashMap();
			map12.put("COLUMN1","等待结账");
			map12.put("COLUMN2","结账损失时间");
			Map map13 = new HashMap();
			map13.put("COLUMN1","结账");
			map13.put("COLUMN2","结账");
			Map map14 = new HashMap();
			map14.put("COLUMN1","等待交车说明");
			map14.put("COLUMN2","交车说明损失时间");
			Map map15 = new HashMap();
			map15.put("COLUMN1","交车说明");
			map15.put("COLUMN2","交车说明");
			Map map16 = new HashMap();
			map16.put("COLUMN1","等待交车");
			map16.put("COLUMN2","交车损失时间");
			Map map17 = new HashMap();
			map17.put("COLUMN1","交车");
			map17.put("COLUMN2","离店");
			
			//每项求和，便于求平均数
			double map2sum = 0;
			// Waiting minutes summed across cars so the last pass can store each row's average in
			// COLUMN3.
			double map4sum = 0;
			double map6sum = 0;
			double map8sum = 0;
			// Counts only cars that had a full set of car-wash times, so the wash wait average
			// ignores cars that skipped washing.
			int map8count = 0;//洗车的台数
			double map10sum = 0;
			double map12sum = 0;
			double map14sum = 0;
			double map16sum = 0;
			
			// Car n = i + 1 fills the keys CAR_n_B and CAR_n_E on every row, matching the column
			// keys the export headers build.
			for (int i = 0; i < resultList.size(); i++) {
				Map resultMap = resultList.get(i);
				int n = i+1;
				// Arrival and leaving are single moments, so rows map1 and map17 leave the end
				// column blank.
				map1.put("CAR_"+n+"_B",resultMap.get("time_to_store"));
				map1.put("CAR_"+n+"_E","");
				map3.put("CAR_"+n+"_B",resultMap.get("reception_start"));
				map3.put("CAR_"+n+"_E",resultMap.get("reception_end"));
				// Waiting times are computed as later start minus earlier end: reception_start
				// 09:20 with time_to_store 09:05 puts 15 in map2 for that car.
				map2.put("CAR_"+n+"_B",subTime(resultMap.get("reception_start").toString(),resultMap.get("time_to_store").toString()));
				map5.put("CAR_"+n+"_B",resultMap.get("repair_start"));
				map5.put("CAR_"+n+"_E",resultMap.get("repair_end"));
				map4.put("CAR_"+n+"_B",subTime(resultMap.get("repair_start").toString(),resultMap.get("reception_end").toString()));
				map7.put("CAR_"+n+"_B",resultMap.get("finished_start"));
				map7.put("CAR_"+n+"_E",resultMap.get("finished_end"));
				map6.put("CAR_"+n+"_B",subTime(resultMap.get("finished_start").toString(),resultMap.get("repair_end").toString()));

				//洗车时间有空值时，洗车当作空处理
				if(!"".equals(resultMap.get("car_wash_start"))&&!"".equals(resultMap.get("min_car_wash_start"))&&!"".equals(resultMap.get("car_wash_end"))&&!"".equals(resultMap.get("min_car_wash_end"))) {
					// This branch runs only when all four wash fields are non-empty strings; it
					// measures the wash wait from completion check end and the settlement wait
					// from wash end.
					map9.put("CAR_"+n+"_B",resultMap.get("car_wash_start"));
					map9.put("CAR_"+n+"_E",resultMap.get("car_wash_end"));
					map8.put("CAR_"+n+"_B",subTime(resultMap.get("car_wash_start").toString(),resultMap.get("finished_end").toString()));

					// The settlement wait starts from wash end here but from completion check end
					// in the other branch, so map10 always has a value for every car.
					map10.put("CAR_" + n + "_B", subTime(resultMap.get("settlement_explain_start").toString(), resultMap.get("car_wash_end").toString()));

					map8sum += Double.parseDouble(subTime(resultMap.get("car_wash_start").toString(),resultMap.get("finished_end").toString()));
					map8count++;
					map10sum += Double.parseDouble(subTime(resultMap.get("settlement_explain_start").toString(), resultMap.get("car_wash_end").toString()));
					// Whichever branch the last car takes writes the averages for rows 8 to 10, so
					// these lines appear in both branches.
					if(resultList.size()-1 == i){

						// Here map8count is at least 1 because the current car was just counted.
						map8.put("COLUMN3", map8sum/map8count);
						map9.put("COLUMN3", "");

						map10.put("COLUMN3", map10sum / resultList.size());
					}
				}else{
					// A car with any empty wash field gets blank wash cells and adds nothing to
					// the wash sum or count.
					map9.put("CAR_"+n+"_B", "");
					map9.put("CAR_"+n+"_E", "");
					map8.put("CAR_"+n+"_B", "");

					map10.put("CAR_" + n + "_B", subTime(resultMap.get("settlement_explain_start").toString(), resultMap.get("finished_end").toString()));
					map10sum += Double.parseDouble(subTime(resultMap.get("settlement_explain_start").toString(), resultMap.get("finished_end").toString()));

					if(resultList.size()-1 == i) {
						// If no car had wash times, the wash average cell is left blank instead of
						// dividing by zero.
						map8.put("COLUMN3", map8count==0?"":map8sum/map8count);
						map9.put("COLUMN3", "");

						map10.put("COLUMN3", map10sum / resultList.size());
					}
				}

				// Settlement, checkout and handover stages fill the same way for every car,
				// whatever the wash branch did.
				map11.put("CAR_"+n+"_B",resultMap.get("settlement_explain_start"));
				map11.put("CAR_"+n+"_E",resultMap.get("settlement_explain_end"));
				map13.put("CAR_"+n+"_B",resultMap.get("check_out_start"));
				map13.put("CAR_"+n+"_E",resultMap.get("check_out_end"));
				map12.put("CAR_"+n+"_B",subTime(resultMap.get("check_out_start").toString(),resultMap.get("settlement_explain_end").toString()));
				map15.put("CAR_"+n+"_B",resultMap.get("give_car_start"));
				map15.put("CAR_"+n+"_E",resultMap.get("give_car_end"));
				map14.put("CAR_"+n+"_B",subTime(resultMap.get("give_car_start").toString(),resultMap.get("check_out_end").toString()));
				map17.put("CAR_"+n+"_B",resultMap.get("leave_shop_time"));
				map17.put("CAR_"+n+"_E","");
 				map16.put("CAR_"+n+"_B",subTime(resultMap.get("leave_shop_time").toString(),resultMap.get("give_car_end").toString()));
				
				//求和
				map2sum += Double.parseDouble(subTime(resultMap.get("reception_start").toString(),resultMap.get("time_to_store").toString()));
				// Each sum parses the same subTime text already stored in the rows; a time that
				// cannot be parsed gives an empty string, Double.parseDouble throws, and the whole
				// table is discarded.
				map4sum += Double.parseDouble(subTime(resultMap.get("repair_start").toString(),resultMap.get("reception_end").toString()));
				map6sum += Double.parseDouble(subTime(resultMap.get("finished_start").toString(),resultMap.get("repair_end").toString()));

				map12sum += Double.parseDouble(subTime(resultMap.get("check_out_start").toString(),resultMap.get("settlement_explain_end").toString()));
				map14sum += Double.parseDouble(subTime(resultMap.get("give_car_start").toString(),resultMap.get("check_out_end").toString()));
				map16sum += Double.parseDouble(subTime(resultMap.get("leave_shop_time").toString(),resultMap.get("give_car_end").toString()));
				//取平均值
				if(resultList.size()-1 == i){
					// On the last car the averages are written: each waiting total divided by the
					// number of cars (waits of 15 and 25 give 20.0), with blanks on the stage rows
					// and the label on map1.
					map1.put("COLUMN3", "平均损失时间");
					map2.put("COLUMN3", map2sum/resultList.size());
					map3.put("COLUMN3", "");
					map4.put("COLUMN3", map4sum/resultList.size());
					map5.put("COLUMN3", "");
					map6.put("COLUMN3", map6sum/resultList.size());
					map7.put("COLUMN3", "");

					map11.put("COLUMN3", "");
					map12.put("COLUMN3", map12sum/resultList.size());
					map13.put("COLUMN3", "");
					map14.put("COLUMN3", map14sum/resultList.size());
					map15.put("COLUMN3", "");
					map16.put("COLUMN3", map16sum/resultList.size());
					map17.put("COLUMN3", "");
					
				}
			}
			
			// The add order fixes the sheet row order that the merge indexes in the export methods
			// rely on.
			list.add(map1);
			list.add(map2);
			list.add(map3);
			list.add(map4);
			list.add(map5);
			list.add(map6);
			list.add(map7);
			list.add(map8);
			list.add(map9);
			list.add(map10);
			list.add(map11);
			list.add(map12);
			list.add(map13);
			list.add(map14);
			list.add(map15);
			list.add(map16);
			list.add(map17);
		}catch (Exception e) {
		        // Any failure, including a missing timestamp field causing a NullPointerException,
		        // is only logged, and the caller gets the empty list.
		        logger.error("查询N&L评价表异常,e="+e.getMessage());
		}
		// Callers receive either all 17 rows or none.
		return list;
	}
	
	/**
	 * 结束时间 - 开始时间
	 * @param endTime 结束时间
	 * @param beginTime 开始时间
	 * @return 结束时间 - 开始时间的结果
	 */
	private String subTime(String endTime,String beginTime){
		// Only hours and minutes are parsed, so both times fall on the same base day and a span
		// past midnight comes out negative.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Date endDate = null;
		Date beginDate = null;
		try {
			// Text that is not in HH:mm form makes parse throw, which leads to the empty-string
			// return below.
			endDate = sdf.parse(endTime);
			beginDate = sdf.parse(beginTime);
		} catch (Exception e) {
			// The empty string tells callers the difference could not be computed; it is stored in
			// the table as is.
			return "";
		}
		// Both Dates share the same base day, so the difference is just the gap in milliseconds
		// between the two clock times.
		long diff = endDate.getTime()-beginDate.getTime();
		// Integer division drops seconds: 09:05 to 09:20 gives 900000 ms, then 900 s, then the
		// string 15.
		return diff/1000/60+"";
	}
	
	
}
