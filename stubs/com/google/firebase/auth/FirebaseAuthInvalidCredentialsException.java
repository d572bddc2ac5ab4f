// Stand-in for Firebase Auth's wrong-code failure (see FirebaseAuth in this folder).
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/**
 * Extends FirebaseException directly; the real class extends FirebaseAuthException and also takes
 * an error code.
 */
public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
