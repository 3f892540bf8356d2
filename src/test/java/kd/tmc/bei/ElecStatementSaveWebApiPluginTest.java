/*
 * Tests the statement save Web API plug-in, which takes statements under "data" and their files
 * under "datastream". A file is linked to the statement with the same account, currency and
 * period. A statement for a key already stored updates that record, keeping its id and bill number
 * and replacing its detail rows, and of two statements for one key in a single call the later one
 * is kept. Each invalid field throws KDBizException with an exact message, and nothing is saved.
 */
package kd.tmc.bei;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.ApiResult;
import kd.bos.exception.KDBizException;
import kd.tmc.bei.common.helper.BeiHelper;
import kd.tmc.fbp.common.util.DateUtils;

class ElecStatementSaveWebApiPluginTest extends ApiTestSupport {

    private static final String ROUTE = "/webapi/ElecStatementSaveWebApiPlugin";

    /** A statement of ACCOUNT_1 in CNY for 2026-11 with a debit row and a credit row of the amount. */
    static JSONObject statement(int amount) {
        // The end amount equals the amount, and the rows pair a debit-direction row with debit set
        // and a credit-direction row with credit set.
        return new JSONObject(true).fluentPut("accountBank", ACCOUNT_1).fluentPut("currency", "CNY").fluentPut("period", "2026-11")
                .fluentPut("endAcctAmount", amount).fluentPut("statementDetails", new JSONArray()
                        .fluentAdd(detail("0", amount, 0)).fluentAdd(detail("1", 0, amount)));
    }

    /**
     * Direction "0" is debit and "1" is credit, as the refusal messages below pair them; the book
     * date is fixed.
     */
    static JSONObject detail(String balanceDirection, int debit, int credit) {
        return new JSONObject(true).fluentPut("bookDate", "2026-11-03").fluentPut("debitAmount", debit)
                .fluentPut("creditAmount", credit).fluentPut("balanceDirection", balanceDirection);
    }

    private static ApiResult save(List<JSONObject> statements, List<JSONObject> streams) throws Exception {
        // The statement list goes under "data" and the file list under "datastream".
        return call(ROUTE, new JSONObject().fluentPut("data", statements).fluentPut("datastream", streams));
    }

    @Test
    void savesAStatementWithItsRowsAndFile() throws Exception {
        // The stream names the statement's own account, currency and period, which is what links
        // the file to it.
        JSONObject stream = new JSONObject().fluentPut("accountBank", ACCOUNT_1).fluentPut("currency", "CNY")
                .fluentPut("period", "2026-11").fluentPut("filename", "nov.pdf")
                .fluentPut("filestream", Base64.getEncoder().encodeToString(utf8("%PDF nov")));

        ApiResult result = save(Collections.singletonList(statement(100)), Collections.singletonList(stream));

        assertTrue(result.isSuccess(), result.getMessage());
        List<DynamicObject> saved = rows("bei_elecstatement");
        assertEquals(1, saved.size());
        DynamicObject statement = saved.get(0);
        // The "yyyy-MM" period text is stored as the date it parses to.
        assertEquals(DateUtils.stringToDate("2026-11", "yyyy-MM"), statement.getDate("period"));
        assertEquals(2, statement.getDynamicObjectCollection("entryentity").size());
        // isfile is set once a file has been linked to the statement.
        assertTrue(statement.getBoolean("isfile"));
        String path = statement.getDynamicObjectCollection("urlentry").get(0).getString("e_fileservicepath");
        assertArrayEquals(utf8("%PDF nov"), BeiHelper.getPdfPutStream(path));
    }

    @Test
    void anUpdateKeepsIdAndBillnoAndReplacesTheRows() throws Exception {
        save(Collections.singletonList(statement(100)), Collections.emptyList());
        DynamicObject first = rows("bei_elecstatement").get(0);
        JSONObject changed = statement(250);
        // Dropping the credit row shows that an update replaces the rows instead of adding to
        // them, leaving one.
        changed.getJSONArray("statementDetails").remove(1);

        save(Collections.singletonList(changed), Collections.emptyList());

        List<DynamicObject> saved = rows("bei_elecstatement");
        assertEquals(1, saved.size());
        assertEquals(first.getPkValue(), saved.get(0).getPkValue());
        assertEquals(first.getString("billno"), saved.get(0).getString("billno"));
        assertEquals(1, saved.get(0).getDynamicObjectCollection("entryentity").size());
        assertEquals(0, saved.get(0).getBigDecimal("endacctamount").compareTo(new BigDecimal("250")));
    }

    @Test
    void savesAStatementSentWithoutFileStreams() throws Exception {
        ApiResult result = call(ROUTE, new JSONObject().fluentPut("data", Collections.singletonList(statement(100))));

        assertTrue(result.isSuccess(), result.getMessage());
        assertEquals(1, rows("bei_elecstatement").size());
    }

    @Test
    void keepsTheLaterOfTwoStatementsForOneKey() throws Exception {
        // Both statements share a key, so the second, with 200, is the one saved.
        save(Arrays.asList(statement(100), statement(200)), Collections.emptyList());

        List<DynamicObject> saved = rows("bei_elecstatement");
        assertEquals(1, saved.size());
        assertEquals(0, saved.get(0).getBigDecimal("endacctamount").compareTo(new BigDecimal("200")));
    }

    @Test
    void refusesInvalidStatementsAndSavesNothing() {
        // Month 13 fails the yyyy-MM check; the next cases use an unknown account and an unknown
        // currency.
        assertRefused(statement(100).fluentPut("period", "2024-13"), "所属期间格式错误，正确格式为[yyyy-MM]。");
        assertRefused(statement(100).fluentPut("accountBank", "9999"), "系统中不存在银行账号“9999”。");
        assertRefused(statement(100).fluentPut("currency", "XXX"), "系统中不存在币种【XXX】。");
        JSONObject debitWithoutAmount = statement(100);
        // A debit-direction row whose debit is 0 is refused even though its credit is 5.
        debitWithoutAmount.getJSONArray("statementDetails").set(0, detail("0", 0, 5));
        assertRefused(debitWithoutAmount, "余额方向为借方，借方金额必须大于0。");
        JSONObject creditWithoutAmount = statement(100);
        creditWithoutAmount.getJSONArray("statementDetails").set(1, detail("1", 5, 0));
        assertRefused(creditWithoutAmount, "余额方向为贷方，贷方金额必须大于0。");
        JSONObject noBookDate = statement(100);
        // The book date is removed from the credit row only, and that alone refuses the statement.
        noBookDate.getJSONArray("statementDetails").getJSONObject(1).remove("bookDate");
        assertRefused(noBookDate, "记账日期不能为空。");
        // Every refusal above left the store empty.
        assertTrue(rows("bei_elecstatement").isEmpty());
    }

    /**
     * Saves one statement without files and expects KDBizException with exactly the given message.
     */
    private static void assertRefused(JSONObject statement, String message) {
        KDBizException e = assertThrows(KDBizException.class,
                () -> save(Collections.singletonList(statement), Collections.emptyList()));
        assertEquals(message, e.getMessage());
    }
}
