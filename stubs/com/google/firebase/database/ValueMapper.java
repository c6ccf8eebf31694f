/* Part of the stand-in for the Firebase Realtime Database SDK: turns app objects into the plain
   values the local tree holds (sorted Map, String, Long, Double, Boolean) and back, through Jackson
   set up like Firebase's own mapping: public getters (is-getters too) and setters only, no fields,
   @Exclude members skipped, nulls left out, unknown keys ignored on reading. */
package com.google.firebase.database;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

final class ValueMapper {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setAnnotationIntrospector(new JacksonAnnotationIntrospector() {
                @Override
                public boolean hasIgnoreMarker(AnnotatedMember member) {
                    return member.hasAnnotation(Exclude.class) || super.hasIgnoreMarker(member);
                }
            })
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.NONE)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private ValueMapper() {
    }

    /** A new plain value for the tree built from any app object; null (or an empty map) means "no data". */
    static Object toPlain(Object value) {
        return value == null ? null : fromNode(MAPPER.valueToTree(value));
    }

    /** Objects and arrays become sorted maps (arrays keyed by index) without their empty children. */
    private static Object fromNode(JsonNode node) {
        if (node.isContainerNode()) {
            TreeMap<String, Object> map = new TreeMap<>();
            Iterator<String> names = node.fieldNames();
            for (int i = 0; i < node.size(); i++) {
                String key = node.isArray() ? String.valueOf(i) : names.next();
                Object child = fromNode(node.isArray() ? node.get(i) : node.get(key));
                if (child != null)
                    map.put(key, child);
            }
            return map.isEmpty() ? null : map;
        }
        if (node.isNull())
            return null;
        if (node.isBoolean())
            return node.booleanValue();
        if (node.isNumber())
            return node.isIntegralNumber() ? (Object) node.longValue() : (Object) node.doubleValue();
        return node.asText();
    }

    /** A deep copy of a tree value (maps are copied, leaves are immutable). */
    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (!(value instanceof Map))
            return value;
        TreeMap<String, Object> map = new TreeMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet())
            map.put(e.getKey(), copy(e.getValue()));
        return map;
    }

    /** A tree value read into an instance of type, through the same Jackson mapping. */
    static <T> T fromPlain(Object value, Class<T> type) {
        return value == null ? null : MAPPER.convertValue(value, type);
    }
}
