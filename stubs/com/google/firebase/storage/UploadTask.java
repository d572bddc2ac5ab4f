// Stand-in for Firebase Storage's upload (see FirebaseStorage in this folder); the app uses only its
// snapshot type, which carries the download URL.
package com.google.firebase.storage;

import android.net.Uri;

public class UploadTask {
    private UploadTask() {
    }

    public static class TaskSnapshot {
        private final Uri downloadUrl;

        TaskSnapshot(Uri downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        /**
         * This is a local file Uri, not Firebase's https URL.
         */
        public Uri getDownloadUrl() {
            return downloadUrl;
        }
    }
}
