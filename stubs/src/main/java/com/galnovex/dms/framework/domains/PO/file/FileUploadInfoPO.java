// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.framework.domains.PO.file;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.annotations.IdName;
import org.javalite.activejdbc.annotations.Table;

@Table("tc_file_upload_info")
@IdName("FILE_UPLOAD_INFO_ID")
public class FileUploadInfoPO extends Model {
}
