/*
 * Profile form: onCreate finds the views, builds the user and storage references from the
 * signed-in uid and reads the phone extra, a tap on the picture opens the gallery, and
 * onActivityResult keeps and previews the chosen Uri. saveProfile checks the input, shows a
 * progress dialog, and either uploads a shrunken copy of the new picture or goes straight to
 * saveUserInformation with the stored URL. saveUserInformation merges the three fields into
 * Users/<uid> and opens navBarActivity. Subclasses such as editProfile rely on this onCreate
 * setting the package-visible fields.
 */
package in.sellefen.my.collegeapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;
import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

/**
 * First profile after sign-in: a name and a gallery picture, both required. The picture is made
 * small and uploaded to Storage, then Users/<uid> gets Name, profileImage (the download URL) and
 * phone (the "phone" extra), and home opens.
 */
public class userdata extends AppCompatActivity {
    /**
     * Request code that links the gallery start to its result; a result with any other code is
     * ignored.
     */
    private static final int Gallery_pick = 1;
    Toolbar toolbar;
    CircleImageView profileImage;
    EditText userName;
    /**
     * The picked picture, null until a pick succeeds; a non-null value makes saveProfile upload.
     */
    Uri Imageuri;
    /**
     * Download URL of the picture already stored; set once the new picture is uploaded, or by
     * editProfile from the existing profile.
     */
    String profileImageUrl;
    /**
     * phone comes from the "phone" extra and is null when the starting intent has none; curr_uid
     * is the signed-in user's uid.
     */
    String phone, curr_uid;
    DatabaseReference UserRef;
    private StorageReference profileImageRef;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userdata);

        toolbar = findViewById(R.id.toolbar_userdata);
        toolbar.setTitle("Your profile");
        setSupportActionBar(toolbar);

        profileImage = findViewById(R.id.userdata_image);
        userName = findViewById(R.id.userdata_name);
        progressDialog = new ProgressDialog(this);

        // Needs a signed-in user; the uid names the Users child and also starts the name of each
        // uploaded file.
        curr_uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        UserRef = FirebaseDatabase.getInstance().getReference().child("Users").child(curr_uid);
        // All users' pictures share the "profile images" folder and are told apart by the file
        // name built at upload.
        profileImageRef = FirebaseStorage.getInstance().getReference().child("profile images");
        phone = getIntent().getStringExtra("phone");

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent galleryintent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                startActivityForResult(galleryintent, Gallery_pick);
            }
        });
        findViewById(R.id.btn_save_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result keeps the earlier Imageuri, so a previous choice
        // still counts.
        if (requestCode == Gallery_pick && resultCode == RESULT_OK && data != null) {
            Imageuri = data.getData();
            Picasso.with(this).load(Imageuri).into(profileImage);
        }
    }

    private void saveProfile() {
        // Trimmed first, so a name made only of spaces is rejected and surrounding spaces are
        // never stored.
        final String name = userName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            userName.setError("Please enter your name");
            return;
        }
        // A picture is required: either a new pick or, as in editProfile, a URL that is already
        // stored.
        if (Imageuri == null && profileImageUrl == null) {
            Toast.makeText(this, "Please choose a profile picture", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.setMessage("Saving profile please wait......");
        // A touch outside cannot dismiss the dialog, so every path below must dismiss it itself.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // With no new pick, the stored profileImageUrl is kept and no upload happens.
        if (Imageuri == null) {
            saveUserInformation(name);
            return;
        }
        // Reading or shrinking the file can throw, for example when the path lookup yields null
        // and new File(null) throws; every such case lands in the catch below, which closes the
        // dialog. Upload names look like "abc1234.jpg" for uid "abc" at 1234 ms.
        try {
            // Made small as the post screens do: at most 200x200, uploaded as JPEG at quality 50.
            Bitmap thumb_bitmap = new Compressor(this).setMaxWidth(200).setMaxHeight(200).setQuality(100)
                    .compressToBitmap(new File(getRealPathFromUri(Imageuri)));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            thumb_bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            // A new name for each upload, so a changed picture is not served from an old cache.
            profileImageRef.child(curr_uid + System.currentTimeMillis() + ".jpg").putBytes(baos.toByteArray())
                    .addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                            if (task.isSuccessful()) {
                                // saveUserInformation reads profileImageUrl from the field, so it
                                // has to be set before that call.
                                profileImageUrl = task.getResult().getDownloadUrl().toString();
                                saveUserInformation(name);
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(userdata.this, "Error in Uploading image" + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (Exception e) {
            progressDialog.dismiss();
            Toast.makeText(this, "Error in reading image " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void saveUserInformation(String name) {
        // updateChildren changes only these three keys and leaves the other children of
        // Users/<uid> as they are; a null value, such as a missing phone extra, removes that key.
        HashMap userMap = new HashMap();
        userMap.put("Name", name);
        userMap.put("profileImage", profileImageUrl);
        userMap.put("phone", phone);
        UserRef.updateChildren(userMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // Dismissed before the result is checked, so both outcomes close the dialog.
                progressDialog.dismiss();
                if (task.isSuccessful()) {
                    // Brings back the home screen below this one, if there is one, rather than
                    // stacking a second.
                    Intent intent = new Intent(userdata.this, navBarActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    // finish removes the form so that Back from home does not return to it.
                    finish();
                } else {
                    Toast.makeText(userdata.this, "Error in saving profile", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The file path of a picked picture, from MediaStore's DATA column, or the Uri's own path
     * when the resolver returns no cursor.
     */
    private String getRealPathFromUri(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
        // Closed before returning; the path string stays valid after the cursor is closed.
        cursor.close();
        return path;
    }
}
