package com.mividex.slotapi.ext;

import java.util.LinkedHashMap;
import java.util.Map;

/** One row of a CoreDBService table: column name to value. */
public class DataWrapper {
    final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void setObject(String key, Object value) {
        values.put(key, value);
    }

    public Object getObject(String key) {
        return values.get(key);
    }

    /** The column's value as text, or null when the row has none. */
    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
