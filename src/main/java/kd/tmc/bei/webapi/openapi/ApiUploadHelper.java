/*
 * Stores a byte array through the attachment file service and returns what its upload returns. The
 * path is built from the current tenant, the account, today's date as yyyyMMdd, a caller-given
 * folder and a file name.
 */
package kd.tmc.bei.webapi.openapi;

import java.io.ByteArrayInputStream;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.context.RequestContext;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tmc.fbp.common.util.DateUtils;

public class ApiUploadHelper implements IBillWebApiPlugin {
	
	private static final Log logger = LogFactory.getLog(ApiUploadHelper.class);
	
	public static String upload(String fileName, byte[] fileStream, String folder) {
		ByteArrayInputStream ins = new ByteArrayInputStream(fileStream);
		FileService fs = FileServiceFactory.getAttachmentFileService();
		
		checkPathSegments(folder);
		checkPathSegments(fileName);
		String tenantId = RequestContext.get().getTenantId();
		String accountId = RequestContext.get().getAccountId();
		String path = "/" + tenantId + "/" + accountId + "/" + DateUtils.formatString(DateUtils.getCurrentDate(),"yyyyMMdd")+ "/" + folder + "/" + fileName;
		logger.info("文件path：" + path);
		FileItem fi = new FileItem(path, path, ins);
		logger.info("文件信息：" + fi);
		return fs.upload(fi);
	}

	/**
	 * Splits on both slash and backslash and throws IllegalArgumentException when any trimmed
	 * segment is exactly "..", so neither argument can climb out of the dated folder; null passes
	 * unchecked.
	 */
	private static void checkPathSegments(String value) {
		if (value == null) {
			return;
		}
		for (String segment : value.split("[/\\\\]")) {
			if ("..".equals(segment.trim())) {
				throw new IllegalArgumentException("Invalid path segment: " + value);
			}
		}
	}

}
