package host;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the OCR server: a JDK HttpServer on loopback. It reads the posted file as UTF-8
 * text; blocks parted by a blank line are receipts, each "name: value" line a recognised field.
 * A file where nothing is recognised gets a non-zero errorCode with a description.
 */
public final class OcrStubServer {

    private OcrStubServer() {
    }

    /** Starts the server on a free loopback port and points the ocr.url setting at it. */
    public static HttpServer start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/ocr", OcrStubServer::recognise);
        server.start();
        System.setProperty("ocr.url", "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort() + "/ocr");
        return server;
    }

    private static void recognise(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream in = exchange.getRequestBody()) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                file.write(buffer, 0, n);
            }
        }
        JSONArray data = new JSONArray();
        for (String block : new String(file.toByteArray(), StandardCharsets.UTF_8).split("\\r?\\n\\s*\\r?\\n")) {
            JSONObject detail = new JSONObject(true);
            for (String line : block.split("\\r?\\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    detail.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
            if (!detail.isEmpty()) {
                detail.put("text", block.trim());
                data.add(new JSONObject(true).fluentPut("errorInfo", "").fluentPut("recongnizeDetail", detail));
            }
        }
        String fileName = exchange.getRequestURI().getQuery();
        JSONObject answer = new JSONObject(true)
                .fluentPut("errorCode", data.isEmpty() ? "1" : "0")
                .fluentPut("description", data.isEmpty() ? "no receipt recognised (" + fileName + ")" : data.size() + " receipt(s) recognised")
                .fluentPut("data", data);
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
