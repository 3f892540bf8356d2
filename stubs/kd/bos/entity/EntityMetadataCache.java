package kd.bos.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.KDBizException;

/** Stand-in for the host platform's metadata cache: entity schemas from metadata/&lt;entity&gt;.json on the classpath. */
public class EntityMetadataCache {

    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    public static MainEntityType getDataEntityType(String entity) {
        return TYPES.computeIfAbsent(entity, EntityMetadataCache::read);
    }

    private static MainEntityType read(String entity) {
        try (InputStream in = EntityMetadataCache.class.getResourceAsStream("/metadata/" + entity + ".json")) {
            if (in == null) {
                throw new KDBizException("No schema for entity " + entity);
            }
            JSONObject schema = JSON.parseObject(in, StandardCharsets.UTF_8, JSONObject.class, Feature.OrderedField);
            Map<String, MainEntityType> entries = new LinkedHashMap<>();
            JSONObject entrySchemas = schema.getJSONObject("entries");
            if (entrySchemas != null) {
                for (String entry : entrySchemas.keySet()) {
                    entries.put(entry, new MainEntityType(entry, null, strings(entrySchemas.getJSONObject(entry)),
                            Collections.emptyMap(), Collections.emptyMap()));
                }
            }
            return new MainEntityType(entity, schema.getString("alias"), strings(schema.getJSONObject("fields")), entries,
                    strings(schema.getJSONObject("operations")));
        } catch (IOException e) {
            throw new KDBizException("Unreadable schema for entity " + entity + ": " + e.getMessage());
        }
    }

    private static Map<String, String> strings(JSONObject object) {
        Map<String, String> map = new LinkedHashMap<>();
        if (object != null) {
            object.forEach((key, value) -> map.put(key, value.toString()));
        }
        return map;
    }
}
