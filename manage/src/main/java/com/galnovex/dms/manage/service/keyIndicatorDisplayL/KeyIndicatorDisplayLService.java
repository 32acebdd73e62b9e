package com.galnovex.dms.manage.service.keyIndicatorDisplayL;

import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.framework.service.excel.ExcelExportColumn;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Queries for the key-indicator screens and their Excel exports. The list and pivot queries read
 * releaseTime as "yyyy-MM": they split on '-' and need the month part. The title queries use only
 * the year part. queryIndexScoreList and queryIndexScoreVal bind it whole as YEAR. The Tmp methods
 * and IndexScoreTitleTmp read the current user's staged rows, matched by CREATED_BY against the
 * login's employee number.
 */
public interface KeyIndicatorDisplayLService {
	
	/**
	 * 
	 * 描述 隐式列数据
	 * @param queryParam
	 * @return
	 */
	public List<Map> queryComprehensiveTitle1(Map queryParam);

	/**
	 * 
	 * 描述 显示列数据
	 * @param queryParam
	 * @return
	 */
	public List<Map> queryComprehensiveTitle2(Map queryParam);
	
	/**
	 * 
	 * 描述 综合得分保险续保业务
	 * @param queryParam
	 * @return
	 */
	public PageInfoDto queryInsuranceIndexList(Map queryParam);
	
	
	
	/**
	 * 
	 * 描述 综合得分目标订单业务
	 * @param queryParam
	 * @return
	 */
	public PageInfoDto queryOrderTargetList(Map queryParam);
	

	/**
	 * 描述 综合数据指标得分明细
	 * @param queryParam
	 * @return
	 */
	public PageInfoDto queryIndexScoreList(Map queryParam);
	
	
	/**
	 * 描述 综合数据综合得分
	 * @param queryParam
	 * @return
	 */
	public PageInfoDto queryIndexComprehensiveScoreList(Map queryParam);
	
	
	/**
	 * 描述 综合数据综合得分查询列表数据
	 * @param queryParam
	 * @return
	 */
	public List<Map> queryIndexComprehensiveScoreValList(Map queryParam);
	
	
	/**
	 * 描述 指标得分列数据头
	 * @param releaseTime
	 * @return
	 */
	public Map IndexScoreTitle(String releaseTime);
	
	
	/**
	 * 描述 指标得分列数据头
	 * @return
	 */
	public Map IndexScoreTitleTmp();
	
	/**
	 * 
	 * 描述 查询经销商Id名称
	 * @return
	 */
	List<Map> dealerList();
	
	/**
	 * 
	 * 描述 查询经销商名称和目标订单Id
	 * @return
	 */
	List<Map> dealerOrderTargetList();
	
	/**
	 * 
	 * 描述 续保业务列表数据
	 * @param queryParam
	 * @return
	 */
	List<Map> queryInsuranceVal(Map<String, String> queryParam);
	
	/**
	 * 
	 * 描述 目标业务列表数据
	 * @param queryParam
	 * @return
	 */
	List<Map> queryTargetOrderVal(Map<String, String> queryParam);
	
	/**
	  * 描述 查询指标得分列表数据
	  * @param queryParam
	  * @return
	  */
	List<Map> queryIndexScoreVal(Map<String, String> queryParam);
	
	/**
	 * 描述 续保业务临时数据
	 * @return
	 */
	List<Map> queryTmpInsuranceIndex();
	
	/**
	 * 描述 目标订单临时数据
	 * @return
	 */
	List<Map> TmpTargetOrder();
	
	/**
	  * 描述 指标得分临时数据
	  * @return
	  */
	List<Map> TmpIndexScore();
	
	/**
	 * 描述 指标综合得分临时数据
	 * @return
	 */
	PageInfoDto TmpIndexComprehensiveScore();
	
	/**
	 * 生成Excel方法
	 *@param request
	 *@param response
	 */
	
	public void generateExcel(Map<String, List<Map>> dataMap,List<List<ExcelExportColumn>> columnDefineList,String fileName,HttpServletRequest request,
			HttpServletResponse response, List<int[]> mergedRegions);
	
	/**
	 * 生成Excel方法
	 *@param request
	 *@param response
	 */
	
	public void generateExcel1(Map<String, List<Map>> dataMap,List<List<ExcelExportColumn>> columnDefineList,String fileName,HttpServletRequest request,
			HttpServletResponse response, List<int[]> mergedRegions);
}
