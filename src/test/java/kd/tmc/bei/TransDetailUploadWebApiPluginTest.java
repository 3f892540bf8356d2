/*
 * Tests the transaction detail upload plug-in, which takes three rows as parallel comma-separated
 * lists under one key per field. It resolves the org, account and currency names to their ids and
 * saves each row to bei_betransdetail_imp. Rows whose detail id is already booked or repeated in
 * the request are left out and named in the failure message, while the other rows are still saved.
 * A bad date or a missing key saves nothing.
 */
package kd.tmc.bei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.ApiResult;

class TransDetailUploadWebApiPluginTest extends ApiTestSupport {

    private static final String ROUTE = "/webapi/TransDetailUploadWebApiPlugin";

    /**
     * Each list holds one value per row in the same order, so the second value of every list
     * belongs to the second detail id.
     */
    private static JSONObject params(String detailids) {
        return new JSONObject(true).fluentPut("orgName", "North Trading Co").fluentPut("accountNum", "ACC01")
                .fluentPut("currencyName", "Renminbi").fluentPut("bizdates", "20261201,20261202,20261203")
                .fluentPut("debitamounts", "100.50,0,30").fluentPut("creditamounts", "0,200,0")
                .fluentPut("transbalances", "1000,1200,1170").fluentPut("descriptions", "fee,income,transfer")
                .fluentPut("detailids", detailids).fluentPut("oppbanknumbers", "1,2,3").fluentPut("oppbanks", "A,B,C");
    }

    @Test
    void savesRowsNotBookedAndNamesTheBookedId() throws Exception {
        // The test expects DT0001 to be refused as already booked and named, with the other two
        // rows saved and the call reported as failed.
        ApiResult result = call(ROUTE, params("DT9001,DT0001,DT9003"));

        assertFalse(result.isSuccess());
        assertTrue(result.getMessage().contains("DT0001"), result.getMessage());
        List<DynamicObject> saved = rows("bei_betransdetail_imp");
        assertEquals("DT9001,DT9003", saved.stream().map(row -> row.getString("detailid")).collect(Collectors.joining(",")));
        DynamicObject first = saved.get(0);
        // The org name, account number and currency name resolve to the seed ids 100001, 400001
        // and 1.
        assertEquals(100001L, first.getRawValue("company"));
        assertEquals(400001L, first.getRawValue("accountbank"));
        assertEquals(1L, first.getRawValue("currency"));
        assertEquals(0, first.getBigDecimal("debitamount").compareTo(new java.math.BigDecimal("100.50")));
    }

    @Test
    void reportsAnIdRepeatedInTheRequest() throws Exception {
        // Both copies of the repeated DT9001 are left out, so only DT9003 is saved.
        ApiResult result = call(ROUTE, params("DT9001,DT9001,DT9003"));

        assertFalse(result.isSuccess());
        assertTrue(result.getMessage().contains("DT9001"), result.getMessage());
        assertEquals("DT9003", rows("bei_betransdetail_imp").stream().map(row -> row.getString("detailid")).collect(Collectors.joining(",")));
    }

    @Test
    void refusesABizdateNotInYyyyMMdd() throws Exception {
        // A dash-separated date in the first row fails the whole call before any row is saved, and
        // the message quotes that value.
        ApiResult result = call(ROUTE, params("DT9001,DT9002,DT9003").fluentPut("bizdates", "2026-12-01,20261202,20261203"));

        assertFalse(result.isSuccess());
        assertTrue(result.getMessage().contains("2026-12-01"), result.getMessage());
        assertTrue(rows("bei_betransdetail_imp").isEmpty());
    }

    @Test
    void missingKeyFailsTheCall() throws Exception {
        JSONObject params = params("DT9001,DT9002,DT9003");
        // Without oppbanks the call fails and saves no row.
        params.remove("oppbanks");

        ApiResult result = call(ROUTE, params);

        assertFalse(result.isSuccess());
        assertTrue(rows("bei_betransdetail_imp").isEmpty());
    }
}
