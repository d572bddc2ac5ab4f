/*
 * Shows the subject list for one semester of the Computer Science course, read live from Firebase
 * Realtime Database. The year spinner decides which of four radio groups is visible. Each radio
 * group's click handler covers two semesters and attaches a value listener at
 * Subjects/Btech/CSE/yearN/semM. When a snapshot holds the expected subject children, the listener
 * copies them into five text views and reveals the table. Only one listener is kept at a time,
 * because every semester click goes through stopListening before subref and subjectListener are
 * replaced, and onDestroy calls it too.
 */
package in.sellefen.my.collegeapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * A single activity holds the UI state and the one active database subscription; every callback
 * below runs on it and writes into the same five text views.
 */
public class BE_CS extends AppCompatActivity {

    Toolbar toolbar;
    private Spinner spinner_year;
    /**
     * There is one group per year: radiogroupN is shown when year N is picked, and
     * radioButtonOnClickN reads semesters 2N-1 and 2N, e.g. radiogroup3 goes with semesters 5 and
     * 6.
     */
    private RadioGroup radiogroup1;
    private RadioGroup radiogroup2;
    private RadioGroup radiogroup3;
    private RadioGroup radiogroup4;
    /**
     * The table starts GONE and is set VISIBLE by the first snapshot that passes the subject
     * check.
     */
    private TableLayout tableLayout;
    /**
     * This is the database location currently listened to, and it stays null until the first
     * semester is checked, which is the case stopListening guards against.
     */
    private DatabaseReference subref;
    /**
     * This is the listener attached to subref; the two are always replaced together, so removing
     * this one from subref detaches the right subscription.
     */
    ValueEventListener subjectListener;
    /**
     * These hold the subject texts, subject1 to subject5 in order, and they are shared by every
     * semester's listener, so each load overwrites what the previous one showed.
     */
    private TextView t1,t2,t3,t4,t5;
    /**
     * The dialog is created once and reused for every load; it is shown on each semester click and
     * dismissed only when a snapshot with all required subjects arrives.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_be__cs);

        toolbar = findViewById(R.id.toolbar_cs);
        toolbar.setTitle("Computer Science");
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_clear_24px));
        setSupportActionBar(toolbar);

        // The navigation icon routes through onBackPressed, so it leaves the screen exactly as the
        // system back button does and also opens Subjects.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        radiogroup1 = findViewById(R.id.radioGroup1);
        radiogroup2 = findViewById(R.id.radioGroup2);
        radiogroup3 = findViewById(R.id.radioGroup3);
        radiogroup4 = findViewById(R.id.radioGroup4);
        // INVISIBLE rather than GONE keeps the space of all four groups reserved while none is
        // shown.
        radiogroup1.setVisibility(View.INVISIBLE);
        radiogroup2.setVisibility(View.INVISIBLE);
        radiogroup3.setVisibility(View.INVISIBLE);
        radiogroup4.setVisibility(View.INVISIBLE);
        tableLayout = findViewById(R.id.table);
        // GONE makes the empty table take no space until some semester's subjects have loaded.
        tableLayout.setVisibility(View.GONE);

        progressDialog = new ProgressDialog(this);
        t1 = findViewById(R.id.s1);
        t2 = findViewById(R.id.s2);
        t3 = findViewById(R.id.s3);
        t4 = findViewById(R.id.s4);
        t5 = findViewById(R.id.s5);


        spinner_year = findViewById(R.id.year);
        // The blank first entry is the initial selection; it matches no switch case, so no radio
        // group appears until the user picks a year.
        String[] items = new String[]{"", "1", "2", "3", "4"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_year.setAdapter(adapter);
        spinner_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label is read instead of the position, so the switch keys on the text "1" to
                // "4"; position 2, for example, yields "2".
                String selected_year = spinner_year.getItemAtPosition(position).toString();
                // Each case shows one group and hides the other three, so at most one is visible;
                // picking the blank entry again matches nothing and leaves visibility unchanged.
                // For example, picking "3" shows radiogroup3, whose handler reads year3/sem5 or
                // year3/sem6.
                switch (selected_year) {
                    case "1":
                        radiogroup1.setVisibility(View.VISIBLE);
                        radiogroup2.setVisibility(View.INVISIBLE);
                        radiogroup3.setVisibility(View.INVISIBLE);
                        radiogroup4.setVisibility(View.INVISIBLE);

                        break;
                    case "2":
                        radiogroup2.setVisibility(View.VISIBLE);
                        radiogroup1.setVisibility(View.INVISIBLE);
                        radiogroup3.setVisibility(View.INVISIBLE);
                        radiogroup4.setVisibility(View.INVISIBLE);
                        break;
                    case "3":
                        radiogroup3.setVisibility(View.VISIBLE);
                        radiogroup2.setVisibility(View.INVISIBLE);
                        radiogroup1.setVisibility(View.INVISIBLE);
                        radiogroup4.setVisibility(View.INVISIBLE);
                        break;
                    case "4":
                        radiogroup4.setVisibility(View.VISIBLE);
                        radiogroup2.setVisibility(View.INVISIBLE);
                        radiogroup3.setVisibility(View.INVISIBLE);
                        radiogroup1.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            // Nothing needs resetting here; whichever group is visible stays as it is.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Handles the year 1 semesters. v must be a RadioButton or the cast throws ClassCastException,
     * and an id other than cs_sem1 or cs_sem2 matches no case, so nothing happens.
     */
    public void radioButtonOnClick1(View v){
        // A load starts whenever the clicked button ends up checked, so clicking the already
        // checked button reloads the same semester.
        boolean checked = ((RadioButton) v).isChecked();
        switch (v.getId()){
            case R.id.cs_sem1:
                if (checked){
                    // The dialog is shown before the read starts; only the full-data branch of
                    // onDataChange dismisses it.
                    progressDialog.show();
                    try {
                        // This must run before subref is reassigned. Afterwards the old reference
                        // would be lost with its listener still attached, and a later change to
                        // the previous semester would overwrite the table.
                        stopListening();
                        // The path is Subjects/Btech/CSE/year1/sem1, and the semester node is
                        // expected to hold children named subject1 to subject5.
                        subref = FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech").child("CSE").child("year1").child("sem1");
                        // addValueEventListener returns the listener passed to it, which is stored
                        // so stopListening can remove it later. The listener fires once with the
                        // current data and again on every change under this node while it stays
                        // attached.
                        subjectListener = subref.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // All five children must exist. If any is missing, the snapshot is
                                // skipped, and the table, the texts and the dialog stay as they
                                // were.
                                if (dataSnapshot.hasChild("subject1")&&dataSnapshot.hasChild("subject2")&&dataSnapshot.hasChild("subject3")&&dataSnapshot.hasChild("subject4")&&dataSnapshot.hasChild("subject5")){

                                    // A child that exists has a non-null value. toString turns it
                                    // into display text whatever its stored type, e.g. a stored
                                    // number 101 shows as 101.
                                    String t_1 = dataSnapshot.child("subject1").getValue().toString();
                                    String t_2 = dataSnapshot.child("subject2").getValue().toString();
                                    String t_3 = dataSnapshot.child("subject3").getValue().toString();
                                    String t_4= dataSnapshot.child("subject4").getValue().toString();
                                    String t_5 = dataSnapshot.child("subject5").getValue().toString();

                                    // The table is revealed on the first full snapshot and never
                                    // hidden again on this screen.
                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    t1.setText(t_1);
                                    t2.setText(t_2);
                                    t3.setText(t_3);
                                    t4.setText(t_4);
                                    t5.setText(t_5);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // On a failed or refused read no subject text changes, so the
                                // table keeps whatever the last successful read put there.
                                ScreenParts.readFailed(progressDialog, databaseError);
                            }
                        });
                    }catch (Exception e){
                        // Exceptions while building the reference or attaching the listener are
                        // printed and swallowed, so the click handler returns normally.
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.cs_sem2:
                if (checked){
                    progressDialog.show();
                    stopListening();
                    // Same flow as sem1, reading year1/sem2; as the last case in the switch it
                    // needs no break.
                    subref = FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech").child("CSE").child("year1").child("sem2");
                    subjectListener = subref.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.hasChild("subject1")&&dataSnapshot.hasChild("subject2")&&dataSnapshot.hasChild("subject3")&&dataSnapshot.hasChild("subject4")&&dataSnapshot.hasChild("subject5")){

                                String t_1 = dataSnapshot.child("subject1").getValue().toString();
                                String t_2 = dataSnapshot.child("subject2").getValue().toString();
                                String t_3 = dataSnapshot.child("subject3").getValue().toString();
                                String t_4= dataSnapshot.child("subject4").getValue().toString();
                                String t_5 = dataSnapshot.child("subject5").getValue().toString();

                                tableLayout.setVisibility(View.VISIBLE);
                                progressDialog.dismiss();
                                t1.setText(t_1);
                                t2.setText(t_2);
                                t3.setText(t_3);
                                t4.setText(t_4);
                                t5.setText(t_5);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            ScreenParts.readFailed(progressDialog, databaseError);
                        }
                    });
                }




        }
    }

    /**
     * Handles the year 2 semesters, cs_sem3 and cs_sem4, with the same checked test, listener swap
     * and subject check as the year 1 handler.
     */
    public void radioButtonOnClick2(View v){
        boolean checked = ((RadioButton) v).isChecked();
        switch (v.getId()){
            case R.id.cs_sem3:
                if (checked) {
                    progressDialog.show();
                    stopListening();
                    // The path is Subjects/Btech/CSE/year2/sem3.
                    subref = FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech").child("CSE").child("year2").child("sem3");
                    subjectListener = subref.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.hasChild("subject1") && dataSnapshot.hasChild("subject2") && dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4") && dataSnapshot.hasChild("subject5")) {

                                String t_1 = dataSnapshot.child("subject1").getValue().toString();
                                String t_2 = dataSnapshot.child("subject2").getValue().toString();
                                String t_3 = dataSnapshot.child("subject3").getValue().toString();
                                String t_4 = dataSnapshot.child("subject4").getValue().toString();
                                String t_5 = dataSnapshot.child("subject5").getValue().toString();

                                // Revealing the table and dismissing the dialog happen before the
                                // texts are set, but all of it runs in one callback, so the user
                                // sees the finished table.
                                tableLayout.setVisibility(View.VISIBLE);
                                progressDialog.dismiss();
                                t1.setText(t_1);
                                t2.setText(t_2);
                                t3.setText(t_3);
                                t4.setText(t_4);
                                t5.setText(t_5);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            ScreenParts.readFailed(progressDialog, databaseError);
                        }
                    });
                }
                break;
            case R.id.cs_sem4:
                if (checked) {
                    progressDialog.show();
                    stopListening();
                    // The path is Subjects/Btech/CSE/year2/sem4.
                    subref = FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech").child("CSE").child("year2").child("sem4");
                    subjectListener = subref.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.hasChild("subject1") && dataSnapshot.hasChild("subject2") && dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4") && dataSnapshot.hasChild("subject5")) {

                                String t_1 = dataSnapshot.child("subject1").getValue().toString();
                                String t_2 = dataSnapshot.child("subject2").getValue().toString();
                                String t_3 = dataSnapshot.child("subject3").getValue().toString();
                                String t_4 = dataSnapshot.child("subject4").getValue().toString();
                                String t_5 = dataSnapshot.child("subject5").getValue().toString();

                                tableLayout.setVisibility(View.VISIBLE);
                                progressDialog.dismiss();
                                t1.setText(t_1);
                                t2.setText(t_2);
                                t3.setText(t_3);
                                t4.setText(t_4);
                                t5.setText(t_5);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            ScreenParts.readFailed(progressDialog, databaseError);
                        }
                    });
                }


        }
    }

    /**
     * Handles the year 3 semesters, cs_sem5 and cs_sem6, and wraps each load in a try block like
     * sem1.
     */
    public void radioButtonOnClick3(View v){
        boolean checked = ((RadioButton) v).isChecked();
        switch (v.getId()){
            case R.id.cs_sem5:
                if (checked) {
                    progressDialog.show();
                    try {
                        stopListening();
                        // The path is Subjects/Btech/CSE/year3/sem5.
                        subref = FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech").child("CSE").child("year3").child("sem5");
                        subjectListener = subref.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.hasChild("subject1") && dataSnapshot.hasChild("subject2") && dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4") && dataSnapshot.hasChild("subject5")) {

                                    String t_1 = dataSnapshot.child("subject1").getValue().toString();
                                    String t_2 = dataSnapshot.child("subject2").getValue().toString();
                                    String t_3 = dataSnapshot.child("subject3").getValue().toString();
                                    String t_4 = dataSnapshot.child("subject4").getValue().toString();
                                    String t_5 = dataSnapshot.child("subject5").getValue().toString();

                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    t1.setText(t_1);
                                    t2.setText(t_2);
                                    t3.setText(t_3);
                                    t4.setText(t_4);
                                    t5.setText(t_5);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                ScreenParts.readFailed(progressDialog, databaseError);
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.cs_sem6:
                if (checked) {
                    progressDialog.show();
                    try {
                        stopListening();
                        // The path is Subjects/Btech/CSE/year3/sem6; the last case falls out of
                        // the switch without a break.
                        subref = FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech").child("CSE").child("year3").child("sem6");
                        subjectListener = subref.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.hasChild("subject1")&&dataSnapshot.hasChild("subject2")&&dataSnapshot.hasChild("subject3")&&dataSnapshot.hasChild("subject4")&&dataSnapshot.hasChild("subject5")){

                                    String t_1 = dataSnapshot.child("subject1").getValue().toString();
                                    String t_2 = dataSnapshot.child("subject2").getValue().toString();
                                    String t_3 = dataSnapshot.child("subject3").getValue().toString();
                                    String t_4= dataSnapshot.child("subject4").getValue().toString();
                                    String t_5 = dataSnapshot.child("subject5").getValue().toString();

                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    t1.setText(t_1);
                                    t2.setText(t_2);
                                    t3.setText(t_3);
                                    t4.setText(t_4);
                                    t5.setText(t_5);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                ScreenParts.readFailed(progressDialog, databaseError);
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
        }
    }

    /**
     * Handles the year 4 semesters, cs_sem7 and cs_sem8; sem8 differs only in how many subjects it
     * requires and shows.
     */
    public void radioButtonOnClick4(View v){
        boolean checked = ((RadioButton) v).isChecked();
        switch (v.getId()){
            case R.id.cs_sem7:
                if (checked) {
                    progressDialog.show();
                    try {
                        stopListening();
                        // The path is Subjects/Btech/CSE/year4/sem7.
                        subref = FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech").child("CSE").child("year4").child("sem7");
                        subjectListener = subref.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.hasChild("subject1")&&dataSnapshot.hasChild("subject2")&&dataSnapshot.hasChild("subject3")&&dataSnapshot.hasChild("subject4")&&dataSnapshot.hasChild("subject5")){

                                    String t_1 = dataSnapshot.child("subject1").getValue().toString();
                                    String t_2 = dataSnapshot.child("subject2").getValue().toString();
                                    String t_3 = dataSnapshot.child("subject3").getValue().toString();
                                    String t_4= dataSnapshot.child("subject4").getValue().toString();
                                    String t_5 = dataSnapshot.child("subject5").getValue().toString();

                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    t1.setText(t_1);
                                    t2.setText(t_2);
                                    t3.setText(t_3);
                                    t4.setText(t_4);
                                    t5.setText(t_5);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                ScreenParts.readFailed(progressDialog, databaseError);
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.cs_sem8:
                if(checked){
                    try {
                        progressDialog.show();
                        stopListening();
                        // The path is Subjects/Btech/CSE/year4/sem8.
                        subref = FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech").child("CSE").child("year4").child("sem8");
                        subjectListener = subref.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // the last semester has only four subjects
                                if (dataSnapshot.hasChild("subject1") && dataSnapshot.hasChild("subject2") && dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4")) {

                                    // Only four subjects are read, so a subject5 child stored
                                    // under sem8 is neither required nor displayed.
                                    String t_1 = dataSnapshot.child("subject1").getValue().toString();
                                    String t_2 = dataSnapshot.child("subject2").getValue().toString();
                                    String t_3 = dataSnapshot.child("subject3").getValue().toString();
                                    String t_4 = dataSnapshot.child("subject4").getValue().toString();
                                    // The empty string clears t5, which would otherwise still show
                                    // the fifth subject of the semester loaded before, e.g. one
                                    // from sem7.
                                    String t_5="";

                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    t1.setText(t_1);
                                    t2.setText(t_2);
                                    t3.setText(t_3);
                                    t4.setText(t_4);
                                    t5.setText(t_5);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                ScreenParts.readFailed(progressDialog, databaseError);
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
        }
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed closes this activity, and Subjects is then started as a new
        // activity. Back from here therefore always lands on Subjects, however this screen was
        // reached.
        super.onBackPressed();
        finish();
        Intent intent = new Intent(BE_CS.this,Subjects.class);
        startActivity(intent);
    }

    /** Removes the listener of the semester checked before, so only the latest one fills the table. */
    private void stopListening() {
        // The null check covers the case where no semester has been checked yet, so no listener
        // was ever attached.
        if (subref != null) {
            subref.removeEventListener(subjectListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching here stops Firebase from calling onDataChange into the views and dialog of a
        // destroyed activity, and it is done before super.onDestroy runs.
        stopListening();
        super.onDestroy();
    }
}
