/*
 * Shows the faculty list for the EXDepartment node of the Firebase Realtime Database, titled
 * "Electrical and Electronics". onCreate installs the toolbar and its back arrow, then sets up the
 * list and the secure window, points faculty_Ref at the node and calls DisplayEXFacultyDetails.
 * That method builds a FirebaseRecyclerAdapter that maps each child to a faculty object, and
 * populateViewHolder fills one FacultyViewHolder row per child. onDestroy needs the adapter field
 * that was set during onCreate.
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

import java.util.Objects;

public class faculty_EX extends AppCompatActivity {
    private RecyclerView recyclerView;
    private DatabaseReference faculty_Ref;
    private FirebaseRecyclerAdapter<faculty, FacultyViewHolder> firebaseRecyclerAdapter;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_faculty__ex );
        //---------ToolBAR-------------
        toolbar = findViewById( R.id.toolbar_ex );
        toolbar.setTitle( "Electrical and Electronics" );
        setSupportActionBar( toolbar );
        // Valid only because setSupportActionBar has already installed the toolbar. Otherwise
        // requireNonNull throws here.
        Objects.requireNonNull( getSupportActionBar() ).setDisplayHomeAsUpEnabled( true );
        // Clicking the back arrow calls onBackPressed, which this class does not override, so the
        // activity is closed as with the back key.
        toolbar.setNavigationOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        } );
        //----------ToolBar End---------
        recyclerView = findViewById( R.id.faculty_list_EX );
        // The list is configured only after the lookup just above, since findViewById needs the
        // layout set by setContentView.
        recyclerView.setHasFixedSize( true );
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager( this );
        recyclerView.setLayoutManager( linearLayoutManager );
        // FLAG_SECURE stops screenshots of the faculty list and hides it on non-secure displays.
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_SECURE , WindowManager.LayoutParams.FLAG_SECURE );
        // The node must be chosen before DisplayEXFacultyDetails runs, because the adapter reads
        // from this reference.
        faculty_Ref = FirebaseDatabase.getInstance().getReference().child( "EXDepartment" );
        DisplayEXFacultyDetails();
    }

    public void DisplayEXFacultyDetails(){

        // One row per child under EXDepartment, using the shared faculty_list layout. An empty
        // node leaves the list blank.
        firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<faculty, FacultyViewHolder>(
                faculty.class,
                R.layout.faculty_list,
                FacultyViewHolder.class,
                faculty_Ref


        ) {
            @Override
            protected void populateViewHolder(FacultyViewHolder viewHolder, faculty model, int position) {
                viewHolder.setDesignation( model.getDesignation() );
                // getApplicationContext is passed as the Context that Picasso uses to load the
                // image URL.
                viewHolder.setImage( getApplicationContext(),model.getImage() );
                viewHolder.setName( model.getName() );
                viewHolder.setQualification( model.getQualification() );


            }
        };
        // The adapter is kept in the field so onDestroy can release it.
        recyclerView.setAdapter( firebaseRecyclerAdapter );

    }

    /** The adapter listens on the database until its cleanup, which the closing screen calls. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        firebaseRecyclerAdapter.cleanup();
    }

    /**
     * Kept public static with a single View constructor, because the adapter builds holders from
     * FacultyViewHolder.class by reflection.
     */
    public static class FacultyViewHolder extends RecyclerView.ViewHolder{
        /**
         * The inflated row, from which every setter finds its own child view by id.
         */
        View mview;
        public FacultyViewHolder(View itemView) {
            super( itemView );
            mview=itemView;
        }

        public void setDesignation(String designation) {
            TextView userdesignation=mview.findViewById( R.id.faculty_designation);
            userdesignation.setText( designation );
        }
        public void setImage(Context applicationContext, String image) {
            CircleImageView userDp=mview.findViewById(R.id.faculty_Image);
            // man_profile is shown while the URL loads. A later load into the same recycled view
            // replaces the earlier request.
            Picasso.with( applicationContext ).load( image ).placeholder( R.drawable.man_profile ).into( userDp );

        }

        public void setName(String name) {
            TextView username =mview.findViewById(R.id.faculty_name);
            username.setText( name );
        }

        public void setQualification(String qualification){
            TextView userqualification =mview.findViewById( R.id.faculty_qualification );
            userqualification.setText( qualification );
        }

    }
}
