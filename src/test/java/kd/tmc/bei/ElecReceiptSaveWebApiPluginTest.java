/*
 * Tests the receipt save Web API plug-in, which takes receipt infos under datas.infos and matches
 * each one to a stored receipt by fileId held in fileserverurl. A new fileId inserts a receipt, a
 * stored receipt that is not yet matched is updated in place, and a receipt already marked as
 * matched is left as it was. The tests also check the amount rounding, the generated receipt
 * number and that an empty infos list fails.
 */
package kd.tmc.bei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.ApiResult;
import kd.bos.orm.DataStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class ElecReceiptSaveWebApiPluginTest extends ApiTestSupport {

    private static final String ROUTE = "/webapi/ElecReceiptSaveWebApiPlugin";

    /**
     * One OUT trade paid from ACCOUNT_1; the valid code is derived from the file id, so "F-X"
     * gives "V-F-X".
     */
    private static JSONObject info(String fileId, double amount) {
        return new JSONObject(true).fluentPut("fileId", fileId).fluentPut("famount", amount).fluentPut("fcurrency", "CNY")
                .fluentPut("ftradeType", "OUT").fluentPut("fpaymentAccount", ACCOUNT_1).fluentPut("fpayeeAccount", "6222999900000009")
                .fluentPut("ftradeDate", "2026-12-05").fluentPut("fvalidCode", "V-" + fileId);
    }

    private static JSONObject request(JSONObject... infos) {
        return new JSONObject().fluentPut("datas", new JSONObject().fluentPut("infos", Arrays.asList(infos)));
    }

    /**
     * Stores a receipt that later infos find through fileId, with a debit of 1 and bill number
     * "OLD" plus the id, so the test can tell whether an update touched it.
     */
    private static void storeReceipt(long id, String fileId, boolean isMatch) {
        DynamicObject receipt = BusinessDataServiceHelper.newDynamicObject("bei_elecreceipt");
        receipt.set("id", id);
        receipt.set("billno", "OLD" + id);
        receipt.set("fileserverurl", fileId);
        receipt.set("ismatch", isMatch);
        receipt.set("debitamount", 1);
        SaveServiceHelper.save(new DynamicObject[]{receipt});
    }

    @Test
    void insertsNewUpdatesUnmatchedAndLeavesMatchedReceipts() throws Exception {
        storeReceipt(777001L, "F-UNMATCHED", false);
        storeReceipt(777002L, "F-MATCHED", true);

        // The double 100.005 is expected back as 100.01 with scale two, and the unmatched
        // receipt's debit goes from 1 to 20.
        ApiResult result = call(ROUTE, request(info("F-NEW", 100.005), info("F-UNMATCHED", 20), info("F-MATCHED", 30)));

        assertTrue(result.isSuccess());
        assertEquals(3, rows("bei_elecreceipt").size());
        DynamicObject updated = DataStore.get("bei_elecreceipt", 777001L);
        assertEquals(0, updated.getBigDecimal("debitamount").compareTo(new BigDecimal("20")));
        assertEquals("V-F-UNMATCHED", updated.getString("validcode"));
        // The update rewrites amounts and the valid code but keeps the stored bill number.
        assertEquals("OLD777001", updated.getString("billno"));
        DynamicObject matched = DataStore.get("bei_elecreceipt", 777002L);
        assertEquals("OLD777002", matched.getString("billno"));
        // The matched receipt keeps its debit of 1 even though the request sent 30.
        assertEquals(0, matched.getBigDecimal("debitamount").compareTo(BigDecimal.ONE));
        // The inserted receipt comes third in store order, after the two stored before the call.
        DynamicObject inserted = rows("bei_elecreceipt").get(2);
        assertEquals("F-NEW", inserted.getString("fileserverurl"));
        assertEquals(new BigDecimal("100.01"), inserted.getBigDecimal("debitamount"));
        // A new receipt's number is its primary key written as text.
        assertEquals(String.valueOf(inserted.getPkValue()), inserted.getString("receiptno"));
    }

    @Test
    void emptyInfosFail() throws Exception {
        ApiResult result = call(ROUTE, new JSONObject().fluentPut("datas", new JSONObject().fluentPut("infos", Collections.emptyList())));

        assertFalse(result.isSuccess());
        assertTrue(rows("bei_elecreceipt").isEmpty());
    }
}
