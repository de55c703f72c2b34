/*
 * Unlike the library, a map fills public fields only, never setters, a map cannot be read back as
 * Map, and failed conversions throw IllegalArgumentException rather than DatabaseException.
 */
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Firebase Realtime Database: the data read at one path of the in-memory tree.
 */
public class DataSnapshot {

    private static final String TAG = "DataSnapshot";

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * Null when nothing is stored at the path. A stored map fills a new instance of valueType
     * (public no-argument constructor) through its public fields, one child per field name;
     * fields without a child keep their defaults. Stored numbers convert to int, long and double.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        return (T) convert(value, valueType);
    }

    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Map) {
            return toObject((Map<?, ?>) value, type);
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == boolean.class) {
            return (Boolean) value;
        }
        return type.cast(value);
    }

    private static Object toObject(Map<?, ?> children, Class<?> type) {
        Object object;
        try {
            object = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(
                    type.getName() + " needs a public no-argument constructor", e);
        }
        Set<Object> extras = new HashSet<Object>(children.keySet());
        for (Field field : type.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || !children.containsKey(field.getName())) {
                continue;
            }
            try {
                field.set(object, convert(children.get(field.getName()), field.getType()));
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Cannot set " + field, e);
            }
            extras.remove(field.getName());
        }
        if (!extras.isEmpty() && !type.isAnnotationPresent(IgnoreExtraProperties.class)) {
            Log.w(TAG, "No field on " + type.getName() + " for " + extras);
        }
        return object;
    }
}
