/*
 * Carries one signature image for an evaluation form, both as a Base64 string and as an untyped
 * object, along with a billType code and the evaluateId; no field is marked required.
 */
package com.galnovex.dms.manage.domains.DTO.patrolReport;

import java.io.Serializable;

public class PatrolReportSignDto implements Serializable{

		private static final long serialVersionUID = 1L;
		
		private Long evaluateId; //评估表单id
		private Integer billType; //'电子签名区分：1=牛录；2=评估';
		private String imgBase64;//16进制照片base64
		/**
		 * Typed as Object, so any value fits; serializing this DTO throws NotSerializableException
		 * if the assigned value is not Serializable.
		 */
		private Object imgBlob;//16进制照片Blob
		
		
		public Long getEvaluateId() {
			return evaluateId;
		}
		public void setEvaluateId(Long evaluateId) {
			this.evaluateId = evaluateId;
		}
		public Integer getBillType() {
			return billType;
		}
		public void setBillType(Integer billType) {
			this.billType = billType;
		}
		public String getImgBase64() {
			return imgBase64;
		}
		public void setImgBase64(String imgBase64) {
			this.imgBase64 = imgBase64;
		}
		public Object getImgBlob() {
			return imgBlob;
		}
		public void setImgBlob(Object imgBlob) {
			this.imgBlob = imgBlob;
		}
		@Override
		public String toString() {
			// Prints imgBase64 in full, so the output grows with the image size.
			return "PatrolReportSignDto [evaluateId=" + evaluateId + ", billType=" + billType + ", imgBase64="
					+ imgBase64 + ", imgBlob=" + imgBlob + "]";
		}
	    
		
	    
	    
	    
	    
}
