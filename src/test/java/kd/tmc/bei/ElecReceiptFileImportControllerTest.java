package kd.tmc.bei;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.bei.common.helper.BeiHelper;

class ElecReceiptFileImportControllerTest extends ApiTestSupport {

    static final String ROUTE = "/openapi/bei/elecreceipt/importFile";

    /** A receipt as the OCR stand-in reads it. */
    static String ocrReceipt(String tradeType, String payer, String payee, String amount) {
        // A receipt as "key: value" lines with a fixed trade date; the trade id comes from the
        // amount, so amount "10" gives ftradeId T10.
        return "famount: " + amount + "\nfcurrency: CNY\nfpaymentAccount: " + payer + "\nfpayeeAccount: " + payee
                + "\nftradeType: " + tradeType + "\nftradeDate: 20261202\nftradeId: T" + amount + "\n";
    }

    @Test
    void importsAnOfdAndAnOcrReceipt() throws Exception {
        // The amount carries a thousands separator and is expected to be stored as 1234.50; an OUT
        // trade paid from ACCOUNT_1 lands as a debit on that account.
        byte[] ofdReceipt = ofd(new JSONObject(true).fluentPut("famount", "1,234.50").fluentPut("fcurrency", "CNY")
                .fluentPut("fpaymentAccount", ACCOUNT_1).fluentPut("fpayeeAccount", "6222999900000001")
                .fluentPut("ftradeType", "OUT").fluentPut("ftradeDate", "2026-12-01"));

        CustomApiResult<String> result = call(ROUTE, Arrays.asList(file("r1.ofd", ofdReceipt),
                file("r2.txt", utf8(ocrReceipt("IN", "6222999900000002", ACCOUNT_2, "800")))));

        assertTrue(result.isStatus());
        assertTrue(result.getMessage().contains("成功2条，导入失败0条"), result.getMessage());
        List<DynamicObject> receipts = rows("bei_elecreceipt");
        assertEquals(2, receipts.size());
        DynamicObject out = receipts.get(0);
        DynamicObject in = receipts.get(1);
        // The data is the bill numbers of the saved receipts in file order, joined by one space.
        assertEquals(out.getString("billno") + " " + in.getString("billno"), result.getData());
        // The receipt number is the "e-ocr-" prefix followed by the record's primary key.
        assertEquals("e-ocr-" + out.getPkValue(), out.getString("receiptno"));
        // 400001 and 400002 are the seed ids of ACCOUNT_1 and ACCOUNT_2; the receipt is booked on
        // whichever side of the trade is a known account.
        assertEquals(400001L, out.getRawValue("accountbank"));
        assertEquals(0, out.getBigDecimal("debitamount").compareTo(new BigDecimal("1234.50")));
        // The stored file is byte for byte the uploaded OFD, read back from the path kept on the
        // receipt.
        assertArrayEquals(ofdReceipt, BeiHelper.getPdfPutStream(out.getString("uploadfilename")));
        assertEquals(400002L, in.getRawValue("accountbank"));
        assertEquals(0, in.getBigDecimal("creditamount").compareTo(new BigDecimal("800")));
        assertEquals(100001L, in.getRawValue("company"));
    }

    @Test
    void skipsReceiptsOnUnknownAccountsOrWithoutPermission() throws Exception {
        // The payer 9999 is no known account, and ACCOUNT_3 belongs to an org the user may not
        // import for, so only the third file is saved.
        CustomApiResult<String> result = call(ROUTE, Arrays.asList(
                file("unknown.txt", utf8(ocrReceipt("OUT", "9999", "1", "10"))),
                file("other-org.txt", utf8(ocrReceipt("OUT", ACCOUNT_3, "1", "20"))),
                file("own.txt", utf8(ocrReceipt("IN", "1", ACCOUNT_1, "30")))));

        assertTrue(result.getMessage().contains("成功1条，导入失败2条"), result.getMessage());
        List<DynamicObject> receipts = rows("bei_elecreceipt");
        assertEquals(1, receipts.size());
        assertEquals(0, receipts.get(0).getBigDecimal("creditamount").compareTo(new BigDecimal("30")));
    }

    @Test
    void givesAnAccountWithoutCompanyTheFirstAuthorizedOrg() throws Exception {
        // An account saved with no company, whose receipt is expected to take 100001, the first
        // org the user is authorized for.
        DynamicObject account = BusinessDataServiceHelper.newDynamicObject("bd_accountbanks");
        account.set("id", 400009L);
        account.set("bankaccountnumber", "6222000000000009");
        account.set("bank", 300001L);
        SaveServiceHelper.save(new DynamicObject[]{account});

        CustomApiResult<String> result = call(ROUTE, Collections.singletonList(file("r.txt", utf8(ocrReceipt("IN", "1", "6222000000000009", "40")))));

        assertTrue(result.isStatus(), result.getMessage());
        assertEquals(100001L, rows("bei_elecreceipt").get(0).getRawValue("company"));
    }

    @Test
    void aFileThatFailsPartwayCountsAsFailed() throws Exception {
        // One file holding two receipts, the second with the unreadable amount "x"; the whole file
        // counts as one failure and neither of its receipts stays saved.
        String goodThenBadAmount = ocrReceipt("IN", "1", ACCOUNT_1, "50") + "\n" + ocrReceipt("IN", "1", ACCOUNT_1, "x");

        CustomApiResult<String> result = call(ROUTE, Arrays.asList(file("two.txt", utf8(goodThenBadAmount)),
                file("own.txt", utf8(ocrReceipt("IN", "1", ACCOUNT_1, "30")))));

        assertTrue(result.getMessage().contains("成功1条，导入失败1条"), result.getMessage());
        List<DynamicObject> receipts = rows("bei_elecreceipt");
        assertEquals(1, receipts.size());
        // Only own.txt's bill number is returned, so a failed file contributes nothing to the
        // data.
        assertEquals(receipts.get(0).getString("billno"), result.getData());
    }

    @Test
    void importsNothingWhenOcrAnswersAnError() throws Exception {
        CustomApiResult<String> result = call(ROUTE, Collections.singletonList(file("blank.txt", utf8("nothing to read"))));

        assertFalse(result.isStatus());
        assertTrue(rows("bei_elecreceipt").isEmpty());
    }

    @Test
    void refusesANullList() throws Exception {
        // A null body reaches the controller as a null list and is refused with 400.
        CustomApiResult<String> result = call(ROUTE, null);

        assertFalse(result.isStatus());
        assertEquals("400", result.getErrorCode());
    }
}
