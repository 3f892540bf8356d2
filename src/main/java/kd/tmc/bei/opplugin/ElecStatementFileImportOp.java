/*
 * Turns one parsed statement file into a save request. The option's json becomes an
 * ElecStatementInfo, and the stored file path and data source are written over whatever the json
 * held. Next comes the duplicate check, and then ElecStatementSaveWebApiPlugin's success and
 * message are copied into the returned OperationResult.
 */
package kd.tmc.bei.opplugin;

import com.alibaba.fastjson.JSON;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.operate.IOperateHandler;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.bei.webapi.openapi.ElecStatementSaveWebApiPlugin;
import kd.tmc.bei.webapi.openapi.bean.ElecStatementInfo;
import kd.tmc.fbp.common.util.DateUtils;

/**
 * The fileimport operation of bei_elecstatement. It reads the option's filename, fileurl, json,
 * iscover and datasource, and saves the statement through ElecStatementSaveWebApiPlugin. A
 * statement already stored for the same bank account, currency and period is replaced only when
 * iscover is "1".
 */
public class ElecStatementFileImportOp implements IOperateHandler {

    @Override
    public OperationResult operate(DynamicObject[] dataEntities, OperateOption option) {
        ElecStatementInfo info = JSON.parseObject(option.getVariableValue("json"), ElecStatementInfo.class);
        info.setFileServicePath(option.getVariableValue("fileurl"));
        info.setDataSource(option.getVariableValue("datasource"));
        OperationResult result = new OperationResult();
        // The duplicate check runs unless iscover is exactly "1", so a missing or other value
        // counts as no overwrite. With "1", the save runs whatever is already stored.
        if (!"1".equals(option.getVariableValue("iscover")) && isImported(info)) {
            result.setSuccess(false);
            result.setMessage(String.format(ResManager.loadKDString("文件%s的对账单已存在，如需覆盖请选择覆盖导入。",
                    "ElecStatementFileImportOp_0", "tmc-bei-opplugin"), option.getVariableValue("filename")));
            return result;
        }
        // The save plugin is given this statement as a one-element data list, plus an empty
        // datastream list.
        Map<String, Object> params = new HashMap<>(2);
        params.put("data", Collections.singletonList(info));
        params.put("datastream", Collections.emptyList());
        ApiResult apiResult = new ElecStatementSaveWebApiPlugin().doCustomService(params);
        result.setSuccess(apiResult.isSuccess());
        result.setMessage(apiResult.getMessage());
        return result;
    }

    /**
     * True only when the account number resolves to a bd_accountbanks record, the currency code
     * resolves to a bd_currency record, and a bei_elecstatement with both ids and the period
     * exists. An unknown account or currency counts as not imported, so the save plugin receives
     * it.
     */
    private static boolean isImported(ElecStatementInfo info) {
        DynamicObject accountBank = BusinessDataServiceHelper.loadSingle("bd_accountbanks", "id",
                new QFilter("bankaccountnumber", "=", info.getAccountBank()).toArray());
        DynamicObject currency = BusinessDataServiceHelper.loadSingle("bd_currency", "id",
                new QFilter("number", "=", info.getCurrency()).toArray());
        if (accountBank == null || currency == null) {
            return false;
        }
        QFilter filter = new QFilter("accountbank", "=", accountBank.getPkValue());
        filter.and("currency", "=", currency.getPkValue());
        // The period text is parsed with the pattern yyyy-MM, so only year and month take part in
        // the match.
        filter.and("period", "=", DateUtils.stringToDate(info.getPeriod(), "yyyy-MM"));
        return QueryServiceHelper.exists("bei_elecstatement", filter.toArray());
    }
}
