package kd.bos.entity;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * Stand-in for the host platform's entity metadata, read from metadata/&lt;entity&gt;.json: the
 * table alias, head fields with their types, entries and the operation handlers.
 */
public class MainEntityType {

    private static final List<String> PLAIN_TYPES = Arrays.asList("text", "long", "int", "decimal", "boolean", "date");

    private final String name;
    private final String alias;
    private final Map<String, String> fields;
    private final Map<String, MainEntityType> entries;
    private final Map<String, String> operations;

    public MainEntityType(String name, String alias, Map<String, String> fields, Map<String, MainEntityType> entries,
                          Map<String, String> operations) {
        this.name = name;
        this.alias = alias;
        this.fields = fields;
        this.entries = entries;
        this.operations = operations;
    }

    public static boolean isReference(String fieldType) {
        return !PLAIN_TYPES.contains(fieldType);
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public DynamicObject createInstance() {
        return new DynamicObject(this);
    }

    public Map<String, IDataEntityProperty> getFields() {
        return properties(fields, new LinkedHashMap<>());
    }

    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> all = getFields();
        for (MainEntityType entry : entries.values()) {
            properties(entry.fields, all);
        }
        return all;
    }

    private static Map<String, IDataEntityProperty> properties(Map<String, String> fields, Map<String, IDataEntityProperty> into) {
        fields.keySet().forEach(field -> into.put(field, () -> field));
        return into;
    }

    /** The type of a head field, or null when the entity does not declare it. */
    public String getFieldType(String field) {
        return fields.get(field);
    }

    public Iterable<String> getEntryNames() {
        return entries.keySet();
    }

    /** The row type of an entry, or null when the name is no entry. */
    public MainEntityType getEntryType(String entry) {
        return entries.get(entry);
    }

    /** The handler class of an operation, or null. */
    public String getOperationHandler(String operation) {
        return operations.get(operation);
    }
}
