/* Stand-in for the Firebase Realtime Database SDK: a local in-process tree of plain values
   (sorted Map, String, Long, Double, Boolean), one per process. Writes apply at once; value
   listeners get the value at their path when added and after every write at, above or below it,
   posted to the main Looper like the real SDK's events. Nothing leaves the process. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** The whole tree: null when empty, else a sorted map. Guarded by this. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;
        final boolean single;

        Registration(List<String> path, ValueEventListener listener, boolean single) {
            this.path = path;
            this.listener = listener;
            this.single = single;
        }
    }

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null)
            instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    // ---- package-private tree access for DatabaseReference ----

    /** Replaces the node at path by value (already a fresh plain value); null deletes it. */
    synchronized void write(List<String> path, Object value) {
        root = put(root, path, 0, value);
        for (Registration r : registrations) {
            if (!r.single && related(r.path, path))
                queue(r);
        }
    }

    synchronized void addListener(List<String> path, ValueEventListener listener, boolean single) {
        Registration r = new Registration(path, listener, single);
        registrations.add(r);
        queue(r);
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration r = registrations.get(i);
            if (r.listener == listener && r.path.equals(path))
                registrations.remove(i);
        }
    }

    // ---- internals ----

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size())
            return value;
        if (!(node instanceof Map)) {
            if (value == null)
                return node; // nothing below a leaf to delete
            node = new TreeMap<String, Object>();
        }
        Map<String, Object> map = (Map<String, Object>) node;
        String key = path.get(depth);
        Object child = put(map.get(key), path, depth + 1, value);
        if (child == null)
            map.remove(key);
        else
            map.put(key, child);
        return map.isEmpty() ? null : map;
    }

    private static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map))
                return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** True when one path is a prefix of the other (or they are equal). */
    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    /** Queues an event carrying a copy of the value at r's path as it is now. Called holding the lock. */
    private void queue(final Registration r) {
        final DataSnapshot snapshot = new DataSnapshot(ValueMapper.copy(get(root, r.path)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(r, snapshot);
            }
        });
    }

    private void deliver(Registration r, DataSnapshot snapshot) {
        synchronized (this) {
            if (!registrations.contains(r))
                return; // removed meanwhile, or a single-value listener already served
            if (r.single)
                registrations.remove(r);
        }
        r.listener.onDataChange(snapshot);
    }
}
