/*
 * Maintains a four-level tree of evaluation items kept in one table and linked by pid: level 1
 * large classes, level 2 domains, level 3 classifications and level 4 projects. It also keeps
 * project benchmarks, linked targets and score rules. Query endpoints pass request parameters
 * straight to MaintainService. Save endpoints answer a map whose msg is "1" when a duplicate check
 * finds a row. Toggle endpoints swap state between 10011001 and 10011002. Each Excel import
 * validates rows in a per-row callback and writes them only after the whole sheet reports success.
 */
package com.galnovex.dms.manage.controller.Maintain;

import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.framework.service.FileStoreService;
import com.galnovex.dms.framework.service.excel.ExcelExportColumn;
import com.galnovex.dms.framework.service.excel.ExcelRead;
import com.galnovex.dms.framework.service.excel.ExcelReadCallBack;
import com.galnovex.dms.framework.service.excel.impl.AbstractExcelReadCallBack;
import com.galnovex.dms.function.domains.DTO.ImportResultDto;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.function.utils.common.StringUtils;
import com.galnovex.dms.manage.domains.DTO.basedata.NLadd.ClassIficationImportDto;
import com.galnovex.dms.manage.domains.DTO.basedata.NLadd.EvaluationDto;
import com.galnovex.dms.manage.domains.DTO.basedata.NLadd.ProjectFilesDto;
import com.galnovex.dms.manage.domains.DTO.basedata.NLadd.ProjectImprotExcelDto;
import com.galnovex.dms.manage.domains.DTO.basedata.NLadd.ProjectmaintenanceDto;
import com.galnovex.dms.manage.domains.DTO.basedata.NLadd.ScordefenDto;
import com.galnovex.dms.manage.domains.DTO.basedata.NLadd.WeihuExcelDto;
import com.galnovex.dms.manage.domains.DTO.keyIndicator.PartsImportDto;
import com.galnovex.dms.manage.domains.PO.evaluation.TmEvaluationitemBenchmarksPo;
import com.galnovex.dms.manage.domains.PO.evaluation.TmevaluationitemBenchmarksTargetPo;
import com.galnovex.dms.manage.domains.PO.evaluation.TmevaluationitemPo;
import com.galnovex.dms.manage.domains.PO.evaluation.TmscorerulePo;
import com.galnovex.dms.manage.service.MaintainService.MaintainService;
import com.galnovex.dms.manage.service.shop.ExcelGeneratorService;
import com.galnovex.f4.mvc.annotation.TxnConn;
import com.galnovex.f4.mvc.controller.BaseController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * 巡店评价表项目维护
 */

@Controller
@TxnConn
@RequestMapping("/Evaluation")
class MaintainController extends BaseController {

	private static final Logger logger = LoggerFactory.getLogger(MaintainController.class);

	/****** 评价项目维护 ******/
	@Autowired
	private MaintainService maintainlService;

	/**
	 * Used only by projectFiles, which records uploaded file ids against a benchmark id under the
	 * business code 10421110.
	 */
	@Autowired
	private FileStoreService fileStoreProjectService;
	/**
	 * Builds every download here: the four header-only import templates, the merged-cell project
	 * export and its empty-result fallback.
	 */
	@Autowired
	private ExcelGeneratorService excelMaintainService;
	/**
	 * Reads the first sheet of a large-class (level 1) import into EvaluationDto rows for
	 * importEvaluationItem.
	 */
	@Autowired
	private ExcelRead<EvaluationDto> excelMaintainRestService;
	/**
	 * Reads the first sheet of a domain (level 2) import into WeihuExcelDto rows for WeihuExcel.
	 */
	@Autowired
	private ExcelRead<WeihuExcelDto> excelWeihuService;
	/**
	 * Reads the first sheet of a classification (level 3) import into ClassIficationImportDto rows
	 * for classIficationImportExcel.
	 */
	@Autowired
	private ExcelRead<ClassIficationImportDto> classIficationImport;
	/**
	 * Reads the first sheet of a project and benchmark (level 4) import into ProjectImprotExcelDto
	 * rows for projectImprotExcel.
	 */
	@Autowired
	private ExcelRead<ProjectImprotExcelDto> projectImprotExcelService;

	/**
	 * 评价大类维护查询大类列表
	 */

	@RequestMapping(value = "/Largeclass", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> Large() {

		// Returns the service list as is; no filtering or paging happens in the controller.
		List<Map> result = maintainlService.queryLarge();
		return result;
	}

	/**
	 * 评价大类维护条件查询
	 **/
	@RequestMapping(value = "/doQuaer", method = RequestMethod.GET)
	@ResponseBody
	public PageInfoDto doQuaer(@RequestParam Map<String, String> params) {

		// Every query-string parameter is passed in one map, so the service alone decides which
		// keys filter and page the result.
		PageInfoDto result = maintainlService.doquey(params);
		return result;
	}

	/**
	 * 评价大类维护保存和修改
	 **/
	@RequestMapping(value = "/saveevaMain/{a}/{b}", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> saveevaMain(@PathVariable("a") String a,@PathVariable("b") String b) {
		// a is the new large-class name and b its property id; Integer.valueOf(b) throws
		// NumberFormatException when b is not numeric, before anything is saved.
		String msg = "";
		TmevaluationitemPo po = new TmevaluationitemPo();
		// The lookup matches on name alone, at any level, so a domain, classification or project
		// with the same name also blocks a new large class.
		TmevaluationitemPo Po1 =  TmevaluationitemPo.findFirst("evaluationitem_name=?",a);
		if(Po1 != null && !Po1.equals("")) {//如果查出来的时候则说明已经存在
			// A duplicate answers msg "1" and writes nothing; a successful insert answers "0".
			msg = "1";
		}else {
			// New large classes get level 1 and state 10011001, the same state the imports require
			// of a parent large class.
			po.set("evaluationitem_name", a);
			po.set("property_id", Integer.valueOf(b));
	        po.set("level", 1);
	        po.set("state", 10011001);
	        po.saveIt();
			msg = "0";
		}
		Map<String, Object> map=new HashMap<String,Object>();
	    map.put("msg", msg);
	    return map;
	}

	/**
	 * 评价大类维护 修改状态
	 * 
	 **/
	@RequestMapping(value = "/startStop/{id}", method = RequestMethod.DELETE)
	@ResponseBody
	public void startStop(@PathVariable("id") String id) {// 停启用
		// id goes to findById as a string; the row must exist, because its state is read at once.
		TmevaluationitemPo Po1 =TmevaluationitemPo.findById(id);
		int state = Po1.getInteger("state");
		// Any state other than 10011001 is changed to 10011001, so repeated calls alternate
		// between the two codes.
		if(state==10011001) {
			TmevaluationitemPo.update("state=?", "id=?",10011002, id);
		}else {
			TmevaluationitemPo.update("state=?", "id=?",10011001, id);
		}
		
	}

	/**
	 * 评价大类维护编辑
	 * 
	 **/
	@RequestMapping(value = "/edit/{id}", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> findNameId(@PathVariable("id") String id) {
		// The path id must be numeric; Long.valueOf rejects anything else before the service is
		// called.
		Map<String,Object> result = maintainlService.findMaintainId(Long.valueOf(id));
		return result;

	}

	/**
	 * 评价大类维护编辑保存
	 * 
	 **/
	@RequestMapping(value = "/editbao/{a}/{b}", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> editbao(@PathVariable("a") String a,@PathVariable("b") String b) {
		// a is a name and b a property id. The duplicate check needs both to match, so the same
		// name under another property passes.
		String msg = "";
		TmevaluationitemPo po = new TmevaluationitemPo();
		TmevaluationitemPo Po1 =  TmevaluationitemPo.findFirst("evaluationitem_name=? and property_id=?",a,Integer.valueOf(b));
		if(Po1 != null && ! Po1.equals("")) {
			// On success msg is left as the empty string rather than "0", so only "1" marks the
			// failure case for this endpoint.
			msg = "1";
		}else {
			// A new row is inserted with name, property and state; level is not set here, unlike
			// saveevaMain.
			po.set("evaluationitem_name", a);
			po.set("property_id", Integer.valueOf(b));
			po.set("state", 10011001);
			po.saveIt();
		}
		Map<String, Object> map=new HashMap<String,Object>();
	    map.put("msg", msg);
	    return map;
	}
	
	/**
	 * 评价项目维护编辑保存
	 * 
	 **/
	@RequestMapping(value = "/editbao1", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> editbaonew(String a,String b,String c) {
		// a, b and c arrive as plain request parameters: a is the name, b the property id and c
		// the id of the row to change.
		String msg = "";
		// b must be numeric for this lookup, although the update below passes it on as the raw
		// string.
		TmevaluationitemPo Po1 =  TmevaluationitemPo.findFirst("evaluationitem_name=? and property_id=?",a,Integer.valueOf(b));
		if(Po1 != null && ! Po1.equals("")) {
			msg = "1";
		}else {
			// Rewrites name and property_id of row c in place. As in editbao, success leaves msg
			// empty.
			TmevaluationitemPo.update(" evaluationitem_name=?,property_id=?", " id=?",  a,b, c);
		}
		Map<String, Object> map=new HashMap<String,Object>();
	    map.put("msg", msg);
	    return map;
	}

	/**
	 * 评价大类导入
	 * 
	 **/
	@RequestMapping(value = "/upLoad/Excel", method = RequestMethod.POST)
	@ResponseBody
	public List<EvaluationDto> importEvaluationItem(@RequestParam("file") MultipartFile importFile, PartsImportDto importDto,
			UriComponentsBuilder uriCB, HttpServletRequest request) throws Exception {

		// Final so the anonymous callback can append to it. Only rows that reach this list are
		// inserted after the sheet has been read.
		final List<EvaluationDto> dataList = new ArrayList<>();
		// The reader maps each row of the first sheet into an EvaluationDto and calls
		// readRowCallBack with the framework's own validation result. Its outcome, success plus
		// error list, decides between saving and throwing.
		ImportResultDto<EvaluationDto> importResult = this.excelMaintainRestService.analyzeExcelFirstSheet(importFile,
				new AbstractExcelReadCallBack<EvaluationDto>(EvaluationDto.class,
						new ExcelReadCallBack<EvaluationDto>() {

							@Override
							public void readRowCallBack(EvaluationDto rowDto, boolean isValidateSucess) {
								try {
									String evaluationitemName = rowDto.getEvaluationitemName();
									String propertyId = rowDto.getPropertyId();
									// A blank large-class name rejects the row before any database
									// lookup.
									if (evaluationitemName == null || "".equals(evaluationitemName)) {
										throw new ServiceBizException("评价项大类为空,请填写评价项大类!");
									}
									// Here the duplicate check is limited to level 1, unlike
									// saveevaMain. Because inserts happen only after the whole
									// sheet is read, this sees only rows already stored; two equal
									// names in one sheet both pass.
									TmevaluationitemPo findFirst = TmevaluationitemPo.findFirst("evaluationitem_name=? AND level=?",evaluationitemName,1);
									if (findFirst != null && ! "".equals(findFirst)) {
										throw new ServiceBizException("评价项大类已经存在不能导入");
									}
									rowDto.setEvaluationitemName(evaluationitemName);
									Map<String, Object> propertyIdMap = new HashMap<String, Object>();
									// The property cell holds a label; findPropertyId1 turns it
									// into a map whose code_id is stored as the integer property
									// id.
									if (null == propertyId || propertyId.equals("")) {
										throw new ServiceBizException("评价项大类属性为空在不能导入");
									} else {
										propertyIdMap = maintainlService.findPropertyId1(propertyId);
										if (null == propertyIdMap || propertyIdMap.size() < 0) {
											throw new ServiceBizException("评价项大类属性不存在不能导入");
										}
									}
									// code_id is read through toString, so a map without that key
									// fails this row with a NullPointerException.
									rowDto.setPropertyIds(Integer.valueOf((propertyIdMap.get("code_id")).toString()));
									// A row is queued only when it passed both these checks and
									// the reader's own validation.
									if (isValidateSucess) {
										dataList.add(rowDto);
									}
								} catch (Exception e) {

									// Rethrown unchanged. Precise rethrow lets this compile
									// without a throws clause because the try block throws only
									// unchecked exceptions.
									throw e;
								}
							}

						}));
		// Nothing is inserted unless the reader reports success for the whole sheet; one bad row
		// blocks every row.
		if (importResult.isSucess()) {
			for (EvaluationDto partsDto : dataList) {
				// Each queued row becomes a new level-1 item with the resolved property id and
				// state 10011001.
				TmevaluationitemPo po = new TmevaluationitemPo();
				String evaluationitemName = partsDto.getEvaluationitemName();
				Integer propertyIds = partsDto.getPropertyIds();
				if (!StringUtils.isNullOrEmpty(partsDto)) {
					po.set("evaluationitem_name", evaluationitemName);
					po.set("property_id", propertyIds);
			        po.set("level", 1);
			        po.set("state", 10011001);
			        po.saveIt();
				}
			}
			// The response is the reader's parsed list, not dataList, so it can hold rows that
			// were not queued.
			return importResult.getDataList();
		}

		// The thrown exception carries the reader's per-row errors for the client to show.
		throw new ServiceBizException("导入出错,请见错误列表", importResult.getErrorList());
	}

	/**
	 * 评价大类导入 模板
	 * 
	 **/
	@RequestMapping(value = "/Excel", method = RequestMethod.GET)
	public void Excel(@RequestParam Map<String, String> queryParams, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The sheet is registered with a null data list, so only the two column titles below are
		// supplied to the generator.
		List<Map> result = null;
		Map<String, List<Map>> sheetDataMap = new HashMap<>();
		sheetDataMap.put("巡店评价表项目维护导入模板", result);
		List<ExcelExportColumn> columnList = new ArrayList<ExcelExportColumn>();
		columnList.add(new ExcelExportColumn("evaluationitem_name", "评价项大类"));
		columnList.add(new ExcelExportColumn("property_id", "属性"));// 表头
		// 生成excel
		excelMaintainService.generateExcel(sheetDataMap, columnList, "评价项大类维护导入模板.xls", request, response);
	}
	
	/**
	 * 评价项领域导入 模板
	 * 
	 **/
	@RequestMapping(value = "/ExcelWeihu", method = RequestMethod.GET)
	public void ExcelWeihu(@RequestParam Map<String, String> queryParams, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Same header-only pattern as the large-class template. Its three columns share the key
		// evaluationitem_name and differ only in title, and it reuses the large-class template's
		// sheet name under a different file name.
		List<Map> result = null;
		Map<String, List<Map>> sheetDataMap = new HashMap<>();
		sheetDataMap.put("巡店评价表项目维护导入模板", result);
		List<ExcelExportColumn> columnList = new ArrayList<ExcelExportColumn>();
		columnList.add(new ExcelExportColumn("evaluationitem_name", "评价项大类"));
		columnList.add(new ExcelExportColumn("evaluationitem_name", "评价项领域"));
		columnList.add(new ExcelExportColumn("evaluationitem_name", "评价项大类属性"));// 表头
		// 生成excel
		excelMaintainService.generateExcel(sheetDataMap, columnList, "评价项领域维护导入模板.xls", request, response);
	}
	/**
	 * 评价项领域维护导入 
	 * 
	 **/
	@RequestMapping(value = "/WeihuExcel", method = RequestMethod.POST)
	@ResponseBody
	public List<WeihuExcelDto> WeihuExcel(@RequestParam("file") MultipartFile importFile, PartsImportDto importDto,
			UriComponentsBuilder uriCB, HttpServletRequest request) throws Exception {
		// Same collect-then-persist flow as the large-class import, but each row creates a level-2
		// domain under an existing large class.
		final List<WeihuExcelDto> dataList = new ArrayList<>();
		ImportResultDto<WeihuExcelDto> importResult = this.excelWeihuService.analyzeExcelFirstSheet(importFile,
				new AbstractExcelReadCallBack<WeihuExcelDto>(WeihuExcelDto.class,
						new ExcelReadCallBack<WeihuExcelDto>() {
							@Override
							public void readRowCallBack(WeihuExcelDto rowDto, boolean isValidateSucess) {
								try {
									String evaluationitemName = rowDto.getEvaluationitemName();
									String fileName = rowDto.getFlieName();
									String propertyId = rowDto.getPropertyId();
									//评价大类不存在导入报错
									TmevaluationitemPo daleiPo = TmevaluationitemPo.findFirst("evaluationitem_name=? and level=? and state=?",evaluationitemName,1,10011001);
									if(daleiPo ==null || "".equals(daleiPo )) {
										throw new ServiceBizException("评价项大类名称没有在大类中维护或大类状态无效,请先去维护大类");
									}
									if (evaluationitemName == null || "".equals(evaluationitemName)) {
										throw new ServiceBizException("评价项大类为空不能导入,请填写评价项大类");
									} else {
										rowDto.setEvaluationitemName(evaluationitemName);
									}
									
									Map<String, Object> propertyIdMaps = new HashMap<String, Object>();
									if (null == propertyId || propertyId.equals("")) {
										throw new ServiceBizException("评价项大类属性为空在不能导入");
									} else {
										// Unlike the large-class import, the property label is
										// resolved together with the large-class name.
										propertyIdMaps = maintainlService.findPropertyId(propertyId,evaluationitemName);
										if (null == propertyIdMaps || propertyIdMaps.size() < 0) {
											throw new ServiceBizException("评价项大类属性,没有在大类中维护,请先去维护");
										}
									}
									rowDto.setPropertyIds(Integer.valueOf((propertyIdMaps.get("code_id")).toString()));
								
									
									Map<String, Object> fileNameMap = new HashMap<String, Object>();
									if (null == fileName || fileName.equals("")) {
										throw new ServiceBizException("评价项领域为空在不能导入");
									} else {									
											// A non-empty map means this domain name already
											// exists under the named large class, which rejects
											// the row.
											fileNameMap = maintainlService.findFileName(fileName,evaluationitemName);
											if(fileNameMap !=null && fileNameMap.size()>0) {
												throw new ServiceBizException("评价项领域已经存在不能导入");
											}
									}
									rowDto.setFlieName(fileName);
									
									
									if (isValidateSucess) {
										dataList.add(rowDto);
									}
								} catch (Exception e) {

									throw e;
								}
							}
						}));
		// As before, rows are written only when the whole sheet succeeded.
		if (importResult.isSucess()) {
			for (WeihuExcelDto partsDto : dataList) {
				TmevaluationitemPo po = new TmevaluationitemPo();
				String evaluationitemName = partsDto.getEvaluationitemName();
				String fileName = partsDto.getFlieName();
				if (!StringUtils.isNullOrEmpty(partsDto)) {
					// The parent is looked up again by name and level only, without the state
					// filter used during validation. Its id becomes the new row's pid.
					TmevaluationitemPo po2 = TmevaluationitemPo.findFirst("evaluationitem_name=? AND level=?",evaluationitemName,1);
					// The domain name goes into evaluationitem_name. Only name, level 2, state and
					// pid are written; the resolved property id is not.
					po.set("evaluationitem_name", fileName);
					po.set("level", 2);
					po.set("state", 10011001);
					po.set("pid",po2.getLongId());
			        po.saveIt();
				}
			}
			return importResult.getDataList();
		}
		throw new ServiceBizException("导入出错,请见错误列表", importResult.getErrorList());
	}
	
	/**
	 * 评价项分类维护导入模板
	 **/
	@RequestMapping(value = "/classIficationExcel", method = RequestMethod.GET)
	public void classIficationExcel(@RequestParam Map<String, String> queryParams, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Header-only template with four columns; the three name columns all use the key
		// evaluationitem_name.
		List<Map> result = null;
		Map<String, List<Map>> sheetDataMap = new HashMap<>();
		sheetDataMap.put("评价项分类维护导入模板", result);
		List<ExcelExportColumn> columnList = new ArrayList<ExcelExportColumn>();
		columnList.add(new ExcelExportColumn("evaluationitem_name", "评价项大类"));
		columnList.add(new ExcelExportColumn("evaluationitem_name", "评价项领域"));
		columnList.add(new ExcelExportColumn("evaluationitem_name", "评价项分类"));
		columnList.add(new ExcelExportColumn("property_id", "属性"));// 表头
		excelMaintainService.generateExcel(sheetDataMap, columnList, "评价项分类维护导入模板.xls", request, response);
	}
	
	/**
	 * 评价项分类维护导入
	 **/
	@RequestMapping(value = "/classIficationImportExcel", method = RequestMethod.POST)
	@ResponseBody
	public List<ClassIficationImportDto> classIficationImportExcel (@RequestParam("file") MultipartFile importFile,
			PartsImportDto importDto, UriComponentsBuilder uriCB, HttpServletRequest request) throws Exception {
		// Third-level import: each row names its large class, domain and new classification, and
		// rows persist only after the whole sheet passes.
		final List<ClassIficationImportDto> dataList = new ArrayList<>();
		ImportResultDto<ClassIficationImportDto> importResult = this.classIficationImport.analyzeExcelFirstSheet(importFile,
				new AbstractExcelReadCallBack<ClassIficationImportDto>(ClassIficationImportDto.class,
						new ExcelReadCallBack<ClassIficationImportDto>() {
							@Override
							public void readRowCallBack(ClassIficationImportDto rowDto, boolean isValidateSucess) {
								try {
									String evaluationitemName = rowDto.getEvaluationitemName();
									String fileName = rowDto.getFlieName();
									String propertyId = rowDto.getPropertyId();
									String fileName1 = rowDto.getFlieName1();
									//评价大类不存在导入报错
									TmevaluationitemPo daleiPo = TmevaluationitemPo.findFirst("evaluationitem_name=? and level=? and state=?",evaluationitemName,1,10011001);
									if(daleiPo ==null || "".equals(daleiPo )) {
										throw new ServiceBizException("评价项大类名称没有在大类中维护或大类状态无效,请先去维护大类");
									}
									if (evaluationitemName == null || "".equals(evaluationitemName)) {
										throw new ServiceBizException("评价项大类为空不能导入,请填写评价项大类");
									} else {
										rowDto.setEvaluationitemName(evaluationitemName);	
									}
									
									Map<String, Object> propertyIdMaps = new HashMap<String, Object>();
									if (null == propertyId || propertyId.equals("")) {
										throw new ServiceBizException("评价项大类属性为空在不能导入");
									} else {
										propertyIdMaps = maintainlService.findPropertyId(propertyId,evaluationitemName);
										if (null == propertyIdMaps || propertyIdMaps.size() < 0) {
											throw new ServiceBizException("评价项大类属性不存在不能导入");
										}
									}
									rowDto.setPropertyIds(Integer.valueOf((propertyIdMaps.get("code_id")).toString()));
									
									Map<String, Object> fileNameMap = new HashMap<String, Object>();
									if (null == fileName || fileName.equals("")) {
										throw new ServiceBizException("评价项领域为空在不能导入");
									} else {									
											// The domain must already be maintained under this
											// large class. Note the argument order: large-class
											// name first, domain name second.
											fileNameMap = maintainlService.findLingYuWeiHu(evaluationitemName,fileName);
											if(null==fileNameMap || fileNameMap.size()<0) {
												throw new ServiceBizException("评价项领域称没有在评价项领域中维护或项领状态无效,请先去维护评价项领域");
											}
									}
									rowDto.setFlieName(fileName);
									Map<String, Object> fileNameMap1 = new HashMap<String, Object>();
									if (null == fileName1 || fileName1.equals("")) {
										throw new ServiceBizException("评价项分类为空在不能导入");
									} else {									
											// findFenlei takes domain, classification, then
											// large-class name. A non-empty result means the
											// classification exists, so the row is rejected.
											fileNameMap1 = maintainlService.findFenlei(fileName,fileName1,evaluationitemName);
											if(fileNameMap1 !=null && fileNameMap1.size()>0) {
												throw new ServiceBizException("评价项分类已经存在不能导入");
											}
									}
									rowDto.setFlieName1(fileName1);														
									if (isValidateSucess) {
										dataList.add(rowDto);
									}
								} catch (Exception e) {
									throw e;
								}
							}
						}));
		// On success each queued row becomes a level-3 item.
		if (importResult.isSucess()) {
			for (ClassIficationImportDto partsDto : dataList) {
				TmevaluationitemPo po2 = new TmevaluationitemPo();
				String evaluationitemName = partsDto.getEvaluationitemName();
				String fileName = partsDto.getFlieName();
				String fileName1 = partsDto.getFlieName1();
				if (!StringUtils.isNullOrEmpty(partsDto)) {
					// findlengyu resolves the domain row from the large-class and domain names.
					// Its id is the new classification's pid, and a missing id key fails at
					// toString.
					Map<String, Object> fileNameMap1 = maintainlService.findlengyu(evaluationitemName,fileName);
					po2.set("evaluationitem_name", fileName1);
					po2.set("pid",Long.valueOf(fileNameMap1.get("id").toString()));
					po2.set("level",3);
					po2.set("state", 10011001);
					po2.saveIt();
				}
			}
			return importResult.getDataList();
		}
		throw new ServiceBizException("导入出错,请见错误列表", importResult.getErrorList());
	}
	
	/**
	 * 评价项项目维护导入模板
	 **/
	@RequestMapping(value = "/projectMaintenanceImprotExcel", method = RequestMethod.GET)
	public void projectMaintenanceImprotExcel(@RequestParam Map<String, String> queryParams, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Header-only template whose eight column titles set the order users fill: large class,
		// domain, classification, project, property, benchmark, veto flag, score-rule name.
		List<Map> result = null;
		Map<String, List<Map>> sheetDataMap = new HashMap<>();
		sheetDataMap.put("评价项项目维护导入模板", result);
		List<ExcelExportColumn> columnList = new ArrayList<ExcelExportColumn>();
		columnList.add(new ExcelExportColumn("evaluationitem_name", "评价项大类"));
		columnList.add(new ExcelExportColumn("evaluationitem_name", "评价项领域"));
		columnList.add(new ExcelExportColumn("evaluationitem_name", "评价项分类"));
		columnList.add(new ExcelExportColumn("evaluationitem_name", "评价项项目"));
		columnList.add(new ExcelExportColumn("property_id", "属性"));// 表头
		columnList.add(new ExcelExportColumn("evaluationitem_name", "评价项项目基准"));// 表头
		columnList.add(new ExcelExportColumn("evaluationitem_name", "否决项"));// 表头
		columnList.add(new ExcelExportColumn("evaluationitem_name", "得分规则名称"));// 表头
		excelMaintainService.generateExcel(sheetDataMap, columnList, "评价项项目维护导入模板.xls", request, response);
	}
	
	/**
	 * 评价项项目维护导入
	 **/
	@RequestMapping(value = "/projectImprotExcel", method = RequestMethod.POST)
	@ResponseBody
	public List<ProjectImprotExcelDto> projectImprotExcel (@RequestParam("file") MultipartFile importFile,
			PartsImportDto importDto, UriComponentsBuilder uriCB, HttpServletRequest request) throws Exception {
		// Fourth-level import: each row adds one benchmark. It either creates the named project or
		// attaches the benchmark to that project if it already exists.
		final List<ProjectImprotExcelDto> dataList = new ArrayList<>();
		ImportResultDto<ProjectImprotExcelDto> importResult = this.projectImprotExcelService.analyzeExcelFirstSheet(importFile,
				new AbstractExcelReadCallBack<ProjectImprotExcelDto>(ProjectImprotExcelDto.class,
						new ExcelReadCallBack<ProjectImprotExcelDto>() {
							@Override
							public void readRowCallBack(ProjectImprotExcelDto rowDto, boolean isValidateSucess) {
								try {
									String evaluationitemName = rowDto.getEvaluationitemName();
									String fileName = rowDto.getFlieName();
									String propertyId = rowDto.getPropertyId();
									String fileName1 = rowDto.getFlieName1();
									String fileName2 = rowDto.getFlieName2();
									String evaluationitem_benchmarks = rowDto.getEvaluationitem_benchmarks();
									String is_veto = rowDto.getIs_veto();
									String scorerule_name = rowDto.getScorerule_name();
									//评价大类不存在导入报错
									TmevaluationitemPo daleiPo = TmevaluationitemPo.findFirst("evaluationitem_name=? and level=? and state=?",evaluationitemName,1,10011001);
									if(daleiPo ==null || "".equals(daleiPo )) {
										throw new ServiceBizException("评价项大类名称没有在大类中维护或大类状态无效,请先去维护大类");
									}
									if (evaluationitemName == null || "".equals(evaluationitemName)) {
										throw new ServiceBizException("评价项大类为空不能导入,请填写评价项大类");
									} else {
										rowDto.setEvaluationitemName(evaluationitemName);
									}
									
									Map<String, Object> propertyIdMaps = new HashMap<String, Object>();
									if (null == propertyId || propertyId.equals("")) {
										throw new ServiceBizException("评价项大类属性为空在不能导入");
									} else {
										propertyIdMaps = maintainlService.findPropertyId(propertyId,evaluationitemName);
										if (null == propertyIdMaps || propertyIdMaps.size() < 0) {
											throw new ServiceBizException("评价项大类属性不存在不能导入");
										}
									}
									rowDto.setPropertyIds(Integer.valueOf((propertyIdMaps.get("code_id")).toString()));
									
									Map<String, Object> fileNameMap = new HashMap<String, Object>();
									if (null == fileName || fileName.equals("")) {
										throw new ServiceBizException("评价项领域为空在不能导入");
									} else {									
											// The domain must exist under the large class, with
											// the same argument order as in the classification
											// import.
											fileNameMap = maintainlService.findLingYuWeiHu(evaluationitemName,fileName);
											if(null==fileNameMap || fileNameMap.size()<0) {
												throw new ServiceBizException("评价项领域称没有在评价项领域中维护或项领状态无效,请先去维护评价项领域");
											}
									}
									rowDto.setFlieName(fileName);
									Map<String, Object> fileNameMap1 = new HashMap<String, Object>();
									if (null == fileName1 || fileName1.equals("")) {
										throw new ServiceBizException("评价项分类为空在不能导入");
									} else {									
											// Here findFenlei must find the classification, the
											// reverse of the classification import, where a hit
											// rejected the row.
											fileNameMap1 = maintainlService.findFenlei(fileName,fileName1,evaluationitemName);
											if(fileNameMap1 ==null || fileNameMap1.size()<0) {
												throw new ServiceBizException("评价项分类没有在评价项分类中维护或分类状态无效,请先维护评价项目分类");
											}
									}
									rowDto.setFlieName1(fileName1);
									// The project name is required but not looked up. Whether it
									// already exists decides later between creating a project and
									// reusing it.
									if(null==fileName2 || fileName2.equals("")) {
										throw new ServiceBizException("评价项项目为空在不能导入");
									}
									rowDto.setFlieName2(fileName2);
									
									if(null==is_veto || is_veto.equals("")) {
										throw new ServiceBizException("否决项为空不能导入");
									}
									// findisRelation maps the veto label to a code; the message
									// asks for a yes or no label. The same lookup is repeated when
									// saving to get code_id.
									Map<String, Object> FUJUEXIANGMaps = maintainlService.findisRelation(is_veto);
									if(null==FUJUEXIANGMaps || FUJUEXIANGMaps.size()<0) {
										throw new ServiceBizException("否决项请填写 是或者否");
									}									
									rowDto.setIs_veto(is_veto);
									
									if(null==evaluationitem_benchmarks || "".equals(evaluationitem_benchmarks)) {
										throw new ServiceBizException("评价项项目基准为空不能导入");
									}
									// Any non-null result means this benchmark text already exists
									// for the project found through large class, domain,
									// classification and project names.
									Map<String, Object> xiangmujizhunMap = maintainlService.findjizhun(evaluationitemName,fileName,fileName1,fileName2,evaluationitem_benchmarks);
									if(xiangmujizhunMap != null && !"".equals(xiangmujizhunMap)) {
										throw new ServiceBizException("评价项项目基准,已经在该项目下已经存在,不能导入");
									}
									rowDto.setEvaluationitem_benchmarks(evaluationitem_benchmarks);
									// The score rule is optional: it is validated only when the
									// cell is non-blank, and a non-blank name must match an
									// existing rule.
									if(null!=scorerule_name && !scorerule_name.equals("")) {
									TmscorerulePo po = TmscorerulePo.findFirst("scorerule_name=?", scorerule_name);
									if(po==null || "".equals(po)) {
										throw new ServiceBizException("得分规则名称不存在,请先在得分规则里面维护!");
									}
									rowDto.setScorerule_name(scorerule_name);
									}
									if (isValidateSucess) {
										dataList.add(rowDto);
									}
								} catch (Exception e) {
									throw e;
								}
							}
						}));
		// Persistence runs only if the whole sheet succeeded. Rows are handled in sheet order,
		// which matters for repeated project names.
		if (importResult.isSucess()) {
			for (ProjectImprotExcelDto rowDto : dataList) {
				TmevaluationitemPo po3 = new TmevaluationitemPo();
				String evaluationitemName = rowDto.getEvaluationitemName();
				String fileName = rowDto.getFlieName();
				String fileName1 = rowDto.getFlieName1();
				String fileName2 = rowDto.getFlieName2();
				String evaluationitem_benchmarks = rowDto.getEvaluationitem_benchmarks();
				String is_veto = rowDto.getIs_veto();
				// The veto label is resolved again here; its code_id becomes is_veto on the
				// benchmark.
				Map<String, Object> FUJUEXIANGMaps = maintainlService.findisRelation(is_veto);
				String scorerule_name = rowDto.getScorerule_name();
				if (!StringUtils.isNullOrEmpty(rowDto)) {
					TmEvaluationitemBenchmarksPo po4 = new TmEvaluationitemBenchmarksPo();
					// The classification map supplies the pid under which the level-4 project is
					// searched for or created.
					Map<String, Object> fileNameMap1 = maintainlService.findFenlei(fileName,fileName1,evaluationitemName);
					// Because rows are saved in order, a project created by an earlier row is
					// found here. Two rows with project P and benchmarks B1 and B2 give one
					// project P with two benchmarks.
					TmevaluationitemPo findFirst = TmevaluationitemPo.findFirst("evaluationitem_name=? and level=? and pid=?",fileName2,4,fileNameMap1.get("id"));		
					// With a blank score-rule cell the query matches no row, so po5 is null and a
					// newly created project gets a null rule_id.
					TmscorerulePo po5 = TmscorerulePo.findFirst("scorerule_name=?", scorerule_name);
					// Existing project: only a benchmark is added, and the project's rule_id is
					// left untouched even if the row names a score rule.
					if(findFirst !=null && !"".equals(findFirst)) {
						po4.set("evaluationitem_benchmarks", evaluationitem_benchmarks);
						po4.set("evaluation_id",findFirst.getLongId());
						po4.set("is_veto", Integer.valueOf((FUJUEXIANGMaps.get("code_id")).toString()));
						// Imported benchmarks always get is_relation 10041002, the value
						// saveProject uses when no targets are selected.
						po4.set("is_relation", 10041002);
						po4.set("state", 10011001);
						po4.saveIt();
					}else {
					// New project: it is saved first so that getLongId returns its generated id
					// for the benchmark's evaluation_id.
					po3.set("evaluationitem_name", fileName2);
					po3.set("pid",Long.valueOf(fileNameMap1.get("id").toString()));
					po3.set("level",4);
					// 得分规则名称可不填
					po3.set("rule_id",po5 != null ? po5.getLongId() : null);
					po3.set("state", 10011001);
					po3.saveIt();
					po4.set("evaluationitem_benchmarks", evaluationitem_benchmarks);
					po4.set("evaluation_id",po3.getLongId());
					po4.set("is_veto", Integer.valueOf((FUJUEXIANGMaps.get("code_id")).toString()));
					po4.set("is_relation", 10041002);
					po4.set("state", 10011001);
					po4.saveIt();
					}
				}
			}
			return importResult.getDataList();
		}
		throw new ServiceBizException("导入出错,请见错误列表", importResult.getErrorList());
	}
	
	
	
	/**
	 * 评价项项目维护导出
	 * 
	 **/
	@RequestMapping(value = "/Daoru", method = RequestMethod.GET)
	public void resultExcel(@RequestParam Map<String, String> queryParams,HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Rows come back ordered by the service; the merge logic below depends on rows with the
		// same idds being adjacent.
		List<Map> result = maintainlService.resultExcel(queryParams);
		if(result!=null&&result.size()>0) {
			List<ExcelExportColumn> columnList = new ArrayList<ExcelExportColumn>();
			// Column order matters: index 4 of this list is tmei_name, the project-name column
			// that the merged regions target.
			columnList.add(new ExcelExportColumn("CODE_CN_DESC", "评价大类属性"));
			columnList.add(new ExcelExportColumn("evaluationitem_name", "评价项大类"));
			columnList.add(new ExcelExportColumn("te_name", "评价项领域"));
			columnList.add(new ExcelExportColumn("tme_name", "评价项分类"));
			columnList.add(new ExcelExportColumn("tmei_name", "评价项项目"));
			columnList.add(new ExcelExportColumn("evaluationitem_benchmarks", "评价项项目基准"));
			columnList.add(new ExcelExportColumn("CODE_CN_DESC1", "否决项"));
			columnList.add(new ExcelExportColumn("scorerule_name", "得分规则名称"));
			Map<String, List<Map>> sheetDataMap = new HashMap<>();
			sheetDataMap.put("评价项项目维护", result);
			List<int[]> mergedRegions = new ArrayList<int[]>();
			
			// itme1 is the list index where the current run of equal idds starts, and idds0 is
			// that run's idds value.
			int itme1=0;
			Map<String, Object> xx0 = result.get(0);
			Long idds0=(Long) xx0.get("idds");
			// For a run of indices itme1..i-1, each region stores itme1+1 and i (each index plus
			// one), then 4 and 4. Example idds 7,7,7,9,5,5: the change at index 3 adds {1,3,4,4};
			// the lone 9 adds nothing; the final run 4..5 adds {5,6,4,4}.
			for (int i = 1; i < result.size(); i++) {
					Map<String, Object> xx = result.get(i);
					Long idds=(Long) xx.get("idds");
					if(!idds0.equals(idds)) {
						int xb = itme1+1;
						// A run of length one produces no region; the start simply moves to i.
						if(xb == i ) {
							 itme1=i;
							 idds0=(Long) xx.get("idds");
						}else {
							int[] region = { itme1 + 1,i,4,4 };
							mergedRegions.add(region);
							 itme1=i;
							 idds0=(Long) xx.get("idds");
						}
					}
					// The last row closes the open run. A final run of one row, where itme1 equals
					// i, adds nothing.
					if(i==result.size()-1) {
						int xb = itme1+1;
						if(xb == i +1) {		
						}else {
							int[] region = { itme1 + 1,i +1,4,4 };
							mergedRegions.add(region);
						}
					}
					
			}
			// Regions are handed to the generator together with the data; with a single result row
			// the loop never runs and the list stays empty.
			excelMaintainService.generateExcelExpend(sheetDataMap, columnList,"评价项项目维护.xls",mergedRegions,request, response);
		}else {
			// With no rows, the file still downloads but holds only one column titled with a
			// no-results message and a null data list.
			List<ExcelExportColumn> columnList = new ArrayList<ExcelExportColumn>();
			columnList.add(new ExcelExportColumn("kong", "根据查询条件无查询内容!"));
			Map<String, List<Map>> sheetDataMap = new HashMap<>();
			sheetDataMap.put("评价项项目维护", null);
			excelMaintainService.generateExcel(sheetDataMap, columnList,"评价项项目维护.xls",request, response);
		}
		
	}
	
	/**
	 * 评价项领域维护查询大类名称
	 * 
	 **/

	@RequestMapping(value = "/Largeclassname/{dalei}", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> Largeclassname(@PathVariable(value = "dalei") String dalei) {
		// Takes a single path value and returns the service's list for it; Largecclassification
		// calls the same service method.
		List<Map> result = maintainlService.queryLargeclassname(dalei);
		return result;
	}
	
	/**
	 * 评价项领域维护条件查询
	 **/
	@RequestMapping(value = "/doQuaername", method = RequestMethod.GET)
	@ResponseBody
	public PageInfoDto doQuaername(@RequestParam Map<String, String> params) {

		// Same parameter-map passing as doQuaer, for the domain level.
		PageInfoDto result = maintainlService.doQuaername(params);
		return result;
	}
	/**
	 * 评价项领域维护停启用
	 **/
	@RequestMapping(value = "/startStopname/{idd}", method = RequestMethod.DELETE)
	@ResponseBody
	public void startStopname(@PathVariable("idd") String idd) {// 停启用
		// Same toggle as startStop. The id is given as a raw string, and the row must exist.
		TmevaluationitemPo Po1 =TmevaluationitemPo.findById(idd);
		int state = Po1.getInteger("state");
		if(state==10011001) {
			TmevaluationitemPo.update("state=?", "id=?",10011002, idd);
		}else {
			TmevaluationitemPo.update("state=?", "id=?",10011001, idd);
		}
		
	}
	/**
	 * 评价项领域维护查询
	 * 
	 **/
	@RequestMapping(value = "/editname/{idd}", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> editname(@PathVariable("idd") String idd) {
		// The id must be numeric; it is parsed before the service lookup.
		Map<String,Object> result = maintainlService.findeditname(Long.valueOf(idd));
		return result;

	}

	/**
	 * Returns the service's full list without parameters.
	 */
	@RequestMapping(value = "/daleiquanbu", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> daleiquanbu() {
		List<Map> map=maintainlService.findDaleiquanbu();
		return map;
	}
	/**
	 * 评价项领域维护编辑保存
	 * 
	 **/
	@RequestMapping(value = "/editbaoName/{a}/{b}", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> editbaoName(@PathVariable("a") String a,@PathVariable("b") String b) {
		// a is the parent large-class id and b the new domain name; a must be numeric.
		String msg = "";
		TmevaluationitemPo po = new TmevaluationitemPo();
		TmevaluationitemPo Po1 =  TmevaluationitemPo.findFirst("id=?", Long.valueOf(a));
		String evaluationitem_name = Po1.getString("evaluationitem_name");
		// A non-empty map from findLingYu(a, b) means a domain b already exists under a and yields
		// msg "1".
		Map<String, Object> findPropertyId = maintainlService.findLingYu(a, b);
		if(findPropertyId != null && ! findPropertyId.equals("") && findPropertyId.size()>0) {
			msg="1";
		}else {
			// Otherwise a level-2 row named b is inserted under pid a, and msg is "0".
			po.set("evaluationitem_name", b);
			po.set("pid",Long.valueOf(a));
			po.set("level",2);
			po.set("state", 10011001);
			po.saveIt();
			msg="0";
		}
		
		Map<String, Object> map=new HashMap<String,Object>();
	    map.put("msg", msg);
	    return map;
	}
	
	/**
	 * 评价项领域维护编辑保存
	 * 
	 **/
	@RequestMapping(value = "/editbaoName1", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> editbaoName1(String a,String b,String c) {
		// Here c is the id of the domain row to change, while a and b again name the parent and
		// the new name.
		String msg = "";
		TmevaluationitemPo Po1 =  TmevaluationitemPo.findFirst("id=?", Long.valueOf(a));
		String evaluationitem_name = Po1.getString("evaluationitem_name");
		Map<String, Object> findPropertyId = maintainlService.findLingYu(a, b);
		if(findPropertyId != null && ! findPropertyId.equals("") && findPropertyId.size()>0) {
			msg="1";
		}else {
			// Updating pid as well as the name lets an edit move the domain under another large
			// class, after the same duplicate check.
			TmevaluationitemPo.update(" evaluationitem_name=?,pid=?", " id=?", b,Long.valueOf(a), c);
			msg="0";
		}
		
		Map<String, Object> map=new HashMap<String,Object>();
	    map.put("msg", msg);
	    return map;
	}
	/**
	 * 评价项领域维护编辑保存
	 * 
	 **/
	@RequestMapping(value = "/saveevaNameMain/{a}/{b}", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> saveevaNameMain(@PathVariable("a") String a,@PathVariable("b") String b) {
		// Same steps as editbaoName: duplicate check through findLingYu, then insert of a level-2
		// row under pid a.
		String msg = "";
		TmevaluationitemPo po = new TmevaluationitemPo();
		TmevaluationitemPo Po1 =  TmevaluationitemPo.findFirst("id=?", Long.valueOf(a));
		String evaluationitem_name = Po1.getString("evaluationitem_name");
		Map<String, Object> findPropertyId = maintainlService.findLingYu(a, b);
		if(findPropertyId != null && ! findPropertyId.equals("") && findPropertyId.size()>0) {
			msg="1";
		}else {
		po.set("evaluationitem_name", b);
		po.set("pid",Long.valueOf(a));
		po.set("level",2);
		po.set("state", 10011001);
		po.saveIt();
		msg="0";
		}
		
		Map<String, Object> map=new HashMap<String,Object>();
	    map.put("msg", msg);
	    return map;
	}
	/**
	 * 评价项分类维护条件查询
	 **/
	@RequestMapping(value = "/doQuaerclassification", method = RequestMethod.GET)
	@ResponseBody
	public PageInfoDto doQuaerclassification(@RequestParam Map<String, String> params) {

		// Same parameter-map passing, for the classification level.
		PageInfoDto result = maintainlService.doqueyclassificatio(params);
		return result;
	}
	/**
	 * 评价项分类维护查询领域名称
	 **/
	@RequestMapping(value = "/Largecclassification/{idd}", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> Largecclassification(@PathVariable("idd") String id) {
		List<Map> result = maintainlService.queryLargeclassname(id);
		return result;
	}
	
	/**
	 * 评价项分类维护保存和修改
	 **/
	@RequestMapping(value = "/saveevaclassification/{a}/{b}/{c}", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> saveevaclassification(@PathVariable("a") String a,@PathVariable("b") String b,@PathVariable("c") String c) {
		// b is the parent domain id and c the new classification name. a takes part only in the
		// duplicate check findfenlei11(a, b, c).
		String msg = "";
		TmevaluationitemPo po = new TmevaluationitemPo();
		Map<String, Object> map2 = maintainlService.findfenlei11(a, b, c);
		// A non-empty map answers msg "1"; otherwise a level-3 row is inserted and msg is "0".
		if(map2 != null && !map2.equals("")  && map2.size() >0) {//如果查出来的时候则说明已经存在
			msg = "1";
		}else {
			po.set("evaluationitem_name", c);
			po.set("pid",Long.valueOf(b));
			po.set("level",3);
	        po.set("state", 10011001);
			po.saveIt();
			msg = "0";
		}
		Map<String, Object> map=new HashMap<String,Object>();
	    map.put("msg", msg);
	    return map;
	}
	/**
	 * 评价项分类维护编辑查询
	 * 
	 **/
	@RequestMapping(value = "/editclassification/{id}/{idd}/{ids}", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> editclassification(@PathVariable("id") String id,@PathVariable("idd") String idd,@PathVariable("ids") String ids) {
		// All three path values must be numeric and are parsed before the service is called.
		Map<String, Object> result = maintainlService.findeditclassname(Long.valueOf(id),Long.valueOf(idd),Long.valueOf(ids));
		return result;
	}
	
	/**
	 * 评价项分类维护查询领域名称编辑
	 **/
	@RequestMapping(value = "/editclassname/{daleiid}", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> editclassname(@PathVariable("daleiid") String daleiid) {
		// daleiid must be numeric; the service returns the list used to edit a classification's
		// domain.
		List<Map> result = maintainlService.weihuclassname(Long.valueOf(daleiid));
		return result;
	}
	
	/**
	 * 评价项分类维护领域名称编辑保存
	 **/
	@RequestMapping(value = "/editNameclassification/{a}/{b}/{c}", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> editNameclassification(@PathVariable("a") String a,@PathVariable("b") String b,@PathVariable("c") String c) {
		// Same checks and insert as saveevaclassification: a level-3 row named c under domain b.
		String msg = "";
		TmevaluationitemPo po = new TmevaluationitemPo();
		Map<String, Object> map2 = maintainlService.findfenlei11(a, b, c);
		if(map2 != null && !map2.equals("")  && map2.size() >0) {//如果查出来的时候则说明已经存在
			msg = "1";
		}else {
			po.set("evaluationitem_name", c);
			po.set("pid",Long.valueOf(b));
			po.set("level",3);
	        po.set("state", 10011001);
			po.saveIt();
			msg = "0";
		}
		Map<String, Object> map=new HashMap<String,Object>();
	    map.put("msg", msg);
	    return map;
	}
	
	/**
	 * 评价项分类维护领域名称编辑保存
	 **/
	@RequestMapping(value = "/editNameclassification1", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> editNameclassification1(String a,String b,String c) {
		// Here a is the id of the classification row being changed, b the new parent domain id and
		// c the new name. The check uses findfenlei, not findfenlei11.
		String msg = "";
		Map<String, Object> map2 = maintainlService.findfenlei(a, b, c);
		if(map2 != null && !map2.equals("")  && map2.size() >0) {//如果查出来的时候则说明已经存在
			msg = "1";
		}else {
			// Name and pid of row a are rewritten in place only when no duplicate was found.
			TmevaluationitemPo.update(" evaluationitem_name=?,pid=?", " id=?", c,Long.valueOf(b), a);
			msg = "0";
		}
		Map<String, Object> map=new HashMap<String,Object>();
	    map.put("msg", msg);
	    return map;
	}
	/**
	 * 评价项项目维护条件查询
	 **/
	@RequestMapping(value = "/doQuaerprojectMaintenance", method = RequestMethod.GET)
	@ResponseBody
	public PageInfoDto doQuaerprojectMaintenance(@RequestParam Map<String, String> params) {
		// Same parameter-map passing, for level-4 projects.
		PageInfoDto result = maintainlService.doprojectMaint(params);
		return result;
	}
	/**
	 * 评价项项目维护查询分类名称
	 **/
	@RequestMapping(value = "/projectclassification/{idd}", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> projectclassification(@PathVariable("idd") String id) {
		// The id string is passed through unparsed to the classification-list query.
		List<Map> result = maintainlService.queryprojectclassi(id);
		return result;
	}
	/**
	 * 查询评分规则维护
	 **/
	@RequestMapping(value = "/Score", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> Score() {
		// Returns the score rules offered when a project is maintained.
		List<Map> result = maintainlService.queryLargeclassnameScore();
		return result;
	}
	
	/**
	 * 评价项项目-保存
	 */
	@RequestMapping(value = "/projectSave", method = RequestMethod.POST)
	@ResponseBody
	public void projectSave(@RequestBody @Valid ProjectmaintenanceDto addressDto) throws Exception {
		// Same validation and persistence as /saveProject.
		saveProject(addressDto);
	}

	/**
	 * 通过一级项目id查询表id以及目标数量
	 */
	@RequestMapping(value = "/findTargetNum/{projectId}", method = RequestMethod.GET)
	@ResponseBody
	public Map findTargetNum(@PathVariable(value = "projectId") Long projectId) {
		// Returns the service's map for the given project id; the id is bound as a Long by the
		// framework.
		Map result = maintainlService.findTargetNum(projectId);
		return result;
	}

	/**
	 * 目标查询
	 * 
	 */
	@RequestMapping(value = "/findTargetType", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> findTargetType() {
		// Lists target types for the target picker.
		List<Map> list = maintainlService.findTargetType();
		return list;
	}

	/**
	 * 查询关联指标
	 */
	@RequestMapping(value = "/findTargetInfo", method = RequestMethod.GET)
	@ResponseBody
	public PageInfoDto findTargetInfo(@RequestParam Map<String, String> params) {
		// Paged target search driven by the request parameters.
		PageInfoDto result = maintainlService.findTargetInfo(params);
		return result;
	}

	/**
	 * 保存
	 */
	@RequestMapping(value = "/saveProject", method = RequestMethod.POST)
	@ResponseBody
	public void saveProject(@RequestBody @Valid ProjectmaintenanceDto addressDto) {

		// A null projectId means a new project is created. Otherwise that row is loaded and
		// overwritten, and it must exist because it is used at once.
		Long projectId = addressDto.getProjectId();
		String projectName = addressDto.getProjectName();
		Long classificationId = addressDto.getClassificationId();// 父id项目分类id
		Long benchmarksId = addressDto.getBenchmarksId();
		String benchmarksName = addressDto.getBenchmarksName();
		Long ruleId = addressDto.getRuleId();
		List<Map> benchmarksList = addressDto.getAddressList();
		Long isVeto = addressDto.getIsVeto();
		Long isEnclosure = addressDto.getIsEnclosure();
		Long isEnclosurephoto = addressDto.getIsEnclosuArePhoto();
		String selectTargets = addressDto.getSelectTargets();
		// 关联指标
		Integer isRelation = 10041002;
		if (!StringUtils.isNullOrEmpty(selectTargets)) {
			isRelation = 10041001;
		}

		// 1.保存前校验是否重复
		List<Map> projectExistList = maintainlService.findProjectIsExtist(classificationId,projectId, projectName);
		if (!CollectionUtils.isEmpty(projectExistList)) {
			throw new ServiceBizException("已经存在相同的评价项项目!");
		}
		// 2.保存一级项目以及关联指标
		// 保存评价项项目
		TmevaluationitemPo itemPo = null;
		if (projectId == null) {
			itemPo = new TmevaluationitemPo();
		} else {
			itemPo = TmevaluationitemPo.findById(projectId);
		}
		// Name, parent classification, score rule and level 4 are written; state is not set here.
		itemPo.set("evaluationitem_name", projectName);
		itemPo.set("pid", classificationId);
		itemPo.set("rule_id", ruleId);
		itemPo.set("level", 4);
		itemPo.saveIt();
		// From here on projectId holds the saved row's id, so for a new project the benchmarks and
		// targets below use the generated id.
		projectId = itemPo.getLongId();

		// 基准判重
		List<Map> benchExistList = maintainlService.findBenchmarksIsExtist(projectId,benchmarksId, benchmarksName);
		if (!CollectionUtils.isEmpty(benchExistList)) {
			throw new ServiceBizException("已经存在相同的评价项基准!");
		}
		// 保存评价项项目基准
		TmEvaluationitemBenchmarksPo benchmarksPo = null;
		// Same create-or-load rule as the project: a null benchmarksId inserts, any other id must
		// name an existing benchmark.
		if (benchmarksId == null) {
			benchmarksPo = new TmEvaluationitemBenchmarksPo();
		} else {
			benchmarksPo = TmEvaluationitemBenchmarksPo.findById(benchmarksId);
		}
		benchmarksPo.set("evaluationitem_benchmarks", benchmarksName);
		benchmarksPo.set("evaluation_id", projectId);
		benchmarksPo.set("is_veto", isVeto);
		benchmarksPo.set("IsEnclosure", isEnclosure);
		benchmarksPo.set("IsEnclosure_photo", isEnclosurephoto);
		benchmarksPo.set("is_relation", isRelation);
		benchmarksPo.saveIt();

		// 保存其他评价项项目基准
		if (!CollectionUtils.isEmpty(benchmarksList)) {
			// Each extra map supplies XIANGMUJIBEN (text), FOUJUEXIANG (veto), IsEnclosure and
			// IsEnclosuArePhoto. Each is checked against existing benchmarks and inserted one by
			// one, so an earlier entry in the list blocks a later equal one.
			for (Map map : benchmarksList) {
				// Concatenating with "" turns a missing XIANGMUJIBEN into the text "null" for the
				// check, while the raw value is what gets stored.
				List<Map> benchExistList2 = maintainlService.findBenchmarksIsExtist(projectId,null, (map.get("XIANGMUJIBEN") + ""));
				if (!CollectionUtils.isEmpty(benchExistList2)) {
					throw new ServiceBizException("已经存在相同的评价项基准!");
				}
				// 保存评价项项目基准
				TmEvaluationitemBenchmarksPo otherBenchmarksPo = new TmEvaluationitemBenchmarksPo();
				otherBenchmarksPo.set("evaluationitem_benchmarks", map.get("XIANGMUJIBEN"));
				otherBenchmarksPo.set("evaluation_id", projectId);
				otherBenchmarksPo.set("is_veto", map.get("FOUJUEXIANG"));
				otherBenchmarksPo.set("IsEnclosure", map.get("IsEnclosure"));
				otherBenchmarksPo.set("IsEnclosure_photo", map.get("IsEnclosuArePhoto"));
				otherBenchmarksPo.set("is_relation", isRelation);
				otherBenchmarksPo.saveIt();
			}
		}

		// 保存关联指标
		if (!StringUtils.isNullOrEmpty(selectTargets)) {
			// 删除评价项项目下所有关联指标
			TmevaluationitemBenchmarksTargetPo.delete("evaluationitem_id = ?", projectId);
			// 保存新的关联指标
			if (selectTargets.contains(",")) {
				// Reached only after every target row of this project was deleted, so the new set
				// replaces the old one. split drops trailing empty strings, so "A,B," gives rows A
				// and B; a value without a comma is stored whole.
				String[] selectTarget = selectTargets.split(",");
				for (String target : selectTarget) {
					TmevaluationitemBenchmarksTargetPo targetPo = new TmevaluationitemBenchmarksTargetPo();
					targetPo.set("evaluationitem_id", projectId);
					// target_year is the calendar year at save time. Afterwards target_id is set
					// to the smallest table-head ID of that year whose FIRST_HEAD and SECOND_HEAD,
					// concatenated, equal target_name, or NULL when none matches.
					targetPo.set("target_year", Calendar.getInstance().get(Calendar.YEAR)); // 获取年
					targetPo.set("target_name", target);
					targetPo.saveIt();
				}
			} else {
				TmevaluationitemBenchmarksTargetPo targetPo = new TmevaluationitemBenchmarksTargetPo();
				targetPo.set("evaluationitem_id", projectId);
				targetPo.set("target_year", Calendar.getInstance().get(Calendar.YEAR)); // 获取年
				targetPo.set("target_name", selectTargets);
				targetPo.saveIt();

			}
			// 关联指标ID：当年名称相同的表头
			TmevaluationitemBenchmarksTargetPo.update("target_id=(SELECT MIN(h.ID) FROM tt_data_display_table_head h WHERE h.YEAR=target_year AND CONCAT(h.FIRST_HEAD,h.SECOND_HEAD)=target_name)", "evaluationitem_id = ?", projectId);

		}
	}

	/**
	 * 评价项项目维护编辑查询
	 * 
	 * @param id
	 */
	@RequestMapping(value = "/editIndexAssociation/{id}/{idd}/{ids}/{idds}/{tbid}/{defenid}", method = RequestMethod.GET)
	@ResponseBody
	public Map editIndexAssociation(@PathVariable("id") String id,@PathVariable("idd") String idd,@PathVariable("ids") String ids,@PathVariable("idds") String idds,@PathVariable("tbid") String tbid,@PathVariable("defenid") String defenid) {
		// The six path segments are passed as a string map; the service decides how they select
		// the row.
		Map<String,String> rs=new HashMap<String,String>();
		rs.put("id", id);
		rs.put("idd", idd);
		rs.put("ids", ids);
		rs.put("idds", idds);
		rs.put("tbid", tbid);
		rs.put("defenid", defenid);
		List<Map> rows = maintainlService.queryEditIndexAssociation(rs);
		// Only the first row is returned; an empty result throws IndexOutOfBoundsException.
		return rows.get(0);
	}

	/**
	 * 评分规则维护查询
	 **/
	@RequestMapping(value = "/defenguize", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> defenguize() {
		// Returns the score-rule list used by the project screens.
		List<Map> result = maintainlService.queryDefenGuiZe();
		return result;
	}
	
	/**
	 * 评价项项目维护;编辑保存（除状态修改）
	 */
	@RequestMapping(value = "/SaveprojectSave", method = RequestMethod.POST)
	@ResponseBody
	public void SaveprojectSave(@RequestBody @Valid ProjectmaintenanceDto addressDto) {

		// Each addressList entry becomes an extra benchmark below; the list must be non-null
		// because its size is read.
		List<Map> list = addressDto.getAddressList();

		// Large class, domain and classification ids must all name existing rows, since each
		// result is dereferenced at once.
		TmevaluationitemPo daleiPo = TmevaluationitemPo.findById(Long.valueOf(addressDto.getDalei11().toString()));
		String daleiName = daleiPo.getString("evaluationitem_name");
		TmevaluationitemPo lingyuPo = TmevaluationitemPo.findById(Long.valueOf(addressDto.getLingyu().toString()));
		String lingyuName = lingyuPo.getString("evaluationitem_name");
		TmevaluationitemPo fenleiPo = TmevaluationitemPo.findById(Long.valueOf(addressDto.getProjectidd().toString()));
		String fenleiName = fenleiPo.getString("evaluationitem_name");
		
		// getScore must be a numeric id of an existing rule; the same value becomes the project's
		// rule_id.
		TmscorerulePo scorerulePo = TmscorerulePo.findById(Long.valueOf(addressDto.getScore()));
		String scoreruleName = scorerulePo.getString("scorerule_name");
		
		
		// getMaomao is the project row being edited. Besides name, parent and rule, state is reset
		// to 10011001 regardless of its previous value.
		TmevaluationitemPo itemPo = TmevaluationitemPo.findById(Long.valueOf(addressDto.getMaomao()));
		itemPo.set("evaluationitem_name", addressDto.getXiangmu().toString());//评价项名称
		itemPo.set("pid",Long.valueOf(addressDto.getProjectidd().toString()));
		itemPo.set("level", 4);
		itemPo.set("rule_id", Long.valueOf(addressDto.getScore()));
		itemPo.set("state", 10011001);//状态
		itemPo.saveIt();
		
		
		// getMaomao1 names the benchmark being edited. Its evaluation_id is pointed at the edited
		// project, and getFuJian must be numeric.
		TmEvaluationitemBenchmarksPo benchmarksPo = TmEvaluationitemBenchmarksPo.findById(Long.valueOf(addressDto.getMaomao1()));	
		String guanlianselect = addressDto.getSelectId();
		benchmarksPo.set("IsEnclosure", Integer.valueOf(addressDto.getFuJian()));
		benchmarksPo.set("evaluationitem_benchmarks", addressDto.getJizhun().toString());
		benchmarksPo.set("evaluation_id",itemPo.getLongId());
		benchmarksPo.set("is_veto", addressDto.getStatusRadio());
		benchmarksPo.set("state", 10011001);
		// As in saveProject, a non-empty selection sets is_relation to 10041001 and an empty one
		// to 10041002, here for the main and every added benchmark.
		if(guanlianselect != null && !guanlianselect.equals("")) {
			benchmarksPo.set("is_relation", 10041001);
		}else {
			benchmarksPo.set("is_relation", 10041002);
		}
		
		benchmarksPo.saveIt();
		// Entries with a blank XIANGMUJIBEN are skipped. Others are inserted as new benchmarks and
		// need a numeric IsEnclosure, while FOUJUEXIANG is optional.
		for (int i = 0; i < list.size(); i++) {
			TmEvaluationitemBenchmarksPo po = new TmEvaluationitemBenchmarksPo();
			if(null != list.get(i).get("XIANGMUJIBEN") && !("").equals(list.get(i).get("XIANGMUJIBEN"))) {
			
			po.set("evaluationitem_benchmarks", list.get(i).get("XIANGMUJIBEN").toString());
			po.set("evaluation_id",itemPo.getLongId());
			po.set("state", 10011001);
			po.set("IsEnclosure", Integer.valueOf(list.get(i).get("IsEnclosure").toString()));
			if(null!=list.get(i).get("FOUJUEXIANG") && !"".equals(list.get(i).get("FOUJUEXIANG"))) {
				po.set("is_veto", Long.valueOf(list.get(i).get("FOUJUEXIANG").toString()));
			}
			if(guanlianselect != null && !guanlianselect.equals("")) {
				po.set("is_relation", 10041001);
			}else {
				po.set("is_relation", 10041002);
			}
			po.saveIt();
			}
		}
		
		// A non-empty selection replaces this project's targets; the else branch clears them all.
		if(null != guanlianselect && !(guanlianselect.equals(""))) {
			TmevaluationitemBenchmarksTargetPo.delete("evaluationitem_id=?",Long.valueOf(addressDto.getMaomao()));
			// Each element must parse as a Long. Afterwards target_name and target_year are filled
			// from the table-head row with that ID, the reverse of saveProject, which resolves the
			// ID from the name.
			String[] str = guanlianselect.split(",");
			for (int b = 0; b < str.length; b++) {
				Long id = itemPo.getLongId();
				// The project's rows were just deleted, so this only matches an id repeated
				// earlier in the same list: "5,5" inserts once and then re-saves that row.
				TmevaluationitemBenchmarksTargetPo targetPo = TmevaluationitemBenchmarksTargetPo.findFirst("evaluationitem_id=? and target_id=?",id,Long.valueOf(str[b].toString()));
				if(null != targetPo && !targetPo.equals("")) {
					// Long.valueOf(...).toString() normalises the id text, so "007" is stored as
					// "7".
					targetPo.set("target_id",Long.valueOf(str[b]).toString());
					targetPo.set("evaluationitem_id", itemPo.getLongId());
					targetPo.saveIt();
				}else {

				TmevaluationitemBenchmarksTargetPo newTargetPo = new TmevaluationitemBenchmarksTargetPo();
				newTargetPo.set("target_id",Long.valueOf(str[b]).toString());
				newTargetPo.set("evaluationitem_id", itemPo.getLongId());
				newTargetPo.saveIt();
				}
			}
			// 关联指标名称、年份：该ID的表头
			TmevaluationitemBenchmarksTargetPo.update("target_name=(SELECT CONCAT(h.FIRST_HEAD,h.SECOND_HEAD) FROM tt_data_display_table_head h WHERE h.ID=target_id),"
					+ "target_year=(SELECT h.YEAR FROM tt_data_display_table_head h WHERE h.ID=target_id)", "evaluationitem_id=?", itemPo.getLongId());
		}else {
			// An empty selection removes every target previously linked to the project.
			TmevaluationitemBenchmarksTargetPo.delete("evaluationitem_id=?",Long.valueOf(addressDto.getMaomao()));//删除之前绑定的指标信息
			
		}
		
	}
	
	/**
	 * 评价项项目维护修改状态
	 * 
	 **/
	@RequestMapping(value = "/ProjectstartStopname/{idds}", method = RequestMethod.DELETE)
	@ResponseBody
	public void ProjectstartStopname(@PathVariable("idds") String idds) {// 停启用
		// Same toggle as startStop, but the id is parsed to Long first, so it must be numeric.
		TmevaluationitemPo Po1 =TmevaluationitemPo.findById(Long.valueOf(idds));
		int state = Po1.getInteger("state");
		if(state==10011001) {
			TmevaluationitemPo.update("state=?", "id=?",10011002, idds);
		}else {
			TmevaluationitemPo.update("state=?", "id=?",10011001, idds);
		}
	}
	
	/**
	 * 评价项项目维护项目附件提报
	 **/
	@RequestMapping(value = "/projectFiles", method = RequestMethod.POST)
	@ResponseBody
	public void projectFiles(@RequestBody ProjectFilesDto ph) {

		// getId is the benchmark id; it must be numeric, and the file ids are registered against
		// it with business code 10421110.
		String planFileid = ph.getProjectFileIds();
		String id = ph.getId();
		fileStoreProjectService.addFileUploadInfo(planFileid, Long.valueOf(id), 10421110);
		// The benchmark's url column is set to the id text from the request.
		TmEvaluationitemBenchmarksPo.update(" url=?", " id=?", id, Long.valueOf(id));
	}
	
	/**
	 * 评分维护列表查询
	 */
	@RequestMapping(value = "/doQuaerScoring/{classification}/{scoringRules}", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> doQuaerScoring(@PathVariable(value = "classification") String classification,@PathVariable(value = "scoringRules") String scoringRules) {

		// Flattens each score rule into one row per filled score: for k from 1 to 8 it stops at
		// the first null scorek. Example: score1=10, score2=8, score3 null gives "满足1项" with "10"
		// and "满足2项" with "8"; score4 is never read.
		List<Map> sList=maintainlService.doQuaerScoring(classification,scoringRules);
		List<Map> rs=new ArrayList<Map>();
		if(sList.size()>0) {
			for (int i = 0; i < sList.size(); i++) {
				for (int k = 1; k <=8; k++) {
					String score="score"+k;
					if(sList.get(i).get(score)==null) {
						break;
					}
					Map map=new HashMap();
					// ID and ID1 both carry the rule id.
					map.put("ID", Long.valueOf(sList.get(i).get("id").toString()));
					map.put("ID1", Long.valueOf(sList.get(i).get("id").toString()));
					// classid 99111001 selects the single-standard label; any other value selects
					// the multi-standard label.
					if(sList.get(i).get("classid").toString().equals("99111001")){
						map.put("TYPE", "唯一评价标准");
					}else {
						map.put("TYPE", "多项评价标准");
					}
					// scorerule_name is read through toString and must be present.
					map.put("guize",sList.get(i).get("scorerule_name").toString());
					map.put("manzhuxiang","满足"+k+"项");
					map.put("score",sList.get(i).get(score).toString());
					rs.add(map);
				}
			}
		}
		
		return rs;
	}
	
	/**
	 * 评分规则维护修改查询
	 **/
	@RequestMapping(value = "/SaveScoringMaintenance/{ID}", method = RequestMethod.GET)
	@ResponseBody
	public Map SaveScoringMaintenance(@PathVariable("ID") String id) {
		// The ID text goes to the service unchanged.
		Map result = maintainlService.querySaveScoringMaintenance(id);
		return result;
	}
	
	/**
	 * 评分规则维护;编辑保存
	 */
	@RequestMapping(value = "/Saveguize", method = RequestMethod.POST)
	@ResponseBody
	public void Saveguize(@RequestBody @Valid ScordefenDto ScordefenDto) {
		// Updates an existing rule. getNewid must name one, and getFenlei must be numeric because
		// it becomes classid.
		TmscorerulePo newPo = TmscorerulePo.findById(Long.valueOf(ScordefenDto.getNewid()));
		newPo.set("classid", Integer.valueOf(ScordefenDto.getFenlei()));
		newPo.set("scorerule_name", ScordefenDto.getScorerule_name());
		// For classid 99111001 only score1 is written, and score2 to score8 keep their stored
		// values.
		if(ScordefenDto.getFenlei().equals("99111001")) {
			newPo.set("score1", ScordefenDto.getScore1());
			newPo.saveIt();
		}else {
			// For any other classid all eight scores are taken from the DTO, so a null in the DTO
			// overwrites the stored value with null.
			newPo.set("score1", ScordefenDto.getScore1());
			newPo.set("score2", ScordefenDto.getScore2());
			newPo.set("score2", ScordefenDto.getScore2());
			newPo.set("score3", ScordefenDto.getScore3());
			newPo.set("score4", ScordefenDto.getScore4());
			newPo.set("score5", ScordefenDto.getScore5());
			newPo.set("score6", ScordefenDto.getScore6());
			newPo.set("score7", ScordefenDto.getScore7());
			newPo.set("score8", ScordefenDto.getScore8());
			newPo.saveIt();
		}
	}
	
	/**
	 * 评分规则维护新增;保存
	 */
	@RequestMapping(value = "/addguize", method = RequestMethod.POST)
	@ResponseBody
	public void addguize(@RequestBody @Valid ScordefenDto ScordefenDto) {
		// Creates a new rule. classid is parsed from getFenlei, and unlike Saveguize the value
		// does not limit which scores are written.
		TmscorerulePo newPo = new TmscorerulePo();
		newPo.set("classid", Integer.valueOf(ScordefenDto.getFenlei()));
		newPo.set("scorerule_name", ScordefenDto.getScorerule_name());
		// Each score is set only when non-null, so unset columns keep the table's defaults on
		// insert.
		if(null!=ScordefenDto.getScore1()) {
			newPo.set("score1", ScordefenDto.getScore1());
		}
		if(null!=ScordefenDto.getScore2()) {
			newPo.set("score2", ScordefenDto.getScore2());
		}
		if(null!=ScordefenDto.getScore2()) {
			newPo.set("score2", ScordefenDto.getScore2());
		}
		
		if(null!=ScordefenDto.getScore3()) {
			newPo.set("score3", ScordefenDto.getScore3());
		}
		if(null!=ScordefenDto.getScore4()) {
			newPo.set("score4", ScordefenDto.getScore4());
		}
		if(null!=ScordefenDto.getScore5()) {
			newPo.set("score5", ScordefenDto.getScore5());
		}
		if(null!=ScordefenDto.getScore6()) {
			newPo.set("score6", ScordefenDto.getScore6());
		}
		if(null!=ScordefenDto.getScore7()) {
			newPo.set("score7", ScordefenDto.getScore7());
		}
		if(null!=ScordefenDto.getScore8()) {
			newPo.set("score8", ScordefenDto.getScore8());
		}
		newPo.saveIt();
	}
	
}
