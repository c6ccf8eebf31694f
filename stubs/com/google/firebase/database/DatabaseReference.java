/* Stand-in for the Firebase Realtime Database SDK's DatabaseReference: a path in the local
   in-process tree kept by FirebaseDatabase. */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class DatabaseReference {

    private static final Random RANDOM = new Random();
    private static long lastKeyTime;
    private static int keySequence;

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** Segments split on '/', empty ones dropped. */
    static List<String> split(String path) {
        if (path == null)
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty())
                segments.add(segment);
        }
        return segments;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(split(pathString));
        return new DatabaseReference(database, Collections.unmodifiableList(childPath));
    }

    /** A child under a new unique key; keys sort in the order they were made. Writes nothing. */
    public DatabaseReference push() {
        return child(newPushKey());
    }

    /** The last segment of the path, null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * Writes value (converted to plain values; null deletes) and returns an already completed Task.
     * A value Jackson can't convert throws IllegalArgumentException, as the SDK throws on bad values.
     */
    public Task<Void> setValue(Object value) {
        database.write(path, ValueMapper.toPlain(value));
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(path, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }

    /** The time in ms, a count within that ms and a random part: unique, and ordered as made. */
    private static synchronized String newPushKey() {
        long now = Math.max(System.currentTimeMillis(), lastKeyTime);
        keySequence = now == lastKeyTime ? keySequence + 1 : 0;
        lastKeyTime = now;
        return String.format("%012x%04x%08x", now, keySequence, RANDOM.nextInt() & 0xffffffffL);
    }
}
