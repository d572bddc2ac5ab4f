// Stand-in for Firebase Auth, a sign-in service that can't be had here. A credential whose code matches
// the one PhoneAuthProvider made signs in; each phone number keeps one uid for the life of the process.
// Results are delivered on the main looper as com.google.android.gms.tasks Tasks.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Signed-in state lives only in these fields, whereas the real service keeps the user on disk
 * across restarts; this stub also has no auth state listeners.
 */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private final Map<String, FirebaseUser> usersByPhone = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(final PhoneAuthCredential credential) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String phone = PhoneAuthProvider.phoneNumberOf(credential);
                if (phone == null) {
                    source.setException(new FirebaseAuthInvalidCredentialsException("The SMS verification code is invalid."));
                    return;
                }
                synchronized (FirebaseAuth.this) {
                    if (!usersByPhone.containsKey(phone)) {
                        usersByPhone.put(phone, new FirebaseUser(UUID.randomUUID().toString().replace("-", "")));
                    }
                    currentUser = usersByPhone.get(phone);
                }
                source.setResult(new AuthResult() {
                });
            }
        });
        return source.getTask();
    }
}
