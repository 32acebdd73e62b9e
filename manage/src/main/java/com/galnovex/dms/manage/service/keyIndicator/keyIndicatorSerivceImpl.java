/*
 * Builds SQL over tt_spare_parts and tt_assortment_parts and runs it through DAOUtil, with no
 * state kept between calls. searchKeyIndicator and resultExcel build the same filtered part query.
 * The first returns one page and the second the whole list, so both must change together or an
 * export stops matching the screen. selectOne and selectTwo feed a two-level category choice. The
 * search methods read assortment rows by their ONE and TWO values.
 */
package com.galnovex.dms.manage.service.keyIndicator;

import com.galnovex.dms.framework.DAO.DAOUtil;
import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.function.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class keyIndicatorSerivceImpl implements keyIndicatorSerivce {
	
	private static final Logger logger = LoggerFactory.getLogger(keyIndicatorSerivceImpl.class);

	@Override
	public PageInfoDto searchKeyIndicator(Map<String, String> queryParam) throws ServiceBizException {
		// Each filter appends its clause and then at once adds its value to paramList, keeping ?
		// placeholders and list positions aligned. For example, with partsCode and twoId set and
		// oneId empty, the params are [partsCode, twoId].
		StringBuffer sql = new StringBuffer();
		List<Object> paramList = new ArrayList<Object>();
		
		sql.append(" SELECT PARTS_ID,PARTS_CODE,PARTS_NAME,BRANCH_ONE,BRANCH_TWO \n");
		sql.append(" FROM tt_spare_parts \n");
		// WHERE 1=1 lets every optional filter begin with AND whatever subset is present; with no
		// filters every part is returned.
		sql.append(" WHERE 1=1 \n");
		// A null or empty value skips the filter, so a missing map key and a blank field behave
		// the same.
		if(!StringUtils.isNullOrEmpty(queryParam.get("partsCode"))){
			sql.append(" AND PARTS_CODE = ? \n");
			paramList.add(queryParam.get("partsCode"));
		}
		if(!StringUtils.isNullOrEmpty(queryParam.get("oneId"))){
			// A part matches when its BRANCH_ONE equals the ASSORTMENT_ONE of some assortment row
			// with this ONE_ID and STATUS 10011001. Rows with any other status do not count.
			sql.append(" AND BRANCH_ONE IN (SELECT ASSORTMENT_ONE FROM tt_assortment_parts  WHERE STATUS = 10011001 AND ONE_ID = ?) \n");
			paramList.add(queryParam.get("oneId"));
		}
		if(!StringUtils.isNullOrEmpty(queryParam.get("twoId"))){
			// This clause ends without a newline, but the ORDER BY text begins with a space, so
			// the two still separate.
			sql.append(" AND BRANCH_TWO IN (SELECT ASSORTMENT_TWO FROM tt_assortment_parts  WHERE STATUS = 10011001 AND TWO_ID = ?)");
			paramList.add(queryParam.get("twoId"));
		}
		sql.append(" ORDER BY BRANCH_ONE,BRANCH_TWO \n");
		
		// This passes no page number or size; paging is left to DAOUtil.pageQuery.
		return DAOUtil.pageQuery(sql.toString(),paramList);
	}
	
	@Override
	public List<Map> selectOne() throws ServiceBizException {
		StringBuffer sql = new StringBuffer();
		
		// DISTINCT collapses repeated (ONE_ID, ASSORTMENT_ONE) pairs across rows. Unlike the
		// search subqueries, no STATUS filter applies here.
		sql.append(" SELECT DISTINCT ONE_ID,ASSORTMENT_ONE\n");
		sql.append(" FROM tt_assortment_parts \n");
		sql.append(" WHERE 1=1 \n");
		
		// The query has no placeholders, so no parameter list is passed.
		return DAOUtil.findAll(sql.toString(), null);
	}
	
	@Override
	public List<Map> selectTwo(Long id) throws ServiceBizException {
		StringBuffer sql = new StringBuffer();
		
		sql.append(" SELECT TWO_ID,ASSORTMENT_TWO \n");
		sql.append(" FROM tt_assortment_parts \n");
		// The id is written into the SQL text. A null id yields ONE_ID = null, which matches no
		// rows.
		sql.append(" WHERE 1=1 AND ONE_ID = " + id + "\n");
		
		return DAOUtil.findAll(sql.toString(), null);
	}

	@Override
	public List<Map> resultExcel(Map<String, String> queryParam) throws ServiceBizException {
		StringBuffer sql = new StringBuffer();
		List<Object> paramList = new ArrayList<Object>();
		
		sql.append(" SELECT PARTS_ID,PARTS_CODE,PARTS_NAME,BRANCH_ONE,BRANCH_TWO \n");
		sql.append(" FROM tt_spare_parts \n");
		sql.append(" WHERE 1=1 \n");
		if(!StringUtils.isNullOrEmpty(queryParam.get("partsCode"))){
			sql.append(" AND PARTS_CODE = ? \n");
			paramList.add(queryParam.get("partsCode"));
		}
		if(!StringUtils.isNullOrEmpty(queryParam.get("oneId"))){
			sql.append(" AND BRANCH_ONE IN (SELECT ASSORTMENT_ONE FROM tt_assortment_parts  WHERE STATUS = 10011001 AND ONE_ID = ?) \n");
			paramList.add(queryParam.get("oneId"));
		}
		if(!StringUtils.isNullOrEmpty(queryParam.get("twoId"))){
			sql.append(" AND BRANCH_TWO IN (SELECT ASSORTMENT_TWO FROM tt_assortment_parts  WHERE STATUS = 10011001 AND TWO_ID = ?)");
			paramList.add(queryParam.get("twoId"));
		}
		sql.append(" ORDER BY BRANCH_ONE,BRANCH_TWO \n");
		
		// The query is identical to searchKeyIndicator's but returns every matching row, in the
		// same order.
		return DAOUtil.findAll(sql.toString(),paramList);
	}

	@Override
	public List<Map> searchOne(String param) throws ServiceBizException {
		StringBuffer sql = new StringBuffer();
		List<Object> paramList = new ArrayList<Object>();
		
		// A null param compares against NULL, which matches no rows.
		sql.append(" SELECT * FROM tt_assortment_parts WHERE 1=1 AND ASSORTMENT_ONE=?" + "\n");
		paramList.add(param);
		
		return DAOUtil.findAll(sql.toString(), paramList);
	}

	@Override
	public List<Map> searchOneTwo(String param1, String param2) throws ServiceBizException {
		StringBuffer sql = new StringBuffer();
		List<Object> paramList = new ArrayList<Object>();
		
		// Both values must match on the same row; param1 binds to ASSORTMENT_ONE and param2 to
		// ASSORTMENT_TWO, in that order.
		sql.append(" SELECT * FROM tt_assortment_parts WHERE 1=1 AND ASSORTMENT_ONE=?" + " AND " + "ASSORTMENT_TWO=?" + "\n");
		paramList.add(param1);
		paramList.add(param2);
		
		return DAOUtil.findAll(sql.toString(), paramList);
	}

	@Override
	public List<Map> searchTwo(String param) throws ServiceBizException {
		StringBuffer sql = new StringBuffer();
		List<Object> paramList = new ArrayList<Object>();
		
		sql.append(" SELECT * FROM tt_assortment_parts WHERE 1=1 AND ASSORTMENT_TWO=?" + "\n");
		paramList.add(param);
		
		return DAOUtil.findAll(sql.toString(), paramList);
	}

}
