// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.framework.util.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class FrameHttpUtil {

	private FrameHttpUtil() {
	}

	/**
	 * Makes the response a download of the given file name (UTF-8, RFC 5987).
	 */
	public static void setExportFileName(HttpServletRequest request, HttpServletResponse response, String fileName) {
		String encoded = URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("+", "%20");
		response.setContentType(fileName.endsWith(".xlsx")
				? "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" : "application/vnd.ms-excel");
		response.setHeader("Content-Disposition", "attachment; filename=\"" + encoded + "\"; filename*=UTF-8''" + encoded);
	}
}
