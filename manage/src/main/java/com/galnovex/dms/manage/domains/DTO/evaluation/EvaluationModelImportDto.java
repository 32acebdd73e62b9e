/*
 * Describes one imported evaluation-model row and extends DataImportDto. It has five text fields,
 * each marked @Required with a @ChineseLength range and numbered 1 to 5 by @ExcelColumnDefine,
 * plus a sixth field, weight_ratio.
 */
package com.galnovex.dms.manage.domains.DTO.evaluation;

import com.galnovex.dms.framework.service.excel.ExcelColumnDefine;
import com.galnovex.dms.function.domains.DTO.DataImportDto;
import com.galnovex.dms.function.utils.validate.define.ChineseLength;
import com.galnovex.dms.function.utils.validate.define.Required;

public class EvaluationModelImportDto  extends DataImportDto{

	/**
	 * id has no column annotation, so it falls outside the numbered columns and stays null until
	 * setId is called.
	 */
	private Long id ;
	
	@ExcelColumnDefine(1)
	@Required
	@ChineseLength(min = 1, max = 200)
	private String bigitemname;
	
	@ExcelColumnDefine(2)
	@Required
	@ChineseLength(min = 1, max = 200)
	private String fieldname;
	
	@ExcelColumnDefine(3)
	@Required
	@ChineseLength(min = 1, max = 200)
	private String classificationname;
	
	@ExcelColumnDefine(4)
	@Required
	@ChineseLength(min = 1, max = 200)
	private String projectname;
	
	@ExcelColumnDefine(5)
	@Required
	@ChineseLength(min = 1, max = 500)
	private String evaluationitem_benchmarks;
	
	@ExcelColumnDefine(6)
	private String weight_ratio;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	

	public String getBigitemname() {
		return bigitemname;
	}

	public void setBigitemname(String bigitemname) {
		this.bigitemname = bigitemname;
	}

	public String getFieldname() {
		return fieldname;
	}

	public void setFieldname(String fieldname) {
		this.fieldname = fieldname;
	}

	public String getClassificationname() {
		return classificationname;
	}

	public void setClassificationname(String classificationname) {
		this.classificationname = classificationname;
	}

	public String getProjectname() {
		return projectname;
	}

	public void setProjectname(String projectname) {
		this.projectname = projectname;
	}

	public String getEvaluationitem_benchmarks() {
		return evaluationitem_benchmarks;
	}

	public void setEvaluationitem_benchmarks(String evaluationitem_benchmarks) {
		this.evaluationitem_benchmarks = evaluationitem_benchmarks;
	}

	public String getWeight_ratio() {
		return weight_ratio;
	}

	public void setWeight_ratio(String weight_ratio) {
		this.weight_ratio = weight_ratio;
	}
	
	
}
