/*
 * Shows the subject names for a chosen year and semester of the CE course, read from a Firebase
 * Realtime Database. Picking a year in the spinner reveals one of three radio groups. Checking a
 * semester button in that group calls stopListening to drop any earlier listener, then attaches a
 * value listener to Subjects/PTDC/CE/yearN/semM. That listener copies the subject children into
 * five text views, reveals the table and dismisses the progress dialog shown at the click.
 * SubjectsRef and subjectListener are the shared state that pairs each attach with its later
 * removal, including the removal in onDestroy.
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

public class polyCE extends AppCompatActivity {


    /**
     * Year picker whose entries are text labels; the selection handler maps the chosen label back
     * to a radio group rather than trusting the raw position.
     */
    private Spinner PolyCe_year;
    /**
     * Reference currently being listened to. It is null until the first semester is checked, and
     * every handler assigns it together with subjectListener so stopListening always removes a
     * listener from the reference it was attached to.
     */
    DatabaseReference SubjectsRef;
    /**
     * Holds the value returned by addValueEventListener, which is the same listener passed in, so
     * it can later be handed back to removeEventListener.
     */
    ValueEventListener subjectListener;
    /**
     * One group per year: the handlers radioButtonOnclick2, radioButtonOnclick3 and
     * radioButtonOnclick4 serve the semester buttons of years 2, 3 and 4.
     */
    private RadioGroup radioGroup2, radioGroup3, radioGroup4;
    private TableLayout tableLayout;
    /**
     * text1 to text5 show the children subject1 to subject5 of the chosen semester, in that order.
     */
    private TextView text1,text2,text3,text4,text5;
    /**
     * One dialog is shared by every semester click. It is dismissed only in onDataChange once the
     * needed children exist, or handed to ScreenParts.readFailed when a read is cancelled.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poly_ce);
        radioGroup2 = findViewById(R.id.radio_gr2);
        radioGroup3 = findViewById(R.id.radio_gr3);
        radioGroup4 = findViewById(R.id.radio_gr4);
        // INVISIBLE rather than GONE keeps the groups' space reserved in the layout while no year
        // is picked.
        radioGroup2.setVisibility(View.INVISIBLE);
        radioGroup3.setVisibility(View.INVISIBLE);
        radioGroup4.setVisibility(View.INVISIBLE);
        tableLayout = findViewById(R.id.table);
        // Hidden until the first complete snapshot arrives; nothing in this class hides it again,
        // so it stays visible when the user later switches year or semester.
        tableLayout.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(this);

        text1 = findViewById(R.id.r1);
        text2 = findViewById(R.id.r2);
        text3 = findViewById(R.id.r3);
        text4 = findViewById(R.id.r4);
        text5 = findViewById(R.id.r5);


        PolyCe_year = findViewById(R.id.polyCE_year);
        // The empty first entry gives the spinner a blank starting choice, so no year group is
        // revealed until the user picks a year.
        String[] items = new String[] {
                "", "2", "3", "4",
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        PolyCe_year.setAdapter(adapter);

        PolyCe_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Chooses by label and reuses the position parameter as a group index: for "3" the
                // spinner position is 2, but the index becomes 1, which reveals radioGroup3.
                String text = PolyCe_year.getItemAtPosition(position).toString();
                switch (text){
                    case "2" : position = 0; break;
                    case "3" : position = 1; break;
                    case "4" : position = 2; break;
                    // The blank entry maps to -1, which matches no case below, so whichever group
                    // was showing stays as it is.
                    default : position = -1; break;
                }
                // Each case shows exactly one group and hides the other two, so at most one year's
                // semester buttons are visible at a time.
                switch (position){
                    case 0:
                        radioGroup2.setVisibility(View.VISIBLE);
                        radioGroup3.setVisibility(View.INVISIBLE);
                        radioGroup4.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        radioGroup3.setVisibility(View.VISIBLE);
                        radioGroup2.setVisibility(View.INVISIBLE);
                        radioGroup4.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        radioGroup4.setVisibility(View.VISIBLE);
                        radioGroup2.setVisibility(View.INVISIBLE);
                        radioGroup3.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            // Left empty because there is no state to reset when the selection clears.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Public, taking one View and returning nothing, the form Android requires for a click handler
     * named in a layout's onClick attribute; v must be a RadioButton or the cast throws. Serves
     * year 2, whose semesters are sem3 and sem4.
     */
    public void radioButtonOnclick2(View v){
        // Acts only when the button ends up checked; a click that leaves it unchecked just reaches
        // break.
        boolean checked = ((RadioButton) v).isChecked();
        switch (v.getId()) {
            case R.id.polyCE_sem3:
                if (checked){
                    // Shown before the read starts, so it covers the wait until the first matching
                    // snapshot arrives.
                    progressDialog.show();
                    try {
                        // Must run before SubjectsRef is reassigned, because it removes
                        // subjectListener from the old reference. For example, checking sem3 and
                        // then sem4 detaches the sem3 listener, so a later change under sem3
                        // cannot overwrite the sem4 subjects in the table.
                        stopListening();
                        // Reads Subjects/PTDC/CE/year2/sem3; each child holds one subject name.
                        SubjectsRef = FirebaseDatabase.getInstance().getReference().child("Subjects").child("PTDC").child("CE").child("year2").child("sem3");
                        // The listener stays attached after this call, until another semester is
                        // checked or the screen closes, and runs again whenever data under this path
                        // changes, so the table can refresh without another click.
                        subjectListener = SubjectsRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // All five children must exist. If any is missing, the table and
                                // text views are left unchanged and the dialog stays open until a
                                // later snapshot has them all or the read is cancelled.
                                if (dataSnapshot.hasChild("subject1") && dataSnapshot.hasChild("subject2") && dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4") && dataSnapshot.hasChild("subject5")) {
                                    // toString turns any stored value into text, so a number
                                    // stored under subject1 is shown in its string form.
                                    String S1 = dataSnapshot.child("subject1").getValue().toString();
                                    String S2 = dataSnapshot.child("subject2").getValue().toString();
                                    String S3 = dataSnapshot.child("subject3").getValue().toString();
                                    String S4 = dataSnapshot.child("subject4").getValue().toString();
                                    String S5 = dataSnapshot.child("subject5").getValue().toString();

                                    // Revealing the table and dismissing the dialog happen on
                                    // every complete snapshot, so repeated updates only refresh
                                    // the text.
                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    text1.setText(S1);
                                    text2.setText(S2);
                                    text3.setText(S3);
                                    text4.setText(S4);
                                    text5.setText(S5);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // Hands the shared dialog and the error to ScreenParts.readFailed;
                                // the table keeps whatever it showed before.
                                ScreenParts.readFailed(progressDialog, databaseError);
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            // Same steps as sem3, but reading year2/sem4.
            case R.id.polyCE_sem4:
                if (checked){
                    progressDialog.show();
                    try{
                        stopListening();
                        SubjectsRef = FirebaseDatabase.getInstance().getReference().child("Subjects").child("PTDC").child("CE").child("year2").child("sem4");
                        subjectListener = SubjectsRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.hasChild("subject1") && dataSnapshot.hasChild("subject2") && dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4") && dataSnapshot.hasChild("subject5")) {
                                    String S1 = dataSnapshot.child("subject1").getValue().toString();
                                    String S2 = dataSnapshot.child("subject2").getValue().toString();
                                    String S3 = dataSnapshot.child("subject3").getValue().toString();
                                    String S4 = dataSnapshot.child("subject4").getValue().toString();
                                    String S5 = dataSnapshot.child("subject5").getValue().toString();

                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    text1.setText(S1);
                                    text2.setText(S2);
                                    text3.setText(S3);
                                    text4.setText(S4);
                                    text5.setText(S5);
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
        }
    }

    /**
     * Serves year 3, whose semesters are sem5 and sem6, with the same steps as
     * radioButtonOnclick2.
     */
    public void radioButtonOnclick3(View v){
        boolean checked = ((RadioButton) v).isChecked();
        switch (v.getId()) {
            case R.id.polyCE_sem5:
                if (checked){
                    progressDialog.show();
                    try {
                        stopListening();
                        // Reads Subjects/PTDC/CE/year3/sem5 and, like every handler, needs all
                        // five subject children before filling the table.
                        SubjectsRef = FirebaseDatabase.getInstance().getReference().child("Subjects").child("PTDC").child("CE").child("year3").child("sem5");
                        subjectListener = SubjectsRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.hasChild("subject1") && dataSnapshot.hasChild("subject2") && dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4") && dataSnapshot.hasChild("subject5")) {
                                    String S1 = dataSnapshot.child("subject1").getValue().toString();
                                    String S2 = dataSnapshot.child("subject2").getValue().toString();
                                    String S3 = dataSnapshot.child("subject3").getValue().toString();
                                    String S4 = dataSnapshot.child("subject4").getValue().toString();
                                    String S5 = dataSnapshot.child("subject5").getValue().toString();

                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    text1.setText(S1);
                                    text2.setText(S2);
                                    text3.setText(S3);
                                    text4.setText(S4);
                                    text5.setText(S5);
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
            // Same steps as sem5, but reading year3/sem6.
            case R.id.polyCE_sem6:
                if (checked){
                    progressDialog.show();
                    try{
                        stopListening();
                        SubjectsRef = FirebaseDatabase.getInstance().getReference().child("Subjects").child("PTDC").child("CE").child("year3").child("sem6");
                        subjectListener = SubjectsRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.hasChild("subject1") && dataSnapshot.hasChild("subject2") && dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4") && dataSnapshot.hasChild("subject5")) {
                                    String S1 = dataSnapshot.child("subject1").getValue().toString();
                                    String S2 = dataSnapshot.child("subject2").getValue().toString();
                                    String S3 = dataSnapshot.child("subject3").getValue().toString();
                                    String S4 = dataSnapshot.child("subject4").getValue().toString();
                                    String S5 = dataSnapshot.child("subject5").getValue().toString();

                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    text1.setText(S1);
                                    text2.setText(S2);
                                    text3.setText(S3);
                                    text4.setText(S4);
                                    text5.setText(S5);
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
        }
    }

    /**
     * Serves year 4, whose semesters are sem7 and sem8; sem7 follows the usual five-subject steps,
     * while sem8 differs in what it requires.
     */
    public void radioButtonOnclick4(View v){
        boolean checked = ((RadioButton) v).isChecked();
        switch (v.getId()) {
            case R.id.polyCE_sem7:
                if (checked){
                    progressDialog.show();
                    try {
                        stopListening();
                        // Reads Subjects/PTDC/CE/year4/sem7.
                        SubjectsRef = FirebaseDatabase.getInstance().getReference().child("Subjects").child("PTDC").child("CE").child("year4").child("sem7");
                        subjectListener = SubjectsRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.hasChild("subject1") && dataSnapshot.hasChild("subject2") && dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4") && dataSnapshot.hasChild("subject5")) {
                                    String S1 = dataSnapshot.child("subject1").getValue().toString();
                                    String S2 = dataSnapshot.child("subject2").getValue().toString();
                                    String S3 = dataSnapshot.child("subject3").getValue().toString();
                                    String S4 = dataSnapshot.child("subject4").getValue().toString();
                                    String S5 = dataSnapshot.child("subject5").getValue().toString();

                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    text1.setText(S1);
                                    text2.setText(S2);
                                    text3.setText(S3);
                                    text4.setText(S4);
                                    text5.setText(S5);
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
            // Reads year4/sem8, the only semester here that expects four subjects instead of five.
            case R.id.polyCE_sem8:
                if (checked){
                    progressDialog.show();
                    try{
                        stopListening();
                        SubjectsRef = FirebaseDatabase.getInstance().getReference().child("Subjects").child("PTDC").child("CE").child("year4").child("sem8");
                        subjectListener = SubjectsRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Only four children are required, so a sem8 node without subject5
                                // still fills the table and closes the dialog.
                                if (dataSnapshot.hasChild("subject1") && dataSnapshot.hasChild("subject2") && dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4")) {
                                    String S1 = dataSnapshot.child("subject1").getValue().toString();
                                    String S2 = dataSnapshot.child("subject2").getValue().toString();
                                    String S3 = dataSnapshot.child("subject3").getValue().toString();
                                    String S4 = dataSnapshot.child("subject4").getValue().toString();

                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    text1.setText(S1);
                                    text2.setText(S2);
                                    text3.setText(S3);
                                    text4.setText(S4);
                                    // Clears the fifth row; otherwise it would keep the subject5
                                    // text of whichever semester was shown before.
                                    text5.setText("");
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
        }
    }

    /** Removes the listener of the semester checked before, so only the latest one fills the table. */
    private void stopListening() {
        // SubjectsRef is null until a semester is checked, for example when the screen closes
        // without any selection, and then there is nothing to remove.
        if (SubjectsRef != null) {
            SubjectsRef.removeEventListener(subjectListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so no further snapshot reaches the views or the dialog of
        // this closing activity.
        stopListening();
        super.onDestroy();
    }
}
