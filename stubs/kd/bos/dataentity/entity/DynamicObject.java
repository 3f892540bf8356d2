package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.DataStore;

/**
 * Stand-in for the host platform's data row. Values are converted to the field types of the
 * entity schema (metadata/&lt;entity&gt;.json); a reference holds the referenced row or its id.
 */
public class DynamicObject {

    private static final Log logger = LogFactory.getLog(DynamicObject.class);

    private final MainEntityType type;

    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(MainEntityType type) {
        this.type = type;
    }

    public MainEntityType getDataEntityType() {
        return type;
    }

    public Object getPkValue() {
        return get("id");
    }

    public Object get(String name) {
        if (type.getEntryType(name) != null) {
            return getDynamicObjectCollection(name);
        }
        String fieldType = type.getFieldType(name);
        Object value = values.get(name);
        if (fieldType == null || value instanceof DynamicObject) {
            return value;
        }
        if (value == null) {
            return "decimal".equals(fieldType) ? BigDecimal.ZERO : "boolean".equals(fieldType) ? Boolean.FALSE : null;
        }
        return MainEntityType.isReference(fieldType) ? DataStore.get(fieldType, value) : value;
    }

    /** The stored value as it is kept: the id for a reference, no default for an unset field. */
    public Object getRawValue(String name) {
        Object value = values.get(name);
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    public void set(String name, Object value) {
        String fieldType = type.getFieldType(name);
        if (fieldType == null) {
            logger.warn("{} declares no field {}; the value is ignored", type.getName(), name);
        } else if (value == null || ("".equals(value) && !"text".equals(fieldType))) {
            values.remove(name);
        } else {
            values.put(name, convert(fieldType, value));
        }
    }

    private static Object convert(String fieldType, Object value) {
        String text = value.toString().trim();
        switch (fieldType) {
            case "text":
                return value.toString();
            case "long":
                return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text);
            case "int":
                return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text);
            case "decimal":
                return value instanceof BigDecimal ? value : new BigDecimal(text);
            case "boolean":
                return value instanceof Boolean ? value : "1".equals(text) || "true".equalsIgnoreCase(text);
            case "date":
                return value instanceof Date ? value : value instanceof Number ? new Date(((Number) value).longValue()) : DataStore.parseDate(text);
            default:
                return value instanceof DynamicObject ? value : Long.valueOf(text);
        }
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public boolean getBoolean(String name) {
        return Boolean.TRUE.equals(get(name));
    }

    public BigDecimal getBigDecimal(String name) {
        return (BigDecimal) get(name);
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.computeIfAbsent(name, k -> new DynamicObjectCollection(type.getEntryType(k)));
    }

    /** A copy that holds references by id and copies of the entry rows. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(type);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getValue() instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = copy.getDynamicObjectCollection(entry.getKey());
                for (DynamicObject row : (DynamicObjectCollection) entry.getValue()) {
                    rows.add(row.copy());
                }
            } else {
                copy.values.put(entry.getKey(), getRawValue(entry.getKey()));
            }
        }
        return copy;
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
