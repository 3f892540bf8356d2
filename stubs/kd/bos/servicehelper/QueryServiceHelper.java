package kd.bos.servicehelper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform's queries: flat rows that hold the asked fields. A dotted name
 * such as createorg.id reads through the reference; a reference itself reads as its id.
 */
public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entity);
        Map<String, String> rowFields = new LinkedHashMap<>();
        for (String field : fields.split(",")) {
            String fieldType = typeOf(type, field.trim());
            rowFields.put(field.trim(), fieldType == null || !MainEntityType.isReference(fieldType) ? fieldType : "long");
        }
        DynamicObjectCollection rows = new DynamicObjectCollection(
                new MainEntityType(entity, type.getAlias(), rowFields, Collections.emptyMap(), Collections.emptyMap()));
        for (DynamicObject obj : DataStore.find(entity, filters)) {
            DynamicObject row = rows.addNew();
            rowFields.keySet().forEach(field -> row.set(field, read(obj, field)));
        }
        return rows;
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return !DataStore.find(entity, filters).isEmpty();
    }

    private static String typeOf(MainEntityType type, String field) {
        int dot = field.indexOf('.');
        String fieldType = type.getFieldType(dot < 0 ? field : field.substring(0, dot));
        if (dot < 0) {
            return fieldType;
        }
        return fieldType == null || !MainEntityType.isReference(fieldType) ? null
                : typeOf(EntityMetadataCache.getDataEntityType(fieldType), field.substring(dot + 1));
    }

    private static Object read(DynamicObject obj, String field) {
        int dot = field.indexOf('.');
        if (dot < 0) {
            return obj.getRawValue(field);
        }
        DynamicObject referenced = obj.getDynamicObject(field.substring(0, dot));
        return referenced == null ? null : read(referenced, field.substring(dot + 1));
    }
}
