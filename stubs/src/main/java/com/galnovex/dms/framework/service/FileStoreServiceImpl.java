// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.framework.service;

import com.galnovex.dms.framework.domains.PO.file.FileUploadInfoPO;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.f4.filestore.LocalFileStore;

import java.io.File;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("fileStoreService")
public class FileStoreServiceImpl implements FileStoreService {

	@Autowired
	private LocalFileStore fileStore;

	@Override
	public void addFileUploadInfo(String fileIds, Long billId, Integer billType) {
		if (fileIds == null) {
			return;
		}
		for (String fileId : fileIds.split(",")) {
			if (fileId.trim().isEmpty()) {
				continue;
			}
			File file = fileStore.find(fileId.trim());
			if (file == null) {
				throw new ServiceBizException("文件不存在:" + fileId);
			}
			FileUploadInfoPO po = new FileUploadInfoPO();
			po.setString("FILE_ID", fileId.trim());
			po.setString("FILE_NAME", file.getName());
			po.setLong("FILE_SIZE", file.length());
			po.setLong("BILL_ID", billId);
			po.setInteger("BILL_TYPE", billType);
			po.setInteger("IS_VALID", 10011001);
			po.saveIt();
		}
	}
}
