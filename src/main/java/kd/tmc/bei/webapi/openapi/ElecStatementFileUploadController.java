/*
 * Receives statement files as byte arrays over an open API, parses each one through
 * OfdFileParseHelper and passes the parsed results to the "fileimport" operation of
 * bei_elecstatement. Parsing runs for all files first and collects DealResultBean objects in one
 * list; importing then walks that list. A failure in either step marks the shared result as failed
 * with a message, and a later failure overwrites an earlier message.
 */
package kd.tmc.bei.webapi.openapi;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.tmc.bei.common.bean.DealResultBean;
import kd.tmc.bei.common.enums.DataSourceEnum;
import kd.tmc.bei.common.helper.OfdFileParseHelper;
import kd.tmc.bei.webapi.openapi.bean.ElecStatementFileInfo;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;

@ApiController(value = "bei", desc = "电子对账单文件流导入接口")
@ApiMapping( value = "/openapi/bei/elecstatement")
public class ElecStatementFileUploadController implements Serializable {

	private static final Log logger = LogFactory.getLog(ElecStatementFileUploadController.class);

	/**
	 * A null list fails with Data_Invalid; otherwise files are handled one by one, and a failure
	 * does not stop the remaining files.
	 */
	@ApiPostMapping(value = "/uploadFile")
	public CustomApiResult<String> uploadFile(@ApiParam("文件流") List<ElecStatementFileInfo> datas) {
		CustomApiResult<String> result = new CustomApiResult<>();
		if (datas == null) {
			result.setStatus(false);
			result.setErrorCode(ApiErrorCode.Data_Invalid.getStatusCode());
			result.setMessage(ResManager.loadKDString("请求数据为空，请检查传送的对账单数据。",
					"ElecStatementSaveWebApiPlugin_0", "tmc-bei-webapi", new Object[0]));
		} else {
			List<DealResultBean> results = new ArrayList<>(10);
			for (ElecStatementFileInfo data : datas) {
				/*文件流解析结果**/
				DealResultBean bean = new DealResultBean();
				// The whole file is already in memory; the stream only adapts it for the parser.
				InputStream ins = new ByteArrayInputStream(data.getFileData());
				String fileName = data.getFileName();
				bean.setIsCover(data.getIsCover());
				logger.info("识别前文件名称{}",fileName);

				// The results list is passed to the helper as well; when it answers "continue",
				// this bean is not added here.
				String isContinue = OfdFileParseHelper.uploadAndGenResult(ins, fileName, results, bean);
				if ("continue".equals(isContinue)) {
					continue;
				}
				results.add(bean);
			}
			/*走导入操作**/
			for (DealResultBean bean : results) {
				String fileName = bean.getFileName();
				logger.info("识别后文件名称{}",fileName);
				// A bean marked "F" failed parsing; its file name and failure reason become the
				// message, and it is not imported.
				if ("F".equals(bean.getStatus())) {
					result.setStatus(false);
					result.setErrorCode(ApiErrorCode.Data_Invalid.getStatusCode());
					result.setMessage(fileName + bean.getFailureReason());
				}else {
					// The parse output reaches the operation as option variables, and the
					// operation runs on a fresh, empty bei_elecstatement object.
					OperateOption operateOption = OperateOption.create();
					operateOption.setVariableValue( "filename", fileName);
					operateOption.setVariableValue( "fileurl", bean.getFileURL());
					operateOption.setVariableValue( "json", bean.getJson());
					operateOption.setVariableValue( "iscover", bean.getIsCover());
					operateOption.setVariableValue( "datasource", DataSourceEnum.FILEIMPORT.getValue());
					OperationResult operate = TmcOperateServiceHelper.execOperate("fileimport",
							"bei_elecstatement", new DynamicObject[]{TmcDataServiceHelper.newDynamicObject("bei_elecstatement")}, operateOption);

					// A failed import fails the result with its message, as a failed parse does.
					if (!operate.isSuccess()) {
						logger.info("file [{}] import fail {}", fileName,operate.getMessage());
						result.setStatus(false);
						result.setErrorCode(ApiErrorCode.Data_Invalid.getStatusCode());
						result.setMessage(operate.getMessage());
					}
				}
			}
		}
		// Status is set only on failure, so a run with no failures returns the result as it was
		// constructed.
		return result;
	}

}
