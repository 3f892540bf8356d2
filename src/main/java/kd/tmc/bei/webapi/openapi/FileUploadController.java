/*
 * Exposes a POST OpenAPI endpoint that receives one file, stores it through ApiUploadHelper under
 * the "receipt" category and returns the resulting URL as the result data. A missing file, or one
 * without bytes, gets a failed result with the Data_Invalid error code and nothing is uploaded.
 */
package kd.tmc.bei.webapi.openapi;

import java.io.Serializable;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.common.result.OpenApiFile;

@ApiController(value = "bei", desc = "文件上传到文件服务器")
@ApiMapping("/openapi/bei/fileupload")
public class FileUploadController implements Serializable {

    @ApiPostMapping("/uploadFile")
    public CustomApiResult<String>  uploadFile(@ApiParam("文件流") OpenApiFile file) {
        CustomApiResult<String> result = new CustomApiResult<>();
        // Only the file object and its bytes are checked; the file name is passed to the helper
        // unchecked.
        if (file == null || file.getFileData() == null) {
            //请求数据为空，请检查传送的数据。
            result.setStatus(false);
            result.setErrorCode(ApiErrorCode.Data_Invalid.getStatusCode());
            result.setMessage(ResManager.loadKDString("请求数据为空，请检查传送的数据。", "ElecReceiptFileUploadController_0", "tmc-bei-webapi"));
        } else {
            String fileName = file.getFileName();
            byte[] fileData = file.getFileData();
            String uploadUrl = ApiUploadHelper.upload(fileName, fileData, "receipt");
            // Success is reported with whatever URL string the helper returns.
            result.setStatus(true);
            result.setData(uploadUrl);
        }
        return result;
    }
}
