/*
 * Tests the single-file upload route, which stores the file under a receipt folder and answers its
 * path, and the helper's refusal of ".." path segments in the file name or the folder.
 */
package kd.tmc.bei;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.openapi.common.result.CustomApiResult;
import kd.tmc.bei.common.helper.BeiHelper;
import kd.tmc.bei.webapi.openapi.ApiUploadHelper;

class FileUploadControllerTest extends ApiTestSupport {

    @Test
    void storesTheFileAndAnswersItsPath() throws Exception {
        CustomApiResult<String> result = call("/openapi/bei/fileupload/uploadFile", file("memo.pdf", utf8("%PDF memo")));

        assertTrue(result.isStatus());
        // The answered path ends in the folder and file name, and reading it back gives the
        // uploaded bytes.
        assertTrue(result.getData().endsWith("/receipt/memo.pdf"), result.getData());
        assertArrayEquals(utf8("%PDF memo"), BeiHelper.getPdfPutStream(result.getData()));
    }

    @Test
    void refusesDotDotSegmentsWithEitherSeparator() {
        // ".." is refused in the file name with a slash, and in the folder between backslashes
        // even when padded with spaces.
        assertThrows(IllegalArgumentException.class, () -> ApiUploadHelper.upload("../memo.pdf", utf8("x"), "receipt"));
        assertThrows(IllegalArgumentException.class, () -> ApiUploadHelper.upload("memo.pdf", utf8("x"), "a\\ .. \\b"));
    }
}
