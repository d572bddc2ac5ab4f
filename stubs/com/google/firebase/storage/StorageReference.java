// Stand-in for Firebase Storage's reference (see FirebaseStorage in this folder). An upload writes the
// bytes to the file for this path; its Task completes on the main looper with the file's Uri as the
// download URL, so Picasso can show the picture again.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(storage, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * The bytes are written on the calling thread before this returns, unlike Firebase, which
     * uploads in the background and returns an UploadTask; only the outcome is posted to the main
     * looper.
     */
    public Task<UploadTask.TaskSnapshot> putBytes(byte[] bytes) {
        final TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        final File file = new File(storage.folder, path);
        IOException failure = null;
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            failure = e;
        }
        final IOException error = failure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    source.setResult(new UploadTask.TaskSnapshot(Uri.fromFile(file)));
                } else {
                    source.setException(error);
                }
            }
        });
        return source.getTask();
    }
}
