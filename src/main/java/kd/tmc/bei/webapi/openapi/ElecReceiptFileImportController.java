/*
 * Receives a batch of receipt files over the open API, stores each file in the attachment file
 * service, extracts receipt fields from it and saves them as bei_elecreceipt records. importFile
 * loops over the files. For each one it uploads the bytes and reads them back, parses OFD files
 * directly and sends other files to OCR, then passes the outcome to saveReceipt. saveReceipt
 * builds one record per entry through setReceiptValue and saves the batch. The result's data
 * string is shared state: setReceiptValue appends each new bill number to it, separated by spaces,
 * and both importFile and saveReceipt restore its earlier value when a file fails. After the loop,
 * importFile derives the success and failure counts from that string.
 */
package kd.tmc.bei.webapi.openapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.bos.util.FileNameUtils;
import kd.tmc.bei.business.ocr.impl.OcrServiceImpl;
import kd.tmc.bei.common.constants.OcrReceiptBean;
import kd.tmc.bei.common.constants.ReceiptInfoBean;
import kd.tmc.bei.common.constants.ReceiptRecongnizeDetail;
import kd.tmc.bei.common.enums.LendingDirectionEnum;
import kd.tmc.bei.common.helper.CodeRuleHelper;
import kd.tmc.bei.common.helper.OfdFileParseHelper;
import kd.tmc.bei.webapi.openapi.bean.ElecReceiptFileInfo;
import kd.tmc.fbp.common.helper.DateFormatUtil;
import kd.tmc.fbp.common.helper.TmcOrgDataHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * ClassName: ElecReceiptFileImportController
 * Description: 电子回单文件识别导入接口
 *
 */
@ApiController(value = "bei", desc = "电子回单文件识别导入接口")
@ApiMapping(value = "/openapi/bei/elecreceipt")
public class ElecReceiptFileImportController implements Serializable {

    private static final Log logger = LogFactory.getLog(ElecReceiptFileImportController.class);

    private static final long serialVersionUID = -1508745016380737287L;

    /**
     * Takes files given as a name plus bytes and returns a result whose data holds the
     * space-separated bill numbers of the receipts prepared; a failure in one file is logged and
     * the remaining files are still processed.
     */
    @ApiPostMapping("/importFile")
    public CustomApiResult<String> importFile(@ApiParam(value = "回单文件流") List<ElecReceiptFileInfo> datas){
        CustomApiResult<String> result = new CustomApiResult<>();
        // Only a null list is rejected here; an empty list passes and ends in the failure branch
        // after the loop, because no bill number is ever added.
        if (datas == null) {
            result.setStatus(false);
            result.setErrorCode(ApiErrorCode.Data_Invalid.getStatusCode());
            result.setMessage(ResManager.loadKDString("请求数据为空，请检查传送的回单数据。", "ElecReceiptFileImportController_0", "tmc-bei-webapi"));
            return result;
        }

        logger.info("ElecReceiptFileInfo fileNames: " + datas.stream().map(ElecReceiptFileInfo::getFileName).collect(Collectors.toList()));
        for (ElecReceiptFileInfo data : datas) {
            FileService fileService = FileServiceFactory.getAttachmentFileService();
            // Bill numbers of the files before this one; a file that fails gives back its own.
            String importedBillNos = result.getData();
            try {
                InputStream ins = new ByteArrayInputStream(data.getFileData());
                String tenantId = RequestContext.get().getTenantId();
                String accountId = RequestContext.get().getAccountId();
                // The random UUID, stripped of dashes, becomes a directory segment of the stored
                // path, so two files with the same name in one call get different paths.
                String uuid = UUID.randomUUID().toString().replace("-", "");
                long uploadPkId = DBServiceHelper.genGlobalLongId();

                String fileName = data.getFileName();
                // Only the last segment after a slash is kept, e.g. "in/bank/r1.pdf" gives
                // "r1.pdf"; that short name is used both in the stored path and in the extension
                // test below.
                if (fileName.contains("/")) {
                    String []split = fileName.split("/");
                    fileName = split[split.length-1];
                }

                String uploadPath = FileNameUtils.getAttachmentFileName(tenantId, accountId, uploadPkId, uuid + "/" + fileName);
                logger.info("uploadPath " + uploadPath + " uploadPkId: " + uploadPkId);
                FileItem fileItem = new FileItem(uploadPath, uploadPath, ins);
                // The URL returned by the upload is what each receipt later stores as its upload
                // file name and file path.
                String uploadUrl = fileService.upload(fileItem);
                logger.info("uploadUrl " + uploadUrl);

                // Parsing reads the uploaded copy through the file service, not the request bytes.
                InputStream insNew = fileService.getInputStream(uploadUrl);

                OcrReceiptBean ocrReceiptBean;

                // Only these two spellings of the extension count as OFD, so a name such as
                // "r1.Ofd" goes to OCR.
                if(fileName.endsWith(".ofd") || fileName.endsWith(".OFD")){
                    /*
                     * OFD文件识别结果
                     */
                    ocrReceiptBean = new OcrReceiptBean();
                    ReceiptInfoBean receiptInfoBean = OfdFileParseHelper.genReceiptOfdParseResult(uploadPath, fileName);
                    // The parsed bean is serialized to JSON and read back as a JSONObject because
                    // saveReceipt casts each entry to JSONObject before converting it back to
                    // ReceiptInfoBean; error code "0" marks the result as successful.
                    ocrReceiptBean.setData(Collections.singletonList(JSON.parseObject(JSON.toJSONString(receiptInfoBean))));
                    ocrReceiptBean.setErrorCode("0");
                } else {
                    /*
                     * 其他文件通过OCR识别
                     */
                    ocrReceiptBean = new OcrServiceImpl().getReceiptDetail(insNew, uploadPath);
                }

                // The caller's file name, path included, is passed only for log messages, while
                // the upload URL goes into the records.
                saveReceipt(ocrReceiptBean, result, uploadUrl, data.getFileName());
                insNew.close();

            } catch (Exception e){
                // Restores the bill numbers held before this file, dropping any this file had
                // appended before the exception, e.g. when an amount is not a number or the save
                // throws.
                result.setData(importedBillNos);
                logger.error("fileName: " + data.getFileName() + " 电子回单文件导入异常： " + ExceptionUtils.getExceptionStackTraceMessage(e));
            }
        }

        // A non-null string always splits into at least one element, so this test passes whenever
        // some bill number was added. Successes are counted as bill numbers, one per prepared
        // receipt: three files where two give one bill number each and one fails leave data "B1
        // B2", so 2 succeeded and 3 - 2 = 1 failed.
        if (result.getData() != null && result.getData().trim().split(" ").length > 0) {
            List<String> split = Arrays.stream(result.getData().trim().split(" "))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
            result.setStatus(true);
            result.setMessage(String.format(ResManager.loadKDString("电子回单文件导入成功%1$s条，导入失败%2$s条，若导入失败请查看日志。", "ElecReceiptFileImportController_1", "tmc-bei-webapi"), split.size(), datas.size()-split.size()));
        } else {
            // Reached when no receipt was prepared from any file, including when every file failed
            // or the list was empty.
            result.setStatus(false);
            result.setErrorCode(ApiErrorCode.Data_Invalid.getStatusCode());
            result.setMessage(ResManager.loadKDString("电子回单文件导入失败，请查看日志。", "ElecReceiptFileImportController_2", "tmc-bei-webapi"));
        }

        return result;
    }

    /**
     * Turns one file's recognition result into receipt records and saves the accepted ones;
     * uploadFileName is the stored file URL, and fileName, the caller's name, is used only in
     * logs.
     */
    private void saveReceipt(OcrReceiptBean ocrReceiptBean, CustomApiResult<String> result, String uploadFileName, String fileName) {

        String errorCode = ocrReceiptBean.getErrorCode();
        String importedBillNos = result.getData();
        logger.info("ocrDescription:" + ocrReceiptBean.getDescription());
        // An empty or "0" error code means recognition succeeded; any other code is only logged
        // and leaves the result as it was.
        if(EmptyUtil.isEmpty(errorCode) || "0".equals(errorCode)){
            logger.info("ocrData: " + ocrReceiptBean.getData().toString());
            List<Object> datas = ocrReceiptBean.getData();
            // The array is filled in entry order and serves only to test, after the loop, that an
            // entry was processed; the records actually saved are those collected in resList.
            DynamicObject[] receipts =new DynamicObject[datas.size()];
            int i=0;
            List<Object> resList = new ArrayList<>();
            for(Object data :datas){
                JSONObject object = (JSONObject)data;
                ReceiptInfoBean receiptInfoBean = object.toJavaObject(ReceiptInfoBean.class);
                // One entry with non-blank error info ends the whole file. Nothing is saved, not
                // even entries already prepared, because the save only runs after the loop, and
                // their bill numbers are taken back from the result.
                if(EmptyUtil.isNoEmpty(receiptInfoBean.getErrorInfo()) && !"".equals(receiptInfoBean.getErrorInfo().trim())){
                    logger.error("errorInfo: " + receiptInfoBean.getErrorInfo());
                    result.setData(importedBillNos);
                    return;
                } else {
                    ReceiptRecongnizeDetail recongnizeDetail = receiptInfoBean.getRecongnizeDetail();

                    receipts[i] = BusinessDataServiceHelper.newDynamicObject("bei_elecreceipt");

                    // An entry that setReceiptValue rejects (account not found or no permission)
                    // is left out and adds no bill number, while the remaining entries are still
                    // processed.
                    if(setReceiptValue(receipts[i], recongnizeDetail, result, uploadFileName, fileName)) {
                        resList.add(receipts[i]);
                    }

                    i++;
                }
            }
            // The save runs once per file, after every entry has been prepared, and receives only
            // the accepted records.
            if (receipts.length > 0 && receipts[0] != null) {
                SaveServiceHelper.save(resList.toArray(new DynamicObject[0]));
            }
        } else {
            logger.error("ocrErrorCode: " + ocrReceiptBean.getErrorCode() + " Description: " + ocrReceiptBean.getDescription());
        }
    }

    /**
     * Fills one new receipt from the recognized fields, appends its bill number to the result and
     * returns true. Returns false, leaving the result unchanged, when the own account is unknown
     * or the user lacks permission. Exceptions from parsing or lookups propagate up to importFile,
     * which restores the result for the whole file.
     */
    private boolean setReceiptValue(DynamicObject receipt, ReceiptRecongnizeDetail recongnizeDetail, CustomApiResult<String> result, String uploadFileName, String fileName){
        // Thousands separators are removed before parsing, e.g. "12,345.60" becomes 12345.60; a
        // value that still is not a number throws and fails the whole file.
        BigDecimal amount = new BigDecimal(recongnizeDetail.getFamount().replaceAll(",", ""));
        String currencyCode = recongnizeDetail.getFcurrency();
        String fpayeeAccount = recongnizeDetail.getFpayeeAccount();
        String fpayeeBank = recongnizeDetail.getFpayeeBank();
        String fpayeeName = recongnizeDetail.getFpayeeName();
        String fpaymentAccount = recongnizeDetail.getFpaymentAccount();
        String fpaymentBank = recongnizeDetail.getFpaymentBank();
        String fpaymentName = recongnizeDetail.getFpaymentName();
        String ftradeDate = recongnizeDetail.getFtradeDate();
        String ftradeId = recongnizeDetail.getFtradeId();
        String ftradeType = recongnizeDetail.getFtradeType();
        String fabstract = recongnizeDetail.getFabstract();
        String ftradeNumber = recongnizeDetail.getFtradeNumber();

        // The own account is the payer's for an outgoing trade and the payee's for any other trade
        // type, a missing one included.
        String bankAccountNumber = LendingDirectionEnum.OUT.getDirect().equals(ftradeType) ? fpaymentAccount : fpayeeAccount;

        // If several bank accounts carry this number, only the first one loaded is used.
        DynamicObject[] accountbank = BusinessDataServiceHelper.load("bd_accountbanks", "id,company,bank", new QFilter[]{new QFilter("bankaccountnumber", "=", bankAccountNumber)});
        if(EmptyUtil.isEmpty(accountbank)){
            logger.error("fileName: " + fileName + " Description: " + ResManager.loadKDString("账号【%s】在银行账户中不存在，请先维护银行账户。", "ElecReceiptFileImportController_3", "tmc-bei-webapi", bankAccountNumber));
            return false;
        }

        Object accountBankId = accountbank[0].getPkValue();
        // The receipt's currency text may match either a currency's number or its name.
        DynamicObject[] currency = BusinessDataServiceHelper.load("bd_currency", "id", new QFilter[]{new QFilter("number", "=", currencyCode).or("name", "=", currencyCode)});

        boolean exists = false;
        logger.info("ftradeId: " + ftradeId + ",currency: " + Arrays.toString(currency) + ",accountBankId: " + accountBankId + ",amount: " + amount);
        // The duplicate check runs only when the trade id, the account and both account numbers
        // are present. It matches trade id, currency, own account, counterparty account and the
        // amount on the debit or credit side.
        if (ftradeId != null && accountBankId != null && fpayeeAccount != null && fpaymentAccount != null) {
            QFilter filter = new QFilter("detailid", "=", ftradeId);
            // When no currency matched, the filter compares currency with null.
            filter.and("currency", "=", EmptyUtil.isNoEmpty(currency) ? currency[0].get("id") : null);
            filter.and("accountbank", "=", accountBankId);
            filter.and("oppbanknumber", "=", LendingDirectionEnum.OUT.getDirect().equals(ftradeType) ? fpayeeAccount : fpaymentAccount);
            filter.and(LendingDirectionEnum.OUT.getDirect().equals(ftradeType) ? "debitamount" : "creditamount", "=", amount);
            exists = QueryServiceHelper.exists("bei_elecreceipt", filter.toArray());
        }

        logger.warn("elecReceipt exists " + exists);
        // A suspected duplicate is only logged as a warning; the receipt is still prepared and
        // saved.
        if (exists) {
            logger.warn("fileName: " + fileName + " Description: " + ResManager.loadKDString("可疑重复数据，请确认是否已经导入。", "ElecReceiptFileImportController_4", "tmc-bei-webapi"));
        }

        if(EmptyUtil.isNoEmpty(currency)){
            receipt.set("currency", currency[0].get("id"));
        }
        DynamicObject company = accountbank[0].getDynamicObject("company");
        Long companyId = company == null ? null : (Long) company.getPkValue();
        logger.info("accountBankId: " + accountBankId + " companyId: " + companyId);
        receipt.set("accountbank", accountbank[0]);

        // 添加组织校验
        long userId = RequestContext.get().getCurrUserId();
        // A receipt is rejected when the current user lacks permission on the account's company
        // for bei_elecreceipt; for an account without a company, on any org, as the fallback
        // below takes the first authorized one.
        boolean hasPermission = companyId == null ? !TmcOrgDataHelper.getAuthorizedBankOrgId(userId, "bei", "bei_elecreceipt", "47150e89000000ac").isEmpty()
                : TmcOrgDataHelper.hasPermission(null, userId, companyId, "bei_elecreceipt", "47150e89000000ac");
        if(!hasPermission){
            logger.error("fileName: " + fileName + " Description: " + ResManager.loadKDString("当前登录用户无该回单的组织权限，请授权后再导入。", "ElecReceiptFileImportController_5", "tmc-bei-webapi"));
            return false;
        }

        // A null company set here is replaced below by the user's first authorized org, if one
        // exists.
        receipt.set("company", companyId);

        receipt.set("bank", accountbank[0].getDynamicObject("bank").getPkValue());

        // For an account without a company, the permission check above already required the same
        // authorized-org lookup to return at least one id, and the first id becomes the company.
        if (accountbank[0].getDynamicObject("company") == null) {
            List<Long> authOrgIds = TmcOrgDataHelper.getAuthorizedBankOrgId(userId, "bei", "bei_elecreceipt", "47150e89000000ac");
            if (!authOrgIds.isEmpty()) {
                receipt.set("company", authOrgIds.get(0));
            }
        }
        // Counterparty fields follow the direction, while the rec fields always hold the payee and
        // the acc fields always the payer; e.g. for an outgoing trade both oppbanknumber and recno
        // hold the payee account.
        boolean isPay = LendingDirectionEnum.OUT.getDirect().equals(ftradeType);
        receipt.set("oppbanknumber", isPay ? fpayeeAccount : fpaymentAccount );
        receipt.set("oppbankname", isPay ? fpayeeName : fpaymentName );
        receipt.set("oppbank", isPay ? fpayeeBank : fpaymentBank );
        receipt.set("oppunit", isPay ? fpayeeName : fpaymentName );
        receipt.set("recno", fpayeeAccount);
        receipt.set("recname", fpayeeName);
        receipt.set("recbankname" ,fpayeeBank);
        receipt.set("accno",fpaymentAccount);
        receipt.set("accname",fpaymentName);
        receipt.set("bankname",fpaymentBank);
        // The amount goes to the debit side for an outgoing trade and to the credit side
        // otherwise, and is also kept as the plain amount.
        receipt.set(isPay ? "debitamount" : "creditamount", amount);
        receipt.set("amount", amount);
        receipt.set("detailid", ftradeId);
        receipt.set("bizdate", DateFormatUtil.FormatDate(ftradeDate));
        receipt.set("uploadfilename", uploadFileName);
        receipt.set("filepath", uploadFileName);

        receipt.set("fileflag", "1");
        receipt.set("completeflag", "1");
        receipt.set("biztype", "1");
        receipt.set("detaildatetime", DateFormatUtil.FormatDate(ftradeDate));

        receipt.set("description", fabstract);
        receipt.set("creditdebitflag", isPay ? LendingDirectionEnum.OUT.getValue() : LendingDirectionEnum.IN.getValue());
        receipt.set("remarks", fabstract);
        receipt.set("bizrefno", ftradeNumber);

        // 生成电子回单编号
        long id = DBServiceHelper.genGlobalLongId();
        // The id is assigned before the bill number is generated, and the receipt number is
        // derived from it, e.g. id 123 gives "e-ocr-123".
        receipt.set("id", id);
        receipt.set("receiptno", "e-ocr-" + id);

        receipt.set("datasource", "image");
        receipt.set("billstatus", "A");
        receipt.set("modifytime", DateUtils.getCurrentTime());

        // The bill number comes from the code rule for bei_elecreceipt, which receives the record
        // with every other field already set.
        String billno = CodeRuleHelper.generateNumber("bei_elecreceipt", receipt,null,null);
        logger.info("receiptBillNo: " + billno + " receiptNo: " + id);

        receipt.set("billno",billno);

        // Bill numbers accumulate across entries and files as one space-separated string, e.g.
        // null, then "B1", then "B1 B2". A number is added before its record is saved, which is
        // why saveReceipt and importFile must restore the earlier string when the file fails
        // later.
        result.setData(result.getData()==null ? billno : result.getData()+" "+billno);
        return true;
    }
}
