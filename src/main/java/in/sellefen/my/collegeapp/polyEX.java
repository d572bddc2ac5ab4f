/*
 * Shows the subject names for one chosen year and semester, read from the Firebase Realtime
 * Database. Picking a year in the spinner makes one of three radio groups visible, and checking a
 * semester in that group attaches a value listener at Subjects/PTDC/EX/yearN/semM that writes five
 * subject names into the five text views of the table. SubjectsRef and subjectListener hold the
 * one reference and listener in use; each semester handler calls stopListening before replacing
 * them, and onDestroy calls it again, so choosing a new semester detaches the listener of the
 * earlier one. The progress dialog is shown when a semester is checked and dismissed when a
 * snapshot holding all five subjects arrives. The three radioButtonOnclick methods are public and
 * take a single View, the signature an android:onClick attribute in a layout requires; nothing in
 * this class registers them itself.
 */
package in.sellefen.my.collegeapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class polyEX extends AppCompatActivity {
    /**
     * Node currently listened on; null until the first semester is checked, which is the case
     * stopListening checks for before removing anything.
     */
    DatabaseReference SubjectsRef;
    /**
     * Listener attached to SubjectsRef; both are assigned together in every handler so
     * stopListening removes the listener from the node it was added to.
     */
    ValueEventListener subjectListener;
    private Spinner PolyEx_year;
    /**
     * Semester groups for years 2, 3 and 4; after a year is chosen exactly one of them is visible.
     */
    private RadioGroup radioGroup2,radioGroup3,radioGroup4;
    private TableLayout tableLayout;
    /**
     * text1 to text5 receive the values of subject1 to subject5 in that order.
     */
    private TextView text1,text2,text3,text4,text5;
    /**
     * One dialog shared by every semester handler and passed to ScreenParts.readFailed when a read
     * is cancelled.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poly_ex);

        radioGroup2 = findViewById(R.id.radio_G2);
        radioGroup3 = findViewById(R.id.radio_G3);
        radioGroup4 = findViewById(R.id.radio_G4);

        // INVISIBLE hides the groups but keeps their space in the layout, unlike the table below,
        // which uses GONE and takes no space until data arrives.
        radioGroup2.setVisibility(View.INVISIBLE);
        radioGroup3.setVisibility(View.INVISIBLE);
        radioGroup4.setVisibility(View.INVISIBLE);

        tableLayout=findViewById(R.id.table);
        // The table stays hidden until the first snapshot that has all five subject children.
        tableLayout.setVisibility(View.GONE);

        progressDialog = new ProgressDialog(this);

        text1 = findViewById(R.id.r1);
        text2 = findViewById(R.id.r2);
        text3 = findViewById(R.id.r3);
        text4 = findViewById(R.id.r4);
        text5 = findViewById(R.id.r5);

        PolyEx_year = findViewById(R.id.polyEX_year);

        // Position 0 is an empty entry; since it matches no case in the listener below, the
        // spinner's initial selection leaves all three groups invisible.
        String[] PTDCYear = new String[] {"","2","3","4"};
        // The adapter shows the four strings as they are; the listener reads the chosen item's
        // text back rather than using its position.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(polyEX.this,android.R.layout.simple_spinner_item,PTDCYear);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        PolyEx_year.setAdapter(adapter);

        PolyEx_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The switch compares the item text with equals, so choosing "3" makes radioGroup3
                // visible and sets radioGroup2 and radioGroup4 to INVISIBLE; choosing "" changes
                // nothing.
                String item = PolyEx_year.getItemAtPosition(i).toString();
                switch (item){
                    case "2":{
                        radioGroup2.setVisibility(View.VISIBLE);
                        radioGroup3.setVisibility(View.INVISIBLE);
                        radioGroup4.setVisibility(View.INVISIBLE);
                        break;
                    }
                    case "3":{
                        radioGroup3.setVisibility(View.VISIBLE);
                        radioGroup2.setVisibility(View.INVISIBLE);
                        radioGroup4.setVisibility(View.INVISIBLE);
                        break;
                    }
                    case "4":{
                        radioGroup4.setVisibility(View.VISIBLE);
                        radioGroup2.setVisibility(View.INVISIBLE);
                        radioGroup3.setVisibility(View.INVISIBLE);
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Handles the year 2 group, whose two buttons load sem3 or sem4; any other id falls through
     * the switch and does nothing.
     */
    public void radioButtonOnclick2(View v){
        // The cast requires v to be a RadioButton; a click that leaves the button unchecked skips
        // all loading.
        boolean checked = ((RadioButton) v).isChecked();
        switch (v.getId()){
            case R.id.polyEX_sem3:{
                if (checked){
                    // The dialog is shown before the listener is attached, so it covers the wait
                    // for the first snapshot.
                    progressDialog.show();
                    try {
                        // Must run before SubjectsRef is reassigned, because afterwards the old
                        // reference and its listener could no longer be reached for removal.
                        stopListening();
                        // Builds the path Subjects/PTDC/EX/year2/sem3 one child at a time.
                        SubjectsRef = FirebaseDatabase.getInstance().getReference().child("Subjects").
                                child("PTDC").child("EX").child("year2").child("sem3");

                        // addValueEventListener delivers the current value first and again after
                        // each change, so the table follows edits at this node for as long as the
                        // listener stays attached.
                        subjectListener = SubjectsRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // All five children must exist; a snapshot missing any one of them
                                // updates nothing.
                                if (dataSnapshot.hasChild("subject1") && dataSnapshot.hasChild("subject2") &&
                                        dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4") &&
                                        dataSnapshot.hasChild("subject5")){
                                    // toString turns whatever value type is stored under each
                                    // child into the text shown.
                                    String Subject1Name = dataSnapshot.child("subject1").getValue().toString();
                                    String Subject2Name = dataSnapshot.child("subject2").getValue().toString();
                                    String Subject3Name = dataSnapshot.child("subject3").getValue().toString();
                                    String Subject4Name = dataSnapshot.child("subject4").getValue().toString();
                                    String Subject5Name = dataSnapshot.child("subject5").getValue().toString();
                                    // The table is revealed and the dialog dismissed on the first
                                    // complete snapshot; later snapshots repeat both calls and
                                    // only refresh the texts.
                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    text1.setText(Subject1Name);
                                    text2.setText(Subject2Name);
                                    text3.setText(Subject3Name);
                                    text4.setText(Subject4Name);
                                    text5.setText(Subject5Name);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // Read cancellation is handed to ScreenParts.readFailed together
                                // with the dialog.
                                ScreenParts.readFailed(progressDialog, databaseError);
                            }
                        });
                    } catch (Exception e) {
                        // Any exception while building the reference or attaching the listener is
                        // printed and the method returns normally.
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Same steps as sem3, with the path Subjects/PTDC/EX/year2/sem4.
            case R.id.polyEX_sem4:{
                if (checked){
                    progressDialog.show();
                    try {
                        stopListening();
                        // Only the last path segment differs from the sem3 case.
                        SubjectsRef = FirebaseDatabase.getInstance().getReference().child("Subjects").
                                child("PTDC").child("EX").child("year2").child("sem4");

                        subjectListener = SubjectsRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.hasChild("subject1") && dataSnapshot.hasChild("subject2") &&
                                        dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4") &&
                                        dataSnapshot.hasChild("subject5")){
                                    String Subject1Name = dataSnapshot.child("subject1").getValue().toString();
                                    String Subject2Name = dataSnapshot.child("subject2").getValue().toString();
                                    String Subject3Name = dataSnapshot.child("subject3").getValue().toString();
                                    String Subject4Name = dataSnapshot.child("subject4").getValue().toString();
                                    String Subject5Name = dataSnapshot.child("subject5").getValue().toString();
                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    text1.setText(Subject1Name);
                                    text2.setText(Subject2Name);
                                    text3.setText(Subject3Name);
                                    text4.setText(Subject4Name);
                                    text5.setText(Subject5Name);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                ScreenParts.readFailed(progressDialog, databaseError);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    /**
     * Handles the year 3 group, whose two buttons load sem5 or sem6 with the same steps as
     * radioButtonOnclick2.
     */
    public void radioButtonOnclick3(View v){
        boolean checked = ((RadioButton) v).isChecked();
        switch (v.getId()){
            case R.id.polyEX_sem5:{
                if (checked){
                    progressDialog.show();
                    try {
                        stopListening();
                        // Path Subjects/PTDC/EX/year3/sem5.
                        SubjectsRef = FirebaseDatabase.getInstance().getReference().child("Subjects").
                                child("PTDC").child("EX").child("year3").child("sem5");

                        subjectListener = SubjectsRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // As in the other handlers, all five subject children are needed
                                // before any text is set.
                                if (dataSnapshot.hasChild("subject1") && dataSnapshot.hasChild("subject2") &&
                                        dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4") &&
                                        dataSnapshot.hasChild("subject5")){
                                    String Subject1Name = dataSnapshot.child("subject1").getValue().toString();
                                    String Subject2Name = dataSnapshot.child("subject2").getValue().toString();
                                    String Subject3Name = dataSnapshot.child("subject3").getValue().toString();
                                    String Subject4Name = dataSnapshot.child("subject4").getValue().toString();
                                    String Subject5Name = dataSnapshot.child("subject5").getValue().toString();
                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    text1.setText(Subject1Name);
                                    text2.setText(Subject2Name);
                                    text3.setText(Subject3Name);
                                    text4.setText(Subject4Name);
                                    text5.setText(Subject5Name);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                ScreenParts.readFailed(progressDialog, databaseError);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Same steps as sem5, with the path Subjects/PTDC/EX/year3/sem6.
            case R.id.polyEX_sem6:{
                if (checked){
                    progressDialog.show();
                    try {
                        // Detaches whichever semester was loaded before, including one from
                        // another year group.
                        stopListening();
                        SubjectsRef = FirebaseDatabase.getInstance().getReference().child("Subjects").
                                child("PTDC").child("EX").child("year3").child("sem6");

                        subjectListener = SubjectsRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.hasChild("subject1") && dataSnapshot.hasChild("subject2") &&
                                        dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4") &&
                                        dataSnapshot.hasChild("subject5")){
                                    String Subject1Name = dataSnapshot.child("subject1").getValue().toString();
                                    String Subject2Name = dataSnapshot.child("subject2").getValue().toString();
                                    String Subject3Name = dataSnapshot.child("subject3").getValue().toString();
                                    String Subject4Name = dataSnapshot.child("subject4").getValue().toString();
                                    String Subject5Name = dataSnapshot.child("subject5").getValue().toString();
                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    text1.setText(Subject1Name);
                                    text2.setText(Subject2Name);
                                    text3.setText(Subject3Name);
                                    text4.setText(Subject4Name);
                                    text5.setText(Subject5Name);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                ScreenParts.readFailed(progressDialog, databaseError);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    /**
     * Handles the year 4 group, whose two buttons load sem7 or sem8 with the same steps as the
     * other handlers.
     */
    public void radioButtonOnclick4(View v){
        boolean checked = ((RadioButton) v).isChecked();
        switch (v.getId()){
            case R.id.polyEX_sem7:{
                if (checked){
                    progressDialog.show();
                    try {
                        stopListening();
                        // Path Subjects/PTDC/EX/year4/sem7.
                        SubjectsRef = FirebaseDatabase.getInstance().getReference().child("Subjects").
                                child("PTDC").child("EX").child("year4").child("sem7");

                        subjectListener = SubjectsRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.hasChild("subject1") && dataSnapshot.hasChild("subject2") &&
                                        dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4") &&
                                        dataSnapshot.hasChild("subject5")){
                                    String Subject1Name = dataSnapshot.child("subject1").getValue().toString();
                                    String Subject2Name = dataSnapshot.child("subject2").getValue().toString();
                                    String Subject3Name = dataSnapshot.child("subject3").getValue().toString();
                                    String Subject4Name = dataSnapshot.child("subject4").getValue().toString();
                                    String Subject5Name = dataSnapshot.child("subject5").getValue().toString();
                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    text1.setText(Subject1Name);
                                    text2.setText(Subject2Name);
                                    text3.setText(Subject3Name);
                                    text4.setText(Subject4Name);
                                    text5.setText(Subject5Name);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                ScreenParts.readFailed(progressDialog, databaseError);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Same steps as sem7, with the path Subjects/PTDC/EX/year4/sem8.
            case R.id.polyEX_sem8:{
                if (checked){
                    progressDialog.show();
                    try {
                        // Because every handler shares one pair of fields, switching from sem8 to,
                        // say, sem3 detaches the sem8 listener before the sem3 one is added.
                        stopListening();
                        SubjectsRef = FirebaseDatabase.getInstance().getReference().child("Subjects").
                                child("PTDC").child("EX").child("year4").child("sem8");

                        subjectListener = SubjectsRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.hasChild("subject1") && dataSnapshot.hasChild("subject2") &&
                                        dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4") &&
                                        dataSnapshot.hasChild("subject5")){
                                    String Subject1Name = dataSnapshot.child("subject1").getValue().toString();
                                    String Subject2Name = dataSnapshot.child("subject2").getValue().toString();
                                    String Subject3Name = dataSnapshot.child("subject3").getValue().toString();
                                    String Subject4Name = dataSnapshot.child("subject4").getValue().toString();
                                    String Subject5Name = dataSnapshot.child("subject5").getValue().toString();
                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    text1.setText(Subject1Name);
                                    text2.setText(Subject2Name);
                                    text3.setText(Subject3Name);
                                    text4.setText(Subject4Name);
                                    text5.setText(Subject5Name);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                ScreenParts.readFailed(progressDialog, databaseError);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    /** Removes the listener of the semester checked before, so only the latest one fills the table. */
    private void stopListening() {
        // Skips removal before any semester has been checked, when both fields are still null.
        if (SubjectsRef != null) {
            // After removal the old node sends no further snapshots to this activity, so they
            // cannot overwrite the texts of the newly chosen semester.
            SubjectsRef.removeEventListener(subjectListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Detached before the activity is destroyed so that no later snapshot writes into the
        // views of a finished activity.
        stopListening();
        super.onDestroy();
    }
}
