// Stand-in for Firebase's base exception (the Firebase SDK is served by no registry reached here).
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
