/*
 * Serves evaluation models over Spring MVC: paged search, template lookups, a direct save, a
 * spreadsheet import and a template spreadsheet download. Reads and saves go to
 * EvaluationModelService. The import runs in order: an overlap check for one property value, then
 * resolving each spreadsheet row to item and benchmark ids through DAOUtil queries, then a single
 * save of the collected ids. The download takes the same rows that searchBasicsItems returns and
 * adds merge regions for runs of rows that share a projectid.
 */
package com.galnovex.dms.manage.controller.evaluation;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.framework.service.excel.ExcelExportColumn;
import com.galnovex.dms.framework.service.excel.ExcelRead;
import com.galnovex.dms.framework.service.excel.ExcelReadCallBack;
import com.galnovex.dms.framework.service.excel.impl.AbstractExcelReadCallBack;
import com.galnovex.dms.function.domains.DTO.ImportResultDto;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.manage.domains.DTO.evaluation.EvaluationModelDto;
import com.galnovex.dms.manage.domains.DTO.evaluation.EvaluationModelImportDto;
import com.galnovex.dms.manage.service.evaluation.EvaluationModelService;
import com.galnovex.dms.manage.service.shop.ExcelGeneratorService;
import com.galnovex.f4.mvc.annotation.TxnConn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * 评价模型管理
 *
 */

@Controller
@TxnConn
@RequestMapping(value = "/evaluation/model")
public class EvaluationModelManageController {
	private static final Logger logger = LoggerFactory.getLogger(EvaluationModelManageController.class);
	@Autowired
    private EvaluationModelService evaluationmodelservice;
	@Autowired
	private ExcelRead<EvaluationModelImportDto> excelReadService;
	@Autowired
	private ExcelGeneratorService excelService;
	// 评价表列表查询
	@RequestMapping(value = "/items", method = RequestMethod.GET)
	@ResponseBody
	public PageInfoDto searchEvaluationModel(@RequestParam Map<String, String> param) {
		// The raw request parameters go to the service unchanged, and @ResponseBody writes the
		// returned page object as the response body.
		PageInfoDto pageInfoDto = evaluationmodelservice.searchEvaluationModel(param);
		return pageInfoDto;
	}
	
	// 根据评价类型，查询对应的评价表模板
	@RequestMapping(value = "/searchBasicsItems/{id}", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> searchBasicsItems(@PathVariable(value = "id") Long id) {
		// The path id is handed to the service as the evaluation type, and its row maps are
		// returned as they are.
		List<Map> basicsitemsList = evaluationmodelservice.searchBasicsItems(id);
		return basicsitemsList;
	}
	
	// 根据评价类型和信息数据条件查询对应的评价表模板
	@RequestMapping(value = "/searchBasicsItemsByid/{property}/{id}", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> searchBasicsItemsByid(@PathVariable(value = "property") Long property,@PathVariable(value = "id") Long id) {
		// Both path segments must parse as Long, and they reach the service in the same order,
		// property first.
		List<Map> basicsitemsList = evaluationmodelservice.searchBasicsItemsbyid(property,id);
		return basicsitemsList;
	}
	
	// 新增保存
		@RequestMapping(value = "/saveevaluationitem", method = RequestMethod.POST)
		public ResponseEntity<Map> addEvaluationModel(@RequestBody EvaluationModelDto dto) {
			// Without @ResponseBody the ResponseEntity sets the response, so the outcome depends
			// only on the service call not throwing.
			evaluationmodelservice.addEvaluationModel(dto);
			MultiValueMap<String, String> headers = new HttpHeaders();
			Map<String, Object> map = new HashMap<>();
			// Replies 201 Created with an empty map body and no extra headers.
			return new ResponseEntity<Map>(map, headers, HttpStatus.CREATED);
		}
		
	 //评价模型导入
		@RequestMapping(value = "/import", method = RequestMethod.POST)
		@ResponseBody
		public List<EvaluationModelImportDto> importEvaluationModel(@RequestParam("file") MultipartFile importFile,EvaluationModelDto evaluationModelDto,UriComponentsBuilder uriCB) throws Exception{   
			//判断要导入的时间段的评价表是否都是作废状态
			List querylist = new ArrayList();
			// The SQL below has three (start, end) placeholder pairs followed by property_id, so
			// the list must repeat start and end three times before the property id.
			querylist.add(evaluationModelDto.getStart_effective());
			querylist.add(evaluationModelDto.getEnd_effective());
			querylist.add(evaluationModelDto.getStart_effective());
			querylist.add(evaluationModelDto.getEnd_effective());
			querylist.add(evaluationModelDto.getStart_effective());
			querylist.add(evaluationModelDto.getEnd_effective());
		    querylist.add(evaluationModelDto.getProperty_id());
		    // countnum stays 0 for every other property value, so for those values the overlap
		    // check is skipped and the import goes ahead.
		    Long countnum = new Long("0");
		    // getProperty_id returns an Integer, so this is a boxed Integer comparison, and a null
		    // property id throws NullPointerException here.
		    if(evaluationModelDto.getProperty_id().equals(10371001)){//该属性的评价表需校验时间段是否重复
		    	// The three OR branches count active rows whose start lies in the range, whose
		    	// span covers the whole range, or whose end lies in the range.
		    	List<Map> returlist=DAOUtil.findAll("select count(1)  as  countnum from tt_evaluate where ((start_effective >= ? AND start_effective <= ?) OR (start_effective <= ? AND end_effective >= ?) OR (end_effective >= ? AND end_effective <= ?)) and state=10011001 and property_id=? ", querylist);
			    Map mapcount = returlist.get(0);
			     // The cast assumes the driver returns the count as a Long.
			     countnum = (Long) mapcount.get("countnum");
		    }
		    // Unboxes countnum, so the import only runs when no overlapping row was found.
		    if(countnum == 0){
		    	  //评价项分类的list
				List<Map> returnMapList = new ArrayList<Map>();
				// The callback gets each parsed row DTO with its validation flag and fills
				// returnMapList, which this method reads after parsing ends.
				ImportResultDto<EvaluationModelImportDto> importResult = excelReadService.analyzeExcelFirstSheet(importFile, new AbstractExcelReadCallBack<EvaluationModelImportDto>(EvaluationModelImportDto.class, new ExcelReadCallBack<EvaluationModelImportDto>(){
					// Row counter kept across callbacks on this one instance; it is incremented
					// before use, so the first data row is reported as row 2 and the third as row
					// 4.
					int  arow = 1;
					@Override
					public void readRowCallBack(EvaluationModelImportDto rowDto, boolean isValidateSucess) {
						try{
							 arow=arow + 1;
							 Map returnmap = new HashMap();
							 String bigitemname = rowDto.getBigitemname();//评价项大类
							 String fieldname = rowDto.getFieldname();//评价项领域
							 String classificationname = rowDto.getClassificationname();//评价项分类
							 String projectname = rowDto.getProjectname();//评价项项目
							 String evaluationitem_benchmarks=rowDto.getEvaluationitem_benchmarks();//评价项项目基准	 
							 String weight_ratio=rowDto.getWeight_ratio();//评价项项目基准的权重比
							   List bigitemlist = new ArrayList();
							    bigitemlist.add(bigitemname);
							    bigitemlist.add(1);
							    // Level 1 lookup by name alone; when several rows match, only the
							    // first id is used.
							    List<Map> bigitemmap=DAOUtil.findAll("select id FROM  tm_evaluationitem  where evaluationitem_name=? AND  level=? AND state=10011001", bigitemlist);
							    // An empty result becomes an empty map, so the id comes back null
							    // and the row fails below instead of failing on get(0).
							    Map mapid = bigitemmap.isEmpty() ? new HashMap() : bigitemmap.get(0);
							    Long bigid = (Long) mapid.get("id");
							    if(bigid == null){
							    	// The exception leaves the callback with its row number, and
							    	// the rest of that row is not resolved.
							    	throw new ServiceBizException("第"+arow+"行：导入的评价项大类在基础表中不存在，请先去维护");
							    }
							    returnmap.put("bigitemid", bigid.toString());
							    returnmap.put("bigitemname", bigitemname);
							    List fieldidlist = new ArrayList();
							    fieldidlist.add(fieldname);
							    fieldidlist.add(2);
							    // Levels 2 to 4 are filtered by the parent id found one level up,
							    // so the same name under a different parent does not match.
							    fieldidlist.add(bigid);
							    List<Map> fieldidmap=DAOUtil.findAll("select id FROM  tm_evaluationitem  where evaluationitem_name=? AND  level=? AND pid=? AND state=10011001", fieldidlist);
							    Map mapfieldid = fieldidmap.isEmpty() ? new HashMap() : fieldidmap.get(0);
							    Long fieldid = (Long) mapfieldid.get("id");
							    if(fieldid == null){
							    	throw new ServiceBizException("第"+arow+"行：导入的评价项领域在基础表中不存在，请先去维护");
							    }
							    returnmap.put("fieldid", fieldid.toString());
							    List classificationidlist = new ArrayList();
							    classificationidlist.add(classificationname);
							    classificationidlist.add(3);
							    classificationidlist.add(fieldid);
							    List<Map> classificationidmmap=DAOUtil.findAll("select id FROM  tm_evaluationitem  where evaluationitem_name=? AND  level=? AND pid=? AND state=10011001 ", classificationidlist);
							    Map mapclassificationid = classificationidmmap.isEmpty() ? new HashMap() : classificationidmmap.get(0);
							    Long classificationid = (Long) mapclassificationid.get("id");
							    if(classificationid == null){
							    	throw new ServiceBizException("第"+arow+"行：导入的评价项分类在基础表中不存在，请先去维护");
							    }
							    returnmap.put("classificationid", classificationid.toString());
							    List projectidlist = new ArrayList();
							    projectidlist.add(projectname);
							    projectidlist.add(4);
							    projectidlist.add(classificationid);
							    List<Map> projectidmmap=DAOUtil.findAll("select id FROM  tm_evaluationitem  where evaluationitem_name=? AND  level=? AND pid=? AND state=10011001", projectidlist);
							    Map mapprojectid = projectidmmap.isEmpty() ? new HashMap() : projectidmmap.get(0);
							    Long projectid = (Long) mapprojectid.get("id");
							    if(projectid == null){
							    	throw new ServiceBizException("第"+arow+"行：导入的评价项项目在基础表中不存在，请先去维护");
							    }
							    returnmap.put("projectid", projectid.toString());
							    List benchamarklist = new ArrayList();
							    benchamarklist.add(evaluationitem_benchmarks);
							    benchamarklist.add(projectid);
							    // The benchmark is matched by its text together with the project
							    // id from the level 4 lookup.
							    List<Map> benchamarkidmmap=DAOUtil.findAll("SELECT id FROM tm_evaluationitem_benchmarks  b where b.evaluationitem_benchmarks=? AND b.evaluation_id=? AND b.state=10011001 ", benchamarklist);
							    // Only a null list skips this block; an empty list still leads to
							    // the missing-benchmark exception.
							    if(null != benchamarkidmmap){
								    Map mapbenchamarkid = benchamarkidmmap.isEmpty() ? new HashMap() : benchamarkidmmap.get(0);
								    Long benchamarkid = (Long) mapbenchamarkid.get("id");
								    if(benchamarkid == null){
								    	throw new ServiceBizException("第"+arow+"行：导入的评价项项目基准在基础表中不存在，请先去维护");
								    }
								    returnmap.put("benchmarksid", benchamarkid.toString());
							    }
							    // The weight ratio is stored as the raw cell string, with no
							    // parsing.
							    returnmap.put("weight_ratio", weight_ratio);
							// The lookups above run even for rows that failed validation, but only
							// validated rows are collected for saving.
							if(isValidateSucess){
						       returnMapList.add(returnmap);
							}
						}catch (Exception e) {
							throw e;
						}
					}		
				}));
				// Nothing is saved unless the whole sheet succeeded; the collected id maps are
				// attached to the DTO and saved by the same service method as the plain save
				// endpoint.
				if(importResult.isSucess()){
					evaluationModelDto.setEvaluationitem_list(returnMapList);
					evaluationmodelservice.addEvaluationModel(evaluationModelDto);
					return importResult.getDataList();
				}
				else{
					// The reader's per-row error list travels with the exception.
					throw new ServiceBizException("导入出错,请见错误列表", importResult.getErrorList());
				}
		    }
		    else{
		    	throw new ServiceBizException("相同时间段不允许有重复的评价表");
		    }

		}
		//下载评价表模板，同一项目的连续行合并项目列和基准列
		@RequestMapping(value = "/export/excel", method = RequestMethod.GET)
		public void Exportexcel(EvaluationModelDto dto,HttpServletRequest request, HttpServletResponse response) throws Exception {
			List<ExcelExportColumn> exportColumnList = new ArrayList<>();
	        // Read from the query parameters; if it is absent, longValue below throws
	        // NullPointerException.
	        Integer propertyid = dto.getProperty_id();//属性
			exportColumnList.add(new ExcelExportColumn("bigitemname", "评价项大类"));
			exportColumnList.add(new ExcelExportColumn("fieldname", "评价项领域"));
			exportColumnList.add(new ExcelExportColumn("classificationname", "评价项分类"));
			exportColumnList.add(new ExcelExportColumn("projectname", "评价项项目"));
			exportColumnList.add(new ExcelExportColumn("evaluationitem_benchmarks", "评价项项目基准"));
			exportColumnList.add(new ExcelExportColumn("", "权重比"));
			Map<String, List<Map>> excelData = new HashMap<>();
			// Merging depends on rows of the same project coming one after another, because only
			// consecutive equal projectid values are grouped.
			List<Map> basicsitemsList = evaluationmodelservice.searchBasicsItems(propertyid.longValue());//查询评价表
			excelData.put("评价表模板下载", basicsitemsList);
			//合并区域：{起始行, 结束行, 起始列, 结束列}
			List<int[]> list = new ArrayList<>();
			if(null != basicsitemsList && basicsitemsList.size()>0){
				// itme1 is the list index of the first row in the current project run, and
				// projectid0 is that run's project id.
				int itme1 = 0;
				Map map0 = basicsitemsList.get(0);
				Long projectid0 = (Long) map0.get("projectid");;
				for(int i=1; i<basicsitemsList.size(); i++){
					Map map = basicsitemsList.get(i);
					Long projectid = (Long) map.get("projectid");;
					// A change of project ends the run at index i-1; sheet rows are the list index
					// plus one, so the region covers sheet rows itme1+1 to i in columns 5 and 3.
					if(!projectid0.equals(projectid) ){
						int xb = itme1+1;
						// A run of one row gets no merge region, only a reset to start a new run
						// at i.
						if(xb != i){
							int[] a={itme1+1,i,5,5};
							int[] b={itme1+1,i,3,3};
							list.add(a);
							list.add(b);
							itme1=i;
							projectid0=(Long) map.get("projectid");
						}else{
							itme1=i;
							projectid0=(Long) map.get("projectid");
						}
					}
					// The last row closes the final run with i+1 as its end, since no later change
					// would close it. For projectids A,A,B,C,C the regions are rows 1-2 and 4-5,
					// and B alone gets none.
					if(i == basicsitemsList.size()-1){
						int xb = itme1+1;
						if(xb != i+1){
							int[] a={itme1+1,i+1,5,5};
							int[] b={itme1+1,i+1,3,3};
							list.add(a);
							list.add(b);
						}
					}
				}
			}
			// The generator receives the sheet data, the columns, the file name and the merge
			// regions, and writes the workbook to the response.
			excelService.generateExcelExpend(excelData, exportColumnList, "评价表模板.xls", list, request, response);
	    }
		
}
