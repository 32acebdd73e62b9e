/*
 * Spring MVC controller under /evaluation/scene that serves the on-site evaluation screens; most
 * endpoints hand request values straight to EvaluationSceneService and return its lists or pages,
 * while the two paged evaluation lists first stamp the current login's employee number into the
 * parameters. savephoto registers an uploaded file with FileStoreService and can link it to a
 * benchmark row. Exportexcel loads the benchmark rows of one evaluation, turns numeric cells into
 * strings, computes vertical merge regions for runs of equal ids and passes it all to
 * ExcelGeneratorService. The two saveScenItem_new endpoints recompute project scores in the
 * database through the private chain Score, IsVeto, FinalScore and getscore, which read veto
 * flags, conforming counts and score rule rows with DAOUtil and write results through
 * SceneEvaluateProjectPo.
 */
package com.galnovex.dms.manage.controller.evaluation;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.framework.domain.LoginInfoDto;
import com.galnovex.dms.framework.service.FileStoreService;
import com.galnovex.dms.framework.service.excel.ExcelExportColumn;
import com.galnovex.dms.framework.util.bean.ApplicationContextHelper;
import com.galnovex.dms.manage.domains.DTO.evaluation.EvaluatePhoto;
import com.galnovex.dms.manage.domains.DTO.evaluation.EvaluationModelDto;
import com.galnovex.dms.manage.domains.DTO.evaluation.EvaluationRefershDto;
import com.galnovex.dms.manage.domains.PO.evaluation.SceneEvaluateBenchamarksPo;
import com.galnovex.dms.manage.domains.PO.evaluation.SceneEvaluateProjectPo;
import com.galnovex.dms.manage.service.evaluation.EvaluationSceneService;
import com.galnovex.dms.manage.service.shop.ExcelGeneratorService;
import com.galnovex.f4.mvc.annotation.TxnConn;

import java.text.ParseException;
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

/**
 * 现场评价
 */
@Controller
@TxnConn
@RequestMapping(value = "/evaluation/scene")
public class EvaluationSceneManageController {

	private static final Logger logger = LoggerFactory.getLogger(EvaluationSceneManageController.class);
	
	/**
	 * Handles every query and save that this controller does not run itself through DAOUtil or the
	 * PO classes.
	 */
	@Autowired
	private EvaluationSceneService evaluationsceneService;
	/**
	 * Used only by savephoto, to record the uploaded file against the photo id.
	 */
	@Autowired
	private FileStoreService fileStoreService;
	/**
	 * Builds the workbook for Exportexcel from the sheet data, the column list and the merge
	 * regions.
	 */
	@Autowired
	private ExcelGeneratorService excelService;
	/**
	 * 现场评价
	 * @param param
	 * @return
	 */
	@RequestMapping(value = "/items", method = RequestMethod.GET)
	@ResponseBody 
	public PageInfoDto searchEvaluationScene(@RequestParam Map<String, String> param) {
		// The login bean is looked up per request, so the employee number is the caller's own.
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		String employeeno = loginInfo.getEmployeeNo();
		// Any evaluate_by sent by the client is overwritten here before the service sees the map.
		param.put("evaluate_by", employeeno);
		PageInfoDto pageInfoDto = evaluationsceneService.searchEvaluationScene(param);
	  	return pageInfoDto;
	}
	/**
	 * 查询已审核的现场评价
	 * @param param
	 * @return
	 */
	@RequestMapping(value = "/itemsck", method = RequestMethod.GET)
	@ResponseBody 
	public PageInfoDto searchEvaluationSceneCk(@RequestParam Map<String, String> param) {
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		String employeeno = loginInfo.getEmployeeNo();
		// Same stamping as the unaudited list: the client's evaluate_by value never reaches the
		// service.
		param.put("evaluate_by", employeeno);
		PageInfoDto pageInfoDto = evaluationsceneService.searchEvaluationSceneCk(param);
	  	return pageInfoDto;
	}
		
	/**
	 * 评价项基准
	 * @param ttevaluate_id
	 * @param id
	 * @param bigitemid 评价项大类 ID 
	 * @param type 0,1 是否显示显示拍照按钮 0 不显示，1显示 上报
	 * @return
	 */
	@RequestMapping(value = "/searchBasicsItemsScene/{ttevaluate_id}/{id}/{bigitemid}/{type}", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> searchBasicsItemsScene(@PathVariable("ttevaluate_id") Long ttevaluate_id, @PathVariable("id") Long id,
			@PathVariable("bigitemid") Long bigitemid,@PathVariable("type") int type) {
		// The four path values are passed through unchanged; type only decides, per the javadoc,
		// whether the photo button is offered.
		List<Map> basicsitemsList = evaluationsceneService.searchBasicsItemsScene(ttevaluate_id, id, bigitemid,type);
		return basicsitemsList;
	}
	/**
	 * 评价项值的保存
	 * @param evaluateitem_value 评级项ID
	 * @param evaluateitem_benchmarks_value 评价项基准ID
	 * @param evaluate_status 评价
	 * @param remarkvalue 备注
	 * @param ruleid_value 规则ID
	 * @param weight_ratio_value 权重
	 * @param id 大类ID
	 * @param ttevaluate_id 评价ID
	 * @param scenebencharksid_value 评价基准ID
	 * @param photoid_value 照片ID
	 * @return
	 */
	@RequestMapping(value = "/saveScenItem", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> saveScenItem( String evaluateitem_value, String evaluateitem_benchmarks_value, String evaluate_status,
			                    String remarkvalue, String ruleid_value, String weight_ratio_value,
			                    String id, String ttevaluate_id,String scenebencharksid_value,String photoid_value
			                    ) {
		// All ten values arrive as raw strings and are forwarded unchanged, in the same order as
		// the parameter list.
		List<Map> list = evaluationsceneService.saveScenItem( evaluateitem_value,  evaluateitem_benchmarks_value,  evaluate_status,
                remarkvalue,  ruleid_value,  weight_ratio_value,
                 id,  ttevaluate_id,scenebencharksid_value,photoid_value);
		return list;
	}
	/**
	 * 评价项拍照的保存
	 * @param urlid
	 * @param benphotoid
	 * @return
	 */
	@RequestMapping(value = "/saveScenItemPhoto", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> saveScenItemPhoto(String urlid, String benphotoid) {
		// Forwards the file id and the benchmark photo id as strings without checking them.
		List<Map> list = evaluationsceneService.saveScenItemPhoto(urlid,benphotoid);
		return list;
	}
	/**
	 * 评价项 各评价人数
	 * @param bigitemid
	 * @param ttevaluate_id
	 * @param id
	 * @return
	 */
	@RequestMapping(value = "/searchEvaluateCount", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> searchEvaluateCount(String bigitemid,String ttevaluate_id, String id) {
		// Note the service takes bigitemid first, a different order from this method's parameters.
		List<Map> list = evaluationsceneService.searchEvaluateCount(bigitemid, ttevaluate_id, id);
		return list;
	}
	/**
	 * 照片保存
	 * @param ph
	 */
	@RequestMapping(value = "/savephoto", method = RequestMethod.POST)
	@ResponseBody
	public void savephoto(@RequestBody EvaluatePhoto ph) {
		// The file is registered first so that it exists before any benchmark row points at it.
		String planFileid=ph.getPlanFileid(); 
		String id=ph.getId(); 
		// Long.valueOf throws NumberFormatException when id is missing or not numeric, and nothing
		// is stored in that case; 10421010 is passed as the file category code.
		fileStoreService.addFileUploadInfo(planFileid, Long.valueOf(id), 10421010);
		String benphotoid=ph.getBenphotoid(); 
		// An empty or absent benchphotoid means the upload is only registered and no benchmark row
		// is touched.
		if(null != benphotoid && !"".equals(benphotoid)){
			Long scenbenchamarkid = Long.valueOf(benphotoid);
			// The first fragment is the assignment and the second the condition, so the photo id
			// string is written into the url column of the benchmark row whose id is benphotoid.
			SceneEvaluateBenchamarksPo.update(" url=?", " id=?", id, scenbenchamarkid);
		}
	}
	
    /*
     * 导出Excel
     */
    @RequestMapping(value = "/export/excel/{ttevaluate_id}/{id}", method = RequestMethod.GET)
    public void Exportexcel(@PathVariable("ttevaluate_id") Long ttevaluate_id, @PathVariable("id") Long id,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        //1.列集合
        List<ExcelExportColumn> exportColumnList = new ArrayList<ExcelExportColumn>(); // 导出的列
        //正常的单元格，只需要指定这个单元格属于哪个key就好
        exportColumnList.add(new ExcelExportColumn("bigitemname", "评价项大类"));
        // Column order sets the indexes used by the merge regions below: bigitemname is 0,
        // fieldname 1, classificationname 2, projectname 3, and so on up to score at 10.
        exportColumnList.add(new ExcelExportColumn("fieldname", "评价项领域"));
        exportColumnList.add(new ExcelExportColumn("classificationname", "评价项分类"));
        exportColumnList.add(new ExcelExportColumn("projectname", "评价项项目"));
        exportColumnList.add(new ExcelExportColumn("evaluationitem_benchmarks", "评价项项目基准"));
        exportColumnList.add(new ExcelExportColumn("evaluate_statusvalue", "评价"));
        exportColumnList.add(new ExcelExportColumn("isvetovalue", "否决项"));
        exportColumnList.add(new ExcelExportColumn("remark", "备注"));
        exportColumnList.add(new ExcelExportColumn("scorerule_name", "得分规则名称"));
        exportColumnList.add(new ExcelExportColumn("weight_ratio", "权重"));
        exportColumnList.add(new ExcelExportColumn("score", "得分"));
        //2.数据
        Map<String,List<Map>> excelData = new HashMap<String, List<Map>>();//导出的数据
        // Rows come back ordered as the sheet shows them; the merge logic relies on equal ids
        // being adjacent.
        List<Map> basicsitemsList = evaluationsceneService.searchBasicsItemsScene2(ttevaluate_id, id);//具体数据
        //获取表sheet名称
        String name = "";
        // Only the first row of this lookup is read, for dealer_shortname and evaluate_date.
        List<Map> scenList = evaluationsceneService.searchEvaluateByid(String.valueOf(id));
        if(null!= basicsitemsList){
        	// For dealer "A" on "2020-01" the name becomes "A-2020-01-巡店评价表", and the same text
        	// plus ".xls" becomes the download file name.
        	Map map = scenList.get(0);
        	String dealer_shortname = (String) map.get("dealer_shortname");
        	String evaluate_date = (String) map.get("evaluate_date");
        	name = dealer_shortname+"-"+evaluate_date+"-"+"巡店评价表";
        }
        // The map key is the sheet name, so the export holds one sheet whose rows are
        // basicsitemsList.
        excelData.put(name, basicsitemsList);
        
        //3.合并单元格，可选
        int itme1 = 0;//基准大类
        // itme1 to itme4 each hold the list index where the current run of equal ids began for
        // columns 0 to 3; all runs start at the first row.
        int itme2 = 0;//基准领域
        int itme3 = 0;//基准分类
        int itme4 = 0;//基准项目 可以合并会多个单元格比如 基准项目 权重，以及合并单元格设置不太一样
        // When the list is not empty map0 is the first row itself, so the string conversions below
        // change the exported data; an empty list gives a scratch map and null baselines.
        Map map0 = basicsitemsList.isEmpty() ? new HashMap() : basicsitemsList.get(0);
        // These baseline ids are compared with each later row; once a baseline is null, the null
        // check below stops that column from ever merging.
        Long bigitemid0= (Long) map0.get("bigitemid");
        Long fieldid0= (Long) map0.get("fieldid");
        Long classificationid0= (Long) map0.get("classificationid");
        Long evaluateitem_id0= (Long) map0.get("evaluateitem_id");
        map0.put("weight_ratio", String.valueOf(map0.get("weight_ratio")));
        map0.put("score", String.valueOf(map0.get("score")));
        // Each region is {first row, last row, first column, last column}, where a run starting at
        // list index s and ending at index e becomes rows s+1 to e+1.
        List<int[]> list = new ArrayList<int[]>();
        //最后要合并的单元格，本来问题是根据循环来的，但是有随机性，所以我循环到要合并的地方，在往前平移就好
        for(int i=1;i<basicsitemsList.size();i++){
        	// The loop starts at 1 because row 0 seeds the baselines; with fewer than two rows it
        	// never runs, so no regions and no final flush are produced.
        	Map map = basicsitemsList.get(i);
        	//权重
            Float weight_ratio= (Float) map.get("weight_ratio");
            //得分
        	Float score=(Float) map.get("score");
        	//转换成字符串
        	map.put("weight_ratio", String.valueOf(weight_ratio));
        	// Rows after the first go through a Float cast, so their weight_ratio and score must
        	// be Float or null; null becomes the text "null".
        	map.put("score", String.valueOf(score));
        	
        	// Each of the four columns compares only its own id, so their runs are tracked
        	// independently of one another.
        	Long bigitemid= (Long) map.get("bigitemid");
            Long fieldid= (Long) map.get("fieldid");
            Long classificationid= (Long) map.get("classificationid");
            Long evaluateitem_id= (Long) map.get("evaluateitem_id");
            //如果不相等，开始合并单元格
            if(null != bigitemid0 && !bigitemid0.equals(bigitemid)){
            	// Trace for bigitemid [A,A,A,B,B]: at i=3, xb=1 differs from 3, so {1,3,0,0}
            	// merges sheet rows 1 to 3, which hold list rows 0 to 2, and the run restarts at
            	// 3.
            	int xb = itme1+1;//相等比较不合理 比如，该单元格就一个，就不合理，所以-1一下 //起始行
            	//判断当前单元格只有一行
            	if(xb == i){
            		// xb equal to i means the closed run held one row (itme1 = i-1), so no region
            		// is added, since merging a single cell is meaningless.
            		itme1 = i;
            		bigitemid0 = (Long) map.get("bigitemid");
            	}else{//xb ~ i 为基准大类 //起始列  结束列  对应xls的行列开始和结束为（0,0-1,2-3） 
                	// Rows itme1+1 through i cover list entries itme1 through i-1, the run that
                	// just ended.
                	int[] a = { itme1+1, i, 0, 0 };
                	list.add(a);

                	// The current row opens the next run and becomes the new baseline.
                	itme1 = i;
                	bigitemid0 = (Long) map.get("bigitemid");
                	
                }
            	
            }
            // Same run logic for the field column, index 1.
            if(null != fieldid0 && !fieldid0.equals(fieldid)){
            	int xb = itme2+1;//相等比较不合理 比如，该单元格就一个，就不合理，所以-1一下  //起始行
            	if(xb == i){
            		itme2 = i;
            		fieldid0 = (Long) map.get("fieldid");
            	}else{
                	//xb ~ i 为基准领域 /起始列  结束列
                	int[] b = { itme2+1, i, 1, 1 };
                	list.add(b);


                	itme2 = i;
                	fieldid0 = (Long) map.get("fieldid");
            	}
            }
            // Same run logic for the classification column, index 2.
            if(null != classificationid0 && !classificationid0.equals(classificationid)){
            	//起始行
            	int xb = itme3+1;//相等比较不合理 比如，该单元格就一个，就不合理，所以-1一下
            	if(xb == i){
            		itme3 = i;
            		classificationid0 = (Long) map.get("classificationid");
            	}else{
                	//xb ~ i 为基准分类  //起始列  结束列
                	int[] c = { itme3+1, i, 2, 2 };
                	list.add(c);
                	itme3 = i;
                	classificationid0 = (Long) map.get("classificationid");
            	}
            }
            // The project run merges the project column and also the score rule name, weight and
            // score columns, so one project shows one rule, weight and score across its benchmark
            // rows.
            if(null != evaluateitem_id0 && !evaluateitem_id0.equals(evaluateitem_id)){
            	//起始行
            	int xb = itme4+1;//相等比较不合理 比如，该单元格就一个，就不合理，所以-1一下
            	if(xb == i){
            		itme4 = i;
            		evaluateitem_id0 = (Long) map.get("evaluateitem_id");
            	}else{
                	//xb ~ i 为基准项目  //起始列  结束列
                	int[] d = { itme4+1, i, 3, 3 };
                	//合并基准项目 得分规则名称 权重 得分
                	int[] g = { itme4+1, i, 8, 8 };
                	int[] h = { itme4+1, i, 9, 9 };
                	int[] k = { itme4+1, i, 10, 10 };
                	// Four regions share the same row span, one for each of columns 3, 8, 9 and
                	// 10.
                	list.add(d);
                	list.add(g);
                	list.add(h);
                	list.add(k);
                	itme4 = i;
                	evaluateitem_id0 = (Long) map.get("evaluateitem_id");
            	}
            	
            }
            //最后一次 需要单独在合并一次
            if(i == basicsitemsList.size()-1){
            	// On the last row the open run of each column has no later change to close it, so
            	// it is flushed here with end row i+1, the sheet row of the last entry.
            	int xb = itme1+1;//起始行
            	// Equal here means the last row started its run alone, so nothing is merged;
            	// continuing the trace above, itme1=3 and i=4 gives {4,5,0,0}.
            	if(xb == (i+1)){
                	
            	}else{
                	//xb ~ i 为基准大类//起始列  结束列
                	int[] a = { itme1+1, i+1, 0, 0 };
                	list.add(a);
                	
                }
            	// Flush for the field column, index 1.
            	xb = itme2+1;//起始行
            	if(xb == (i+1)){
            		
            	}else{
            		//xb ~ i 为基准领域 /起始列  结束列
                	int[] b = { itme2+1, i+1, 1, 1 };
                	list.add(b);
            	}
            	// Flush for the classification column, index 2.
            	xb = itme3+1;//起始行
            	if(xb == (i+1)){
            		
            	}else{
                	//xb ~ i 为基准分类//起始列  结束列
                	int[] c = { itme3+1, i+1, 2, 2 };
                	list.add(c);
            	}
            	// Flush for the project run, using the same column set as the mid-loop case.
            	xb = itme4+1;//起始行
            	if(xb == (i+1)){
            		
            	}else{
                	//xb ~ i 为基准项目//起始列  结束列
                	int[] d = { itme4+1, i+1, 3, 3 };
                	int[] f = { itme4+1, i+1, 7, 7 };
                	int[] g = { itme4+1, i+1, 8, 8 };
                	int[] h = { itme4+1, i+1, 9, 9 };
                	int[] k = { itme4+1, i+1, 10, 10 };
                	// Only columns 3, 8, 9 and 10 are added for the closing project run, matching
                	// the mid-loop case.
                	list.add(d);
                	list.add(g);
                	list.add(h);
                	list.add(k);
            	}
            }
            
            
        }
        
        //4.生成带边框，设置列宽的excel表格并导出
        excelService.generateExcelExpend(excelData, exportColumnList, name+".xls", list, request, response);
        
        
    }

    /**
     * 评价项 根据数据类型 取 数据 list
     * 
     * @param property_id
     *            技术条件(考勤) 设备管理（重货车 轻货车）
     * @param ttevaluate_id
     * @param id
     * @return
     */
    @RequestMapping(value = "/searchEvaluateBigitem", method = RequestMethod.GET)
    @ResponseBody
    public List<Map> searchEvaluateBigitem(String property_id, String ttevaluate_id, String id) {
        // The three string parameters are forwarded unchanged; property_id picks the data type of
        // the big item list.
        List<Map> list = evaluationsceneService.searchEvaluateBigitem(property_id, ttevaluate_id, id);
        return list;
    };
    /**
     * 保存不是这个月创建的评价
     * @param dto
     * @return
     */
	@RequestMapping(value = "/saveotherevaluate", method = RequestMethod.POST)
	@ResponseBody
	public ResponseEntity<Map> saveotherevaluate(@RequestBody EvaluationModelDto dto) {
		
		List<Map> models = new ArrayList<Map>();
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		String employeeno = loginInfo.getEmployeeNo();
		// scen_id and tt_id come from the request body and go straight to the service, which does
		// the save.
		String scen_id = dto.getScen_id();
		String id = dto.getTt_id();
		evaluationsceneService.saveotherevaluate(scen_id, id);
		// 通过 ResponseEntity 封装响应内容到 response
		MultiValueMap<String, String> headers = new HttpHeaders();
		Map<String, Object> map = new HashMap<String, Object>();
		// Answers 201 with an empty map body and no headers; callers learn nothing beyond success.
		return new ResponseEntity<Map>(map, headers, HttpStatus.CREATED);
	}
	/**
	 * 不带评级的巡店
	 * @param param
	 * @return
	 */
	@RequestMapping(value = "/itemstarget", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> itemstarget(@RequestParam Map<String, String> param) {
		// Every request parameter is forwarded as one map without filtering.
		List<Map> basicsitemsList = evaluationsceneService.searchBasicsitemstarget(param);
		return basicsitemsList;
	} 
	
	/**
	 * 经营分析，二维表，表头
	 * @param queryParam
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/getTableHead", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, List<Map>> getTableHead(@RequestParam Map<String, String> queryParam) throws Exception {
	    // Absent parameters reach the service as null, since Map.get returns null for missing
	    // keys.
	    String year = queryParam.get("year");
	    String dealer_id = queryParam.get("dealer_id");
	    String evaluationitem_id = queryParam.get("evaluationitem_id");
		Map map = evaluationsceneService.getTableHead(year,dealer_id,evaluationitem_id);
		return map;
	} 
	/**
	 * 经营分析
	 * 
	 * @param queryParam
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/searchdata", method = RequestMethod.GET)
	@ResponseBody
	public PageInfoDto searchdata(@RequestParam Map<String, Object> queryParam) throws Exception {
		// The raw parameter map, including paging keys, is handed over unchanged.
		PageInfoDto list = evaluationsceneService.searchdata(queryParam);
		return list;
	} 

	/**
	 * 经营分析主界面点击条目弹出框的显示
	 * 
	 * @param queryParam
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/targetshow_detail", method = RequestMethod.GET)
	@ResponseBody
	public PageInfoDto targetshow_detail(@RequestParam Map<String, Object> queryParam) throws Exception {
		PageInfoDto list = evaluationsceneService.targetshow_detail(queryParam);
		return list;
	} 

	/**
	 * 经营分析主界面点击新增的指标
	 * 
	 * @param queryParam
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/targetshow_detail_nl", method = RequestMethod.GET)
	@ResponseBody
	public PageInfoDto targetshow_detail_nl(@RequestParam Map<String, Object> queryParam) throws Exception {
		PageInfoDto list = evaluationsceneService.targetshow_detail_nl(queryParam);
		return list;
	} 

	/**
	 * 生成其他月份的现场评价
	 * 
	 * @param evaluate_date
	 * @return
	 * @throws ParseException
	 */
	@RequestMapping(value = "/othermodleevaluation/{evaluate_date}", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> queryOthermodleEvaluation(@PathVariable("evaluate_date") String evaluate_date) throws ParseException {
		// The path segment is passed as text; parsing it is left to the service, which may throw
		// ParseException.
		List<Map> resultList = evaluationsceneService.queryOthermodleEvaluation(evaluate_date);
		return resultList;
	}

	/**
	 * 获取当前月现场评价
	 * 
	 * @return
	 */
	@RequestMapping(value = "/searchHome", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> querysearchHome() {
		// Takes no input; which month counts as current is decided in the service.
		List<Map> list = evaluationsceneService.querysearchHome();
		return list;
	}

	/**
	 * 重新计算指定现场评价下某大类各评价项的得分
	 * 
	 * @param dto
	 * @return
	 */
	@RequestMapping(value = "/saveScenItem_new", method = RequestMethod.POST)
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ResponseEntity<Map> saveScenItem_new(@RequestBody EvaluationRefershDto dto) {
    	 
    	 // Selects every benchmark row of the given evaluation whose benchmark belongs to the
    	 // given big item, with its project, rule and status.
    	 String sql = "SELECT scp.evaluateitem_id,scb." +
     		 	    "evaluateitem_benchmarks_id as tm_benid,scb.id as benid,scb.evaluate_status," +
     		 	    "scp.scorerule_id,sc.id as scid,scp.id as scpid " +
     		 			" from tt_sceneevaluate_benchamarks scb, "+
     		 			"tt_sceneevaluate_project scp,tt_scene_evaluate sc WHERE " +
     		 			"scb.evaluate_projectid=scp.id and scp.sceneevaluate_id=sc.id and sc.id=?"
     		 			+" and scb.evaluateitem_benchmarks_id in(SELECT benchmarksid "
     	 		 		+"from vm_evaluation_benchmarks_all where bigitemid=?)";
    	 // Bind order must match the placeholders: evaluation id first, then big item id.
    	 List params = new ArrayList<>();
    	 params.add(dto.getId_e());
    	 params.add(dto.getBigitemid_e());
    	 List <Map> rows = DAOUtil.findAll(sql,params);
    	 
    	 // Each row rewrites its project's score; rows of one project all produce the same value,
    	 // because Score counts every conforming and veto benchmark of the item, not only the
    	 // current row.
    	 for (int i = 0; i < rows.size(); i++) {
    		 Map  map = rows.get(i);
 			Long evaluateitem_id = (Long)map.get("evaluateitem_id");
 			Long evaluateitem_benchmarks_value = (Long)map.get("tm_benid");
 			Long benid = (Long)map.get("benid");
 			Integer evaluate_status = (Integer)map.get("evaluate_status");
 			Long scorerule_id = (Long)map.get("scorerule_id");
 			Long scid = (Long)map.get("scid");
 			Long scpid = (Long)map.get("scpid");
 			// A null id becomes the text "null" through String.valueOf and is passed on as such.
 			String score=Score(String.valueOf(evaluateitem_id),String.valueOf(evaluateitem_benchmarks_value),String.valueOf(evaluate_status),String.valueOf(scorerule_id),String.valueOf(scid),String.valueOf(benid));
 			SceneEvaluateProjectPo.update("score=? ", " id=?", score,scpid);
 			// Writes one trace line per row to standard error.
 			System.err.println(scid+"===>"+scpid+"====>"+benid+"--->"+score);
		}
    	 
		// 通过 ResponseEntity 封装响应内容到 response
		MultiValueMap<String, String> headers = new HttpHeaders();
		Map<String, Object> map = new HashMap<String, Object>();
		// Same empty 201 response as saveotherevaluate.
		return new ResponseEntity<Map>(map, headers, HttpStatus.CREATED);
	}
	
	/**
	 * 重新计算 2018-10-23 之前的现场评价各评价项的得分
	 * 
	 * @param dto
	 * @return
	 */
	@RequestMapping(value = "/saveScenItem_new1", method = RequestMethod.POST)
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ResponseEntity<Map> saveScenItem_new1(@RequestBody EvaluationRefershDto dto) {
    	 
    	 // Same columns as saveScenItem_new but with no scene or big item filter, covering every
    	 // evaluation dated before the literal cutoff in the query.
    	 String sql = "SELECT scp.evaluateitem_id,scb." +
     		 	    "evaluateitem_benchmarks_id as tm_benid,scb.id as benid,scb.evaluate_status," +
     		 	    "scp.scorerule_id,sc.id as scid,scp.id as scpid " +
     		 			" from tt_sceneevaluate_benchamarks scb, "+
     		 			"tt_sceneevaluate_project scp,tt_scene_evaluate sc WHERE " +
     		 			"scb.evaluate_projectid=scp.id and scp.sceneevaluate_id=sc.id and sc.evaluate_date<'2018-10-23'";
    	 // The query has no placeholders, so null is passed for the bind list.
    	 List <Map> rows = DAOUtil.findAll(sql,null);
    	 
    	 for (int i = 0; i < rows.size(); i++) {
    		 Map  map = rows.get(i);
 			Long evaluateitem_id = (Long)map.get("evaluateitem_id");
 			Long evaluateitem_benchmarks_value = (Long)map.get("tm_benid");
 			Long benid = (Long)map.get("benid");
 			Integer evaluate_status = (Integer)map.get("evaluate_status");
 			Long scorerule_id = (Long)map.get("scorerule_id");
 			Long scid = (Long)map.get("scid");
 			Long scpid = (Long)map.get("scpid");
 			String score=Score(String.valueOf(evaluateitem_id),String.valueOf(evaluateitem_benchmarks_value),String.valueOf(evaluate_status),String.valueOf(scorerule_id),String.valueOf(scid),String.valueOf(benid));
 			SceneEvaluateProjectPo.update("score=? ", " id=?", score,scpid);
 			System.err.println(scid+"===>"+scpid+"====>"+benid+"--->"+score);
		}
    	 
		// 通过 ResponseEntity 封装响应内容到 response
		MultiValueMap<String, String> headers = new HttpHeaders();
		Map<String, Object> map = new HashMap<String, Object>();
		return new ResponseEntity<Map>(map, headers, HttpStatus.CREATED);
	}
	
	
	/**
	 * Gives a project's score as text: "0" when any of its non-conforming benchmarks is a veto
	 * benchmark, otherwise the rule-based value from FinalScore.
	 */
	private static String Score(String evaluateitem_value,String evaluateitem_benchmarks_value,String evaluate_status,
            String ruleid_value,String id,String scbid){
            String score=null;
            List benchList=new ArrayList<>();
            //评价项基准结果为不符合时，基准否决项设置为“是”，评价项得分设置为“0”，评价项结束。
            if(evaluate_status.equals("92031002")){
            	        // The current row's own benchmark is checked here because IsVeto leaves
            	        // that row out by id.
            	        benchList.add(evaluateitem_benchmarks_value);
                        List<Map> benchreturnList=DAOUtil.findAll("SELECT be.id,be.is_veto from tm_evaluationitem_benchmarks  be WHERE  be.id=? ", benchList);
                        Map benchmap=benchreturnList.get(0);
                        Integer is_veto=(Integer) benchmap.get("is_veto");
                        // Only a non-conforming row whose benchmark has is_veto 10041001 returns
                        // early; otherwise scoring carries on.
                        if(is_veto == 10041001 ){
                                score="0";
                                return score;
                        }
            }	   
            // 检查评价项是否存在否决项，如果存在否决项则评价项得分设置为“0”。
            if(IsVeto(evaluateitem_value,id,scbid)){
                        score="0";
                        return score;
            }
            //按得分规则计算评价项得分
            score=FinalScore(ruleid_value, evaluateitem_value, id,evaluate_status,scbid);
            return score;
    }
	
    /**
     * Returns true when another benchmark row of the same item in the same evaluation is
     * non-conforming and its benchmark has is_veto 10041001.
     */
    private static boolean  IsVeto (String projectid,String Sceneid,String scbid){
            StringBuilder sql = new StringBuilder();
            sql.append(" SELECT count(1) as counsum from " 
                            + " tt_sceneevaluate_project scp, tt_sceneevaluate_benchamarks scb,tm_evaluationitem_benchmarks evb ");
            sql.append(" where scp.evaluateitem_id=? and scp.sceneevaluate_id=? and  evb.is_veto=10041001 and "
                            + " scb.evaluate_status=92031002 ");
            // not in(?) gets one id, so only the current row is left out; Score has already
            // checked that row.
            sql.append(" and scb.id not in(?) and  scp.id=scb.evaluate_projectid "
                            + " and evb.id=scb.evaluateitem_benchmarks_id");
            List list = new ArrayList();
            list.add(projectid);
            list.add(Sceneid);
            list.add(scbid);
            List<Map> listmap=DAOUtil.findAll(sql.toString(), list);
            Map map=listmap.get(0);
            // The cast requires the driver to return count as a Long; FinalScore instead converts
            // through toString.
            long counsum=(long) map.get("counsum");
            if (counsum>0){
                return true;
            }
            return false;
    }
	   
    /**
     * Counts conforming benchmark rows of the item in the evaluation and turns the count into a
     * score by the rule's classid.
     */
    private static String  FinalScore (String ruleid_value,String evaluateitem_value,String id,String evaluate_status,String scbid){
    	
            Float score=0f;
            List list =new ArrayList<>();
            list.add(ruleid_value);
            // 查看当前评价项得分规则，判断其按照什么方式得分 规则判断
            List<Map> listmap=DAOUtil.findAll(" SELECT sc.* from tm_scorerule sc where id=?",list);
            // The rule row supplies classid and the score1, score2 and further columns read below.
            Map maprule=listmap.get(0);
            Integer classid=(Integer) maprule.get("classid");
            // 从评价项表中获取当前同一评价基准下评价结果为符合的累计数量
            StringBuilder sqlp = new StringBuilder();
            // Counts other conforming rows; the current row is left out here and added back below
            // when its own status is 92031001.
            sqlp.append(" SELECT count(1) as counsum from  tt_sceneevaluate_project scp ");
            sqlp.append( " LEFT JOIN tt_sceneevaluate_benchamarks scb on scp.id=scb.evaluate_projectid ");
            sqlp.append( " INNER JOIN tm_evaluationitem_benchmarks evb on evb.id=scb.evaluateitem_benchmarks_id ");
            sqlp.append( " where scp.evaluateitem_id=? and scp.sceneevaluate_id=?  and "
                            		+ " scb.evaluate_status=92031001  "
                            		+ " and scb.id not in(?)");
            List listp=new ArrayList<>();
                        listp.add(evaluateitem_value);
                        listp.add(id);
                        listp.add(scbid);
                        List<Map> listretrunmap=DAOUtil.findAll(sqlp.toString(), listp);
                        Map retmap=listretrunmap.get(0);             
                        String counsum2=retmap.get("counsum").toString();
                        int counsum=Integer.valueOf(counsum2);
            // 获取得分规则，通过累计数量计算得分
            Float scoredf=(Float) maprule.get("score1");
            if(classid==99111001){
            	if(evaluate_status.equals("92031001")){      
            		// With classid 99111001 the score grows linearly: two other conforming rows, a
            		// conforming current row and score1 = 2.5 give (2+1)*2.5 = 7.5.
            		score=(counsum+1)*scoredf;
            	}else{
            		score=counsum*scoredf;
            	}          
            }else if(classid ==99111002){
            	// With classid 99111002 the total count picks a column: three conforming rows read
            	// score3.
            	if(evaluate_status.equals("92031001")){ 
	            	int countsum1 = counsum+1;
	            	String key="score"+countsum1;
	            	if(null !=maprule.get(key)){
	            		score=(Float) maprule.get(key);
	            	}else{
	            		// A missing column falls back through getscore to the nearest lower one
	            		// that has a value.
	            		score=getscore(countsum1,maprule);
	            	}
            	}else{
            		String key="score"+counsum;
	            	if(null !=maprule.get(key)){
	            		score=(Float) maprule.get(key);
	            	}else{
	            		score=getscore(counsum,maprule);
	            	}
            	}
           }          
            // Any other classid leaves score at 0f, which prints as "0.0", unlike the "0" of the
            // veto paths.
            return String.valueOf(score);
    }

	/**
	 * Walks down from score<countsum> to the first non-null column: with score2 = 3 and score3,
	 * score4 absent, a count of 4 gives 3; a count of 0 or 1 with nothing set gives 0.
	 */
	public static Float getscore(int countsum,Map maprule){
		Float score=0f;
		if(null !=maprule.get("score"+countsum)){
			score=(Float) maprule.get("score"+countsum);
			return score;
		}else{
			if(score==0 && countsum > 1){
				score=getscore(countsum-1, maprule);	
			}
		}
		return score;	
	}
}
