package kd.tmc.bei.business.ocr.impl;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tmc.bei.common.constants.OcrReceiptBean;
import kd.tmc.bei.common.helper.BeiHelper;

/**
 * Recognises receipt files through the OCR server whose address is the ocr.url setting.
 */
public class OcrServiceImpl {

    private static final Log logger = LogFactory.getLog(OcrServiceImpl.class);

    /**
     * Posts the file's bytes to the OCR server, with the stored file's name as the fileName query
     * parameter, and reads its answer.
     */
    public OcrReceiptBean getReceiptDetail(InputStream ins, String uploadPath) throws IOException {
        String fileName = uploadPath.substring(uploadPath.lastIndexOf('/') + 1);
        URL url = new URL(System.getProperty("ocr.url") + "?fileName=" + URLEncoder.encode(fileName, "UTF-8"));
        logger.info("OCR识别文件：{}", url);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(BeiHelper.readBytes(ins));
            }
            try (InputStream in = connection.getInputStream()) {
                return JSON.parseObject(new String(BeiHelper.readBytes(in), StandardCharsets.UTF_8), OcrReceiptBean.class);
            }
        } finally {
            connection.disconnect();
        }
    }
}
