/*
 * Receives a batch of bank transaction details as parallel comma-separated strings, turns each
 * position into a new bei_betransdetail_imp record, and saves those whose serial number (detailid)
 * is neither repeated within the batch nor already present in bei_transdetail_cas. doCustomService
 * wraps doAnalysisParams and turns a returned message or any thrown exception into a failed
 * ApiResult. doAnalysisParams first resolves the company, bank account and currency, then builds
 * one record per bizdates entry, and then deduplicates and saves. Rejected serial numbers are
 * named in the returned message, so one call can save some rows and still report failure.
 */
package kd.tmc.bei.webapi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.api.ApiResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.helper.GenBankcheckCode;
import kd.tmc.fbp.common.util.EmptyUtil;

public class TransDetailUploadWebApiPlugin implements IBillWebApiPlugin {
    /**
     * These three are set from the request on each call to doAnalysisParams and read only during
     * that call; as instance fields they are overwritten by every new request.
     */
    private String orgName;
    private String accountNum;
    private String currencyName;
    private static final Log logger = LogFactory.getLog(TransDetailUploadWebApiPlugin.class);

    @Override
    public ApiResult doCustomService(Map<String, Object> params) {
        try {
            doParamsValid(params);
            // A null map makes the first params.get in doAnalysisParams throw, and the catch below
            // turns that into a failed result.
            String errorMessage = doAnalysisParams(params);
            if (!StringUtils.isEmpty(errorMessage)) {
                return ApiResult.fail(errorMessage);
            }
        }catch (Exception e){
            // Any runtime error ends here with its exception message as the failure text, such as
            // a missing key (toString on null) or a list shorter than bizdates.
            return ApiResult.fail(e.getMessage());
        }
        return ApiResult.success(ResManager.loadKDString("成功", "TransDetailUploadWebApiPlugin_1", "tmc-bei-webapi", new Object[0]));
    }

    private boolean doParamsValid(Map<String, Object> params) {
        if (params == null) {
            return false;
        }
        return true;
    }

    private String doAnalysisParams(Map<String, Object> params) {
        logger.info("外部系统调用TransDetailUploadWebApiPlugin的doAnalysisParams方法");

        // Every key read here is required, because a missing key makes toString throw;
        // bankcheckflags is the only optional list.
        orgName = params.get("orgName").toString();
        accountNum = params.get("accountNum").toString();
        currencyName = params.get("currencyName").toString();
        String bizdates = params.get("bizdates").toString();
        String debitamounts = params.get("debitamounts").toString();
        String creditamounts = params.get("creditamounts").toString();
        String transbalances = params.get("transbalances").toString();
        String descriptions = params.get("descriptions").toString();
        String detailids = params.get("detailids").toString();
        String oppbanknumbers = params.get("oppbanknumbers").toString();
        String oppbanks = params.get("oppbanks").toString();
        String[] bankcheckflagArr = null;
        if(params.containsKey("bankcheckflags")){
            String bankcheckflags = params.get("bankcheckflags").toString();
            bankcheckflagArr = bankcheckflags.split(",");
        }
        // Entry i of each list belongs to row i, and bizdates sets the row count. String.split
        // drops trailing empty entries, so "a,b," yields two entries, and any list with fewer
        // entries than bizdates makes the loop below throw.
        String[] bizdateArr = bizdates.split(",");
        String[] debitamountArr = debitamounts.split(",");
        String[] creditamountArr = creditamounts.split(",");
        String[] transbalanceArr = transbalances.split(",");
        String[] descriptionArr = descriptions.split(",");
        String[] detailidArr = detailids.split(",");
        String[] oppbanknumberArr = oppbanknumbers.split(",");
        String[] oppbankArr = oppbanks.split(",");
        int len = bizdateArr.length;
        Object orgId = null;
        Object accountId = null;
        Object curId = null;
        if (len > 0) {
            // Org and currency are matched by name and the account by number; when nothing
            // matches, the id stays null and that field is simply not set on the rows.
            DynamicObject orgObj = BusinessDataServiceHelper.loadSingle("bos_org", "id,number", new QFilter[]{
                    new QFilter("name", "=", orgName)
            });
            DynamicObject accountObj = BusinessDataServiceHelper.loadSingle("bd_accountbanks", "id", new QFilter[]{
                    new QFilter("number", "=", accountNum)
            });
            DynamicObject currencyObj = BusinessDataServiceHelper.loadSingle("bd_currency", "id,number", new QFilter[]{
                    new QFilter("name", "=", currencyName)
            });
            if (orgObj != null) {
                orgId = orgObj.getPkValue();
            }
            if (accountObj != null) {
                accountId = accountObj.getPkValue();

            }
            if (currencyObj != null) {
                curId = currencyObj.getPkValue();
            }
        }
        String errorMessage = "";
        try {
            DynamicObject[] objs = new DynamicObject[len];
            MainEntityType entityType = EntityMetadataCache.getDataEntityType("bei_betransdetail_imp");
            // Ids are allocated for all rows up front, and a row's id also becomes its detailid
            // when none was sent.
            long[] idArr = DB.genLongIds(entityType.getAlias(), len);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            // Non-lenient parsing rejects a value such as day 32 instead of rolling it into the
            // next month. The ParseException is caught at the bottom and its message is returned
            // before anything is saved.
            sdf.setLenient(false);
            for (int i = 0; i < len; i++) {
                long id = idArr[i];
                objs[i] = (DynamicObject) entityType.createInstance();
                objs[i].set("id", id);
                if (orgId != null) {
                    objs[i].set("company", orgId);
                }
                if (accountId != null) {
                    objs[i].set("accountbank", accountId);
                }
                if (curId != null) {
                    objs[i].set("currency", curId);
                }
                if (EmptyUtil.isNoEmpty(bizdateArr[i])) {
                    objs[i].set("bizdate", sdf.parse(bizdateArr[i]));
                }
                if (EmptyUtil.isNoEmpty(debitamountArr[i])) {
                    objs[i].set("debitamount", debitamountArr[i]);
                }
                if (EmptyUtil.isNoEmpty(creditamountArr[i])) {
                    objs[i].set("creditamount", creditamountArr[i]);
                }
                if (EmptyUtil.isNoEmpty(transbalanceArr[i])) {
                    objs[i].set("transbalance", transbalanceArr[i]);
                }
                if (EmptyUtil.isNoEmpty(descriptionArr[i])) {
                    objs[i].set("description", descriptionArr[i]);
                }
                if (EmptyUtil.isNoEmpty(detailidArr[i])) {
                    objs[i].set("detailid", detailidArr[i]);
                }
                String detailId = objs[i].getString("detailid");
                // A blank or single-space serial number falls back to the generated id, so every
                // row has a non-empty detailid for the duplicate checks below.
                if(detailId == null || detailId.length() == 0 || " ".equals(detailId)){
                    objs[i].set("detailid", id+"");
                }
                // Without a bankcheckflags parameter every row gets a generated code; with one,
                // only rows whose entry is blank get a generated code.
                if(bankcheckflagArr == null || bankcheckflagArr.length == 0){
                    objs[i].set("bankcheckflag", GenBankcheckCode.genCode());
                }else if(EmptyUtil.isEmpty(bankcheckflagArr[i])){
                    objs[i].set("bankcheckflag", GenBankcheckCode.genCode());
                }else {
                    objs[i].set("bankcheckflag", bankcheckflagArr[i]);
                }
                if (EmptyUtil.isNoEmpty(oppbanknumberArr[i])) {
                    objs[i].set("oppbanknumber", oppbanknumberArr[i]);
                }
                if (EmptyUtil.isNoEmpty(oppbankArr[i])) {
                    objs[i].set("oppbank", oppbankArr[i]);
                }
                objs[i].set("billstatus", "A");
                objs[i].set("createtime", new Date());
                objs[i].set("modifytime", new Date());
            }
            // 提取本次传入的流水号
            List<String> detailIds = Arrays.stream(objs).map(obj -> obj.getString("detailid")).collect(Collectors.toList());
            // 记录本次传入流水号的传入次数
            Map<String, Integer> countMap = new HashMap<>(detailIds.size());
            for (String detailId : detailIds) {
                countMap.put(detailId, countMap.getOrDefault(detailId, 0) + 1);
            }
            // 记录数据集中的重复流水号
            List<String> inputRepeat = new ArrayList<>();
            // Example: detailids A,B,B,C with C already stored gives counts A=1, B=2, C=1, so
            // inputRepeat is [B] and detailIds becomes [A,B,C]. The query then finds C, only A is
            // saved, and the message names C.
            for (Map.Entry<String, Integer> entry : countMap.entrySet()) {
                if (entry.getValue() > 1) {
                    inputRepeat.add(entry.getKey());
                    // List.remove(Object) removes only the first occurrence, so an id sent three
                    // times stays twice in detailIds. detailIds only feeds the existence query.
                    // Rows with repeated ids are left out of the save below.
                    detailIds.remove(entry.getKey());
                }
            }

            // 只要存在重复的流水号，就需要报错
            if (!CollectionUtils.isEmpty(inputRepeat)) {
                // This message is replaced below whenever any stored serial number is found, so it
                // reaches the caller only when no id in the batch already exists.
                errorMessage = String.format(ResManager.loadKDString("已存在相同流水号（%s）数据，为保证数据唯一，相同流水号的数据导入失败。", "TransDetailUploadWebApiPlugin_0", "tmc-bei-webapi", new Object[0]), String.join(",", inputRepeat));
            }
            // 提取已经存在的流水号
            DynamicObjectCollection exist = QueryServiceHelper.query("bei_transdetail_cas", "detailid",
                    new QFilter("detailid", "in", detailIds).toArray());
            Set<String> existDetailIds = exist.stream().map(e -> e.getString("detailid")).collect(Collectors.toSet());
            logger.info("TransDetailUploadWebApiPlugin类的exist为：{}，exist大小是：{}，existDetailIds是：{}，existDetailIds大小是:{}", exist, exist.size(), existDetailIds, existDetailIds.size());

            // 将不存在的流水号数据进行保存
            DynamicObject[] notExistObjs = Arrays.stream(objs).filter(o -> !existDetailIds.contains(o.getString("detailid"))
                    && !inputRepeat.contains(o.getString("detailid"))).toArray(DynamicObject[]::new);
            if (notExistObjs.length > 0) {
                SaveServiceHelper.save(notExistObjs);
            }
            // 数据中存在已经存在的流水号时，需要报错
            if (!CollectionUtils.isEmpty(existDetailIds)) {
                errorMessage = String.format(ResManager.loadKDString("已存在相同流水号（%s）数据，为保证数据唯一，相同流水号的数据导入失败。", "TransDetailUploadWebApiPlugin_0", "tmc-bei-webapi", new Object[0]), String.join(",", existDetailIds));
            }
            // An empty string here means no row was rejected, and doCustomService then reports
            // success.
            return errorMessage;
        } catch (ParseException e) {
            return e.getMessage();
        }
    }

}
