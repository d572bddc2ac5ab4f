/*
 * Test helper that works on the database package's registration list: listeners counts the entries
 * at one path, and refuse removes the value listeners at that path and schedules their onCancelled
 * with a permission error. Both hold the database instance's lock while they touch the list.
 */
package com.google.firebase.database;

import java.util.Iterator;

/**
 * Test helper beside the database stand-in: counts the listeners on a path, and refuses their reads
 * as the database's rules would (each value listener is told once, on the main looper, and dropped).
 */
public final class Refusals {
    private Refusals() {
    }

    public static int listeners(String path) {
        // The path is taken from child(path) on the root reference, so it is compared in the same
        // form that the screens' references produce.
        String at = FirebaseDatabase.getInstance().getReference().child(path).path;
        int count = 0;
        synchronized (FirebaseDatabase.getInstance()) {
            for (Query.Registration registration : FirebaseDatabase.getInstance().registrations) {
                // Only exact matches count; listeners on a child or parent path are left out.
                count += registration.query.path.equals(at) ? 1 : 0;
            }
        }
        return count;
    }

    public static void refuse(String path) {
        String at = FirebaseDatabase.getInstance().getReference().child(path).path;
        synchronized (FirebaseDatabase.getInstance()) {
            Iterator<Query.Registration> registrations = FirebaseDatabase.getInstance().registrations.iterator();
            while (registrations.hasNext()) {
                final Query.Registration registration = registrations.next();
                // Child-event registrations are kept; only value listeners, which the cast below
                // needs, are removed.
                if (registration.query.path.equals(at) && !registration.childEvents) {
                    // Removed through the iterator during the walk, inside the lock; the callback
                    // runs later, when the listener is already gone.
                    registrations.remove();
                    FirebaseDatabase.post(new Runnable() {
                        @Override
                        public void run() {
                            ((ValueEventListener) registration.listener).onCancelled(new DatabaseError("Permission denied"));
                        }
                    });
                }
            }
        }
    }
}
