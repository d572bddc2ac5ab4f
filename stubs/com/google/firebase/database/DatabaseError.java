// Stand-in for Firebase Realtime Database's error (see FirebaseDatabase in this folder). The in-memory
// tree refuses no read, so nothing makes one; FirebaseUI converts it.
package com.google.firebase.database;

/**
 * Holds only a message; the real error also has a code and details.
 */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
