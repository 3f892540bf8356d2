package kd.tmc.fbp.common.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/** Stand-in for the suite framework's emptiness test: null, blank text, empty collection, map or array. */
public class EmptyUtil {

    public static boolean isEmpty(Object value) {
        if (value instanceof String) {
            return ((String) value).trim().isEmpty();
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        return value == null || (value.getClass().isArray() && Array.getLength(value) == 0);
    }

    public static boolean isNoEmpty(Object value) {
        return !isEmpty(value);
    }
}
