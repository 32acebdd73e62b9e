/*
 * Declares the template operations: a paged template search from request parameters, benchmark
 * lookups for a property with or without one template's saved weights, and a single save method
 * that covers both create and edit.
 */
package com.galnovex.dms.manage.service.evaluation;

import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.manage.domains.DTO.evaluation.EvaluationModelDto;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestParam;

public interface EvaluationModelService {

	PageInfoDto searchEvaluationModel(@RequestParam Map<String, String> queryParam) throws ServiceBizException;

	List<Map> searchBasicsItems(Long propertyId) throws ServiceBizException;

	void addEvaluationModel(EvaluationModelDto evaluationModelDto)throws ServiceBizException;

	List<Map> searchBasicsItemsbyid(Long propertyId, Long id) throws ServiceBizException;

}
