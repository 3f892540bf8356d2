/*
 * Tests the statement upload route, which takes named files with an isCover flag, reads statements
 * from OFD files or from each OFD inside a zip, and saves them with datasource "fileimport". A
 * statement that already exists for the same account, currency and period is replaced only when
 * isCover is "1"; otherwise the upload is refused and the message names the file. A file that is
 * not OFD is refused with its name leading the message.
 */
package kd.tmc.bei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.openapi.common.result.CustomApiResult;

class ElecStatementFileUploadControllerTest extends ApiTestSupport {

    private static final String ROUTE = "/openapi/bei/elecstatement/uploadFile";

    /**
     * Builds the save test's statement with two detail rows, sets it on ACCOUNT_2 and a given
     * period, and writes it as OFD CustomData; the details array is written there as JSON.
     */
    private static byte[] ofdStatement(String period, int amount) throws IOException {
        JSONObject statement = ElecStatementSaveWebApiPluginTest.statement(amount).fluentPut("period", period);
        return ofd(statement.fluentPut("accountBank", ACCOUNT_2));
    }

    private static CustomApiResult<String> upload(String fileName, String isCover, byte[] fileData) throws Exception {
        // isCover travels as the text "0" or "1" on the file object, next to fileName and
        // fileData.
        return call(ROUTE, Collections.singletonList(file(fileName, fileData).fluentPut("isCover", isCover)));
    }

    private static BigDecimal amount(DynamicObject statement) {
        return statement.getBigDecimal("endacctamount");
    }

    @Test
    void importsAnOfdStatement() throws Exception {
        CustomApiResult<String> result = upload("oct.ofd", "0", ofdStatement("2026-10", 10));

        assertTrue(result.isStatus());
        List<DynamicObject> saved = rows("bei_elecstatement");
        assertEquals(1, saved.size());
        assertEquals(400002L, saved.get(0).getRawValue("accountbank"));
        assertEquals("fileimport", saved.get(0).getString("datasource"));
        assertEquals(2, saved.get(0).getDynamicObjectCollection("entryentity").size());
        // The OFD is stored under a statement folder, and its path is kept on the first row of
        // urlentry.
        assertTrue(saved.get(0).getDynamicObjectCollection("urlentry").get(0).getString("e_fileservicepath").endsWith("/statement/oct.ofd"));
    }

    @Test
    void replacesAStoredStatementOnlyWhenCovering() throws Exception {
        upload("oct.ofd", "0", ofdStatement("2026-10", 10));

        // A second upload for the same key without covering is refused, and the stored end amount
        // stays at 10.
        CustomApiResult<String> refused = upload("oct.ofd", "0", ofdStatement("2026-10", 20));
        assertFalse(refused.isStatus());
        assertTrue(refused.getMessage().contains("oct.ofd"), refused.getMessage());
        assertEquals(0, amount(rows("bei_elecstatement").get(0)).compareTo(BigDecimal.TEN));

        // With isCover "1" the same key is replaced rather than added, so one statement remains
        // and its amount is 30.
        upload("oct.ofd", "1", ofdStatement("2026-10", 30));
        List<DynamicObject> saved = rows("bei_elecstatement");
        assertEquals(1, saved.size());
        assertEquals(0, amount(saved.get(0)).compareTo(new BigDecimal("30")));
    }

    @Test
    void importsEachOfdOfAZip() throws Exception {
        // Two OFDs in one zip, for September and October, give two statements.
        upload("two.zip", "0", zip("sep.ofd", ofdStatement("2026-09", 9), "oct.ofd", ofdStatement("2026-10", 10)));

        assertEquals(2, rows("bei_elecstatement").size());
    }

    @Test
    void answersTheReasonForAFileThatIsNoOfd() throws Exception {
        // A PDF is no OFD, so nothing is saved and the reason names the file and OFD.
        CustomApiResult<String> result = upload("nov.pdf", "0", utf8("%PDF nov"));

        assertFalse(result.isStatus());
        assertTrue(result.getMessage().startsWith("nov.pdf") && result.getMessage().contains("OFD"), result.getMessage());
        assertTrue(rows("bei_elecstatement").isEmpty());
    }
}
