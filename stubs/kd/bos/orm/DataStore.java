package kd.bos.orm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform's database: the rows of each entity, kept in memory and loaded
 * from and written to the JSON data file ({"entity": [row, ...]}). Loads and saves copy rows.
 */
public final class DataStore {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final Map<String, Map<Long, DynamicObject>> TABLES = new LinkedHashMap<>();

    private static long lastId;

    private DataStore() {
    }

    /** Replaces the store with the rows of the data file; an absent file is an empty store. */
    public static synchronized void load(Path file) throws IOException {
        TABLES.clear();
        lastId = 0;
        if (!Files.exists(file)) {
            return;
        }
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), Feature.OrderedField);
        for (String entity : data.keySet()) {
            MainEntityType type = EntityMetadataCache.getDataEntityType(entity);
            TABLES.put(entity, new LinkedHashMap<>());
            for (Object row : data.getJSONArray(entity)) {
                save(fromJson(type.createInstance(), (JSONObject) row));
            }
        }
    }

    public static synchronized void write(Path file) throws IOException {
        JSONObject data = new JSONObject(true);
        TABLES.forEach((entity, rows) -> {
            JSONArray array = new JSONArray();
            rows.values().forEach(row -> array.add(toJson(row)));
            data.put(entity, array);
        });
        Files.write(file, JSON.toJSONString(data, SerializerFeature.PrettyFormat).getBytes(StandardCharsets.UTF_8));
    }

    private static DynamicObject fromJson(DynamicObject obj, JSONObject row) {
        MainEntityType type = obj.getDataEntityType();
        for (Map.Entry<String, Object> value : row.entrySet()) {
            MainEntityType entryType = type.getEntryType(value.getKey());
            if (entryType == null) {
                obj.set(value.getKey(), value.getValue());
            } else {
                DynamicObjectCollection rows = obj.getDynamicObjectCollection(value.getKey());
                for (Object entryRow : (JSONArray) value.getValue()) {
                    rows.add(fromJson(entryType.createInstance(), (JSONObject) entryRow));
                }
            }
        }
        return obj;
    }

    private static JSONObject toJson(DynamicObject obj) {
        JSONObject row = new JSONObject(true);
        for (String field : obj.getDataEntityType().getFields().keySet()) {
            Object value = obj.getRawValue(field);
            if (value != null) {
                row.put(field, value instanceof Date ? new SimpleDateFormat(DATE_FORMAT).format(value) : value);
            }
        }
        for (String entry : obj.getDataEntityType().getEntryNames()) {
            JSONArray rows = new JSONArray();
            obj.getDynamicObjectCollection(entry).forEach(entryRow -> rows.add(toJson(entryRow)));
            row.put(entry, rows);
        }
        return row;
    }

    /** Reads a date written as yyyy-MM-dd HH:mm:ss or yyyy-MM-dd. */
    public static Date parseDate(String text) {
        try {
            return new SimpleDateFormat(text.length() > 10 ? DATE_FORMAT : "yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new KDBizException("Not a date: " + text);
        }
    }

    /** A copy of the stored row, or null. */
    public static synchronized DynamicObject get(String entity, Object id) {
        DynamicObject row = TABLES.getOrDefault(entity, Collections.emptyMap()).get(Long.valueOf(id.toString()));
        return row == null ? null : row.copy();
    }

    /** Copies of the stored rows that match every filter. */
    public static synchronized List<DynamicObject> find(String entity, QFilter[] filters) {
        EntityMetadataCache.getDataEntityType(entity);
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject row : TABLES.getOrDefault(entity, Collections.emptyMap()).values()) {
            boolean matches = true;
            for (int i = 0; filters != null && i < filters.length && matches; i++) {
                matches = filters[i].test(row);
            }
            if (matches) {
                found.add(row.copy());
            }
        }
        return found;
    }

    /** Inserts or replaces the row by id, giving it a new id when it has none. */
    public static synchronized void save(DynamicObject obj) {
        if (obj.getRawValue("id") == null || Long.valueOf(0L).equals(obj.getRawValue("id"))) {
            obj.set("id", nextId());
        }
        long id = (Long) obj.getRawValue("id");
        lastId = Math.max(lastId, id);
        TABLES.computeIfAbsent(obj.getDataEntityType().getName(), k -> new LinkedHashMap<>()).put(id, obj.copy());
    }

    /** An id never given before: above every id in the store and every earlier run's. */
    public static synchronized long nextId() {
        lastId = Math.max(lastId + 1, System.currentTimeMillis() * 1000);
        return lastId;
    }
}
