// Stand-in for Firebase Realtime Database (served by no registry reached here, and its servers can't be
// had): one in-memory JSON tree per process. A node is a TreeMap (children in key order), a leaf a String,
// Long, Double or Boolean; writes replace the nodes on their path (copy on write), so a snapshot never
// changes. A write notifies, on the main looper, every listener whose data it changed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private Object root;
    /** Registered listeners, each with the path it listens on. */
    final List<Query.Registration> registrations = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    /**
     * Only the root reference here; the real class also has getReference(String) and
     * getReferenceFromUrl.
     */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized Object read(String path) {
        return valueAt(root, path);
    }

    static Object valueAt(Object node, String path) {
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    /** Writes each path's value (null removes it) as one change, then notifies the listeners. */
    void write(Map<String, Object> values) {
        List<Object[]> changes = new ArrayList<>();
        synchronized (this) {
            Object old = root;
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                root = with(root, keys(entry.getKey()), 0, normalize(entry.getValue()));
            }
            for (Query.Registration registration : registrations) {
                Object oldValue = valueAt(old, registration.query.path);
                Object newValue = valueAt(root, registration.query.path);
                if (!Objects.equals(oldValue, newValue)) {
                    changes.add(new Object[]{registration, oldValue, newValue});
                }
            }
        }
        for (Object[] change : changes) {
            ((Query.Registration) change[0]).deliver(change[1], change[2]);
        }
    }

    private static Object with(Object node, List<String> keys, int index, Object value) {
        if (index == keys.size()) {
            return value;
        }
        TreeMap<String, Object> copy = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        Object child = with(copy.get(keys.get(index)), keys, index + 1, value);
        if (child == null) {
            copy.remove(keys.get(index));
        } else {
            copy.put(keys.get(index), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** Maps become TreeMaps without null or empty children; whole numbers become Long, others Double. */
    private static Object normalize(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> node = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    node.put(String.valueOf(entry.getKey()), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        // Lists and model objects are refused here, while the real database serializes them.
        throw new DatabaseException("Can't store a value of " + value.getClass());
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
