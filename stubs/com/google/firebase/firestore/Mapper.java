// Stand-in for Firebase Firestore (not served here): maps objects to stored maps and back by reflection over their fields.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Mapper {
    private Mapper() {
    }

    /** Stored form: null, String, Boolean, Long, Double, List and Map (keyed by field name). */
    static Object encode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) return value;
        // Real Firestore refuses Short and Byte values; this stub widens them to Long.
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) return ((Number) value).longValue();
        if (value instanceof Float) return ((Float) value).doubleValue();
        // Real Firestore rejects Character and writes an enum's name(); this stub writes
        // toString(), which decode's Enum.valueOf reads back only if the two match.
        if (value instanceof Character || value instanceof Enum) return value.toString();
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) list.add(encode(item));
            return list;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof Map) {
            // Real Firestore rejects non-string map keys; here String.valueOf converts them.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) map.put(String.valueOf(e.getKey()), encode(e.getValue()));
            return map;
        }
        try {
            // All non-static, non-transient fields count, private ones too, and @Exclude or
            // @PropertyName are ignored; real Firestore maps public fields and getters.
            for (Field field : fields(value.getClass())) map.put(field.getName(), encode(field.get(value)));
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Could not serialize " + value.getClass().getName(), e);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> copy(Map<String, Object> data) {
        return (Map<String, Object>) encode(data);
    }

    /** Merges source into target: nested maps are merged, every other value replaces the stored one. */
    @SuppressWarnings("unchecked")
    static void merge(Map<String, Object> target, Map<String, Object> source) {
        for (Map.Entry<String, Object> e : source.entrySet()) {
            Object old = target.get(e.getKey());
            if (old instanceof Map && e.getValue() instanceof Map) merge((Map<String, Object>) old, (Map<String, Object>) e.getValue());
            else target.put(e.getKey(), e.getValue());
        }
    }

    /** A new instance from the no-argument constructor, with each stored field written over its default. */
    static <T> T toObject(Map<String, Object> data, Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Field field : fields(type)) {
                if (!data.containsKey(field.getName())) continue;
                Object value = decode(data.get(field.getName()), field.getGenericType());
                if (value != null || !field.getType().isPrimitive()) field.set(object, value);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not deserialize to " + type.getName()
                    + " (it needs a no-argument constructor)", e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object decode(Object value, Type type) {
        Class<?> raw = rawClass(type);
        if (value == null || raw == Object.class) return value;
        if (raw == String.class) return value.toString();
        // intValue() truncates silently; real Firestore throws on a long outside int range or a
        // double given for an int.
        if (raw == int.class || raw == Integer.class) return ((Number) value).intValue();
        if (raw == long.class || raw == Long.class) return ((Number) value).longValue();
        if (raw == double.class || raw == Double.class) return ((Number) value).doubleValue();
        if (raw == float.class || raw == Float.class) return ((Number) value).floatValue();
        if (raw == short.class || raw == Short.class) return ((Number) value).shortValue();
        if (raw == byte.class || raw == Byte.class) return ((Number) value).byteValue();
        if (raw == boolean.class || raw == Boolean.class) return value;
        if (raw == char.class || raw == Character.class) return value.toString().charAt(0);
        if (raw.isEnum()) return Enum.valueOf((Class<? extends Enum>) raw, value.toString());
        if (Collection.class.isAssignableFrom(raw)) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(decode(item, typeArgument(type, 0)));
            return list;
        }
        if (Map.class.isAssignableFrom(raw)) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                map.put(e.getKey(), decode(e.getValue(), typeArgument(type, 1)));
            }
            return map;
        }
        return toObject((Map<String, Object>) value, raw);
    }

    private static Type typeArgument(Type type, int index) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : Object.class;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return rawClass(((ParameterizedType) type).getRawType());
        if (type instanceof WildcardType) return rawClass(((WildcardType) type).getUpperBounds()[0]);
        return Object.class;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
