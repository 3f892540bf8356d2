/*
 * Imports electronic bank receipts sent by an outside system into bei_elecreceipt records.
 * doCustomService reads the receipt list from the request's "datas" object and loads stored
 * receipts whose fileserverurl equals an incoming file id. It rewrites the stored ones not yet
 * matched to a transaction detail and builds new records for file ids not yet stored.
 * dealElecreceipt fills each record from one receipt info and appends it to a shared list, which
 * is saved in one call at the end. The sets modifyList and addList collect the updated and
 * inserted file ids for the final log line.
 */
package kd.tmc.bei.webapi.openapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.bei.common.enums.LendingDirectionEnum;
import kd.tmc.bei.common.helper.CodeRuleHelper;
import kd.tmc.bei.webapi.openapi.bean.ElecReceiptInfo;
import kd.tmc.bei.webapi.openapi.bean.ReceiptDatas;
import kd.tmc.fbp.common.helper.DateFormatUtil;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

public class ElecReceiptSaveWebApiPlugin implements IBillWebApiPlugin {
    private static final Log logger = LogFactory.getLog(ElecReceiptSaveWebApiPlugin.class);

    /**
     * Returns an ApiResult whose success flag and message report the outcome; a null map or an
     * empty infos list ends without touching the database.
     */
    @Override
    public ApiResult doCustomService(Map<String, Object> map) {
        logger.info("外部系统调用doCustomService方法");
        ApiResult apiResult = new ApiResult();
        // File ids of stored receipts that were rewritten; dealElecreceipt fills it in update
        // mode.
        Set<String> modifyList = new HashSet<>(16);
        // File ids of new receipts; adding to it also serves as the duplicate filter before
        // insertion, so its size equals the number of new rows.
        Set<String> addList = new HashSet<>(16);
        if (map == null) {
            apiResult.setSuccess(false);
            apiResult.setMessage(ResManager.loadKDString("请求数据为空，请检查传送的回单数据。",
                "ElecReceiptSaveWebApiPlugin_0", "tmc-bei-webapi", new Object[0]));
            logger.info("doCustomService方法请求数据为空，请检查传送的回单数据");
        } else {
            /* 接口要导入的fpy回单详细信息**/
            logger.info("doCustomService方法的参数params不为空");
            // The request map is wrapped as JSON and only its "datas" member is converted to
            // ReceiptDatas, so other top-level keys are ignored.
            JSONObject jsObj=new JSONObject(map);
            JSONObject jsonObject = jsObj.getJSONObject("datas");
            ReceiptDatas data = JSON.parseObject(jsonObject.toJSONString(), ReceiptDatas.class);
            List<ElecReceiptInfo> infos = data.getInfos();
            // Collects every updated and every new record, so all of them are saved together after
            // both passes.
            List<DynamicObject> resLists = new ArrayList<>(infos.size());
            logger.info("infos的大小是：{}，infos是：{}",infos.size(),infos.toString());
            if (infos.size() > 0) {
                // Any stored receipt whose fileserverurl is one of these ids counts as already
                // imported, whatever its other fields hold.
                List<String> fileIdList = infos.stream().map(ElecReceiptInfo::getFileId).collect(Collectors.toList());
                logger.info("fileIdList是：{}",fileIdList.toString());
                /*查询bei_elecreceipt表的所有的满足条件的电子回单信息**/
                DynamicObject[] hasReceipt = BusinessDataServiceHelper.load("bei_elecreceipt",
                    "id,fileserverurl,detailid,modifytime,ismatch,receiptno,bizdate,currency,accountbank,company,bank,oppbanknumber,oppbankname,oppbank,oppunit,recno,recname,recbankname,accno,accname,bankname,debitamount,creditamount,amount,detailid,uploadfilename,filepath,fileflag,completeflag,biztype,detaildatetime,description,creditdebitflag,remarks,bizrefno,datasource,billstatus,modifytime,use,validcode,billno",
                    new QFilter("fileserverurl", "in", fileIdList).toArray());
                logger.info("hasReceipt的大小是：{}，hasReceipt是：{}",hasReceipt.length,hasReceipt);
                List<ElecReceiptInfo> doReceipt;
                if (hasReceipt.length > 0) {
                    logger.info("hasReceipt的长度大于0");
                    //已存在的fpy回单
                    List<DynamicObject> hasReceiptList = Arrays.asList(hasReceipt);
                    //已存在的fpy回单对应的服务器的文件id
                    Set<String> hasFileIdList = hasReceiptList.stream().map(e->e.getString("fileserverurl"))
                        .collect(Collectors.toSet());
                    //infos中去除已经存在的fpy回单
                    doReceipt = infos.stream().filter(e->!(hasFileIdList.contains(e.getFileId())))
                        .collect(Collectors.toList());
                    /*已存在的fpy回单中已经关联了交易明细的fpy回单集合*/
                    List<String> isMatchReceiptNoList = hasReceiptList.stream().filter(e->(boolean)e.get("ismatch")).map(e -> (String) e.get("receiptno"))
                        .collect(Collectors.toList());
                    // Receipts already flagged ismatch are only logged here; they stay out of the
                    // update pass, and their file ids were removed from doReceipt, so they are not
                    // inserted either.
                    logger.info("电子回单号：{} 已关联交易明细，不允许更新",String.join("、",isMatchReceiptNoList));
                    /*fpy回单 和 fpy回单上传记录集合映射关系 是否匹配字段为否的回单*/
                    Map<DynamicObject, Optional<ElecReceiptInfo>> receiptToInfoMap = hasReceiptList.stream().filter(e-> !((boolean)e.get("ismatch")))
                        .collect(Collectors.toMap(t -> t, t -> infos.stream()
                            .filter(s -> s.getFileId().equals(t.get("fileserverurl"))).findFirst()));

                    logger.info("是否匹配字段为否的电子回单 和 发票云传过来的回单映射是：{}",receiptToInfoMap);
                    // Each unmatched stored receipt is paired with the first incoming info that
                    // carries its file id and is rewritten in place, so its id and bill number
                    // stay while the mapped fields take the incoming values.
                    for (Map.Entry<DynamicObject, Optional<ElecReceiptInfo>> entry : receiptToInfoMap.entrySet()) {
                        /*对已存在未匹配交易明细的电子回单进行更新*/
                        DynamicObject localReceipt = entry.getKey();
                        /*发票云提供的需要导入到本系统中的电子回单信息*/
                        ElecReceiptInfo receiptFromFpy = entry.getValue().isPresent() ? entry.getValue().get() : null;
                        logger.info("本系统中存在的并且 电子回单上的“是否匹配交易明细”字段为否 的回单进行全量更新，更新前的resLists是：{},更新前的 modifyList是：{}",resLists.toString(),modifyList.toString());
                        // Passing true makes dealElecreceipt reuse localReceipt instead of
                        // creating a record, and record its file id in modifyList.
                        dealElecreceipt(Collections.singletonList(receiptFromFpy), resLists, localReceipt, modifyList,true);
                        logger.info("本系统中存在的并且 电子回单上的“是否匹配交易明细”字段为否 的回单进行全量更新，更新后的resLists是：{},更新后的modifyList是：{}",resLists.toString(),modifyList.toString());
                    }
                } else {
                    // With no stored match, every info is a candidate for insertion.
                    doReceipt = infos;
                    logger.info("infos的值直接赋给doReceipt");
                }
                // A new file id sent more than once is inserted once, from its first info, as an
                // existing one is updated from its first info.
                doReceipt = doReceipt.stream().filter(e -> addList.add(e.getFileId())).collect(Collectors.toList());
                /*直接插入本系统中不存在的电子回单*/
                logger.info("直接插入本系统中不存在的电子回单，插入前的resLists是：{}，插入前的resLists大小是：{}，插入前的modifyList是：{}，插入前的modifyList大小是：{}",resLists.toString(),resLists.size(),modifyList.toString(),modifyList.size());
                // Passing false and a null localReceipt makes dealElecreceipt create one record
                // per remaining info.
                dealElecreceipt(doReceipt, resLists, null, modifyList,false);
                logger.info("直接插入本系统中不存在的电子回单，插入后的resLists是：{}，插入后的resLists大小是：{}，插入后的modifyList是：{}，插入后的modifyList大小是：{}",resLists.toString(),resLists.size(),modifyList.toString(),modifyList.size());
            } else {
                // An empty infos list ends here; resLists stays empty, so the branch below sets
                // the same message again.
                apiResult.setSuccess(false);
                apiResult.setMessage(ResManager.loadKDString("回单数据保存失败。",
                    "ElecReceiptSaveWebApiPlugin_1", "tmc-bei-webapi", new Object[0]));
            }
            // Success and the count message are set only here. When every existing receipt was
            // already matched and none are new, the result fails with the save-failed message.
            if (resLists.size() > 0) {
                // A single save call covers inserts and updates together.
                SaveServiceHelper.save(resLists.toArray(new DynamicObject[0]));
                apiResult.setSuccess(true);
                StringBuilder sb = new StringBuilder();
                sb.append(ResManager.loadKDString("成功上传回单", "ElecReceiptSaveWebApiPlugin_2", "tmc-bei-webapi", new Object[0]));
                sb.append(resLists.size());
                sb.append(ResManager.loadKDString("条", "ElecReceiptSaveWebApiPlugin_3", "tmc-bei-webapi", new Object[0]));
                apiResult.setMessage(sb.toString());
            } else {
                apiResult.setMessage(ResManager.loadKDString("回单数据保存失败。",
                    "ElecReceiptSaveWebApiPlugin_1", "tmc-bei-webapi", new Object[0]));
            }

            // The imported count adds two sets, so repeated file ids are counted once. For
            // example, 3 infos with 2 distinct new ids log 2 new and save 2 rows.
            logger.info("一共需要导入{}条数据,其中导入成功{}条数据,新增{}条,新增的服务器的文件id分别为{},更新{}条数据,更新的服务器的文件id分别为{}",
                infos.size(),modifyList.size()+addList.size(),addList.size(),addList.toString(),modifyList.size(),modifyList.toString());
        }
        return apiResult;
    }

    /**
     * 处理上传到fpy或者上传到系统的数据
     *
     * @param doReceipt 数据
     * @param resLists  数据容器
     * @param localReceipt 已存在的fpy回单
     * @param modifyList 被更新回单的服务器文件id集合
     * @param isUpdateOperate 是否更新已存在的回单，否则新建
     */
    public static void dealElecreceipt(List<ElecReceiptInfo> doReceipt, List<DynamicObject> resLists,DynamicObject localReceipt,
                                       Set<String> modifyList,boolean isUpdateOperate) {
        // For each info, the loop picks the target record, copies the info's fields onto it,
        // assigns a bill number and appends it to resLists. In update mode the list holds one
        // info, and the pass writes to localReceipt.
        for (ElecReceiptInfo info : doReceipt) {
            //准备数据
            DynamicObject obj;
            // An updated receipt is recorded by its stored file id, which equals the incoming one
            // because the two were paired on it.
            if (isUpdateOperate){
                obj = localReceipt;
                modifyList.add(localReceipt.getString("fileserverurl"));
            }else {
                // A new record gets a fresh global id up front, because the receipt number and the
                // bill-number rule below read from this object.
                obj = BusinessDataServiceHelper.newDynamicObject("bei_elecreceipt");
                obj.set("id", DBServiceHelper.genGlobalLongId());
            }
            //1.摘要
            String fabstract = info.getFabstract();
            //2.金额
            double famount = info.getFamount();
            // BigDecimal.valueOf goes through the double's string form, and scale 2 with HALF_UP
            // then rounds it; for example 12.345 becomes 12.35 and 7.0 becomes 7.00.
            BigDecimal amount = BigDecimal.valueOf(famount);
            amount = amount.setScale(2, RoundingMode.HALF_UP);
            //3.币种
            String fcurrency = info.getFcurrency();
            //4.文件名称
            String ffileName = info.getFfileName();
            //5.回单id
            String fileId = info.getFileId();
            //6.收款账号
            String fpayeeAccount = info.getFpayeeAccount();
            //7.收款行
            String fpayeeBank = info.getFpayeeBank();
            //8.收款户名
            String fpayeeName = info.getFpayeeName();
            //9.付款账号
            String fpaymentAccount = info.getFpaymentAccount();
            //10.付款行
            String fpaymentBank = info.getFpaymentBank();
            //11.付款户名
            String fpaymentName = info.getFpaymentName();
            //12.交易日期
            String ftradeDate = info.getFtradeDate();
            //13.交易id
            String ftradeId = info.getFtradeId();
            //14.凭证编号
            String ftradeNumber = info.getFtradeNumber();
            //15.交易类型
            String ftradeType = info.getFtradeType();
            //16.用途
            String fuse = info.getFuse();
            //17.电子回单分类，读取但不使用
            info.getTicketType();
            //18.验证码
            String validCode= info.getFvalidCode();

            // The trade date string goes through DateFormatUtil.FormatDate; the same conversion
            // feeds bizdate and detaildatetime below.
            obj.set("bizdate", DateFormatUtil.FormatDate(ftradeDate));

            //20.银行账户，付款时按付款账号查询，否则按收款账号查询
            Map<Object, DynamicObject> accountbank = BusinessDataServiceHelper.loadFromCache("bd_accountbanks",
                "id,company,createorg,bank", new QFilter[]{new QFilter("bankaccountnumber", "=",
                    LendingDirectionEnum.OUT.getDirect().equals(ftradeType) ? fpaymentAccount : fpayeeAccount)});
            //21.币种
            Map<Object, DynamicObject> currency = BusinessDataServiceHelper.loadFromCache("bd_currency", "id",
                new QFilter[]{new QFilter("number", "=", fcurrency).or("name", "=", fcurrency)});
            // The currency lookup matches by number or by name; when several currencies match, the
            // loop keeps the last key the map returns, parsed as a long.
            if (currency!=null&&currency.size() > 0) {
                Long currencyId = 0L;
                for (Object t : currency.keySet()) {
                    currencyId = Long.parseLong(t.toString());
                }
                obj.set("currency", currencyId);
            }
            //22.银行账户及其所属组织、银行
            DynamicObject acctBank = null;
            // As with currency, the last matched bank account wins. It supplies the company, taken
            // from its createorg or 0, and its bank's primary key. When no account matches, these
            // three fields are not set, so an updated receipt keeps its old values.
            if (accountbank.size() > 0) {
                for (DynamicObject t : accountbank.values()) {
                    acctBank = t;
                }
                obj.set("accountbank",acctBank);
                if (acctBank!=null){
                    obj.set("company", getCreateOrgIdByAcct(acctBank));
                    obj.set("bank", acctBank.getDynamicObject("bank").getPkValue());
                }
            }
            // For an outgoing trade (ftradeType equals the OUT direction), the payee fields fill
            // the opp fields; otherwise the payer fields do. The same flag picks debitamount or
            // creditamount and the credit/debit flag below.
            boolean isPay = LendingDirectionEnum.OUT.getDirect().equals(ftradeType);
            obj.set("oppbanknumber", isPay ? fpayeeAccount : fpaymentAccount);
            obj.set("oppbankname", isPay ? fpayeeName : fpaymentName);
            obj.set("oppbank", isPay ? fpayeeBank : fpaymentBank);
            obj.set("oppunit", isPay ? fpayeeName : fpaymentName);
            //23.收方账号
            obj.set("recno", fpayeeAccount);
            //24.收方户名
            obj.set("recname", fpayeeName);
            //25.收方开户行
            obj.set("recbankname", fpayeeBank);
            //26.付方账号
            obj.set("accno", fpaymentAccount);
            //27.付方户名
            obj.set("accname", fpaymentName);
            //28.付方开户行
            obj.set("bankname", fpaymentBank);
            //29.借方 or 贷方金额
            obj.set(isPay ? "debitamount" : "creditamount", amount);
            //30.金额
            obj.set("amount", amount);

            // The receipt number further down copies the record's id, which is the new global id
            // for an insert and the stored id for an update; modifytime takes the current time on
            // each pass.
            obj.set("detailid", ftradeId);
            //31.业务日期
            obj.set("bizdate", DateFormatUtil.FormatDate(ftradeDate));
            //32.上传的文件名称
            obj.set("uploadfilename", ffileName);
            //33.影像文件路径
            obj.set("filepath", ffileName);
            //34.文件标志
            obj.set("fileflag", "1");
            //35.完成标志
            obj.set("completeflag", "1");
            //36.业务类型
            obj.set("biztype", "1");
            //37.明细日期时间
            obj.set("detaildatetime", DateFormatUtil.FormatDate(ftradeDate));
            //38.金额
            obj.set("amount", amount);
            //39.摘要
            obj.set("description", fabstract);
            //40.借贷标志
            obj.set("creditdebitflag", (isPay ? LendingDirectionEnum.OUT.getValue() : LendingDirectionEnum.IN.getValue()));
            //41.备注
            obj.set("remarks", fabstract);
            //42.业务参考号
            obj.set("bizrefno", ftradeNumber);
            //43.服务器文件id
            obj.set("fileserverurl", fileId);
            //44.电子回单号
            obj.set("receiptno", obj.get("id"));
            //45.数据来源
            obj.set("datasource", "image");
            //46.单据状态
            obj.set("billstatus", "A");
            //47.修改时间
            obj.set("modifytime", DateUtils.getCurrentTime());

            //48.用途
            obj.set("use", fuse);
            //49.验证码
            obj.set("validcode", validCode);
            //50.单据编码
            // A new receipt gets a bill number; an updated one keeps its own.
            String billno = isUpdateOperate ? obj.getString("billno") : CodeRuleHelper.generateNumber("bei_elecreceipt", obj, acctBank!=null ? String.valueOf(getCreateOrgIdByAcct(acctBank)):null, null);
            // For a new receipt, the bill number comes from the code rule, with the matched
            // account's creating organisation id passed as text, or null when no account matched.
            obj.set("billno", billno);
            // One record is appended per info; the caller saves the whole list.
            resLists.add(obj);
        }
    }

    //获取创建组织值
    private static long getCreateOrgIdByAcct(DynamicObject accountBank) {
        // Falls back to 0 when the account has no creating organisation, so callers always get a
        // number.
        DynamicObject obj = accountBank.getDynamicObject("createorg");
        return !EmptyUtil.isEmpty(obj) ? obj.getLong("id") : 0L;
    }
}
