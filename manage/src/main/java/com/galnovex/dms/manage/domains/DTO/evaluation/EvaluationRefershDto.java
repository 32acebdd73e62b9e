/*
 * Bundles a list of raw maps for evaluation items with two String ids, id_e and bigitemid_e,
 * exposed through accessors that check nothing; the maps are untyped, so readers must cast.
 */
package com.galnovex.dms.manage.domains.DTO.evaluation;

import java.util.List;
import java.util.Map;

public class EvaluationRefershDto {

	private List<Map> evaluationitem_list;
	
	private String id_e;
	
	private String bigitemid_e;

	public String getId_e() {
		return id_e;
	}

	public void setId_e(String id_e) {
		this.id_e = id_e;
	}

	public String getBigitemid_e() {
		return bigitemid_e;
	}

	public void setBigitemid_e(String bigitemid_e) {
		this.bigitemid_e = bigitemid_e;
	}

	public List<Map> getEvaluationitem_list() {
		return evaluationitem_list;
	}

	public void setEvaluationitem_list(List<Map> evaluationitem_list) {
		this.evaluationitem_list = evaluationitem_list;
	}
	
	
}
