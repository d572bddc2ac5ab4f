/*
 * Shows the entries stored under Faculty/Principal as a scrolling list. onCreate sets up a toolbar
 * whose close icon acts as back, marks the window secure and calls DisplayPrincipalDetails. That
 * method binds a FirebaseRecyclerAdapter, which turns each child into a faculty model and fills a
 * FacultyViewHolder row from it. onDestroy releases the adapter.
 */
package in.sellefen.my.collegeapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class principal extends AppCompatActivity {
    private RecyclerView recyclerView;
    private DatabaseReference Ref;
    /**
     * Created in DisplayPrincipalDetails, which onCreate calls, so onDestroy finds it set.
     */
    private FirebaseRecyclerAdapter<faculty, FacultyViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);
        Toolbar toolbar = findViewById(R.id.toolbar_principal);
        toolbar.setTitle("Principal");
        // Activity.getDrawable(int) is available from API level 21.
        Drawable btnDrawable = getDrawable(R.drawable.ic_clear_24px);
        toolbar.setNavigationIcon(btnDrawable);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon behaves like the back button and ends this screen.
                onBackPressed();

            }
        });

        recyclerView=findViewById(R.id.principal_list);
        // Rows never change the list's own size, so RecyclerView can skip re-measuring itself on
        // updates.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // FLAG_SECURE blocks screenshots and keeps the window off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE , WindowManager.LayoutParams.FLAG_SECURE);

        // Each child of this node becomes one row.
        Ref= FirebaseDatabase.getInstance().getReference().child("Faculty").child("Principal");
        DisplayPrincipalDetails();
    }

    public void DisplayPrincipalDetails() {


        // The arguments are the model class, the row layout, the holder class and the query, in
        // that order; the list follows live changes to Ref.
        adapter=new FirebaseRecyclerAdapter<faculty, FacultyViewHolder>(
                faculty.class,
                R.layout.faculty_list,
                FacultyViewHolder.class,
                Ref
        ) {
            @Override
            protected void populateViewHolder(FacultyViewHolder viewHolder, faculty model, int position) {
                // Every row is filled from its own model alone; position is not needed.
                viewHolder.setDesignation(model.getDesignation());
                viewHolder.setImage(getApplicationContext(),model.getImage());
                viewHolder.setName(model.getName());
                viewHolder.setQualification(model.getQualification());
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /** The adapter listens on the database until its cleanup, which the closing screen calls. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.cleanup();
    }

    /**
     * Must stay public static with a (View) constructor, because the adapter creates holders by
     * reflection from FacultyViewHolder.class.
     */
    public static class FacultyViewHolder extends RecyclerView.ViewHolder{
        /**
         * Row root; each setter finds its child view in it on every call.
         */
        View mview;
        public FacultyViewHolder(View itemView) {
            super(itemView);
            mview=itemView;


        }

        public void setDesignation(String designation){
            TextView designationText=mview.findViewById(R.id.faculty_designation);
            designationText.setText(designation);
        }
        public void setName(String name){
            TextView nameText=mview.findViewById(R.id.faculty_name);
            nameText.setText(name);
        }
        public void setImage(Context context,String image) {
            CircleImageView Image =mview.findViewById(R.id.faculty_Image);
            // The man_profile drawable shows until the image arrives.
            Picasso.with(context).load(image).placeholder(R.drawable.man_profile).into(Image);

        }
        public void setQualification(String Qualification){
            TextView qualificationText=mview.findViewById(R.id.faculty_qualification);
            qualificationText.setText(Qualification);
        }

    }
}
