/*
 * Lets the signed-in user write a post of text, a gallery image or both, and store it in the
 * Realtime Database. Typing text or picking an image enables the post button, and its click runs
 * saveImage. With an image, saveImage shrinks the picture, uploads it to Storage and then calls
 * savepostinformationtodatabase; without one, it calls savetextpostinformationtodatabase. Both
 * writers read the child count of Posts, read the user's name and profile image, and write the
 * post under the user id plus a timestamp key; they then push a notification and open
 * facebook_post. The date strings, castText, Imageuri and downloadurl are set by earlier steps and
 * read by later ones, so saveImage must run before either writer.
 */
package in.sellefen.my.collegeapp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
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

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class dashboard extends AppCompatActivity {

    /**
     * Root of Firebase Storage; uploaded post images go under its "post images" child.
     */
    StorageReference postimagereference;
    FirebaseAuth firebaseAuth;
    /**
     * Content URI of the picked gallery image. Null means a text-only post, and the remove-image
     * dialog sets it back to null.
     */
    Uri Imageuri;
    EditText text;
    ProgressDialog progressDialog;
    ImageView sharePostImage;
    TextView btnPost;
    Toolbar toolbar;
    /**
     * Bitmap produced by Compressor to fit within 200 by 200 pixels, then re-encoded as JPEG at
     * quality 50 before upload.
     */
    Bitmap thumb_bitmap = null;
    /**
     * Request code that onActivityResult matches to recognise the gallery pick.
     */
    private static final int Gallery_pick = 1;
    /**
     * mDatabase is the database root, PostRef its Posts child, UsersRef the current user's node
     * under Users, and notificationref the Notifications child.
     */
    DatabaseReference mDatabase, PostRef, UsersRef, notificationref;
    /**
     * saveCurrentDate, saveCurrentTime and postRandomName are set by saveImage for the post being
     * saved. downloadurl is set by a successful upload, castText by the text watcher, and id holds
     * the signed-in user's uid.
     */
    String saveCurrentDate, saveCurrentTime, id, postRandomName, downloadurl, castText, deviceToken;
    /**
     * Text length above which either watcher callback shows a warning dialog.
     */
    int characterLimit = 1300;
    private static final int PERMISSION_REQUEST_CODE = 100;
    private TextView sharePostUsrName;
    private ImageView sharePostUsrImage;
    /**
     * Child count of Posts read while saving, stored in the post as "counter".
     */
    private long count = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Asks for write-external-storage access. If a rationale is due, it only shows a toast
        // pointing the user to the app settings.
        requestPermission();

        sharePostImage = findViewById(R.id.sharePost_image);

        btnPost = findViewById(R.id.btn_post);
        btnPost.setTextColor(getColor(R.color.ast_light_gray));

        text = findViewById(R.id.et_sharepost);

        sharePostUsrImage = findViewById(R.id.sharepost_usrImage);
        sharePostUsrName = findViewById(R.id.sharepost_usrName);

        // The button stays disabled until text is typed or an image is picked; the text watcher
        // and onActivityResult enable it.
        sharePostImage.setClickable(false);
        btnPost.setEnabled(false);
        btnPost.setClickable(false);

        text.addTextChangedListener(new TextWatcher() {
            // Receives the text as it was before the edit, so this check uses the old length. With
            // the check in onTextChanged, one edit on text already over the limit can open two
            // dialogs.
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The button is greyed before every edit; onTextChanged turns it white again when
                // text remains.
                btnPost.setTextColor(getColor(R.color.ast_light_gray));
                if (s.length() > characterLimit) {
                    new AlertDialog.Builder(dashboard.this)
                            .setTitle("Character limit exceeded")
                            .setMessage("Input cannot exceed more than " + characterLimit + " characters.")
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing all text disables posting whether or not an image is attached, and drops
                // the text from the post; picking an image enables posting again.
                if (s.length()==0){
                    castText = null;
                    btnPost.setTextColor(getColor(R.color.ast_light_gray));
                    btnPost.setEnabled(false);
                    btnPost.setClickable(false);
                } else {
                    btnPost.setTextColor(getColor(R.color.white));
                    btnPost.setEnabled(true);
                    btnPost.setClickable(true);
                    castText = text.getText().toString();
                    // A new listener is set on every non-empty edit. Each one replaces the last,
                    // so a click still runs saveImage only once.
                    btnPost.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveImage();
                        }
                    });
                }

                // Same check as in beforeTextChanged, but on the text after the edit.
                if (s.length() > characterLimit) {
                    new AlertDialog.Builder(dashboard.this)
                            .setTitle("Character limit exceeded")
                            .setMessage("Input cannot exceed more than "+characterLimit+" characters.")
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            }

            public void afterTextChanged(Editable s) {}
        });

        toolbar = findViewById(R.id.dashboard_toolbar);
        toolbar.setTitle("Share Post");
        toolbar.setNavigationIcon(getDrawable(R.drawable.ic_clear_24px));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        firebaseAuth = FirebaseAuth.getInstance();
        // The screen needs a signed-in user. Its uid keys the user node, the post key and the
        // notification list.
        id = firebaseAuth.getCurrentUser().getUid();
        progressDialog = new ProgressDialog(this);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        postimagereference = FirebaseStorage.getInstance().getReference();
        PostRef = mDatabase.child("Posts");
        notificationref = FirebaseDatabase.getInstance().getReference().child("Notifications");
        // Keeps the Notifications data cached on the device and in sync with the server.
        notificationref.keepSynced(true);
        deviceToken = FirebaseInstanceId.getInstance().getToken();
        UsersRef = mDatabase.child("Users").child(id);

        // One-time read of the user's node to fill the header. Nothing is shown unless both Name
        // and profileImage exist.
        UsersRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if((dataSnapshot.hasChild("Name")) && (dataSnapshot.hasChild("profileImage"))){
                    // The name is lowercased first, so the loop below leaves only each word's
                    // first letter in capitals.
                    String retrieveName = dataSnapshot.child("Name").getValue().toString().toLowerCase();
                    String retrieveImage = dataSnapshot.child("profileImage").getValue().toString();
                    StringBuffer sb = new StringBuffer();
                    String[] words;
                    words = retrieveName.split(" ");
                    // Capitalises the first letter of each space-separated word, so "ab cd"
                    // becomes "Ab Cd " with a trailing space. Empty pieces from repeated spaces
                    // are skipped.
                    for ( String w:words ) {
                        char[] v =  w.trim().toCharArray();
                        if (v.length == 0) {
                            continue;
                        }
                        v[0] = Character.toUpperCase(v[0]);
                        sb.append(new String(v));
                        sb.append(" ");
                    }
                    String result = sb.toString();
                    sharePostUsrName.setTextAppearance(R.style.Toolbar_postbtn);
                    sharePostUsrName.setText(result);
                    // The man_profile drawable shows until the profile image finishes loading.
                    Picasso.with(dashboard.this).load(retrieveImage).placeholder(R.drawable.man_profile).into(sharePostUsrImage);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        BottomNavigationView bottomNavigationView = findViewById(R.id.navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.sharepost_camera:
                        Snackbar.make(getWindow().getDecorView(), "Please Use Gallery Option For Now", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                        break;
                    case R.id.sharepost_gallery:
                        openGallery();
                        break;
                    case R.id.sharepost_video:
                        Snackbar.make(getWindow().getDecorView(), "Please Use Gallery Option For Now", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                        break;
                }
                // Returning false means the tapped item is not marked as selected, so the same
                // item can be tapped again.
                return false;
            }
        });
    }

    private void openGallery() {
        // Opens the system picker for images in external media storage; the result returns to
        // onActivityResult under Gallery_pick.
        Intent galleryInt = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryInt, Gallery_pick);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request code, leaves the preview, Imageuri and button
        // state unchanged.
        if (requestCode == Gallery_pick && resultCode == RESULT_OK && data != null) {
            Imageuri = data.getData();
            Picasso.with(this).load(Imageuri).into(sharePostImage);
            btnPost.setTextColor(getColor(R.color.white));
            btnPost.setEnabled(true);
            btnPost.setClickable(true);

            // Same action as the text watcher's listener, so posting is enabled even with an empty
            // text box.
            btnPost.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    saveImage();
                }
            });

            // A new confirmation dialog is built for each pick and shown when the preview is
            // tapped. Each later pick replaces the preview's click listener.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Delete Image");
            builder.setMessage("Are you sure you want to remove the image ?");

            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    sharePostImage.setImageDrawable(null);
                    Imageuri = null;

                    // Typed text alone can still be posted.
                    if (text.getText().length() == 0) {
                        btnPost.setTextColor(getColor(R.color.ast_light_gray));
                        btnPost.setEnabled(false);
                        btnPost.setClickable(false);
                    }
                }
            });

            // "No" just closes the dialog and keeps the image.
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            final AlertDialog alert = builder.create();
            sharePostImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    alert.show();
                }
            });
        }
    }

    public void saveImage() {

        // One Calendar reading feeds the date, the time and the post key, so all three show the
        // same moment.
        Calendar calForDate = Calendar.getInstance();
        // Gives a two-digit day, the full English month name and the year, separated by dashes.
        SimpleDateFormat currentDate = new SimpleDateFormat("dd-MMMM-yyy", Locale.US);
        saveCurrentDate = currentDate.format(calForDate.getTime());

        SimpleDateFormat currentTime = new SimpleDateFormat("HH:mm", Locale.US);
        saveCurrentTime = currentTime.format(calForDate.getTime());

        // Date and time are joined with no separator. The key's time goes down to the millisecond,
        // so two posts by the same user in the same minute keep apart.
        postRandomName = saveCurrentDate + new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(calForDate.getTime());

        progressDialog.setMessage("Uploading please wait......");
        progressDialog.setCanceledOnTouchOutside(false);
        // Tapping outside cannot close the dialog. Each path below either dismisses it or hands it
        // to a writer that shows it again.
        progressDialog.show();
        // With no image, the dialog closes here and savetextpostinformationtodatabase reopens it
        // with its own message.
        if (Imageuri != null) {

            // Compressor reads from a File, so the content URI is first turned into a file path.
            File actualProfileImage = new File(getRealPathFromUri(Imageuri));

            try {
                // Compressor scales the picture to fit 200 by 200 at full quality. The bitmap is
                // then re-encoded in memory as JPEG at quality 50, and those bytes are uploaded.
                thumb_bitmap = new Compressor(this).setMaxWidth(200).setMaxHeight(200).setQuality(100).compressToBitmap(actualProfileImage);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                thumb_bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                final byte[] thumb_byte = baos.toByteArray();

                // The file name joins the URI's last path segment, postRandomName and ".jpg".
                StorageReference filepath = postimagereference.child("post images").child(Imageuri.getLastPathSegment() + postRandomName + ".jpg");

                filepath.putBytes(thumb_byte).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                    public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                        // The database write starts only after a successful upload, because the
                        // post record needs downloadurl.
                        if (task.isSuccessful()) {
                            downloadurl = task.getResult().getDownloadUrl().toString();
                            progressDialog.dismiss();
                            Toast.makeText(dashboard.this, "Image Uploaded", Toast.LENGTH_SHORT).show();

                            savepostinformationtodatabase();
                        } else {

                            // On failure, the exception's message is added straight after the
                            // fixed toast text.
                            String message = task.getException().getMessage();
                            progressDialog.dismiss();
                            Toast.makeText(dashboard.this, "Error in Uploading image" + message, Toast.LENGTH_SHORT).show();

                        }
                    }
                });
            } catch (Exception e) {
                // Any exception while reading or compressing closes the dialog and shows a toast.
                // No upload or database write follows.
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(this, "Error in reading image", Toast.LENGTH_SHORT).show();
            }
        } else {
            progressDialog.dismiss();
            savetextpostinformationtodatabase();
        }
    }

    /**
     * Writes a text-only post. It matches savepostinformationtodatabase except that it stores no
     * postimage field.
     */
    private void savetextpostinformationtodatabase() {
        progressDialog.setMessage("Updating post please wait......");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);

        // counter holds the number of children of Posts, read once for this post. It is zero when
        // Posts does not exist yet.
        PostRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing Posts node gives a count of zero.
                if (dataSnapshot.exists()) {
                    count = (dataSnapshot.getChildrenCount());
                } else {
                    count = (0);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // The user's node is read again, so the stored post carries the current name and profile
        // image.
        UsersRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    String userName = dataSnapshot.child("Name").getValue().toString();
                    String userProfileImage = dataSnapshot.child("profileImage").getValue().toString();

                    // updateChildren treats a null value as a removal. A null castText, left by
                    // clearing the text box, therefore leaves no description child.
                    HashMap postMap = new HashMap();
                    postMap.put("uid", id);
                    postMap.put("date", saveCurrentDate);
                    postMap.put("time", saveCurrentTime);
                    postMap.put("description", castText);
                    postMap.put("name", userName);
                    postMap.put("profileImage", userProfileImage);
                    postMap.put("counter", count);

                    // The key joins the uid and postRandomName. updateChildren merges these fields
                    // into that node.
                    PostRef.child(id + postRandomName).updateChildren(postMap).addOnCompleteListener(new OnCompleteListener() {
                        public void onComplete(@NonNull Task task) {
                            if (task.isSuccessful()) {
                                HashMap notification = new HashMap();
                                notification.put("By", id);

                                // Once the post is stored, a notification holding the poster's uid
                                // goes under Notifications/uid. push() gives it a new unique child
                                // key.
                                notificationref.child(id).push().setValue(notification).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            // Only a successful notification write closes this
                                            // screen and opens facebook_post.
                                            progressDialog.dismiss();
                                            finish();
                                            startActivity(new Intent(dashboard.this, facebook_post.class));
                                            Toast.makeText(dashboard.this, "New Post is updated successfully", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            } else {
                                // A failed post write closes the dialog and keeps the screen open
                                // with its text and image.
                                progressDialog.dismiss();
                                Toast.makeText(dashboard.this, "Error in Updating post", Toast.LENGTH_SHORT).show();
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
     * Writes a post with an image. It is called from the upload's success callback, after
     * downloadurl has been set.
     */
    private void savepostinformationtodatabase() {

        progressDialog.setMessage("Updating post please wait......");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);

        PostRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    count = (dataSnapshot.getChildrenCount());
                } else {
                    count = (0);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        UsersRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    String userName = dataSnapshot.child("Name").getValue().toString();
                    String userProfileImage = dataSnapshot.child("profileImage").getValue().toString();

                    HashMap postMap = new HashMap();
                    postMap.put("uid", id);
                    postMap.put("date", saveCurrentDate);
                    postMap.put("time", saveCurrentTime);
                    postMap.put("description", castText);
                    // The download URL from the Storage upload, whose file name holds the same
                    // postRandomName as this post's key.
                    postMap.put("postimage", downloadurl);
                    postMap.put("name", userName);
                    postMap.put("profileImage", userProfileImage);
                    postMap.put("counter", count);

                    PostRef.child(id + postRandomName).updateChildren(postMap).addOnCompleteListener(new OnCompleteListener() {
                        public void onComplete(@NonNull Task task) {
                            if (task.isSuccessful()) {
                                HashMap notification = new HashMap();
                                notification.put("By", id);

                                notificationref.child(id).push().setValue(notification).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            progressDialog.dismiss();
                                            finish();
                                            startActivity(new Intent(dashboard.this, facebook_post.class));
                                            Toast.makeText(dashboard.this, "New Post is updated successfully", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(dashboard.this, "Error in Updating post", Toast.LENGTH_SHORT).show();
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
     * Returns the DATA column of the first row for the picked content URI. When the resolver
     * returns no cursor, no row or no DATA value, the URI's own path is used instead.
     */
    private String getRealPathFromUri(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            // moveToFirst returns false for an empty cursor, and getColumnIndex returns -1 when
            // the DATA column is absent. Either case leaves path null.
            String path = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : null;
            // The cursor is closed on every path that opens one.
            cursor.close();
            return path != null ? path : uri.getPath();
        }
    }

    /**
     * Reports whether write-external-storage access is granted right now.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {
        // Returns true once the user has denied the request before. The toast then replaces the
        // system request dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Write External Storage permission allows us to save files. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the request sent by requestPermission is handled, and its result is only logged.
        if (requestCode == PERMISSION_REQUEST_CODE) {

            // grantResults can be empty when the request is interrupted, so its length is checked
            // before index 0 is read.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("value", "Permission Granted, Now you can use local drive .");
            } else {
                Log.e("value", "Permission Denied, You cannot use local drive .");
            }
        }
    }
}
