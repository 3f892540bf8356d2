package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the host platform's query filter: "=" and "in" on a row's field, joined left to
 * right with and/or. Numbers compare by value, dates by instant, references by id.
 */
public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> nests = new ArrayList<>();
    private final List<Boolean> nestIsAnd = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        return nest(true, new QFilter(property, cp, value));
    }

    public QFilter or(String property, String cp, Object value) {
        return nest(false, new QFilter(property, cp, value));
    }

    private QFilter nest(boolean isAnd, QFilter filter) {
        nestIsAnd.add(isAnd);
        nests.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject row) {
        boolean result = matches(row.getRawValue(property));
        for (int i = 0; i < nests.size(); i++) {
            result = nestIsAnd.get(i) ? result && nests.get(i).test(row) : result || nests.get(i).test(row);
        }
        return result;
    }

    private boolean matches(Object actual) {
        if ("=".equals(cp)) {
            return same(actual, value);
        }
        if ("in".equals(cp)) {
            for (Object expected : (Collection<?>) value) {
                if (same(actual, expected)) {
                    return true;
                }
            }
            return false;
        }
        // Only "=" and "in" are evaluated here, so any other operator, which the platform's filter
        // accepts, throws when the filter is tested rather than when it is built.
        throw new UnsupportedOperationException("QFilter compare " + cp);
    }

    private static boolean same(Object actual, Object expected) {
        Object other = expected instanceof DynamicObject ? ((DynamicObject) expected).getPkValue() : expected;
        if (actual == null || other == null) {
            return actual == other;
        }
        if (actual instanceof Number && other instanceof Number) {
            return new BigDecimal(actual.toString()).compareTo(new BigDecimal(other.toString())) == 0;
        }
        if (actual instanceof Date && other instanceof Date) {
            return ((Date) actual).getTime() == ((Date) other).getTime();
        }
        return actual.toString().equals(other.toString());
    }
}
