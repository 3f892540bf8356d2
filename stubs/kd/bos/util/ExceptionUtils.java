package kd.bos.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Stand-in for the host platform's exception helpers. */
public class ExceptionUtils {

    public static String getExceptionStackTraceMessage(Throwable e) {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        return trace.toString();
    }
}
