// Stand-in for Firebase Storage (served by no registry reached here, and its servers can't be had): files
// are kept in a folder of this machine, <java.io.tmpdir>/firebase-storage, under their storage paths.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();
    final File folder = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
