/*
 * Shows the Board of Directors as a list read live from Faculty/Directors in the Realtime
 * Database. onCreate sets up the toolbar, a vertical RecyclerView and the secure window flag, then
 * calls DisplayDirectorsDetails. That method attaches a FirebaseRecyclerAdapter, which turns each
 * child into a faculty object and binds it into a FacultyViewHolder. onDestroy releases the
 * adapter.
 */
package in.sellefen.my.collegeapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class directors extends AppCompatActivity {

    private RecyclerView recyclerView;

    Toolbar toolbar;
    private DatabaseReference Ref ;
    private FirebaseRecyclerAdapter<faculty, FacultyViewHolder> firebaseRecyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directors);

        toolbar = findViewById(R.id.toolbar_bod);
        toolbar.setTitle("Board of Directors");
        toolbar.setNavigationIcon(getDrawable(R.drawable.ic_clear_24px));
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.directors_list);
        // Tells the RecyclerView that item changes never change its own size, so it can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // FLAG_SECURE blocks screenshots and screen recording, and hides this screen's content in
        // the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        Ref = FirebaseDatabase.getInstance().getReference().child("Faculty").child("Directors");

        DisplayDirectorsDetails();
    }

    public void DisplayDirectorsDetails() {
        // This FirebaseUI constructor takes the model class, the row layout, the view holder class
        // and the database location. Each child under Ref becomes one row, in the order the
        // database returns them.
        firebaseRecyclerAdapter=
                new FirebaseRecyclerAdapter<faculty, FacultyViewHolder>(
                        faculty.class,
                        R.layout.faculty_list,
                        FacultyViewHolder.class,
                        Ref
                ) {

                    @Override
                    protected void populateViewHolder(FacultyViewHolder viewHolder, faculty model, int position) {
                        viewHolder.setDesignation(model.getDesignation());
                        // Picasso receives the application context rather than the activity.
                        viewHolder.setImage(getApplicationContext(),model.getImage());
                        viewHolder.setName(model.getName());
                        viewHolder.setQualification(model.getQualification());
                    }
                };
        recyclerView.setAdapter(firebaseRecyclerAdapter);
    }

    /** The adapter listens on the database until its cleanup, which the closing screen calls. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        firebaseRecyclerAdapter.cleanup();
    }

    /**
     * Must be public and static with a public constructor taking a View, because the adapter
     * creates holders from FacultyViewHolder.class.
     */
    public static class FacultyViewHolder extends RecyclerView.ViewHolder {

        View mview;

        public  FacultyViewHolder(View itemview) {
            super(itemview);

            mview = itemview;
        }

        /**
         * Each setter looks up its view in the row every time it binds; no view references are
         * kept.
         */
        public void setDesignation(String designation) {
            TextView designationText = mview.findViewById(R.id.faculty_designation);
            designationText.setText(designation);
        }

        public void setImage(Context ctx, String image) {
            CircleImageView profileImage = mview.findViewById(R.id.faculty_Image);
            // The man_profile drawable shows until the image loads.
            Picasso.with(ctx).load(image).placeholder(R.drawable.man_profile).into(profileImage);
        }

        public void setName(String name) {
            TextView Name = mview.findViewById(R.id.faculty_name);
            Name.setText(name);
        }

        public void setQualification(String qualification) {
            TextView Qualification = mview.findViewById(R.id.faculty_qualification);
            Qualification.setText(qualification);
        }
    }
}
