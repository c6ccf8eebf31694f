/* Stand-in for the Firebase Realtime Database SDK's DataSnapshot: an immutable copy of the value at
   one path of the local tree (see FirebaseDatabase), taken when the event was queued. */
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {

    /** A private deep copy of plain tree values; never changed. */
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The plain value (Map, String, Long, Double or Boolean), a fresh copy, or null. */
    public Object getValue() {
        return ValueMapper.copy(value);
    }

    /** The value mapped onto type (bean setters, or a plain type such as String or Long); null when no data. */
    public <T> T getValue(Class<T> valueType) {
        return ValueMapper.fromPlain(value, valueType);
    }

    /** The snapshot of a child path ('/'-separated); an absent child gives a snapshot with a null value. */
    public DataSnapshot child(String path) {
        Object node = value;
        for (String segment : DatabaseReference.split(path))
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        return new DataSnapshot(node);
    }

    /** The number of direct children, 0 for a leaf or no data. */
    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }
}
