/*
 * Reads whole streams into byte arrays, either from a caller's stream or from a file in the
 * attachment file service.
 */
package kd.tmc.bei.common.helper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kd.bos.fileservice.FileServiceFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tmc.fbp.common.util.EmptyUtil;

public class BeiHelper {

    private static final Log logger = LogFactory.getLog(BeiHelper.class);

    /**
     * The bytes of the file stored at url in the attachment file service, or an empty array when
     * none is stored there.
     */
    public static byte[] getPdfPutStream(String url) {
        // A url that EmptyUtil counts as empty returns an empty array without calling the file
        // service.
        if (EmptyUtil.isEmpty(url)) {
            return new byte[0];
        }
        try (InputStream in = FileServiceFactory.getAttachmentFileService().getInputStream(url)) {
            return readBytes(in);
        } catch (IOException | RuntimeException e) {
            logger.warn("文件 {} 读取失败：{}", url, e.getMessage());
            return new byte[0];
        }
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Stops on the first read that returns no bytes (end of stream gives -1). The stream is
        // not closed here; its owner closes it.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
