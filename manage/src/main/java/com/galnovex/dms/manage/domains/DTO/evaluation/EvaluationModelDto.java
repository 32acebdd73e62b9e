/*
 * Carries an evaluation model's header, namely its id, property_id, name and an effective range,
 * plus two lists of raw maps for item rows and a file parameter string, all through accessors that
 * check nothing.
 */
package com.galnovex.dms.manage.domains.DTO.evaluation;

import java.util.List;
import java.util.Map;

public class EvaluationModelDto {

	private Long id ;
	
	private Integer property_id;
	
	private String evaluate_name;
	
	/**
	 * The effective range is two free-form Strings; nothing here parses them or checks that start
	 * comes before end.
	 */
	private String start_effective;
	
	private String end_effective;
	
	/**
	 * The maps are raw types, so keys and values are unchecked and readers must cast; item rows
	 * and updated item rows sit in separate, independent lists.
	 */
	private List<Map> evaluationitem_list;
	
	private List<Map> evaluationitem_list_update;
	
	private String  fileParam;
	
	private String scen_id;
	private String tt_id;
	

	
	
	/**
	 * Underscores carry into the accessor names, so JavaBeans naming exposes properties such as
	 * scen_id and tt_id with the underscore kept.
	 */
	public String getScen_id() {
		return scen_id;
	}

	public void setScen_id(String scen_id) {
		this.scen_id = scen_id;
	}

	public String getTt_id() {
		return tt_id;
	}

	public void setTt_id(String tt_id) {
		this.tt_id = tt_id;
	}

	public String getFileParam() {
		return fileParam;
	}

	public void setFileParam(String fileParam) {
		this.fileParam = fileParam;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getProperty_id() {
		return property_id;
	}

	public void setProperty_id(Integer property_id) {
		this.property_id = property_id;
	}

	public String getEvaluate_name() {
		return evaluate_name;
	}

	public void setEvaluate_name(String evaluate_name) {
		this.evaluate_name = evaluate_name;
	}

	public String getStart_effective() {
		return start_effective;
	}

	public void setStart_effective(String start_effective) {
		this.start_effective = start_effective;
	}

	public String getEnd_effective() {
		return end_effective;
	}

	public void setEnd_effective(String end_effective) {
		this.end_effective = end_effective;
	}

	public List<Map> getEvaluationitem_list() {
		return evaluationitem_list;
	}

	public void setEvaluationitem_list(List<Map> evaluationitem_list) {
		this.evaluationitem_list = evaluationitem_list;
	}
	
	public List<Map> getEvaluationitem_list_update() {
		return evaluationitem_list_update;
	}

	public void setEvaluationitem_list_update(List<Map> evaluationitem_list_update) {
		this.evaluationitem_list_update = evaluationitem_list_update;
	}

}
