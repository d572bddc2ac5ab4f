// Stand-in for Firebase Realtime Database's query (see FirebaseDatabase in this folder): listeners on one
// path. A new listener first gets the current data (value, or each child as added), then every change.
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final String path;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        register(listener, false);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        register(listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(getRef(), database.read(path));
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    public void removeEventListener(ValueEventListener listener) {
        unregister(listener, false);
    }

    public void removeEventListener(ChildEventListener listener) {
        unregister(listener, true);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    /** One object may listen both ways (FirebaseUI's does), so each registration names its way. */
    private void register(Object listener, boolean childEvents) {
        Registration registration = new Registration(this, listener, childEvents);
        Object value;
        synchronized (database) {
            database.registrations.add(registration);
            value = database.read(path);
        }
        registration.deliver(null, value);
    }

    private void unregister(Object listener, boolean childEvents) {
        synchronized (database) {
            for (int i = database.registrations.size() - 1; i >= 0; i--) {
                Registration registration = database.registrations.get(i);
                if (registration.listener == listener && registration.childEvents == childEvents
                        && registration.query.path.equals(path)) {
                    database.registrations.remove(i);
                }
            }
        }
    }

    static class Registration {
        final Query query;
        final Object listener;
        final boolean childEvents;

        Registration(Query query, Object listener, boolean childEvents) {
            this.query = query;
            this.listener = listener;
            this.childEvents = childEvents;
        }

        /** Posts the events that take this listener's data from oldValue to newValue. */
        void deliver(final Object oldValue, final Object newValue) {
            FirebaseDatabase.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (query.database) {
                        if (!query.database.registrations.contains(Registration.this)) {
                            return;
                        }
                    }
                    DatabaseReference ref = query.getRef();
                    if (!childEvents) {
                        ((ValueEventListener) listener).onDataChange(new DataSnapshot(ref, newValue));
                        return;
                    }
                    // Only added, removed and changed events come from this stub, whereas Firebase
                    // also fires onChildMoved when ordering changes.
                    ChildEventListener childListener = (ChildEventListener) listener;
                    TreeMap<String, Object> before = children(oldValue);
                    TreeMap<String, Object> after = children(newValue);
                    for (Map.Entry<String, Object> child : before.entrySet()) {
                        if (!after.containsKey(child.getKey())) {
                            childListener.onChildRemoved(new DataSnapshot(ref.child(child.getKey()), child.getValue()));
                        }
                    }
                    for (Map.Entry<String, Object> child : after.entrySet()) {
                        DataSnapshot snapshot = new DataSnapshot(ref.child(child.getKey()), child.getValue());
                        // Keys sort as plain strings here, so "10" comes before "9", while
                        // Firebase puts integer-like keys first in numeric order.
                        String previousKey = after.lowerKey(child.getKey());
                        if (!before.containsKey(child.getKey())) {
                            childListener.onChildAdded(snapshot, previousKey);
                        } else if (!before.get(child.getKey()).equals(child.getValue())) {
                            childListener.onChildChanged(snapshot, previousKey);
                        }
                    }
                }
            });
        }

        private static TreeMap<String, Object> children(Object value) {
            return value instanceof TreeMap ? (TreeMap<String, Object>) value : new TreeMap<String, Object>();
        }
    }
}
