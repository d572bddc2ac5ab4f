/*
 * Reuses userdata's form, fields and save path, changing only the title and filling the form from
 * a one-time read of Users/<uid>. Because the read is asynchronous, the form starts empty and
 * fills when the snapshot arrives.
 */
package in.sellefen.my.collegeapp;

import android.os.Bundle;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

/**
 * userdata's form for a signed-in user: it starts from the stored Name, picture and phone and
 * saves the changes to the same Users/<uid> node.
 */
public class editProfile extends userdata {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first: it inflates the layout and sets toolbar, UserRef and the
        // form fields used below.
        super.onCreate(savedInstanceState);
        toolbar.setTitle("Edit profile");

        UserRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                userName.setText(dataSnapshot.child("Name").getValue(String.class));
                phone = dataSnapshot.child("phone").getValue(String.class);
                // Setting profileImageUrl lets userdata save without a newly picked picture,
                // reusing the stored URL.
                profileImageUrl = dataSnapshot.child("profileImage").getValue(String.class);
                if (profileImageUrl != null) {
                    Picasso.with(editProfile.this).load(profileImageUrl).placeholder(R.drawable.man_profile).into(profileImage);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
