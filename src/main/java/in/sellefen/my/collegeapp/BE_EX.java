/*
 * Shows the subjects of one semester. Picking a year in the spinner reveals one of four radio
 * groups. Checking a semester button in that group attaches a Firebase Realtime Database listener
 * to that semester's node and copies its subject children into five text views of a table. The
 * fields subRef and subjectListener hold the listener that is currently active: each semester
 * click calls stopListening before storing a new pair, and onDestroy removes the last pair. The
 * progress dialog is shown on each click and dismissed when a complete snapshot arrives, and
 * pressing back finishes this screen and opens Subjects.
 */
package in.sellefen.my.collegeapp;

import android.app.ProgressDialog;
import android.content.Intent;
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

public class BE_EX extends AppCompatActivity {

    /**
     * Shared by every semester handler: shown when a semester is checked, dismissed in
     * onDataChange once all required children are present, and passed to ScreenParts.readFailed
     * when a read is cancelled.
     */
    ProgressDialog progressDialog;
    private Spinner Ex_year;
    /**
     * One group per year. Only the group for the year picked in Ex_year is made visible, and the
     * other three are set to INVISIBLE.
     */
    private RadioGroup rGroup1,rGroup2,rGroup3,rGroup4;
    /**
     * Node whose listener is currently attached. It is null until the first semester is checked,
     * which is the case stopListening tests for before removing anything.
     */
    DatabaseReference subRef;
    /**
     * Assigned right after subRef in each handler, so stopListening removes this listener from the
     * same node it was added to.
     */
    ValueEventListener subjectListener;
    /**
     * Cells of the table: textView1 to textView5 receive the children subject1 to subject5 of the
     * chosen semester node.
     */
    private TextView textView1,textView2,textView3,textView4,textView5;
    private TableLayout tableLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_be__ex);
        // The four groups must exist in activity_be__ex, because they are used without null checks
        // right below and in the spinner listener.
        rGroup1=findViewById(R.id.radio_Group1);
        rGroup2=findViewById(R.id.radio_Group2);
        rGroup3=findViewById(R.id.radio_Group3);
        rGroup4=findViewById(R.id.radio_Group4);
        // INVISIBLE keeps each group's layout space, so the screen does not shift when a group
        // appears; no group shows until a real year is chosen.
        rGroup1.setVisibility(View.INVISIBLE);
        rGroup2.setVisibility(View.INVISIBLE);
        rGroup3.setVisibility(View.INVISIBLE);
        rGroup4.setVisibility(View.INVISIBLE);
        tableLayout = findViewById(R.id.table);
        // GONE, unlike INVISIBLE, takes no space, so the table stays out of the layout until the
        // first complete snapshot has been loaded.
        tableLayout.setVisibility(View.GONE);

        // Created once and reused for every load, so only one dialog instance is ever shown or
        // dismissed by the handlers.
        progressDialog=new ProgressDialog(this);

        textView1=findViewById(R.id.subject1);
        textView2=findViewById(R.id.subject2);
        textView3=findViewById(R.id.subject3);
        textView4=findViewById(R.id.subject4);
        textView5=findViewById(R.id.subject5);


        Ex_year=findViewById(R.id.Ex_year);

        // The blank first entry is what the spinner shows at start. It reaches the default case,
        // so no radio group is revealed until "1" to "4" is picked.
        String[] years = {
                "",
                "1","2","3","4"};

        ArrayAdapter<String> YearAdapter = new ArrayAdapter<>(BE_EX.this,
                android.R.layout.simple_spinner_item, years);

        // The closed spinner uses simple_spinner_item, while the open list uses the platform
        // dropdown row layout.
        YearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Ex_year.setAdapter(YearAdapter);
        // Selecting a year only swaps which radio group is visible. It does not clear the table or
        // stop the current listener, so the last loaded semester stays on screen until another one
        // is checked.
        Ex_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The year is matched by its text, so every non-blank entry in years needs a case
                // label with exactly the same text.
                String selectedItemText = Ex_year.getItemAtPosition(position).toString();
                switch (selectedItemText){
                    case "1":
                        rGroup1.setVisibility(View.VISIBLE);
                        rGroup2.setVisibility(View.INVISIBLE);
                        rGroup3.setVisibility(View.INVISIBLE);
                        rGroup4.setVisibility(View.INVISIBLE);
                        break;
                    case "2":
                        rGroup2.setVisibility(View.VISIBLE);
                        rGroup1.setVisibility(View.INVISIBLE);
                        rGroup3.setVisibility(View.INVISIBLE);
                        rGroup4.setVisibility(View.INVISIBLE);
                        break;
                    // Example: choosing "3" makes rGroup3 VISIBLE and sets rGroup1, rGroup2 and
                    // rGroup4 to INVISIBLE, whichever group was showing before.
                    case "3":
                        rGroup3.setVisibility(View.VISIBLE);
                        rGroup1.setVisibility(View.INVISIBLE);
                        rGroup2.setVisibility(View.INVISIBLE);
                        rGroup4.setVisibility(View.INVISIBLE);
                        break;
                    case "4":
                        rGroup4.setVisibility(View.VISIBLE);
                        rGroup1.setVisibility(View.INVISIBLE);
                        rGroup3.setVisibility(View.INVISIBLE);
                        rGroup2.setVisibility(View.INVISIBLE);
                        break;
                    // Reached by the blank entry, which leaves every group's visibility as it was.
                    default:
                        break;
                }
            }
            // Nothing changes when the selection is cleared; the groups keep their current
            // visibility.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Handles the two semester buttons of year 1. The view must be a RadioButton or the cast
     * throws ClassCastException. Each branch reads the year1 node of its semester under
     * Subjects/Btech and fills the table from it.
     */
    public void radioButtonOnClick1(View v){
        // A load starts only when the clicked button ends up checked, so an unchecked view does
        // nothing.
        boolean checked = ((RadioButton) v).isChecked();
        // Ids other than ex_sem1 and ex_sem2 match no case and are ignored.
        switch(v.getId()) {
            case R.id.ex_sem1:
                if (checked) {

                    // Shown before the request. It stays up until onDataChange finds every
                    // required subject child, or until the read is cancelled.
                    progressDialog.show();
                    try {
                        // Must run before subRef is reassigned, because it needs the old reference
                        // to detach the old listener. Otherwise an earlier semester's listener
                        // could keep overwriting the table on later changes.
                        stopListening();
                        subRef= FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech").child("CSE").child("year1").child("sem1");
                        // addValueEventListener delivers the current value once and again on every
                        // later change, so the table follows edits to this node for as long as the
                        // listener stays attached.
                        subjectListener = subRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // If any of the five children is missing, nothing is written and
                                // the dialog stays shown. hasChild is true only for children that
                                // hold data, so each getValue below returns a value that toString
                                // can be called on.
                                if(dataSnapshot.hasChild("subject1") && dataSnapshot.hasChild("subject2") && dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4") && dataSnapshot.hasChild("subject5") ){
                                    String subject1=dataSnapshot.child("subject1").getValue().toString();
                                    String subject2=dataSnapshot.child("subject2").getValue().toString();
                                    String subject3=dataSnapshot.child("subject3").getValue().toString();
                                    String subject4=dataSnapshot.child("subject4").getValue().toString();
                                    String subject5=dataSnapshot.child("subject5").getValue().toString();

                                    // The table is revealed and the dialog dismissed on every
                                    // delivery, including later updates, where both calls simply
                                    // repeat.
                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();

                                    textView1.setText(subject1);textView2.setText(subject2);
                                    textView3.setText(subject3);textView4.setText(subject4);textView5.setText(subject5);

                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // A cancelled read, for example one refused by database rules,
                                // hands the dialog and the error to ScreenParts.readFailed.
                                ScreenParts.readFailed(progressDialog, databaseError);
                            }
                        });
                    }catch (Exception e){
                        // An exception while building the reference or attaching the listener is
                        // only printed to the stack trace. The dialog shown above is not dismissed
                        // here.
                        e.printStackTrace();
                    }
                }
                break;
            // Same steps as sem1, against the sem2 node of year1.
            case R.id.ex_sem2:
                if (checked) {
                    progressDialog.show();
                    try {

                        stopListening();
                        subRef= FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech").child("CSE").child("year1").child("sem2");
                        subjectListener = subRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if(dataSnapshot.hasChild("subject1") && dataSnapshot.hasChild("subject2") && dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4") && dataSnapshot.hasChild("subject5") ){
                                    String subject1=dataSnapshot.child("subject1").getValue().toString();
                                    String subject2=dataSnapshot.child("subject2").getValue().toString();
                                    String subject3=dataSnapshot.child("subject3").getValue().toString();
                                    String subject4=dataSnapshot.child("subject4").getValue().toString();
                                    String subject5=dataSnapshot.child("subject5").getValue().toString();

                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();

                                    textView1.setText(subject1);textView2.setText(subject2);
                                    textView3.setText(subject3);textView4.setText(subject4);textView5.setText(subject5);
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
     * Year 2 counterpart of radioButtonOnClick1, for the sem3 and sem4 buttons. Loading, listener
     * swapping and the five-child check follow the same rules.
     */
    public void radioButtonOnClick2(View v){
        boolean checked = ((RadioButton) v).isChecked();
        switch(v.getId()) {
            case R.id.ex_sem3:
                if (checked) {
                    progressDialog.show();
                    try {

                        stopListening();
                        // The path is built from fixed keys, Subjects/Btech/Ex/year2/sem3.
                        // Renaming any node in the database means changing the matching child call
                        // here.
                        subRef= FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech").child("Ex").child("year2").child("sem3");
                        subjectListener = subRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if(dataSnapshot.hasChild("subject1") && dataSnapshot.hasChild("subject2") && dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4") && dataSnapshot.hasChild("subject5") ){
                                    String subject1=dataSnapshot.child("subject1").getValue().toString();
                                    String subject2=dataSnapshot.child("subject2").getValue().toString();
                                    String subject3=dataSnapshot.child("subject3").getValue().toString();
                                    String subject4=dataSnapshot.child("subject4").getValue().toString();
                                    String subject5=dataSnapshot.child("subject5").getValue().toString();

                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();

                                    textView1.setText(subject1);textView2.setText(subject2);
                                    textView3.setText(subject3);textView4.setText(subject4);textView5.setText(subject5);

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
            // Same steps as sem3, against the sem4 node of year2.
            case R.id.ex_sem4:
                if (checked) {
                    progressDialog.show();
                    try {

                        stopListening();
                        subRef= FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech").child("Ex").child("year2").child("sem4");
                        subjectListener = subRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if(dataSnapshot.hasChild("subject1") && dataSnapshot.hasChild("subject2") && dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4") && dataSnapshot.hasChild("subject5") ){
                                    String subject1=dataSnapshot.child("subject1").getValue().toString();
                                    String subject2=dataSnapshot.child("subject2").getValue().toString();
                                    String subject3=dataSnapshot.child("subject3").getValue().toString();
                                    String subject4=dataSnapshot.child("subject4").getValue().toString();
                                    String subject5=dataSnapshot.child("subject5").getValue().toString();

                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();

                                    textView1.setText(subject1);textView2.setText(subject2);
                                    textView3.setText(subject3);textView4.setText(subject4);textView5.setText(subject5);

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
     * Year 3 counterpart for the sem5 and sem6 buttons, with the same listener swapping and the
     * same requirement that all five subject children are present.
     */
    public void radioButtonOnClick3(View v){
        boolean checked = ((RadioButton) v).isChecked();
        switch(v.getId()) {
            case R.id.ex_sem5:
                if (checked) {
                    progressDialog.show();
                    try {

                        stopListening();
                        subRef= FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech").child("Ex").child("year3").child("sem5");
                        subjectListener = subRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if(dataSnapshot.hasChild("subject1") && dataSnapshot.hasChild("subject2") && dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4") && dataSnapshot.hasChild("subject5") ){
                                    String subject1=dataSnapshot.child("subject1").getValue().toString();
                                    String subject2=dataSnapshot.child("subject2").getValue().toString();
                                    String subject3=dataSnapshot.child("subject3").getValue().toString();
                                    String subject4=dataSnapshot.child("subject4").getValue().toString();
                                    String subject5=dataSnapshot.child("subject5").getValue().toString();

                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();

                                    textView1.setText(subject1);textView2.setText(subject2);
                                    textView3.setText(subject3);textView4.setText(subject4);textView5.setText(subject5);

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
            // Same steps as sem5, against the sem6 node of year3.
            case R.id.ex_sem6:
                if (checked) {
                    progressDialog.show();
                    try {

                        stopListening();
                        subRef= FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech").child("Ex").child("year3").child("sem6");
                        subjectListener = subRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if(dataSnapshot.hasChild("subject1") && dataSnapshot.hasChild("subject2") && dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4") && dataSnapshot.hasChild("subject5") ){
                                    String subject1=dataSnapshot.child("subject1").getValue().toString();
                                    String subject2=dataSnapshot.child("subject2").getValue().toString();
                                    String subject3=dataSnapshot.child("subject3").getValue().toString();
                                    String subject4=dataSnapshot.child("subject4").getValue().toString();
                                    String subject5=dataSnapshot.child("subject5").getValue().toString();

                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();

                                    textView1.setText(subject1);textView2.setText(subject2);
                                    textView3.setText(subject3);textView4.setText(subject4);textView5.setText(subject5);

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
     * Year 4 counterpart for the sem7 and sem8 buttons. sem7 requires five subject children, and
     * sem8 requires only four.
     */
    public void radioButtonOnClick4(View v){
        boolean checked = ((RadioButton) v).isChecked();
        switch(v.getId()) {
            case R.id.ex_sem7:
                if (checked) {
                    progressDialog.show();
                    try {

                        stopListening();
                        subRef= FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech").child("Ex").child("year4").child("sem7");
                        subjectListener = subRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if(dataSnapshot.hasChild("subject1") && dataSnapshot.hasChild("subject2") && dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4") && dataSnapshot.hasChild("subject5") ){
                                    String subject1=dataSnapshot.child("subject1").getValue().toString();
                                    String subject2=dataSnapshot.child("subject2").getValue().toString();
                                    String subject3=dataSnapshot.child("subject3").getValue().toString();
                                    String subject4=dataSnapshot.child("subject4").getValue().toString();
                                    String subject5=dataSnapshot.child("subject5").getValue().toString();

                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();

                                    textView1.setText(subject1);textView2.setText(subject2);
                                    textView3.setText(subject3);textView4.setText(subject4);textView5.setText(subject5);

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
            // sem8 differs from the others: it reads four subjects and blanks the fifth cell.
            case R.id.ex_sem8:
                if (checked) {
                    progressDialog.show();
                    try {

                        stopListening();
                        subRef= FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech").child("Ex").child("year4").child("sem8");
                        subjectListener = subRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Only subject1 to subject4 are required here. A subject5 child,
                                // if present, is ignored, and a node with four children is enough
                                // to dismiss the dialog.
                                if(dataSnapshot.hasChild("subject1") && dataSnapshot.hasChild("subject2") && dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4")){
                                    String subject1=dataSnapshot.child("subject1").getValue().toString();
                                    String subject2=dataSnapshot.child("subject2").getValue().toString();
                                    String subject3=dataSnapshot.child("subject3").getValue().toString();
                                    String subject4=dataSnapshot.child("subject4").getValue().toString();

                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();

                                    textView1.setText(subject1);textView2.setText(subject2);
                                    textView3.setText(subject3);textView4.setText(subject4);
                                    // The fifth cell is overwritten with a space so that a subject
                                    // left in it by a previously loaded semester does not remain
                                    // in the table.
                                    textView5.setText(" ");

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
     * Back navigation replaces the default behaviour of returning through the stack with an
     * explicit start of Subjects.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity, so the following finish call changes
        // nothing. The Intent then opens a new Subjects screen.
        super.onBackPressed();
        finish();
        startActivity(new Intent(BE_EX.this, Subjects.class));
    }

    /** Removes the listener of the semester checked before, so only the latest one fills the table. */
    private void stopListening() {
        // Guards the first call, made before any semester has been checked, when there is no node
        // to detach from.
        if (subRef != null) {
            // Removes only the listener stored last. Because every handler calls this before
            // adding a new one, at most one listener is left attached to this screen's nodes.
            subRef.removeEventListener(subjectListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching before the activity is destroyed stops onDataChange from writing into this
        // activity's views or dismissing its dialog after it has gone.
        stopListening();
        super.onDestroy();
    }
}
