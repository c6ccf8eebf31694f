/* Part of the stand-in for the Firebase Realtime Database SDK: turns app objects into the plain
   values the local tree holds (Map, String, Long, Double, Boolean) and back, through Jackson set up
   like Firebase's own mapping: public getters (is-getters too) and setters only, no fields,
   @Exclude members skipped, nulls left out, unknown keys ignored on reading. */
package com.google.firebase.database;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ValueMapper {

    /** Firebase's key order: keys that are 32-bit integers first, numerically, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asIndex(a), y = asIndex(b);
            if (x != null && y != null)
                return x.compareTo(y);
            if (x != null)
                return -1;
            if (y != null)
                return 1;
            return a.compareTo(b);
        }
    };

    private static final ObjectMapper MAPPER = createMapper();

    private ValueMapper() {
    }

    private static class ExcludeIntrospector extends JacksonAnnotationIntrospector {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean hasIgnoreMarker(AnnotatedMember member) {
            return member.hasAnnotation(Exclude.class) || super.hasIgnoreMarker(member);
        }
    }

    private static ObjectMapper createMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.setAnnotationIntrospector(new ExcludeIntrospector());
        mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.NONE);
        mapper.setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.PUBLIC_ONLY);
        mapper.setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.PUBLIC_ONLY);
        mapper.setVisibility(PropertyAccessor.SETTER, JsonAutoDetect.Visibility.PUBLIC_ONLY);
        mapper.setVisibility(PropertyAccessor.CREATOR, JsonAutoDetect.Visibility.ANY);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        return mapper;
    }

    /** The key as a non-negative or negative 32-bit integer, written without leading zeros; else null. */
    static Integer asIndex(String key) {
        int n = key.length();
        if (n == 0 || n > 11)
            return null;
        int start = key.charAt(0) == '-' ? 1 : 0;
        if (start == n || (key.charAt(start) == '0' && n > start + 1) || (start == 1 && key.equals("-0")))
            return null;
        for (int i = start; i < n; i++) {
            char c = key.charAt(i);
            if (c < '0' || c > '9')
                return null;
        }
        long v = Long.parseLong(key);
        return v < Integer.MIN_VALUE || v > Integer.MAX_VALUE ? null : (int) v;
    }

    /** A new plain value for the tree built from any app object; null (or an empty map) means "no data". */
    static Object toPlain(Object value) {
        if (value == null)
            return null;
        try {
            return fromNode(MAPPER.valueToTree(value));
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Can't convert " + value.getClass().getName() + " to a database value", e);
        }
    }

    private static Object fromNode(JsonNode node) {
        if (node == null || node.isNull() || node.isMissingNode())
            return null;
        if (node.isObject() || node.isArray()) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            if (node.isObject()) {
                Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
                while (fields.hasNext()) {
                    Map.Entry<String, JsonNode> field = fields.next();
                    Object child = fromNode(field.getValue());
                    if (child != null)
                        map.put(field.getKey(), child);
                }
            } else {
                for (int i = 0; i < node.size(); i++) {
                    Object child = fromNode(node.get(i));
                    if (child != null)
                        map.put(String.valueOf(i), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (node.isBoolean())
            return node.booleanValue();
        if (node.isIntegralNumber() && node.canConvertToLong())
            return node.longValue();
        if (node.isNumber()) {
            double d = node.doubleValue();
            if (d == Math.rint(d) && d >= Long.MIN_VALUE && d < Long.MAX_VALUE && !(d == 0 && 1 / d < 0))
                return (long) d;
            return d;
        }
        return node.asText();
    }

    /** A deep copy of a tree value (maps are copied, leaves are immutable). */
    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (!(value instanceof Map))
            return value;
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet())
            map.put(e.getKey(), copy(e.getValue()));
        return map;
    }

    /**
     * A fresh Java view of a tree value, as the SDK hands it out: maps in key order, and maps whose keys
     * are all array indexes with more than half of the slots used become Lists (missing slots null).
     */
    @SuppressWarnings("unchecked")
    static Object toJava(Object value) {
        if (!(value instanceof Map))
            return value;
        Map<String, Object> map = (Map<String, Object>) value;
        int max = -1;
        for (String key : map.keySet()) {
            Integer index = asIndex(key);
            if (index == null || index < 0) {
                max = Integer.MAX_VALUE;
                break;
            }
            max = Math.max(max, index);
        }
        if (max != Integer.MAX_VALUE && max < 2 * map.size() - 1) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++)
                list.add(null);
            for (Map.Entry<String, Object> e : map.entrySet())
                list.set(Integer.parseInt(e.getKey()), toJava(e.getValue()));
            return list;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet())
            result.put(e.getKey(), toJava(e.getValue()));
        return result;
    }

    /** A tree value read into an instance of type, through the same Jackson mapping. */
    static <T> T fromPlain(Object value, Class<T> type) {
        if (value == null)
            return null;
        try {
            return MAPPER.convertValue(toJava(value), type);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Can't convert the database value to " + type.getName(), e);
        }
    }
}
