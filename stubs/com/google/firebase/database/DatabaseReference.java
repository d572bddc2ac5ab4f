// Stand-in for Firebase Realtime Database's reference (see FirebaseDatabase in this folder). Writes apply
// at once to the in-memory tree; their Tasks complete on the main looper.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom random = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastPushRandom = new int[12];

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    /**
     * No check of the path's characters here, unlike the real reference, which throws on '.', '#',
     * '$', '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        List<String> keys = FirebaseDatabase.keys(path + "/" + pathString.trim());
        StringBuilder childPath = new StringBuilder();
        for (String key : keys) {
            childPath.append('/').append(key);
        }
        return new DatabaseReference(database, childPath.toString());
    }

    /** A child with a new key: 8 characters of the time, then 12 random ones, so keys sort by creation. */
    public DatabaseReference push() {
        char[] key = new char[20];
        synchronized (DatabaseReference.class) {
            long now = System.currentTimeMillis();
            if (now == lastPushTime) {
                int i = lastPushRandom.length - 1;
                while (lastPushRandom[i] == PUSH_CHARS.length() - 1) {
                    lastPushRandom[i--] = 0;
                }
                lastPushRandom[i]++;
            } else {
                for (int i = 0; i < lastPushRandom.length; i++) {
                    lastPushRandom[i] = random.nextInt(PUSH_CHARS.length());
                }
                lastPushTime = now;
            }
            for (int i = 7; i >= 0; i--, now /= PUSH_CHARS.length()) {
                key[i] = PUSH_CHARS.charAt((int) (now % PUSH_CHARS.length()));
            }
            for (int i = 0; i < lastPushRandom.length; i++) {
                key[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
            }
        }
        return child(new String(key));
    }

    public Task<Void> setValue(Object value) {
        return write(Collections.singletonMap(path, value));
    }

    /** Merges the given children (keys may be paths below this one); a null value removes its child. */
    public Task<Void> updateChildren(Map<String, Object> children) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children.entrySet()) {
            values.put(path + "/" + child.getKey(), child.getValue());
        }
        return write(values);
    }

    /**
     * Does nothing here; the real reference keeps this location's data cached and synced.
     */
    public void keepSynced(boolean keepSynced) {
    }

    public String getKey() {
        int slash = path.lastIndexOf('/');
        return path.isEmpty() ? null : path.substring(slash + 1);
    }

    private Task<Void> write(Map<String, Object> values) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        database.write(values);
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                source.setResult(null);
            }
        });
        return source.getTask();
    }
}
