/* Stand-in for the Firebase Realtime Database SDK's DataSnapshot: an immutable copy of the value at
   one path of the local tree (see FirebaseDatabase), taken when the event was queued. */
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {

    private final String key;
    /** A private deep copy of plain tree values; never handed out or changed. */
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The plain value (Map, List, String, Long, Double or Boolean), a fresh copy, or null. */
    public Object getValue() {
        return ValueMapper.toJava(value);
    }

    /** The value mapped onto type (bean setters, or a plain type such as String or Long); null when no data. */
    public <T> T getValue(Class<T> valueType) {
        return ValueMapper.fromPlain(value, valueType);
    }

    /** The snapshot of a child path ('/'-separated); an absent child gives a snapshot with a null value. */
    public DataSnapshot child(String path) {
        Object node = value;
        String childKey = key;
        for (String segment : DatabaseReference.split(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
            childKey = segment;
        }
        return new DataSnapshot(childKey, node);
    }

    /** The number of direct children, 0 for a leaf or no data. */
    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
