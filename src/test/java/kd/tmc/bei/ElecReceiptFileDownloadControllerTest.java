/*
 * Tests the receipt download route through ApiHost on freshly loaded seed data. A receipt is first
 * sent through the import route so that its file is stored, and is then fetched by receipt number.
 * The tests check the map of files keyed by number, the success and failure counts in the message,
 * and the error codes for an empty request and for a receipt whose file cannot be read.
 */
package kd.tmc.bei;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.common.result.OpenApiFile;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class ElecReceiptFileDownloadControllerTest extends ApiTestSupport {

    private static final String ROUTE = "/openapi/bei/elecreceipt/downloadFile";

    @Test
    void downloadsTheStoredFileOfAnImportedReceipt() throws Exception {
        byte[] receipt = utf8(ElecReceiptFileImportControllerTest.ocrReceipt("OUT", ACCOUNT_1, "1", "10"));
        call(ElecReceiptFileImportControllerTest.ROUTE, Collections.singletonList(file("r.txt", receipt)));
        // The first stored receipt is the one just imported, and its generated number is the key
        // to download by.
        String receiptNo = rows("bei_elecreceipt").get(0).getString("receiptno");

        // One known and one unknown number: the call still reports success, the map holds a file
        // only for the known number, and the message counts one success and one failure.
        CustomApiResult<Map<String, OpenApiFile>> result = call(ROUTE, Arrays.asList(receiptNo, "unknown"));

        assertTrue(result.isStatus());
        assertArrayEquals(receipt, result.getData().get(receiptNo).getFileData());
        assertTrue(result.getMessage().contains("成功1条") && result.getMessage().contains("失败1条"), result.getMessage());
    }

    @Test
    void refusesAnEmptyListAndCountsAReceiptWithoutFileAsFailed() throws Exception {
        // An empty list is refused outright with 400 before any lookup.
        CustomApiResult<Map<String, OpenApiFile>> empty = call(ROUTE, Collections.emptyList());
        assertFalse(empty.isStatus());
        assertEquals("400", empty.getErrorCode());

        DynamicObject noFile = BusinessDataServiceHelper.newDynamicObject("bei_elecreceipt");
        noFile.set("receiptno", "R-NOFILE");
        // The path names a file that was never written to the file service folder, so the receipt
        // is found but its content is not.
        noFile.set("uploadfilename", "/tenant/account/1/r.pdf");
        SaveServiceHelper.save(new DynamicObject[]{noFile});

        CustomApiResult<Map<String, OpenApiFile>> result = call(ROUTE, Collections.singletonList("R-NOFILE"));
        // When no number succeeds, the whole call fails with 404, unlike the 400 for an empty
        // request.
        assertFalse(result.isStatus());
        assertEquals("404", result.getErrorCode());
        assertTrue(result.getMessage().contains("成功0条") && result.getMessage().contains("失败1条"), result.getMessage());
    }
}
