/*
 * Turns electronic bank statements posted to a web API into saved bei_elecstatement records, then
 * attaches their PDF files. doCustomService parses the "data" array into ElecStatementInfo beans
 * and calls fillElecStatement for each one. fillElecStatement validates the bean, resolves the
 * account and currency and builds the detail rows. Only one record is kept per account number,
 * currency and period, and each kept record is either merged into a stored statement with the same
 * account, currency and period (through copyDyn) or saved as new. Only after that save does
 * uploadStatementPdfFile run over the "datastream" files, because it finds its target statements
 * by querying the database. Both fillElecStatement and uploadStatementPdfFile add file links
 * through addUrlEntryInfo.
 */
package kd.tmc.bei.webapi.openapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.api.ApiResult;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.bei.common.helper.CodeRuleHelper;
import kd.tmc.bei.webapi.openapi.bean.ElecStatementInfo;
import kd.tmc.bei.webapi.openapi.bean.StatementDetail;
import kd.tmc.bei.webapi.openapi.bean.StatementFileStreamInfo;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.util.DateUtils;

public class ElecStatementSaveWebApiPlugin implements IBillWebApiPlugin {

    private static final Log logger = LogFactory.getLog(ElecStatementSaveWebApiPlugin.class);

    /**
     * Accepts four digits, a hyphen and a two-digit month from 01 to 12; a month written without
     * its leading zero, or month 00 or 13, does not match.
     */
    private static final String PERIOD_REGEX = "^\\d{4}-((0([1-9]))|(1(0|1|2)))$";

    /**
     * Builds every record first, then deduplicates, merges with stored statements, saves, and
     * uploads files. Validation errors thrown while building are not inside the try block, so they
     * leave this method and nothing from the request is saved.
     */
    @Override
    public ApiResult doCustomService(Map<String, Object> params) {
        ApiResult result = new ApiResult();
        // A null body returns a failed result at once, without querying or saving anything.
        if (params == null) {
            result.setSuccess(false);
            result.setMessage(ResManager.loadKDString("请求数据为空，请检查传送的对账单数据。", "ElecStatementSaveWebApiPlugin_0", "tmc-bei-webapi"));
        } else {
            JSONObject paramObj = new JSONObject(params);
            JSONArray dataObjs = paramObj.getJSONArray("data");//获取对账单数据
            JSONArray fileStreamArray = paramObj.getJSONArray("datastream");
            // When "datastream" is absent the list is empty, so the later upload step does
            // nothing.
            List<StatementFileStreamInfo> statementFileStreamInfos = fileStreamArray == null ? new ArrayList<>()
                    : JSON.parseArray(fileStreamArray.toJSONString(), StatementFileStreamInfo.class);
            List<ElecStatementInfo> elecStatementInfoList = JSON.parseArray(dataObjs.toJSONString(), ElecStatementInfo.class);
            List<DynamicObject> resLists = new ArrayList<>(elecStatementInfoList.size());
            // Each record gets its own bill number and jointime as it is filled, so the order of
            // the request decides which duplicate counts as latest.
            for (ElecStatementInfo elecStatementInfo : elecStatementInfoList) {
                DynamicObject elecStatement = BusinessDataServiceHelper.newDynamicObject("bei_elecstatement");
                fillElecStatement(elecStatement, elecStatementInfo);
                resLists.add(elecStatement);
            }
            if (!resLists.isEmpty()) {
                // 相同银行账号，币种，所属期间的对账单只取一条
                Map<String, List<DynamicObject>> groupBy = resLists.stream().collect(Collectors.groupingBy(
                        d -> d.getDynamicObject("accountbank").getString("bankaccountnumber") + "#" + d.getDynamicObject("currency").getString("number") + "#" + d.getString("period")));
                // Records are grouped by the account number, the currency number and the period
                // date joined with "#". Two entries in one request for the same account, currency
                // and month therefore collapse to one.
                List<DynamicObject> finalDynamicObjects =new ArrayList<>();
                //获取最新的一条数据
                for(Map.Entry<String, List<DynamicObject>> entry:groupBy.entrySet()){
                    List<DynamicObject> elecStatements=entry.getValue();
                    if(!elecStatements.isEmpty()){
                        // Keeps the latest jointime. jointime is stamped as each record is filled,
                        // so on an equal timestamp the later record in the request is the latest.
                        Optional<DynamicObject> latestOptional=elecStatements.stream().reduce((v1,v2)->{
                            return v2.getDate("jointime").compareTo(v1.getDate("jointime")) >= 0 ? v2 : v1;
                        });
                        // The reduce runs on a non-empty group, so a value is always present here.
                        if(latestOptional.isPresent()){
                            finalDynamicObjects.add(latestOptional.get());
                        }
                    }
                }
                List<DynamicObject> updateList = new ArrayList<>();
                DynamicObject dynamicObject;
                for (int i = 0; i < finalDynamicObjects.size(); i++) {
                    dynamicObject = finalDynamicObjects.get(i);
                    DynamicObject accountBank = dynamicObject.getDynamicObject("accountbank");
                    DynamicObject currency = dynamicObject.getDynamicObject("currency");
                    // The period Date is formatted to second precision and parsed back as a
                    // java.sql.Timestamp for the filter. uploadStatementPdfFile does the same
                    // conversion, so both look up statements by an equal period value.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String periodString = format.format(dynamicObject.getDate("period"));
                    Timestamp periodTimeStamp = Timestamp.valueOf(periodString);
                    QFilter qFilter = new QFilter("accountbank", "=", accountBank.getPkValue());
                    qFilter.and("currency", "=", currency.getPkValue());
                    qFilter.and("period", "=", periodTimeStamp);
                    // Only ids are fetched; if several stored statements match, the first one is
                    // merged into and the others are left untouched.
                    DynamicObjectCollection elecStatements = QueryServiceHelper.query("bei_elecstatement", "id", qFilter.toArray());
                    if (elecStatements.size() > 0) {
                        DynamicObject oldDynamicObject = BusinessDataServiceHelper.loadSingle(elecStatements.get(0).getLong("id"), "bei_elecstatement");
                        // Head fields come from getFields and all fields from getAllFields;
                        // removing the head names leaves the names that copyDyn copies row by row
                        // into the detail entry.
                        Map<String, IDataEntityProperty> headPropertyMap = EntityMetadataCache.getDataEntityType("bei_elecstatement").getFields();
                        Set<String> headPropertySet = headPropertyMap.keySet();
                        Set<String> entryPropertySet = EntityMetadataCache.getDataEntityType("bei_elecstatement").getAllFields().keySet();
                        entryPropertySet.removeAll(headPropertySet);
                        // The stored statement keeps its id, billno, joindate and jointime and
                        // takes everything else from the incoming record, so an update never
                        // changes the bill number.
                        copyDyn(dynamicObject, oldDynamicObject, headPropertySet, entryPropertySet);
                        updateList.add(oldDynamicObject);
                    } else {
                        // With no stored match the new object is saved as is, carrying the bill
                        // number generated in fillElecStatement.
                        updateList.add(dynamicObject);
                    }
                }
                // 保存对账单
                try {
                    if (!updateList.isEmpty()) {
                        SaveServiceHelper.save(updateList.toArray(new DynamicObject[0]));
                        logger.info("电子对账单结构化数据保存成功");
                        //保存成功后，进行pdf文件上传
                        try {
                            // Runs only after the structured save, since it attaches files to
                            // statements found by account, currency and period in the database.
                            uploadStatementPdfFile(statementFileStreamInfos);
                        } catch (Exception e) {
                            // The statements saved above stay saved; only the result reports
                            // failure, with the upload error message.
                            logger.info("电子对账单PDF文件上传文件服务器出错：{}", e.getMessage());
                            result.setSuccess(false);
                            result.setMessage(e.getMessage());
                            return result;
                        }
                    }

                    result.setSuccess(true);
                    result.setMessage(ResManager.loadKDString("电子对账单数据上传保存成功。", "ElecStatementSaveWebApiPlugin_1", "tmc-bei-webapi"));
                } catch (Exception e) {
                    result.setSuccess(false);
                    result.setMessage(e.getMessage());
                }
            }
        }
        return result;
    }

    // 电子对账单pdf文件上传
    private void uploadStatementPdfFile(List<StatementFileStreamInfo> statementFileStreamInfos) {
        // Changed statements are collected and saved together at the end. A validation error on
        // any later file stops the loop before that save, even though earlier files may already
        // have been sent to the file server.
        ArrayList<DynamicObject> saveDataList = new ArrayList<>();
        for (StatementFileStreamInfo data : statementFileStreamInfos) {
            String accountBank = data.getAccountBank();
            if (StringUtils.isEmpty(accountBank))
                throw new KDBizException(ResManager.loadKDString("银行账号不能为空。", "ElecStatementSaveWebApiPlugin_2", "tmc-bei-webapi"));
            QFilter qFilter = new QFilter("bankaccountnumber", "=", accountBank);
            // Only the id column of the first matching account is used.
            DynamicObjectCollection acctBanks = QueryServiceHelper.query("bd_accountbanks", "id,createorg.id,openorg.id,bank.id,acctname", qFilter.toArray());
            if (acctBanks.size() == 0)
                throw new KDBizException(String.format(ResManager.loadKDString("系统中不存在银行账号“%s”。", "ElecStatementSaveWebApiPlugin_3", "tmc-bei-webapi"), accountBank));
            long acctBankId = acctBanks.get(0).getLong("id");

            String currency = data.getCurrency();
            if (StringUtils.isEmpty(currency))
                throw new KDBizException(ResManager.loadKDString("币种不能为空。", "ElecStatementSaveWebApiPlugin_4", "tmc-bei-webapi"));
            QFilter curQFilter = new QFilter("number", "=", currency);
            DynamicObjectCollection currencies = QueryServiceHelper.query("bd_currency", "id", curQFilter.toArray());
            if (currencies.size() == 0)
                throw new KDBizException(String.format(ResManager.loadKDString("系统中不存在币种【%s】。", "ElecStatementSaveWebApiPlugin_5", "tmc-bei-webapi"), currency));
            long currencyId = currencies.get(0).getLong("id");

            if (StringUtils.isEmpty(data.getPeriod()))
                throw new KDBizException(ResManager.loadKDString("所属期间不能为空。", "ElecStatementSaveWebApiPlugin_12", "tmc-bei-webapi"));
            // Uses the same period format check as fillElecStatement.
            if (!data.getPeriod().matches(PERIOD_REGEX))
                throw new KDBizException(ResManager.loadKDString("所属期间格式错误，正确格式为[yyyy-MM]。", "ElecStatementSaveWebApiPlugin_13", "tmc-bei-webapi"));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String periodString = format.format(DateUtils.stringToDate(data.getPeriod(), "yyyy-MM"));
            Timestamp periodTimeStamp = Timestamp.valueOf(periodString);

            QFilter dataFilter = new QFilter("accountbank", "=", acctBankId);
            dataFilter.and("currency", "=", currencyId);
            dataFilter.and("period", "=", periodTimeStamp);
            DynamicObject[] elecStatements = BusinessDataServiceHelper.load("bei_elecstatement", "id,isfile,iscompleted,urlentry,urlentry.e_fileservicepath,urlentry.e_filesuffix", dataFilter.toArray());
            // A file whose account, currency and period match no stored statement is neither
            // uploaded nor reported; it is skipped.
            if (elecStatements.length > 0) {
                String fileName = data.getFilename();
                byte[] fileStream = data.getFilestream();
                // The file is stored under the "statement" category, and the returned URL is what
                // the statement row records.
                String uploadUrl = ApiUploadHelper.upload(fileName, fileStream, "statement");
                logger.info("文件uploadUrl：" + uploadUrl);
                // Only the first matching statement is flagged as having a file and gets the URL
                // row.
                DynamicObject elecStatement = elecStatements[0];
                elecStatement.set("isfile", "1");
                elecStatement.set("iscompleted", "1");
                //文件类型获取 从文件名获取
                addUrlEntryInfo(elecStatement, uploadUrl, fileName.substring(fileName.lastIndexOf(".")));
                saveDataList.add(elecStatement);
            }
        }
        if (!saveDataList.isEmpty())
            SaveServiceHelper.save(saveDataList.toArray(new DynamicObject[0]));
    }

    /**
     * 填充电子对账单信息
     */
    private void fillElecStatement(DynamicObject elecStatement, ElecStatementInfo elecStatementInfo) {
        //1.银行账号
        String accountBank = elecStatementInfo.getAccountBank();
        // Checks run in this order: account, currency, period, the detail list, then each detail
        // row. The first failure throws a KDBizException with a localized message, which aborts
        // the whole request.
        if (StringUtils.isEmpty(accountBank))
            throw new KDBizException(ResManager.loadKDString("银行账号不能为空。", "ElecStatementSaveWebApiPlugin_2", "tmc-bei-webapi"));
        // Loads the whole account object, so its createorg, openorg and bank references can be
        // copied onto the statement. When no bank name is sent, the account's acctname fills
        // accountbankname.
        DynamicObject[] acctBanks = BusinessDataServiceHelper.load("bd_accountbanks", "id,createorg,openorg,bank,acctname", new QFilter("bankaccountnumber", "=", accountBank).toArray());
        if (acctBanks.length == 0)
            throw new KDBizException(String.format(ResManager.loadKDString("系统中不存在银行账号“%s”。", "ElecStatementSaveWebApiPlugin_3", "tmc-bei-webapi"), accountBank));
        elecStatement.set("accountbank", acctBanks[0]);
        //2.账号所属公司
        elecStatement.set("company", acctBanks[0].get("createorg"));
        //3.银行账号所属公司
        elecStatement.set("accountcompany", acctBanks[0].get("openorg"));
        //4.开户银行
        elecStatement.set("bank", acctBanks[0].get("bank"));
        //5.开户行名称
        elecStatement.set("accountbankname", StringUtils.isNotEmpty(elecStatementInfo.getAccountBankName()) ? elecStatementInfo.getAccountBankName() : acctBanks[0].get("acctname"));
        //6.对账单所属银行
        elecStatement.set("identificationissuer", elecStatementInfo.getIdentificationIssuer());
        //7.银行分行代码
        elecStatement.set("bankbranchnumber", elecStatementInfo.getBankBranchNumber());
        //8.银行客户号
        elecStatement.set("bankcustomercode", elecStatementInfo.getBankCustomerCode());
        //9.币种
        String currency = elecStatementInfo.getCurrency();
        if (StringUtils.isEmpty(currency))
            throw new KDBizException(ResManager.loadKDString("币种不能为空。", "ElecStatementSaveWebApiPlugin_4", "tmc-bei-webapi"));
        DynamicObject[] currencies = BusinessDataServiceHelper.load("bd_currency", "id", new QFilter("number", "=", currency).toArray());
        if (currencies.length == 0)
            throw new KDBizException(String.format(ResManager.loadKDString("系统中不存在币种【%s】。", "ElecStatementSaveWebApiPlugin_5", "tmc-bei-webapi"), currency));
        // The currency reference is the first bd_currency row whose number equals the sent code.
        elecStatement.set("currency", currencies[0]);
        //10.所属期间
        if (StringUtils.isEmpty(elecStatementInfo.getPeriod()))
            throw new KDBizException(ResManager.loadKDString("所属期间不能为空。", "ElecStatementSaveWebApiPlugin_12", "tmc-bei-webapi"));
        //格式正确性校验
        if (!elecStatementInfo.getPeriod().matches(PERIOD_REGEX))
            throw new KDBizException(ResManager.loadKDString("所属期间格式错误，正确格式为[yyyy-MM]。", "ElecStatementSaveWebApiPlugin_13", "tmc-bei-webapi"));
        // This Date feeds both the duplicate key in doCustomService and the lookup of stored
        // statements.
        elecStatement.set("period", DateUtils.stringToDate(elecStatementInfo.getPeriod(), "yyyy-MM"));
        //11.打印次数
        elecStatement.set("printcount", elecStatementInfo.getPrintCount());
        //12.打印时间
        elecStatement.set("printdate", elecStatementInfo.getPrintDate());
        //13.账户期末余额
        elecStatement.set("endacctamount", elecStatementInfo.getEndAcctAmount());
        //14.期末留存金额
        elecStatement.set("endretainamount", elecStatementInfo.getEndRetainAmount());
        //15.期末冻结金额
        elecStatement.set("endfreezeamount", elecStatementInfo.getEndFreezeAmount());
        //16.期末透支金额
        elecStatement.set("endoverdraftamount", elecStatementInfo.getEndOverdraftAmount());
        //17.期末可用余额
        elecStatement.set("endavailableamount", elecStatementInfo.getEndAvailableAmount());
        //18.单据状态
        elecStatement.set("billstatus", BillStatusEnum.AUDIT.getValue());
        //19.数据来源
        elecStatement.set("datasource", elecStatementInfo.getDataSource());
        //20.录入时间
        elecStatement.set("jointime", new Date());
        //21.接入日期
        elecStatement.set("joindate", new Date());
        //22.单据编号
        String billNo = CodeRuleHelper.generateNumber("bei_elecstatement", elecStatement, null, null);
        // A number is drawn from the code rule for every incoming record, even one that later
        // merges into a stored statement where copyDyn keeps the old billno.
        elecStatement.set("billno", billNo);
        //23.文件路径
        String fileServicePath = elecStatementInfo.getFileServicePath();
        // When the caller already supplies a file service path, the statement is marked as having
        // a file and complete, and the path and suffix go into a urlentry row.
        if (StringUtils.isNotEmpty(fileServicePath)) {
            elecStatement.set("isfile", "1");
            elecStatement.set("iscompleted", "1");
            addUrlEntryInfo(elecStatement, fileServicePath, fileServicePath.substring(fileServicePath.lastIndexOf(".")));
        }

        //24.对账单明细信息
        DynamicObjectCollection entry = elecStatement.getDynamicObjectCollection("entryentity");
        List<StatementDetail> statementDetails = elecStatementInfo.getStatementDetails();
        // A statement with a null or empty detail list is rejected outright.
        if (CollectionUtils.isEmpty(statementDetails))
            throw new KDBizException(ResManager.loadKDString("对账明细信息不能为空。", "ElecStatementSaveWebApiPlugin_11", "tmc-bei-webapi"));

        for (StatementDetail statementDetail : statementDetails) {
            // Each detail becomes one new row of entryentity, in the order sent.
            DynamicObject row = entry.addNew();
            //记账流水号
            if (StringUtils.isNotEmpty(statementDetail.getBookJournal()))
                row.set("e_bookjournal", statementDetail.getBookJournal());
            //记账日期
            row.set("e_bookdate", statementDetail.getBookDate());
            // The date is set before the null check, but a null date still throws and aborts the
            // request, so the row is never saved.
            if (Objects.isNull(statementDetail.getBookDate()))
                throw new KDBizException(ResManager.loadKDString("记账日期不能为空。", "ElecStatementSaveWebApiPlugin_7", "tmc-bei-webapi"));

            //记账时间
            if (!Objects.isNull(statementDetail.getBookTime()))
                row.set("e_booktime", statementDetail.getBookTime());
            //借方金额
            row.set("e_debitamount", statementDetail.getDebitAmount());
            //贷方金额
            row.set("e_creditamount", statementDetail.getCreditAmount());
            //余额方向
            row.set("e_balancedirection", statementDetail.getBalanceDirection());
            // The amounts and direction are read back from the row, so the checks below see the
            // values as the row fields hold them.
            BigDecimal debitAmount = row.getBigDecimal("e_debitamount");
            BigDecimal creditAmount = row.getBigDecimal("e_creditamount");
            String direction = row.getString("e_balancedirection");
            // Direction "0" needs a debit above zero and "1" needs a credit above zero. For
            // example, "0" with debit 0 is rejected, while "1" with credit 150.00 passes. Any
            // other non-empty direction passes with no amount check.
            if (StringUtils.isEmpty(statementDetail.getBalanceDirection()))
                throw new KDBizException(ResManager.loadKDString("余额方向不能为空。", "ElecStatementSaveWebApiPlugin_14", "tmc-bei-webapi"));
            else if (Objects.equals(direction, "0") && debitAmount.compareTo(BigDecimal.ZERO) <= 0)
                throw new KDBizException(ResManager.loadKDString("余额方向为借方，借方金额必须大于0。", "ElecStatementSaveWebApiPlugin_9", "tmc-bei-webapi"));
            else if (Objects.equals(direction, "1") && creditAmount.compareTo(BigDecimal.ZERO) <= 0)
                throw new KDBizException(ResManager.loadKDString("余额方向为贷方，贷方金额必须大于0。", "ElecStatementSaveWebApiPlugin_10", "tmc-bei-webapi"));

            //记账后余额
            row.set("e_acctamount", statementDetail.getAcctAmount());
            //对方账号
            row.set("e_oppositeacct", statementDetail.getOppositeAcct());
            //对方名称
            row.set("e_oppositeacctname", statementDetail.getOppositeAcctName());
            //对方银行
            row.set("e_oppositebank", statementDetail.getOppositeBank());
            //摘要
            row.set("e_remark", statementDetail.getRemark());
            //电子回单号
            row.set("e_elecreceiptno", statementDetail.getElecReceiptNo());
            //业务类型
            row.set("e_bizproduct", statementDetail.getBizProduct());
            //源交易凭证类型
            row.set("e_sourcedocument", statementDetail.getSourceDocument());
            //源交易凭证号码
            row.set("e_sourcedocumentno", statementDetail.getSourceDocumentNo());
            //交易代码
            row.set("e_transactioncode", statementDetail.getTransactionCode());
            //记账柜员
            row.set("e_bookkeeper", statementDetail.getBookkeeper());
            //其他记账信息
            row.set("e_otherbookinfo", statementDetail.getOtherBookInfo());
        }
    }

    /**
     * Appends a row and never clears existing ones, so each attached file adds another urlentry
     * row to the statement.
     */
    private void addUrlEntryInfo(DynamicObject elecStatement, String fileServicePath, String fileSuffix) {
        DynamicObjectCollection urlEntry = elecStatement.getDynamicObjectCollection("urlentry");
        DynamicObject urlAddNew = urlEntry.addNew();
        urlAddNew.set("e_fileservicepath", fileServicePath);
        urlAddNew.set("e_filesuffix", fileSuffix);
    }

    /**
     * 功能：把新单据的字段复制到已有单据中（不复制ID、单据编号、接入日期和录入时间）
     */
    private void copyDyn(DynamicObject newBill, DynamicObject oldBill, Set<String> headFields, Set<String> entryFields) {
        // These four fields keep the stored record's identity and entry times; every other head
        // field is overwritten, including with null values from the new record.
        List<String> unCopyFields = Arrays.asList("id","billno","joindate","jointime");
        //先复制单头信息
        for (String field : headFields) {
            if (!unCopyFields.contains(field)) {
                oldBill.set(field, newBill.get(field));
            }
        }
        //再复制单体信息
        DynamicObjectCollection entryColl = newBill.getDynamicObjectCollection("entryentity");
        DynamicObjectCollection oldColl = oldBill.getDynamicObjectCollection("entryentity");
        // Stored detail rows are cleared and rebuilt from the incoming rows, so details are
        // replaced in full, not merged.
        oldColl.clear();
        for (DynamicObject dynamicObject : entryColl) {
            DynamicObject rowDyn = oldColl.addNew();
            // Each field name from the entry set is copied from the incoming row to the new stored
            // row.
            for (String entryField : entryFields) {
                rowDyn.set(entryField, dynamicObject.get(entryField));
            }
        }
    }
}
