/*
 * Pairs a required report id with a list of raw maps named dudaoList; the accessors neither copy
 * nor check, and Java serialization fails if the list holds anything not Serializable.
 */
package com.galnovex.dms.manage.domains.DTO.patrolReport;

import com.galnovex.dms.function.utils.validate.define.Required;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PatrolReportShareDto implements Serializable{

		private static final long serialVersionUID = 1L;

		@Required
		private Long reportId ;  //报告id
		
		private List<Map> dudaoList;

		public Long getReportId() {
			return reportId;
		}

		public void setReportId(Long reportId) {
			this.reportId = reportId;
		}

		public List<Map> getDudaoList() {
			return dudaoList;
		}

		public void setDudaoList(List<Map> dudaoList) {
			this.dudaoList = dudaoList;
		}

		@Override
		public String toString() {
			// Prints both fields, the list through its own toString.
			return "PatrolReportShareDto [reportId=" + reportId + ", dudaoList=" + dudaoList + "]";
		}
	    
	    
	    
	    
}
