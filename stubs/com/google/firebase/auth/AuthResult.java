// Stand-in for Firebase Auth's sign-in result (see FirebaseAuth in this folder); the app reads nothing from it.
package com.google.firebase.auth;

/**
 * Empty in this stub; the real AuthResult also offers getUser() and more.
 */
public interface AuthResult {
}
