// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.framework.service;

/**
 * Links files of the file store to a business bill.
 */
public interface FileStoreService {

	/**
	 * Records each of the comma-separated file ids against the bill in tc_file_upload_info.
	 */
	void addFileUploadInfo(String fileIds, Long billId, Integer billType);
}
