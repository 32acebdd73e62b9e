/*
 * Carries one patrol report. It holds the dealer concerned, the agenda and evaluation it belongs
 * to, the submission details, the nlId and otherId record ids, a file id string and three lists of
 * raw maps. Five fields, dealerId, dealerCode, dealerName, agendaId and evaluateId, are marked
 * @Required, and the rest carry no rule. Values pass through getters and setters that neither
 * check nor copy.
 */
package com.galnovex.dms.manage.domains.DTO.patrolReport;

import com.galnovex.dms.function.utils.validate.define.Required;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PatrolReportDto implements Serializable{

		/**
		 * Fixed at 1L so serialized forms stay readable across recompiles; change it only with an
		 * incompatible change to the fields below.
		 */
		private static final long serialVersionUID = 1L;

		//报告人		
		@Required
		private Long dealerId ; //经销商id
		@Required
		private String dealerCode; //经销商代码
		@Required
		private String dealerName; //经销商名称
		
		//评估信息
		@Required
		private Long agendaId ; //议程Id
		@Required
		private Long evaluateId ; //评估Id
		/**
		 * None of evaluateName, evaluateDate or evaluateBy is required, so a report can carry null
		 * for all three.
		 */
		private String evaluateName ;//评估确认人名字
		private Date evaluateDate ;//评估确认人确认时间
		private String evaluateBy ; //评估项得分
		
		//报告
		private Date submitDate ;//提报时间
		/**
		 * submitBy holds a numeric id, not a name, and submitDate is set only by callers; nothing
		 * here stamps the time.
		 */
		private Long submitBy ;//提报人
		private Long msgId ;//短信提醒reportId
		private String reportMsg ;//短信文件
	
		//牛录
		private Long nlId;//巡访牛录id
		private Long otherId;//巡访未得分Id
		/**
		 * reportFileIds is one String even though the name is plural; this class neither splits
		 * nor checks it.
		 */
		private String reportFileIds;  //临时文件id
		
		// 评估项
		private List<Map> pEvaluateList;
		
		// 牛录
		private List<Map> pNlList;
		
		// 其他
		private List<Map> pOtherList;
		
		
		
		public Long getDealerId() {
			return dealerId;
		}
		public void setDealerId(Long dealerId) {
			this.dealerId = dealerId;
		}
		public String getDealerCode() {
			return dealerCode;
		}
		public void setDealerCode(String dealerCode) {
			this.dealerCode = dealerCode;
		}
		public String getDealerName() {
			return dealerName;
		}
		public void setDealerName(String dealerName) {
			this.dealerName = dealerName;
		}
		public Long getAgendaId() {
			return agendaId;
		}
		public void setAgendaId(Long agendaId) {
			this.agendaId = agendaId;
		}
		public Long getEvaluateId() {
			return evaluateId;
		}
		public void setEvaluateId(Long evaluateId) {
			this.evaluateId = evaluateId;
		}
		public String getEvaluateName() {
			return evaluateName;
		}
		public void setEvaluateName(String evaluateName) {
			this.evaluateName = evaluateName;
		}
		public Date getEvaluateDate() {
			return evaluateDate;
		}
		public void setEvaluateDate(Date evaluateDate) {
			this.evaluateDate = evaluateDate;
		}
		public String getEvaluateBy() {
			return evaluateBy;
		}
		public void setEvaluateBy(String evaluateBy) {
			this.evaluateBy = evaluateBy;
		}
		public Date getSubmitDate() {
			return submitDate;
		}
		public void setSubmitDate(Date submitDate) {
			this.submitDate = submitDate;
		}
		public Long getSubmitBy() {
			return submitBy;
		}
		public void setSubmitBy(Long submitBy) {
			this.submitBy = submitBy;
		}
		public Long getMsgId() {
			return msgId;
		}
		public void setMsgId(Long msgId) {
			this.msgId = msgId;
		}
		public String getReportMsg() {
			return reportMsg;
		}
		public void setReportMsg(String reportMsg) {
			this.reportMsg = reportMsg;
		}
		public Long getNlId() {
			return nlId;
		}
		public void setNlId(Long nlId) {
			this.nlId = nlId;
		}
		public Long getOtherId() {
			return otherId;
		}
		public void setOtherId(Long otherId) {
			this.otherId = otherId;
		}
		public String getReportFileIds() {
			return reportFileIds;
		}
		public void setReportFileIds(String reportFileIds) {
			this.reportFileIds = reportFileIds;
		}
		/**
		 * Because the letter after get is a lowercase p, JavaBeans naming yields the property
		 * pEvaluateList, matching the field; the same holds for pNlList and pOtherList.
		 */
		public List<Map> getpEvaluateList() {
			return pEvaluateList;
		}
		public void setpEvaluateList(List<Map> pEvaluateList) {
			this.pEvaluateList = pEvaluateList;
		}
		public List<Map> getpNlList() {
			return pNlList;
		}
		public void setpNlList(List<Map> pNlList) {
			this.pNlList = pNlList;
		}
		public List<Map> getpOtherList() {
			return pOtherList;
		}
		public void setpOtherList(List<Map> pOtherList) {
			this.pOtherList = pOtherList;
		}
		/**
		 * Prints all eighteen fields, the three lists through their own toString, so large lists
		 * give a long string.
		 */
		@Override
		public String toString() {
			return "PatrolReportDto [dealerId=" + dealerId + ", dealerCode=" + dealerCode + ", dealerName=" + dealerName
					+ ", agendaId=" + agendaId + ", evaluateId=" + evaluateId + ", evaluateName=" + evaluateName
					+ ", evaluateDate=" + evaluateDate + ", evaluateBy=" + evaluateBy + ", submitDate=" + submitDate
					+ ", submitBy=" + submitBy + ", msgId=" + msgId + ", reportMsg=" + reportMsg + ", nlId=" + nlId
					+ ", otherId=" + otherId + ", reportFileIds=" + reportFileIds + ", pEvaluateList=" + pEvaluateList
					+ ", pNlList=" + pNlList + ", pOtherList=" + pOtherList + "]";
		}
		
	    
		
}
