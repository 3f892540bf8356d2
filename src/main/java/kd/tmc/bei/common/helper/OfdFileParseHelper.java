package kd.tmc.bei.common.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tmc.bei.common.bean.DealResultBean;
import kd.tmc.bei.common.constants.ReceiptInfoBean;
import kd.tmc.bei.common.constants.ReceiptRecongnizeDetail;
import kd.tmc.bei.webapi.openapi.ApiUploadHelper;

/**
 * Reads OFD files: a zip whose OFD.xml holds DocBody/DocInfo/CustomDatas/CustomData elements, each
 * a Name attribute and a text value; a value starting with [ or { is JSON.
 */
public class OfdFileParseHelper {

    private static final Log logger = LogFactory.getLog(OfdFileParseHelper.class);

    /**
     * Reads the receipt stored at uploadPath. The CustomData names are ReceiptRecongnizeDetail's
     * properties; a file with none, or that is no OFD, gives the reason in errorInfo.
     */
    public static ReceiptInfoBean genReceiptOfdParseResult(String uploadPath, String fileName) {
        ReceiptInfoBean bean = new ReceiptInfoBean();
        try (InputStream in = FileServiceFactory.getAttachmentFileService().getInputStream(uploadPath)) {
            JSONObject customDatas = readCustomDatas(BeiHelper.readBytes(in));
            if (customDatas.isEmpty()) {
                bean.setErrorInfo(String.format(ResManager.loadKDString("OFD文件%s中没有回单数据。", "OfdFileParseHelper_0", "tmc-bei-common"), fileName));
            } else {
                bean.setRecongnizeDetail(customDatas.toJavaObject(ReceiptRecongnizeDetail.class));
            }
        } catch (Exception e) {
            logger.error("OFD文件 {} 解析失败：{}", fileName, e.getMessage());
            bean.setErrorInfo(String.format(ResManager.loadKDString("OFD文件%1$s解析失败：%2$s", "OfdFileParseHelper_1", "tmc-bei-common"), fileName, e.getMessage()));
        }
        return bean;
    }

    /**
     * Reads one uploaded statement file into bean, whose fileName is set in every case. An .ofd
     * file is stored (folder statement) and its CustomDatas, named as ElecStatementInfo's
     * properties, become the bean's json with status S. Each entry of a .zip file is read by the
     * same rules into its own bean with the same isCover, added to results, and the answer is
     * "continue". Any other file, or one that cannot be read, gets status F and a failureReason.
     */
    public static String uploadAndGenResult(InputStream ins, String fileName, List<DealResultBean> results, DealResultBean bean) {
        bean.setFileName(fileName);
        String lowerName = fileName == null ? "" : fileName.toLowerCase(Locale.ROOT);
        try {
            if (lowerName.endsWith(".zip")) {
                try (ZipInputStream zip = new ZipInputStream(ins)) {
                    for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                        if (entry.isDirectory()) {
                            continue;
                        }
                        DealResultBean entryBean = new DealResultBean();
                        entryBean.setIsCover(bean.getIsCover());
                        InputStream entryIns = new ByteArrayInputStream(BeiHelper.readBytes(zip));
                        if (!"continue".equals(uploadAndGenResult(entryIns, entry.getName(), results, entryBean))) {
                            results.add(entryBean);
                        }
                    }
                }
                return "continue";
            }
            if (!lowerName.endsWith(".ofd")) {
                fail(bean, ResManager.loadKDString("：仅支持OFD或ZIP格式的对账单文件。", "OfdFileParseHelper_2", "tmc-bei-common"));
                return null;
            }
            byte[] fileData = BeiHelper.readBytes(ins);
            JSONObject customDatas = readCustomDatas(fileData);
            if (customDatas.isEmpty()) {
                fail(bean, ResManager.loadKDString("：OFD文件中没有对账单数据。", "OfdFileParseHelper_3", "tmc-bei-common"));
                return null;
            }
            bean.setFileURL(ApiUploadHelper.upload(fileName, fileData, "statement"));
            bean.setJson(customDatas.toJSONString());
            bean.setStatus("S");
        } catch (Exception e) {
            logger.error("对账单文件 {} 解析失败：{}", fileName, e.getMessage());
            fail(bean, String.format(ResManager.loadKDString("：文件解析失败，%s", "OfdFileParseHelper_4", "tmc-bei-common"), e.getMessage()));
        }
        return null;
    }

    private static void fail(DealResultBean bean, String reason) {
        bean.setStatus("F");
        bean.setFailureReason(reason);
    }

    /**
     * The CustomData values of the OFD.xml in the file, by name; empty when there is none or the
     * file is no zip.
     */
    private static JSONObject readCustomDatas(byte[] file) throws Exception {
        JSONObject customDatas = new JSONObject(true);
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (!"OFD.xml".equals(entry.getName())) {
                    continue;
                }
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                NodeList nodes = factory.newDocumentBuilder().parse(new ByteArrayInputStream(BeiHelper.readBytes(zip)))
                        .getElementsByTagNameNS("*", "CustomData");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element customData = (Element) nodes.item(i);
                    String value = customData.getTextContent().trim();
                    customDatas.put(customData.getAttribute("Name"), value.startsWith("[") || value.startsWith("{") ? JSON.parse(value) : value);
                }
            }
        }
        return customDatas;
    }
}
