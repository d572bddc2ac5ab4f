/*
 * Lets the signed-in user publish a post made of text, an image or both. Picking an image goes
 * through opengallery and onActivityResult, which keep the Uri in Imageuri. The post button runs
 * postvalidate and then saveImage, which stamps the time and either compresses and uploads the
 * image to Storage before savepostinformationtodatabase, or goes straight to
 * savetextpostinformationtodatabase. Each save method reads the author's Users node, writes the
 * post under Posts, pushes a notification and then opens facebook_post. Fields such as dscr,
 * postRandomName, downloadurl and count carry values between these asynchronous steps, so each
 * must be set before the step that reads it.
 */
package in.sellefen.my.collegeapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class post extends AppCompatActivity {
    /**
     * usersref supplies the author's name and picture, postref holds one child per post, and
     * notificationref gets one pushed entry per published post.
     */
    private DatabaseReference usersref, postref, notificationref;
    private FirebaseAuth firebaseAuth;
    private StorageReference postimagereference;
    private Button buttonpost;
    private ImageButton postimage;
    private EditText description;
    /**
     * Set by postvalidate and saveImage before any write starts; the database callbacks read them
     * later, after those methods have returned.
     */
    private String saveCurrentTime, saveCurrentDate, dscr, postRandomName;
    /**
     * Request code that onActivityResult matches to recognise the gallery result.
     */
    private static final int Gallery_pick = 1;
    /**
     * Filled only by a successful upload, then stored in the post as "postimage".
     */
    private String downloadurl;
    /**
     * Stays null until an image is picked; null sends saveImage down the text-only path.
     */
    private Uri Imageuri;
    private ProgressDialog progressDialog;
    /**
     * Written into each post as "counter"; it holds the child count of Posts from the most recent
     * read.
     */
    private long count = 0;
    String deviceToken;
    /**
     * Stays null when no user is signed in as the screen opens; the save methods use it as a path
     * segment and as the start of the post key.
     */
    String curr_uid;
    /**
     * Holds the most recent compressed thumbnail built in saveImage.
     */
    Bitmap thumb_bitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        // Setup runs in one try block; an exception is only printed, and every step after it is
        // skipped.
        try {
            postimage = findViewById(R.id.imagepost);

            buttonpost = findViewById(R.id.btnpost);
            description = findViewById(R.id.Description);
            usersref = FirebaseDatabase.getInstance().getReference().child("Users");
            postref = FirebaseDatabase.getInstance().getReference().child("Posts");
            notificationref = FirebaseDatabase.getInstance().getReference().child("Notifications");
            // keepSynced keeps a local copy of Notifications in step with the server.
            notificationref.keepSynced(true);
            firebaseAuth = FirebaseAuth.getInstance();
            deviceToken = FirebaseInstanceId.getInstance().getToken();

            progressDialog = new ProgressDialog(this);
            FirebaseUser curr_user = firebaseAuth.getCurrentUser();
            if (curr_user != null) {
                curr_uid = curr_user.getUid();
            }
            // Storage root; saveImage puts uploads under its "post images" child.
            postimagereference = FirebaseStorage.getInstance().getReference();
            postimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    opengallery();

                }
            });
            buttonpost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postvalidate();
                }
            });
        } catch (Exception e) {
            System.out.print("Error" + e);
        }
    }

    private void postvalidate() {
        dscr = description.getText().toString();
        // Only a post with neither an image nor text is refused; an image with an empty
        // description still goes on, and so does text without an image.
        if (Imageuri == null && TextUtils.isEmpty(dscr)) {
            Toast.makeText(this, "Empty Post", Toast.LENGTH_SHORT).show();
        } else {
            saveImage();
        }


    }

    private void saveImage() {
        Calendar calendar = Calendar.getInstance();

        // MMMM gives the full month name, and Locale.US keeps it in English whatever the device
        // language is.
        SimpleDateFormat currentDate = new SimpleDateFormat("dd-MMMM-yyy", Locale.US);
        saveCurrentDate = currentDate.format(calendar.getTime());
        // Minute precision on a 24-hour clock; this is the "time" stored in the post, while the
        // key uses finer time.
        SimpleDateFormat currentTime = new SimpleDateFormat("HH:mm", Locale.US);
        saveCurrentTime = currentTime.format(calendar.getTime());
        // The date and time joined together form the post key suffix and part of the storage file
        // name. The key's time goes down to the millisecond, so posts by one user within the same
        // minute keep apart.
        postRandomName = saveCurrentDate + new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(calendar.getTime());
        // Touching outside cannot close the dialog, so every branch below dismisses it itself.
        progressDialog.setMessage("Uploading please wait......");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        if (Imageuri != null) {

            // Compressor works on a File, so the content Uri is first turned into a filesystem
            // path.
            File thumbnail = new File(getRealPathFromUri(Imageuri));

            try{
                // Scales the picture to fit within 200 by 200 pixels; the JPEG re-encoding at
                // quality 50 below shrinks it further, so only this small thumbnail is uploaded,
                // not the picked file itself.
                thumb_bitmap = new Compressor(this)
                        .setMaxWidth(200)
                        .setMaxHeight(200)
                        .setQuality(100)
                        .compressToBitmap(thumbnail);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                thumb_bitmap.compress(Bitmap.CompressFormat.JPEG,50,byteArrayOutputStream);

                byte[] thumbnailbyte = byteArrayOutputStream.toByteArray();

                // The object name is the Uri's last path segment, then postRandomName, then
                // ".jpg"; a Uri ending in 42 gives "42" followed by the date-time and ".jpg", so
                // the same picture posted twice gets two objects.
                final StorageReference filepath = postimagereference.child("post images").child(Imageuri.getLastPathSegment() + postRandomName + ".jpg");
                filepath.putBytes(thumbnailbyte).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onComplete(Task<UploadTask.TaskSnapshot> task) {
                        if (task.isSuccessful()) {
                            // The snapshot's download URL is kept for the post's "postimage"
                            // field.
                            downloadurl = task.getResult().getDownloadUrl().toString();
                            // The dialog closes here, and savepostinformationtodatabase shows it
                            // again with a new message.
                            progressDialog.dismiss();
                            Toast.makeText(post.this, "Image Uploaded", Toast.LENGTH_SHORT).show();

                            savepostinformationtodatabase();

                        } else {
                            // On upload failure nothing is written to the database; the reason is
                            // appended to the toast.
                            String message = task.getException().getMessage();
                            progressDialog.dismiss();
                            Toast.makeText(post.this, "Error in Uploading image" + message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(this, "Error in reading image", Toast.LENGTH_SHORT).show();
            }
               } else {
            // Closed here because savetextpostinformationtodatabase reopens it with its own
            // message.
            progressDialog.dismiss();
            savetextpostinformationtodatabase();
        }

    }

    /**
     * Writes a post with no "postimage" field. Two single reads start together, one for the child
     * count of Posts and one for the author's Users node; the post is built and written in the
     * second read's callback.
     */
    private void savetextpostinformationtodatabase() {

        progressDialog.setMessage("Updating post please wait......");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        // Sets count to the number of children under "Posts", read once for this post. A missing
        // node counts as zero.
        postref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    count = dataSnapshot.getChildrenCount();
                } else {
                    count = 0;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // If the author's node does not exist, nothing is written.
        usersref.child(curr_uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Both "Name" and "profileImage" must exist under the user, since getValue()
                    // is called on each without a check.
                    String Uname = dataSnapshot.child("Name").getValue().toString();
                    String UProfileImage = dataSnapshot.child("profileImage").getValue().toString();
                    // updateChildren sets just these keys under the post node and leaves any other
                    // keys there unchanged.
                    HashMap post = new HashMap();
                    post.put("uid", curr_uid);
                    post.put("date", saveCurrentDate);
                    post.put("time", saveCurrentTime);
                    post.put("description", dscr);
                    post.put("name", Uname);
                    post.put("profileImage", UProfileImage);
                    post.put("counter", count);
                    // The key is the uid followed by postRandomName, so uid "abc" gives "abc" plus
                    // the date and millisecond time; a second attempt in a later millisecond
                    // writes a separate post.
                    postref.child(curr_uid + postRandomName).updateChildren(post).addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {
                            if (task.isSuccessful()) {

                                // The notification only records who posted; push() gives it a
                                // unique, time-ordered key under the poster's uid.
                                HashMap notif = new HashMap();
                                notif.put("By", curr_uid);
                                notificationref.child(curr_uid).push().setValue(notif).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        // Only a successful notification write moves on: the
                                        // dialog closes and this screen is replaced by
                                        // facebook_post.
                                        if (task.isSuccessful()) {
                                            progressDialog.dismiss();
                                            finish();
                                            startActivity(new Intent(post.this, facebook_post.class));
                                            Toast.makeText(post.this, "New Post is updated successfully", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });


                            } else {

                                // The screen stays open with the typed text still in place.
                                progressDialog.dismiss();
                                Toast.makeText(post.this, "Error in Updating post", Toast.LENGTH_SHORT).show();

                            }
                        }
                    });


                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }


    /**
     * Same flow as savetextpostinformationtodatabase, but the post also stores the uploaded image
     * URL under "postimage".
     */
    private void savepostinformationtodatabase() {
        progressDialog.setMessage("Updating post please wait......");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        // As in the text path, the Posts count and the user read run side by side; the post is
        // written from the user read's callback.
        postref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    count = dataSnapshot.getChildrenCount();
                } else {
                    count = 0;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        usersref.child(curr_uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    String Uname = dataSnapshot.child("Name").getValue().toString();
                    String UProfileImage = dataSnapshot.child("profileImage").getValue().toString();
                    HashMap post = new HashMap();
                    post.put("uid", curr_uid);
                    post.put("date", saveCurrentDate);
                    post.put("time", saveCurrentTime);
                    post.put("description", dscr);
                    // downloadurl was set by the upload callback before this method was called.
                    post.put("postimage", downloadurl);
                    post.put("name", Uname);
                    post.put("profileImage", UProfileImage);
                    post.put("counter", count);
                    postref.child(curr_uid + postRandomName).updateChildren(post).addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(final Task task) {
                            if (task.isSuccessful()) {
                                HashMap notif = new HashMap();
                                notif.put("By", curr_uid);

                                // The same notification entry as in the text path, keyed by push()
                                // under the poster's uid.
                                notificationref.child(curr_uid).push().setValue(notif).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        if(task.isSuccessful()) {
                                            progressDialog.dismiss();
                                            // Here startActivity comes before finish; the text
                                            // path uses the opposite order.
                                            startActivity(new Intent(post.this, facebook_post.class));
                                            finish();
                                            Toast.makeText(post.this, "New Post is updated successfully", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            } else {
                                // The screen stays open with the description still typed in.
                                progressDialog.dismiss();
                                Toast.makeText(post.this, "Error in Updating post", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


                }
            }




            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }

    /**
     * Opens a picker over MediaStore's shared (external) images. The result comes back through
     * onActivityResult with Gallery_pick.
     */
    private void opengallery() {
        Intent galleryintent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryintent, Gallery_pick);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves any earlier Imageuri as it was.
        if (requestCode == Gallery_pick && resultCode == RESULT_OK && data != null) {
            Imageuri = data.getData();
            // Picasso loads the picked image into the image button as a preview.
            Picasso.with(this).load(Imageuri).into(postimage);
        }
    }

    /**
     * Maps a content Uri to a file path through the MediaStore DATA column. If the resolver
     * returns no cursor, no row or no DATA value, it falls back to the Uri's own path.
     */
    private String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            // index is -1 when the cursor has no DATA column, and moveToFirst fails on an empty
            // cursor; either case gives null here.
            String res = cursor.moveToFirst() && index >= 0 ? cursor.getString(index) : null;
            cursor.close();
            return res != null ? res : contentUri.getPath();
        }
    }

}
