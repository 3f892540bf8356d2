/*
 * Exposes an open API GET endpoint that takes a list of electronic receipt numbers, looks up the
 * matching bei_elecreceipt rows, and downloads the file for each row flagged as a file receipt.
 * Files come back in a map keyed by receipt number. Each is wrapped as an OpenApiFile whose type
 * is the last dot-separated part of its URL. Rows without the file flag, with an empty stream, or
 * whose download throws are skipped, and the result message sums up successes and failures.
 */
package kd.tmc.bei.webapi.openapi;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.common.result.OpenApiFile;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.bei.common.helper.BeiHelper;
import kd.tmc.bei.common.helper.ReceiptPrintHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * <h3>资金管理接口</h3>
 *
 */
@ApiController(value = "bei", desc = "电子回单文件下载接口")
@ApiMapping("/openapi/bei/elecreceipt")
public class ElecReceiptFileDownloadController implements Serializable {

    private static final Log logger = LogFactory.getLog(ElecReceiptFileDownloadController.class);
    private static final long serialVersionUID = -2837783974139135829L;
    private static final String RECEIPTNO = "receiptno";


    /**
     * 电子回单文件下载
     *
     * @param receiptNoList 电子回单号列表
     * @return 以回单号为键的回单文件集合
     */
    @ApiGetMapping("/downloadFile")
    public CustomApiResult<Map<String, OpenApiFile>> downloadFile(@ApiParam(value = "电子回单号", required = true) List<String> receiptNoList) {

        CustomApiResult<Map<String, OpenApiFile>> result = new CustomApiResult<>();
        // 校验传入的参数
        if (receiptNoList == null || receiptNoList.isEmpty()) {
            // An empty or missing list returns at once without querying.
            result.setStatus(false);
            result.setErrorCode(ApiErrorCode.Data_Invalid.getStatusCode());
            result.setMessage(ResManager.loadKDString("请求数据为空，请检查传送的回单数据。", "ElecReceiptFileImportController_0", "tmc-bei-webapi", new Object[0]));
            return result;
        }
        logger.info("requestInfo: receiptNoList = " + receiptNoList);
        // 查询对应的回单数据
        DynamicObjectCollection receipts = QueryServiceHelper.query("bei_elecreceipt", "id, receiptno, fileflag, uploadfilename",
                new QFilter[]{new QFilter("receiptno", "in", receiptNoList)});
        // 校验查询是否为空
        if (EmptyUtil.isEmpty(receipts)) {
            result.setStatus(false);
            result.setErrorCode(ApiErrorCode.Data_Invalid.getStatusCode());
            result.setMessage(ResManager.loadKDString("根据请求数据查询电子回单为空，请检查传送的电子回单号是否正确。", "ElecReceiptFileDownloadController_0", "tmc-bei-webapi", new Object[0]));
            return result;
        }
        logger.info(
                "查询到" + receipts.size() + "条电子回单 " + receipts.stream().map(r -> r.getString(RECEIPTNO)).collect(Collectors.toList()));

        // Keys are receipt numbers, so if two rows share a number the later download replaces the
        // earlier one.
        Map<String, OpenApiFile> resultMap = new HashMap<>(16);
        // 下载电子回单文件
        for (DynamicObject receipt : receipts) {
            String receiptNo = receipt.getString(RECEIPTNO);
            // Only rows whose fileflag is true have a file to fetch; the others are logged and
            // counted as failures in the final summary.
            if (receipt.getBoolean("fileflag")) {
                try {
                    // The same resolved URL is both fetched and returned as the file's name.
                    String realUploadUrl = ReceiptPrintHelper.getRealUploadUrl(receipt);
                    byte[] stream = BeiHelper.getPdfPutStream(realUploadUrl);
                    // 文件流长度不大于1时视为下载失败
                    if (stream.length <= 1) {
                        logger.warn(receiptNo + " 下载回单文件流为空，请检查回单文件路径值。");
                        continue;
                    }

                    // 根据上传地址截取文件后缀
                    String[] split = realUploadUrl.split("\\.");
                    // With a URL such as a/b.pdf the type is pdf; a URL without a dot yields the
                    // whole URL as the type.
                    resultMap.put(receiptNo, new OpenApiFile(realUploadUrl, split[split.length - 1], true, stream));
                } catch (Exception e) {
                    logger.error("电子回单文件下载异常: " + e.getMessage());
                    // The failure is recorded, but the loop goes on with the next receipt. Status
                    // is reset to true below if any other file downloads, while the error code set
                    // here stays.
                    result.setStatus(false);
                    result.setErrorCode(ApiErrorCode.ERROR.getStatusCode());
                    result.setMessage(ResManager.loadKDString("电子回单文件下载异常，请查看日志。", "ElecReceiptFileDownloadController_1", "tmc-bei-webapi", new Object[0]));
                }
            } else {
                logger.warn(receiptNo + "回单为非文件类回单。");
            }
        }

        // Status depends only on whether at least one file came back, so a partly failed batch
        // still reports success.
        if (!resultMap.isEmpty()) {
            result.setStatus(true);
            result.setData(resultMap);
        } else {
            result.setStatus(false);
            result.setErrorCode(ApiErrorCode.Data_NotFound.getStatusCode());
            result.setMessage(ResManager.loadKDString("电子回单下载失败，请查看日志。", "ElecReceiptFileDownloadController_2", "tmc-bei-webapi", new Object[0]));
        }
        logger.info("电子回单下载成功" + resultMap.size() + "条" + resultMap.keySet() + "，失败" + (receiptNoList.size() - resultMap.size()) + "条。");
        // This summary replaces any message set above, including the download-error text. Failures
        // are counted against the requested numbers, so with five requested, three found and two
        // downloaded it reports two successes and three failures.
        result.setMessage(String.format(ResManager.loadKDString("电子回单下载成功%1$s条%2$s，失败%3$s条。", "ElecReceiptFileDownloadController_3", "tmc-bei-webapi", new Object[0]), resultMap.size(), resultMap.keySet(), receiptNoList.size() - resultMap.size()));
        return result;
    }
}
