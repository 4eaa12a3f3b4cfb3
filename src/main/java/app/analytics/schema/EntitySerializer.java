package app.analytics.schema;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns one entity class into log rows: the @SchemaField fields of the class and its superclasses,
 * sorted by order. The @SchemaTable of the class names the table the writer uploads to.
 */
public class EntitySerializer<T> {
  /**
   * 列, in upload order
   */
  public final List<PriorityItem> items = new ArrayList<>();

  public final Map<String, Field> fields = new HashMap<>();

  /**
   * @param schemaHost     address the rows are posted to
   * @param registerSchema both callers pass false; nothing present registers the schema at
   *                       writer.registerUrl
   */
  public EntitySerializer(Class<T> type, String schemaHost, SchemaLogger writer, boolean registerSchema)
      throws JSONException, IOException {
    // The class must carry @SchemaTable: table is dereferenced below without a null check.
    SchemaTable table = type.getAnnotation(SchemaTable.class);
    writer.schemaHost = schemaHost;
    // Rows are posted to the same address as the schema host.
    writer.uploadUrl = schemaHost;
    writer.dbName = table.name();
    writer.tblName = table.label();
    writer.tblVersion = table.order();

    // Walks the whole superclass chain, so inherited @SchemaField fields become columns too.
    for (Class<?> c = type; c != null; c = c.getSuperclass()) {
      for (Field field : c.getDeclaredFields()) {
        SchemaField column = field.getAnnotation(SchemaField.class);
        if (column != null) {
          fields.put(field.getName(), field);
          items.add(new PriorityItem(field.getName(), typeOf(field.getType()), column.required(), column.order()));
        }
      }
    }
    // This must run before serialize reads items, because the JSON keys follow this order.
    Collections.sort(items);
  }

  /**
   * The row as a JSON object whose keys follow the column order; a missing value is null.
   */
  public String serialize(T entity) throws IllegalAccessException {
    // LinkedHashMap keeps the column order for the map handed to JSONObject.
    Map<String, Object> row = new LinkedHashMap<>();
    for (PriorityItem item : items) {
      Field field = fields.get(item.name);
      Object value = field.get(entity);
      if (value == null) {
        // A null value is kept as JSON null rather than dropped, so every column key is always
        // present.
        value = JSONObject.NULL;
      } else if (item.type == FieldType.STRING) {
        int length = field.getAnnotation(SchemaField.class).length();
        String text = (String) value;
        // A negative length means no limit. For example, length 8 cuts "abcdefghij" to "abcdefgh",
        // and length 0 turns any string into "".
        value = length >= 0 && text.length() > length ? text.substring(0, length) : text;
      }
      row.put(item.name, value);
    }
    return new JSONObject(row).toString();
  }

  /**
   * 字段类型 of a Java field type
   */
  public static FieldType typeOf(Class<?> type) {
    if (type == byte.class || type == Byte.class) return FieldType.INT8;
    if (type == short.class || type == Short.class) return FieldType.INT16;
    if (type == int.class || type == Integer.class) return FieldType.INT32;
    if (type == long.class || type == Long.class) return FieldType.INT64;
    if (type == float.class || type == Float.class) return FieldType.FLOAT32;
    if (type == double.class || type == Double.class) return FieldType.FLOAT64;
    if (type == boolean.class || type == Boolean.class) return FieldType.BOOLEAN;
    if (type == String.class) return FieldType.STRING;
    if (type == byte[].class) return FieldType.BYTES;
    // byte[] is tested just above so that it maps to BYTES rather than ARRAY. Keep that order.
    if (type.isArray() || Collection.class.isAssignableFrom(type)) return FieldType.ARRAY;
    if (Map.class.isAssignableFrom(type)) return FieldType.MAP;
    // Anything else, including enums, char and plain objects, falls to STRUCT.
    return FieldType.STRUCT;
  }
}
