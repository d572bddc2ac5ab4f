/*
 * Home screen for a signed-in user: an image slider, six cards and a navigation drawer that each
 * open another screen. onCreate builds userref from the signed-in user's uid under Users. It
 * attaches headerListener, which fills the drawer header with the user's name and picture and
 * stays attached until onDestroy. Each onStart sends a signed-out user to SignUp. For a signed-in
 * user it attaches profileCheck, which opens userdata when Users/uid has no data; onStop removes
 * it again. onCreate must build userref before onStart uses it, which the activity lifecycle
 * ensures. The screen also requests READ_EXTERNAL_STORAGE and reports the result in a toast.
 */
package in.sellefen.my.collegeapp;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

public class navBarActivity extends AppCompatActivity{

    CardView academicsCard ,callUsCard,coursesCard,subjectsCard,directionsCard,aboutUsCard;
    ImageButton post;
    String curr_uid;
    FirebaseUser currentuser;
    private CircleImageView user_profileimage;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle actionBarDrawerToggle;
    Toolbar toolbar;
    TextView username_nav,marquee_text;
    SliderLayout sliderLayout;
    /**
     * Maps string keys to drawable resource ids, filled by AddImagesUrlOnline and read once to
     * build the slider.
     */
    HashMap<String,Integer> HashMapForURL;
    GridView gridView,frontGrid;
    Button btn_apply_btn;
    FloatingActionButton floatingActionButton;
    private FirebaseAuth firebaseAuth;
    private DatabaseReference userref;
    /** The profile check that onStart attaches and onStop removes, and the drawer header's reader. */
    private ValueEventListener profileCheck, headerListener;
    /**
     * Request code sent with the storage permission request; onRequestPermissionsResult reacts
     * only to results carrying this value.
     */
    private int REQUEST_PERMISSION=1;
    @Override
    protected void onStart() {
        super.onStart();
        // Checked again on every start, so a user who signed out on another screen is redirected
        // when this one returns to the front.
        currentuser=firebaseAuth.getCurrentUser();//this fetches the current user from the firebase
        if(currentuser!=null){
            curr_uid=currentuser.getUid();//from here we populate the current user uid in the varixable curr_uid
        }
            if(currentuser==null){
                //if the user is not logged in
                startActivity(new Intent( navBarActivity.this,SignUp.class ) );
                // finish removes this screen so back from SignUp does not return to a home screen
                // without a user.
                finish();
            }
            else{
                // The listener stays attached until onStop. It fires once with the current data and
                // again on every change, so the profile check repeats whenever Users/uid changes.
                profileCheck = userref.addValueEventListener(  new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // exists is false when no data is stored under Users/uid. The user is then
                        // sent to userdata to create a profile, and this screen closes.
                        if(!dataSnapshot.exists()){
                            // if user does not have a child with entry
                            Intent intent=new Intent( navBarActivity.this,userdata.class );
                            startActivity( intent );
                            finish();
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Toast.makeText( navBarActivity.this, "Database Error Contact Support Desk", Toast.LENGTH_SHORT ).show();
                    }
                } );
            }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check and the reset keep a second onStop, or one after a signed-out start, from
        // removing a listener that is not attached.
        if (profileCheck != null) {
            userref.removeEventListener(profileCheck);
            profileCheck = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The header listener outlives onStop, so the drawer header keeps updating while the
        // screen is hidden; it is removed only here.
        if (headerListener != null) {
            userref.removeEventListener(headerListener);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_nav_bar );

        firebaseAuth = FirebaseAuth.getInstance();


        btn_apply_btn=findViewById( R.id.btn_apply_now );
        btn_apply_btn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Apply button and the nav_tech drawer item both open AboutApplication.
                Intent intent=new Intent( getBaseContext(),AboutApplication.class );
                startActivity( intent );

            }
        } );
//-------------------------FLOAT BUTTON--------------------------------------
        floatingActionButton = findViewById( R.id.showpost );
        floatingActionButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent( getBaseContext(),facebook_post.class );
                startActivity( intent );
            }
        } );


        //-------------------------IMAGE SLIDER--------------------------------------
        sliderLayout = findViewById( R.id.slider );
        // The map must be filled before the loop below reads it.
        AddImagesUrlOnline();
        // Slides are added in HashMap iteration order, which does not follow the order of the
        // keys, so "1" is not necessarily the first slide shown.
        for(String name : HashMapForURL.keySet()){
            DefaultSliderView sliderView = new DefaultSliderView( navBarActivity.this );
            sliderView.image( HashMapForURL.get( name ) );
            sliderLayout.addSlider( sliderView );
        }


        //--------------------------ASSIGNMENT OF CARDVIEWS----------------------------


        academicsCard = findViewById( R.id.academics );
        callUsCard = findViewById( R.id.callus );
        coursesCard = findViewById( R.id.courses );
        subjectsCard= findViewById( R.id.subjects );
        directionsCard= findViewById( R.id.directions );
        aboutUsCard= findViewById( R.id.aboutus );
        //--------------------------CARDVIEW ON CLICKS----------------------
        academicsCard.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent( getBaseContext(),Services.class );
                startActivity( intent );
            }
        } );
        callUsCard.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent( getBaseContext(),Call_us.class );
                startActivity( intent );
            }
        } );
        coursesCard.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent( getBaseContext(),Courses.class );
                startActivity( intent );
            }
        } );
        subjectsCard.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent( getBaseContext(), Subjects.class);
                startActivity( intent );
            }
        } );
        directionsCard.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent( getBaseContext(),RgpvWebview.class );
                startActivity( intent );
            }
        } );
        aboutUsCard.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent( getBaseContext(),About_Gsce.class );
                startActivity( intent );
            }
        } );

        // Same lookup as in onStart. Here it is needed earlier, because userref below is built
        // from curr_uid.
        currentuser=firebaseAuth.getCurrentUser();//this fetches the current user from the firebase
        if(currentuser!=null){
        curr_uid=currentuser.getUid();//form here we populate the current user uid in the variable curr_uid
        }


        //-------------------------Check For User Profile Data-----------------------------
        try {
            //this will fetch all the data from already created child nodes
            userref=FirebaseDatabase.getInstance().getReference().child( "Users" ).child( curr_uid );
        } catch (Exception e) {
            e.printStackTrace();
        }
//---------------------------------------------------------------------------------------------------------------------

        setUpToolbar();
        navigationView=findViewById( R.id.navView );
        navigationView.setFocusableInTouchMode( true );
        navigationView.setFocusable( true );
        //-------------------this code is for navigation head user details-------------------------------------------------
        View view = navigationView.inflateHeaderView( R.layout.header );
        user_profileimage = view.findViewById( R.id.nav_profileImage );
        username_nav=view.findViewById( R.id.nav_username);


        //----Show the user's name and profile image in the navigation header-------------

        try {
            //this will fetch all the data from already created child nodes
            headerListener = userref.addValueEventListener( new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Both children are required. If either is missing, the header keeps its
                    // layout defaults.
                    if(dataSnapshot.hasChild( "Name" ) && dataSnapshot.hasChild( "profileImage" )){
                        String fullname=dataSnapshot.child( "Name" ).getValue().toString();
                        String fullimage=dataSnapshot.child( "profileImage" ).getValue().toString();
                        String fullnamefirst;
                        // Lowercasing first, then raising the first letter of each word, gives
                        // title case. For example, "ab  CD" becomes "ab  cd". The split on single
                        // spaces gives "ab", "" and "cd", and the empty piece is skipped, so the
                        // header shows "Ab Cd " with one trailing space.
                        fullnamefirst=fullname.toLowerCase();

                        StringBuffer sb = new StringBuffer();
                        for (String s : fullnamefirst.split(" ")) {
                            char[] a = s.trim().toCharArray();
                            if (a.length == 0) {
                                continue;
                            }
                            a[0] = Character.toUpperCase(a[0]);
                            sb.append(new String(a)).append(" ");
                        }
                        username_nav.setText( sb );
                        // The activity, not the application context, is passed to Picasso here.
                        // man_profile shows until the picture loads.
                        Picasso.with( navBarActivity.this ).load( fullimage ).placeholder( R.drawable.man_profile ).into( user_profileimage );

                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            } );
        } catch (Exception e) {
            e.printStackTrace();
        }//----------------------End of Check USer data Entry-------------------


//-----------------------Navigation View Items Click------------------------
        navigationView.setNavigationItemSelectedListener( new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Item ids with no case are ignored and fall through to the false return.
                switch (item.getItemId()){
                    case R.id.nav_about:
                        Intent intent=new Intent( getBaseContext(),developer_profile.class);
                        startActivity( intent );
                        break;

                    case R.id.nav_call:
                        Intent intent1=new Intent( getBaseContext(), Call_us.class);
                        startActivity( intent1 );
                        break;

                    case R.id.nav_editProfile:
                        Intent intent2=new Intent( getBaseContext(),editProfile.class);
                        startActivity( intent2 );
                        break;

                    case R.id.nav_gsce:
                        Intent intent3=new Intent(getBaseContext(),website_view.class);
                        startActivity( intent3);
                        break;

                    case R.id.nav_help:
                        Intent intent4=new Intent( getBaseContext(),UserFeedback.class);
                        startActivity( intent4 );
                        break;

                    case R.id.nav_home:
                        // Opening this same activity again and finishing the current one rebuilds
                        // the home screen with fresh listeners.
                        Intent intent5=new Intent(  getBaseContext(),navBarActivity.class);
                        startActivity( intent5 );
                        finish();
                        break;
                    case R.id.nav_rate:
                        Intent intent6=new Intent(  getBaseContext(),rateUs.class);
                        startActivity( intent6 );
                        break;

                    case R.id.nav_rgpv:
                        Intent intent7=new Intent( getBaseContext(),RgpvWebview.class);
                        startActivity( intent7 );
                        break;
                    case R.id.nav_tech:
                        Intent intent8=new Intent(  getBaseContext(),AboutApplication.class);
                        startActivity( intent8 );
                        break;



                }
                // Returning false tells NavigationView not to mark the tapped item as selected,
                // even when a screen was opened.
                return false;
            }
        } );

        // Runs each time the screen is created, so the permission prompt logic repeats on every
        // new instance.
        requestStoragePermission();
    }

//-----------------Toolbar Option Menu----------------
@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true to consume the event. Any other id, including the drawer
        // toggle, goes to the superclass.
        switch (item.getItemId()){
            case R.id.dashboard_call:
                Intent intent=new Intent( getBaseContext(),Call_us.class);
                startActivity( intent );
                return true;
            case R.id.dashboard_notification:
                //toast
                Toast.makeText(this,"This feature will come in next update!!!",Toast.LENGTH_SHORT).show();
                return true;
            case R.id.dashboard_search:
                Intent intent6=new Intent( getBaseContext(),Courses.class);
                startActivity( intent6 );
                return true;

                default:
                return super.onOptionsItemSelected( item );
        }

    }

    //---------------------------------------Requesting Permission--------------------....................
    private void requestStoragePermission(){
        // shouldShowRequestPermissionRationale is true after the user has denied the permission
        // before. The reason is then shown in a dialog first, and the request is made only if the
        // user taps OK.
        if(ActivityCompat.shouldShowRequestPermissionRationale( this,Manifest.permission.READ_EXTERNAL_STORAGE )){
            new AlertDialog.Builder( this )
                    .setTitle( "Requesting Permission" )
                    .setMessage( "This permission is Required to upload pictures" )
                    .setPositiveButton( "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions( navBarActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION );
                        }
                    } )
                    .setNegativeButton( "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    } )
                    .create().show();}
        else { ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_PERMISSION);
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode==REQUEST_PERMISSION){
            //now we will check the permission result is successful or fail
            if(grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this, "Permission Granted Sucessfully", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(this, "Permsission Denied", Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Opens facebook_post when both int arguments equal KEYCODE_ENTER, and returns false in every
     * case.
     */
    public boolean onKey(View view, int i, int i1) {
        if (i == KeyEvent.KEYCODE_ENTER && i1==KeyEvent.KEYCODE_ENTER) {
            Intent intent=new Intent(navBarActivity.this,facebook_post.class);
            startActivity(intent);
        }
        return false;
    }

    private void setUpToolbar(){
        drawerLayout=findViewById( R.id.drawerLayout );
        toolbar=findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );
        // Links the toolbar's navigation icon to drawerLayout. The same app_name string is passed
        // as both the open and the close description.
        actionBarDrawerToggle=new ActionBarDrawerToggle( this,drawerLayout,toolbar,R.string.app_name,R.string.app_name );
        drawerLayout.addDrawerListener( actionBarDrawerToggle );
        // syncState makes the toolbar icon match the drawer's current open or closed state after
        // the toggle is attached.
        actionBarDrawerToggle.syncState();
    }

    public void AddImagesUrlOnline(){

        // A new map is created on each call, replacing any earlier one, and then gets ten entries.
        HashMapForURL = new HashMap<>();
        HashMapForURL.put("1", R.drawable.slider2 );
        HashMapForURL.put("2", R.drawable.slider1);
        HashMapForURL.put("3", R.drawable.slider3 );
        HashMapForURL.put("4", R.drawable.slider4 );
        HashMapForURL.put("5", R.drawable.slider5 );
        HashMapForURL.put("6", R.drawable.slider6 );
        HashMapForURL.put("7", R.drawable.slider7 );
        HashMapForURL.put("8", R.drawable.slider8 );
        HashMapForURL.put("9", R.drawable.slider9 );
        HashMapForURL.put("10", R.drawable.slider10 );

    }
}
