package kd.bos.orm.util;

/** Stand-in for the host platform's ORM string helpers. */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
