package kd.tmc.bei;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeEach;

import host.ApiHost;
import host.OcrStubServer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

/** Runs API calls as ApiHost does, on the seed data, with the OCR stand-in and a fresh file service folder. */
public abstract class ApiTestSupport {

    /** Bank accounts of the seed: the first two belong to the org user 1 may import receipts for. */
    protected static final String ACCOUNT_1 = "6222000000000001";
    protected static final String ACCOUNT_2 = "6222000000000002";
    protected static final String ACCOUNT_3 = "6222000000000003";

    static {
        try {
            System.setProperty("fileservice.root", Files.createTempDirectory("fileservice").toString());
            OcrStubServer.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @BeforeEach
    void loadSeed() throws IOException {
        DataStore.load(Paths.get("stubs/data/seed.json"));
    }

    @SuppressWarnings("unchecked")
    protected static <T> T call(String route, Object body) throws Exception {
        return (T) ApiHost.call(route, JSON.toJSONString(body));
    }

    protected static List<DynamicObject> rows(String entity) {
        return DataStore.find(entity, null);
    }

    protected static JSONObject file(String fileName, byte[] fileData) {
        return new JSONObject(true).fluentPut("fileName", fileName).fluentPut("fileData", Base64.getEncoder().encodeToString(fileData));
    }

    protected static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** An OFD file whose CustomData elements hold the given values; a non-text value is written as JSON. */
    protected static byte[] ofd(JSONObject customDatas) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ofd:OFD xmlns:ofd=\"http://www.ofdspec.org/2016\">"
                + "<ofd:DocBody><ofd:DocInfo><ofd:CustomDatas>");
        customDatas.forEach((name, value) -> xml.append("<ofd:CustomData Name=\"").append(name).append("\">")
                .append(value instanceof String ? value : JSON.toJSONString(value)).append("</ofd:CustomData>"));
        return zip("OFD.xml", utf8(xml.append("</ofd:CustomDatas></ofd:DocInfo></ofd:DocBody></ofd:OFD>").toString()));
    }

    /** A zip of the given entries: name, bytes, name, bytes, ... */
    protected static byte[] zip(Object... entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) entries[i]));
                zip.write((byte[]) entries[i + 1]);
            }
        }
        return bytes.toByteArray();
    }
}
