/*
 * Manages shop-evaluation templates as a tree: a tt_evaluate template owns weighted
 * tt_evaluate_project rows, and each of those owns tt_evaluate_benchmarks rows. Removal switches
 * state from 10011001 to 10011002 instead of deleting rows. Saving runs addEvaluationModel, then
 * deleteitems when editing, then additems, which checks for overlapping periods, checks weights
 * with weightsum and inserts template, projects and benchmarks in list order inside one
 * transaction. The two benchmark queries read the vm_evaluation_benchmarks view; the second
 * overlays one template's saved weights and blanks repeated weights for display.
 */
package com.galnovex.dms.manage.service.evaluation;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.function.utils.common.StringUtils;
import com.galnovex.dms.manage.domains.DTO.evaluation.EvaluationModelDto;
import com.galnovex.dms.manage.domains.PO.evaluation.EvaluateBenchmarksPo;
import com.galnovex.dms.manage.domains.PO.evaluation.EvaluatePo;
import com.galnovex.dms.manage.domains.PO.evaluation.EvaluateProjectPo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 
 * 网点评估模板管理
 *
 */
@SuppressWarnings("all")
@Service
public class EvaluationModelServiceImpl implements EvaluationModelService{
	private static final Logger logger = LoggerFactory.getLogger(EvaluationModelServiceImpl.class);
	/**
	 * Returns a page of active templates, newest first. Each row carries its period both as a
	 * Chinese-formatted range in evealuation_time and as plain yyyy-MM-dd start and end, plus the
	 * property description from tc_code. The name filter is optional; when present it is bound as
	 * a %name% LIKE value, so list holds zero or one parameter.
	 */
	@Override
	public PageInfoDto searchEvaluationModel(Map<String, String> queryParam) throws ServiceBizException  {
		
		// 查询巡店评价模板表信息
		StringBuilder sb = new StringBuilder("SELECT e.id,e.evaluate_name,CONCAT(date_format(e.start_effective, '%Y年%m月%d日'),'-',date_format(e.end_effective,'%Y年%m月%d日')) as evealuation_time,e.state,date_format(e.start_effective, '%Y-%m-%d') as start_effective,date_format(e.end_effective,'%Y-%m-%d') as end_effective,e.property_id,c.code_cn_desc  from  tt_evaluate e ");
		sb.append(" left join tc_code c on c.code_id=e.property_id ");
		sb.append(" where 1=1 and e.state=10011001 ");
		List list = new ArrayList<>();
		if (!StringUtils.isNullOrEmpty(queryParam.get("evaluatename"))) {
			sb.append(" and e.evaluate_name like ?");
			list.add("%" + queryParam.get("evaluatename") + "%");
		}
		sb.append(" order by e.created_at desc ");
		logger.info("--查询巡店评价模板表--"+sb.toString());
		return DAOUtil.pageQuery(sb.toString(), list);
	}

	/**
	 * Lists every benchmark of a property, sorted by big item, field, classification, project and
	 * benchmark. projectid_weight_ratio is only a copy of projectname, so callers read the same
	 * key as from searchBasicsItemsbyid.
	 */
	@Override
	public List<Map> searchBasicsItems(Long propertyId) throws ServiceBizException {
		
		// 查询评估基准项
		StringBuilder sqlSb = new StringBuilder("SELECT b.*,b.projectname as  projectid_weight_ratio from vm_evaluation_benchmarks b ");
		sqlSb.append(" where b.propertyid=?   order by b.bigitemid,b.fieldid,b.classificationid,b.projectid,b.benchmarksid ASC");
		List<Object> queryParams = new ArrayList<Object>();
		queryParams.add(propertyId);
		return DAOUtil.findAll(sqlSb.toString(), queryParams);
	}

	/**
	 * A null id means a new template. Otherwise the old template tree is soft-deleted first, and
	 * the list from getEvaluationitem_list_update is copied into evaluationitem_list because
	 * additems reads only the latter. The replacement is saved through a newly built EvaluatePo,
	 * and the delete and the insert share this method's transaction.
	 */
	@Override
	@Transactional
	public void addEvaluationModel(EvaluationModelDto evaluationModelDto) throws ServiceBizException {
		Long id=evaluationModelDto.getId();
		if(null==id){
			additems(evaluationModelDto);
			
		}else{
			deleteitems(id);
			evaluationModelDto.setEvaluationitem_list(evaluationModelDto.getEvaluationitem_list_update());
			additems(evaluationModelDto);
			
		}
		
	}
	//统计评分项的大类下的权重和，看其是否为100
	@SuppressWarnings("null")
	private String weightsum(List<Map> evaluationitem_list) {
		// Returns an empty string when every big item passes, otherwise one message per failing
		// item. Only big items with at least one non-null weight_ratio are checked: the first pass
		// records their ids, and the second removes duplicates and nulls while keeping first-seen
		// order.
		String bigitemids[] = new String[evaluationitem_list.size()];
		
		for (int i = 0; i < evaluationitem_list.size(); i++) {
			Map map=evaluationitem_list.get(i);
			String bigitemid=(String)map.get("bigitemid");
			String weight_ratio=(String)map.get("weight_ratio");
			if (null !=weight_ratio) {
				bigitemids[i]=bigitemid;
			}
		}
		List<String> list = new ArrayList<String>();// 用javaList代替数组
		for (int i = 0; i < bigitemids.length; i++) {
			// 判断元素是否在集合中存在,如果存在就不添加
			if (!list.contains(bigitemids[i]) && null != bigitemids[i]) {
				list.add(bigitemids[i]);// 将元素添加到集合中
			}
		}
		// For example, rows of big item A weighted "60" and "40" sum to exactly 100 and add
		// nothing, while a lone row of B weighted "50" appends B's name with the message;
		// compareTo makes "100.0" count as 100, and the name used is that of the last matching
		// row.
		StringBuffer tipbuffer=new StringBuffer();
		 for (int i = 0; i < list.size(); i++) {
	            BigDecimal sum = BigDecimal.ZERO;
	            String bigitemname=null;
	            for (int j = 0; j < evaluationitem_list.size(); j++) {
	            	Map map=evaluationitem_list.get(j);
	    			String bigitemid=(String)map.get("bigitemid");
	                if (null!=list.get(i)&&bigitemid.equals(list.get(i))) {
	                	bigitemname=(String) map.get("bigitemname");
	                    String weight_ratio=(String)map.get("weight_ratio");
	                    if(null!=weight_ratio)
	                     sum = sum.add(new BigDecimal(weight_ratio.trim()));
	                }
	            }
	          
	            //如果权重占比不为100，则显示在tip中传给前台
	            if (sum.compareTo(new BigDecimal(100)) != 0) {
	            	tipbuffer.append(bigitemname+"大类下的权重占比之和不为100 ");
				}else{
					tipbuffer.append("");
				}
	        }
		 return tipbuffer.toString();
	}

	/**
	 * Lists every benchmark of the property, with weight_ratio filled only where template id saved
	 * an active project and benchmark for it. The three placeholders are bound as property, id,
	 * property, in that order.
	 */
	@Override
	public List<Map> searchBasicsItemsbyid(Long property, Long id) throws ServiceBizException {
		// 查询评估基准项
		StringBuilder sqlSb = new StringBuilder(" SELECT vm.*,vm.projectname as  projectid_weight_ratio,t.weight_ratio FROM vm_evaluation_benchmarks vm LEFT JOIN(");
		sqlSb.append("SELECT b.*,p.weight_ratio from vm_evaluation_benchmarks b  ");
		sqlSb.append("LEFT JOIN  tt_evaluate_benchmarks  be ON be.evaluateitem_benchmarks_id=b.benchmarksid  ");
		sqlSb.append("LEFT JOIN  tt_evaluate_project p on p.id=be.evaluate_projectid  ");
		sqlSb.append("LEFT JOIN  tt_evaluate ev on ev.id=p.evaluate_id  ");//评价id的连接
		sqlSb.append("where b.propertyid=? and ev.id=?  and  be.state=10011001  and p.state=10011001  and ev.state=10011001 ");//评价id的限制条件
		sqlSb.append(" ) t on vm.benchmarksid=t.benchmarksid ");
		sqlSb.append("  where vm.propertyid=? order by vm.bigitemid,vm.fieldid,vm.projectid,vm.benchmarksid ASC");
		List<Object> queryParams = new ArrayList<Object>();
		queryParams.add(property);
		queryParams.add(id);
		queryParams.add(property);
		List<Map> returnmap=DAOUtil.findAll(sqlSb.toString(), queryParams);
		if (returnmap.isEmpty()) {
			return returnmap;
		}
		
		//由于前台显示模板的时候，需要合并项目名称和权重，下面循环重置返回的数据集，将相同的项目名称的多余项目都置为null
		String projectid_weight_ratio=(String) returnmap.get(0).get("projectid_weight_ratio");
		Float weight_ratio=(Float)returnmap.get(0).get("weight_ratio");
		for (int i = 1; i < returnmap.size(); i++) {
			Map map=returnmap.get(i);
			String projectid_weight_rationow=(String) map.get("projectid_weight_ratio");
			Float weight_rationow=(Float)map.get("weight_ratio");
			if (projectid_weight_ratio.equals(projectid_weight_rationow)) {
				if(null!=weight_ratio&&weight_ratio.equals(weight_rationow)){
					projectid_weight_ratio=(String) map.get("projectid_weight_ratio");
					weight_ratio=(Float)map.get("weight_ratio");
					map.put("weight_ratio", null);
				}else{
					projectid_weight_ratio=(String) map.get("projectid_weight_ratio");
					weight_ratio=(Float)map.get("weight_ratio");
				}
			} else {
				projectid_weight_ratio=(String) map.get("projectid_weight_ratio");
				weight_ratio=(Float)map.get("weight_ratio");
			}
		}
		
		return returnmap;
	}
	
	/**
	 * Inserts one template and its children from evaluationitem_list. If the overlap check or the
	 * weight check fails, it throws ServiceBizException with that message before anything is
	 * saved.
	 */
	private void additems(EvaluationModelDto evaluationModelDto) {
		
		EvaluatePo evaluatepo=new EvaluatePo();
		
		/*判断相同时间段内同一个类型的评价模板是否存在*/
		List querylist=new ArrayList<>();
		querylist.add(evaluationModelDto.getStart_effective());
		querylist.add(evaluationModelDto.getEnd_effective());
		querylist.add(evaluationModelDto.getStart_effective());
		querylist.add(evaluationModelDto.getEnd_effective());
		querylist.add(evaluationModelDto.getStart_effective());
		querylist.add(evaluationModelDto.getEnd_effective());
		querylist.add(evaluationModelDto.getProperty_id());
		// Starts at zero so templates of any other property skip the overlap check.
		Long countnum =new Long("0");
		if (evaluationModelDto.getProperty_id().equals(10371001)) {
			StringBuffer sql=new StringBuffer();
			// Counts active templates of the same property that start inside the new period, cover
			// all of it or end inside it; on an edit the template's own id is excluded.
			sql.append("SELECT count(1) as countnum FROM tt_evaluate where id in(select id as id from tt_evaluate where  ");
			sql.append("  (start_effective >= ? AND start_effective <= ?)  ");
			sql.append("  OR (start_effective <=?  AND end_effective >= ? )" );
			sql.append(" OR (end_effective >= ?  AND end_effective <= ? ) ");
			sql.append(" )");
			//再加上类型
			if (null==evaluationModelDto.getId()) {
				sql.append(" and state=10011001 and property_id=?");
			}else{
				sql.append(" and state=10011001  and property_id=? and id not in("+evaluationModelDto.getId()+")");
			}
			
			List<Map> returlist=DAOUtil.findAll(sql.toString(),querylist);
			// A count query yields one row, so index 0 is read directly.
			Map mapcount=returlist.get(0);
			 countnum=(Long) mapcount.get("countnum");
		}
		
		if (countnum ==0) {//数量为0，可以保存，否则抛出异常，给前台返回信息
			List<Map> evaluationitem_list=evaluationModelDto.getEvaluationitem_list();
			//判断大类下的权重占比之和是否为100，若不是100，则抛出异常到前台（重点解决方式）
			String tipstring=weightsum(evaluationitem_list);
			if (tipstring.equals("")) {
				evaluatepo.setInteger("PROPERTY_ID", evaluationModelDto.getProperty_id());
				evaluatepo.setString("EVALUATE_NAME", evaluationModelDto.getEvaluate_name());
				evaluatepo.setString("START_EFFECTIVE", evaluationModelDto.getStart_effective());
				evaluatepo.setString("END_EFFECTIVE", evaluationModelDto.getEnd_effective());
				evaluatepo.saveIt();
				Long evaluateid=evaluatepo.getLongId();
				
				Long evaluateprojectid=null;//初始化可以生成基准项目表的最后插入项目表的id，方便后面级联插入
				String evaluateitem_idb=null;
				// Rows are handled in list order. A row with a non-null weight_ratio saves a
				// project and becomes the current project. Every row whose projectid equals the
				// current project's, that row included, saves a benchmark linked to it. So
				// P1(w=40,b1), P1(b2), P2(b3) yields project P1 with b1 and b2, and nothing for
				// P2, which has no weighted row.
				for(int i=0;i<evaluationitem_list.size();i++){
				  Map map=evaluationitem_list.get(i);
				  //权重占比的插入不为null才阔以插入相应的项目
				  String evaluateitem_id=(String)map.get("projectid");
				  EvaluateProjectPo evaluateprojectpo=new EvaluateProjectPo();
				  evaluateprojectpo.setLong("EVALUATE_ID", evaluateid);
				  evaluateprojectpo.setLong("EVALUATEITEM_ID",evaluateitem_id);
				  String weight_ratio=(String)map.get("weight_ratio");
				  evaluateprojectpo.setString("WEIGHT_RATIO",weight_ratio);
				  if(null!=weight_ratio){
					  evaluateprojectpo.saveIt();
					  evaluateprojectid=evaluateprojectpo.getLongId();
					  evaluateitem_idb=(String)map.get("projectid");
				  }
				  //基准项目插入
				  //查询基准项目对的上的项目才能插入；
				  if (evaluateitem_id.equals(evaluateitem_idb)) {
					  EvaluateBenchmarksPo evaluateBenchmarksPo=new EvaluateBenchmarksPo();
					  evaluateBenchmarksPo.setString("evaluate_projectid",evaluateprojectid);
					  evaluateBenchmarksPo.setString("evaluateitem_benchmarks_id",map.get("benchmarksid"));
					  evaluateBenchmarksPo.saveIt();
				}
				  
				}
			} else {
				throw new ServiceBizException(tipstring);
			}
			
		}else{
			throw new ServiceBizException("相同时间段不允许有重复的评价表");
		}
		
	}

	/**
	 * Marks benchmarks, then projects, then the template as 10011002. Benchmarks go first because
	 * they are found through the ids of the template's still-active projects, which the project
	 * update would hide from the lookup.
	 */
	private void deleteitems(Long id) {
		//需要先将基准项目表逻辑删除，然后在把对应的项目表删除，最后把评价模板表删除
		List<Map> mapList=DAOUtil.findAll("SELECT DISTINCT  p.id from  tt_evaluate_project p where p.evaluate_id="+id+" and state=10011001", null);
		for(int i=0;i<mapList.size();i++){
				Map map=mapList.get(i);
				EvaluateBenchmarksPo.update(" state=?"," evaluate_projectid=?",10011002,map.get("id"));
		}
		EvaluateProjectPo.update(" state=?"," evaluate_id=?",10011002,id);
		EvaluatePo.update(" state=?", "id=?",10011002,id);
		
	}
	

}
