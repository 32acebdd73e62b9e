/*
 * Serves the screens for maintaining part categories: a paged search, two dependent category
 * lists, an Excel export, a blank import template and an Excel import. Every data call goes to
 * keyIndicatorSerivce, and ExcelGeneratorService writes the workbooks. The import runs in two
 * passes. First, a row callback checks each sheet row's codes against the service and collects the
 * rows that pass. Then, only when the whole read succeeded, each collected row replaces any stored
 * part with the same code.
 */
package com.galnovex.dms.manage.controller.keyIndicator;

import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.framework.domain.LoginInfoDto;
import com.galnovex.dms.framework.domains.PO.SparePartsPo;
import com.galnovex.dms.framework.service.excel.ExcelExportColumn;
import com.galnovex.dms.framework.service.excel.ExcelRead;
import com.galnovex.dms.framework.service.excel.ExcelReadCallBack;
import com.galnovex.dms.framework.service.excel.impl.AbstractExcelReadCallBack;
import com.galnovex.dms.framework.util.bean.ApplicationContextHelper;
import com.galnovex.dms.function.domains.DTO.ImportResultDto;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.function.utils.common.StringUtils;
import com.galnovex.dms.manage.domains.DTO.keyIndicator.PartsImportDto;
import com.galnovex.dms.manage.domains.DTO.keyIndicator.SparePartsDto;
import com.galnovex.dms.manage.service.keyIndicator.keyIndicatorSerivce;
import com.galnovex.dms.manage.service.shop.ExcelGeneratorService;
import com.galnovex.f4.mvc.annotation.TxnConn;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.UriComponentsBuilder;

@Controller
@TxnConn
@RequestMapping(value = "/indicator")
public class keyIndicatorController {
	
	
	private static final Logger logger = LoggerFactory.getLogger(keyIndicatorController.class);

	@Autowired
	private keyIndicatorSerivce keyIndicatorSerivce;
	
	@Autowired
	private ExcelGeneratorService excelService;
	
	/**
	 * Parses the uploaded workbook into SparePartsDto rows; only importParts uses it.
	 */
	@Autowired
	private ExcelRead<SparePartsDto> excelRestService;
	
	/**
	 * @description:零部件分类维护查询
	 */
	@RequestMapping(value = "/searchParts", method = RequestMethod.GET)
	@ResponseBody
	public PageInfoDto searchKeyIndicator(@RequestParam Map<String, String> param){
		
		return keyIndicatorSerivce.searchKeyIndicator(param);
	}
	
	/**
	 * @description:下拉框一级分类
	 */
	@RequestMapping(value = "/oneParts", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> selectOne(){
		
		return keyIndicatorSerivce.selectOne();
	}
	
	/**
	 * @description:二级分类
	 */
	@RequestMapping(value = "/twoParts/{oneId}", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> selectTwo(@PathVariable(value="oneId")Long oneId){
		
		// Returns the second-level categories under the first-level id in the path, so it is
		// called after selectOne has supplied that id.
		return keyIndicatorSerivce.selectTwo(oneId);
	}
	
	
	/**
	 * @desc:零部件分类维护导出
	 * @param request
	 * @param response
	 * @throws Exception 
	 */

	@RequestMapping(value = "/export/excel", method = RequestMethod.GET)
	public void resultExcel(@RequestParam Map<String, String> param,HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// The sheet entry is put in before the emptiness check, so both branches write a sheet
		// with this name even when the list is empty or null.
		List<Map> resultList = keyIndicatorSerivce.resultExcel(param);
		Map<String, List<Map>> excelData = new HashMap<String, List<Map>>();
		excelData.put("零部件分类维护", resultList);
		if(resultList!=null&&resultList.size()>0){
			// Map中key为Sheet名，value为列对象集合
			List<ExcelExportColumn> exportColumnList = new ArrayList<ExcelExportColumn>();
			// 第一个Sheet页对象，输出报表格式
		
			
			exportColumnList.add(new ExcelExportColumn("PARTS_CODE","零部件代码"));
			exportColumnList.add(new ExcelExportColumn("PARTS_NAME","零部件名称"));
			exportColumnList.add(new ExcelExportColumn("BRANCH_ONE","一级分类"));
			exportColumnList.add(new ExcelExportColumn("BRANCH_TWO","二级分类"));


			excelService.generateExcel(excelData, exportColumnList, "零部件分类维护.xls", request, response);
			
		}else{
			// With no matching rows, a single column whose title is the "no results" message goes
			// out instead of the four data columns, so the user gets a file that explains itself
			// rather than a bare header row.
			List<ExcelExportColumn> exportColumnList = new ArrayList<ExcelExportColumn>();
			
			exportColumnList.add(new ExcelExportColumn("kong","根据查询条件无查询内容!"));
			
			excelService.generateExcel(excelData, exportColumnList, "零部件分类维护.xls", request, response);
		}

	}
	
	/**
	 * @desc:零部件分类维护信息导入模板
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping(value = "/context/Excel", method = RequestMethod.GET)
	public void contextExcel(@RequestParam Map<String, String> param,HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// No query runs here: the sheet's data list is null and every column key is empty, so only
		// the four titles carry content; they are the same titles the export writes.
		List<Map> resultList = null;
		Map<String, List<Map>> excelData = new HashMap<String, List<Map>>();
		excelData.put("零部件分类维护导入模板", resultList);
		List<ExcelExportColumn> exportColumnList = new ArrayList<ExcelExportColumn>();
		
		
		exportColumnList.add(new ExcelExportColumn("","零部件代码"));
		exportColumnList.add(new ExcelExportColumn("","零部件名称"));
		exportColumnList.add(new ExcelExportColumn("","一级分类"));
		exportColumnList.add(new ExcelExportColumn("","二级分类"));

		
		excelService.generateExcel(excelData,exportColumnList,"零部件分类维护导入模板.xls", request, response);
	}
	
	/**
	 * @desc：零部件分类维护导入
	 */
	
	@RequestMapping(value = "/upLoad/Excel", method = RequestMethod.POST)
	@ResponseBody
	public List<SparePartsDto> importParts(@RequestParam("file") MultipartFile importFile,
			PartsImportDto importDto,
			UriComponentsBuilder uriCB, HttpServletRequest request) throws Exception {
		
		// Filled by the callback while the sheet is read; declared final so the anonymous callback
		// can add to it.
		final List<SparePartsDto> dataList = new ArrayList<SparePartsDto>();
		ImportResultDto<SparePartsDto> importResult = excelRestService.analyzeExcelFirstSheet(importFile,new AbstractExcelReadCallBack(SparePartsDto.class, new ExcelReadCallBack<SparePartsDto>() {

			// Starts at 1 and is raised before each check, so the first row the callback sees is
			// reported as row 2.
			Integer rowNum=1;
			@Override
			public void readRowCallBack(SparePartsDto countDto, boolean isValidateSucess) {
				try {

					// 行号先自增，提示信息中使用自增后的值
					rowNum++;
					String partsCode=countDto.getPartsCode();//零部件代码
					String branchOne=countDto.getBranchOne();//一级分类代码
					String branchTwo=countDto.getBranchTwo();//二级分类代码
					if (StringUtils.isNullOrEmpty(partsCode)) {
						throw new ServiceBizException("第" + rowNum + "行零部件代码为空!");
					         }
					 else if(null==branchOne||("").equals(branchOne))
						throw new ServiceBizException("第" + rowNum + "行一级分类为空!");      
					 // The checks run in a fixed order, and the first failure throws: part code,
					 // first-level presence, first-level existence, second-level presence,
					 // second-level existence, then the pairing. For example, a row with a valid
					 // first-level code but an empty second-level code fails with the "second
					 // level empty" message.
					 List<Map> oneList=keyIndicatorSerivce.searchOne(branchOne);
					 if(oneList.size()==0||oneList==null)
							  throw new ServiceBizException("第" + rowNum + "行一级分类代码不存在!");
					else if(null==branchTwo||("").equals(branchTwo)) 
						throw new ServiceBizException("第" + rowNum + "行二级分类为空!");  
					 List<Map> twoList=keyIndicatorSerivce.searchTwo(branchTwo);
					 if(twoList.size()==0||twoList==null)
								throw new ServiceBizException("第" + rowNum + "行二级分类代码不存在!");
					 // Both codes can exist on their own and still not belong together; this
					 // lookup rejects a second-level code that sits under a different first-level
					 // code.
					 List<Map> list=keyIndicatorSerivce.searchOneTwo(branchOne,branchTwo);
					 if(list.size()==0||list==null)
								  throw new ServiceBizException("第" + rowNum + "行一二级分类代码不匹配!");
					// A row that passes the category checks is kept only if the reader also
					// flagged its field validation as successful.
					if (isValidateSucess) {
						
						dataList.add(countDto);
					}
				} catch (Exception e) {
					throw e;
				}
			}
		}));
		
		// Nothing is written unless the read as a whole succeeded, so a single bad row blocks the
		// entire file.
		if(importResult.isSucess()){
			for(SparePartsDto partsDto:dataList){
				SparePartsPo po = new SparePartsPo();
				String partCode=partsDto.getPartsCode();
				String partName=partsDto.getPartsName();
				String one=partsDto.getBranchOne();
				String two=partsDto.getBranchTwo();
				// Each row first deletes any stored part with the same code and then inserts, so a
				// re-import replaces rather than duplicates. If the file repeats a code, the later
				// row deletes the earlier one's insert, and the last one wins.
				SparePartsPo.delete("PARTS_CODE=?",partCode);
				// The current user is looked up for each row and recorded as CREATED_BY.
				LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
			 if (!StringUtils.isNullOrEmpty(partsDto)) {
				 po.set("PARTS_CODE", partCode);							
				 po.set("PARTS_NAME", partName);
				 po.set("BRANCH_ONE", one);
				 // The generic second-level value "其他" is stored with its first-level code in
				 // front. For example, first level "A01" with "其他" becomes "A01其他", which keeps
				 // the value distinct under each first level.
				 if(two.equals("其他"))
					 two = one + two;
				 po.set("BRANCH_TWO", two);							
				 po.set("STATUS", 10011001);
				 po.setString("CREATED_BY", loginInfo.getUserId().toString());
				 po.set("CREATED_DATE", new Date());
				 po.insert();	
			  }
			}
  
		// Returns the reader's parsed list, not dataList, so the caller sees every row the reader
		// produced.
		return importResult.getDataList();
		}else{
	
		 // The reader's error list travels with the exception so the client can show the errors
		 // row by row.
		 throw new ServiceBizException("导入出错,请见错误列表", importResult.getErrorList());
		}
		
	}
	
	
	
}
