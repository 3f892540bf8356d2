package host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.orm.DataStore;
import kd.tmc.bei.webapi.TransDetailUploadWebApiPlugin;
import kd.tmc.bei.webapi.openapi.ElecReceiptFileDownloadController;
import kd.tmc.bei.webapi.openapi.ElecReceiptFileImportController;
import kd.tmc.bei.webapi.openapi.ElecReceiptSaveWebApiPlugin;
import kd.tmc.bei.webapi.openapi.ElecStatementFileUploadController;
import kd.tmc.bei.webapi.openapi.ElecStatementSaveWebApiPlugin;
import kd.tmc.bei.webapi.openapi.FileUploadController;

/**
 * Stand-in for the host platform's API gateway, the start of the project:
 * {@code ApiHost <data file> <route> <request file>} loads the data file into the data store,
 * runs one call, prints the result as JSON on stdout and writes the store back to the data file.
 * Controllers answer at their @ApiMapping + @ApiPostMapping/@ApiGetMapping path, Web API plug-ins
 * at /webapi/&lt;class name&gt;. Without the ocr.url setting the OCR stand-in runs for the call.
 */
public final class ApiHost {

    /** The host's registration of the API classes. */
    private static final List<Class<?>> APIS = Arrays.asList(FileUploadController.class,
            ElecReceiptFileImportController.class, ElecReceiptFileDownloadController.class,
            ElecStatementFileUploadController.class, TransDetailUploadWebApiPlugin.class,
            ElecReceiptSaveWebApiPlugin.class, ElecStatementSaveWebApiPlugin.class);

    private ApiHost() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: ApiHost <data file> <route> <request file>");
            System.exit(2);
        }
        Path dataFile = Paths.get(args[0]);
        DataStore.load(dataFile);
        HttpServer ocr = System.getProperty("ocr.url") == null ? OcrStubServer.start() : null;
        int exitCode = 0;
        try {
            Object result = call(args[1], new String(Files.readAllBytes(Paths.get(args[2])), StandardCharsets.UTF_8));
            System.out.println(JSON.toJSONString(result, SerializerFeature.PrettyFormat));
            DataStore.write(dataFile);
        } catch (Exception e) {
            (e instanceof InvocationTargetException ? e.getCause() : e).printStackTrace();
            exitCode = 1;
        } finally {
            if (ocr != null) {
                ocr.stop(0);
            }
        }
        System.exit(exitCode);
    }

    /** Runs the API at route on the request body, parsed into the method's parameter type. */
    public static Object call(String route, String body) throws Exception {
        for (Class<?> api : APIS) {
            Object instance = api.getDeclaredConstructor().newInstance();
            if (instance instanceof IBillWebApiPlugin) {
                if (route.equals("/webapi/" + api.getSimpleName())) {
                    return ((IBillWebApiPlugin) instance).doCustomService(JSON.parseObject(body));
                }
                continue;
            }
            for (Method method : api.getMethods()) {
                ApiPostMapping post = method.getAnnotation(ApiPostMapping.class);
                ApiGetMapping get = method.getAnnotation(ApiGetMapping.class);
                String path = post != null ? post.value() : get != null ? get.value() : null;
                if (path != null && route.equals(api.getAnnotation(ApiMapping.class).value() + path)) {
                    return method.invoke(instance, (Object) JSON.parseObject(body, method.getGenericParameterTypes()[0]));
                }
            }
        }
        throw new IllegalArgumentException("No API at route " + route);
    }
}
