/*
 * Shows the subjects of one chosen year and semester. A spinner of years reveals one of four radio
 * groups, and checking a semester in that group reads that semester's node from Firebase Realtime
 * Database into five text rows of a table. The click handlers share subjectRef and
 * subjectListener, which hold the reference and listener attached last. Each checked click first
 * calls stopListening to detach that pair, then builds a new reference and attaches a fresh
 * listener. A shared progress dialog is shown before each read and dismissed when complete data
 * arrives or the read is cancelled. onDestroy detaches the last listener, and pressing back opens
 * the Subjects screen.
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

public class BE_ME extends AppCompatActivity {
    /**
     * Text of the five table rows, written only by the onDataChange callbacks below; sub5 is
     * blanked for the eighth semester, which has four subjects.
     */
    private TextView sub1,sub2,sub3,sub4,sub5;
    /**
     * The four year groups; the spinner handler makes at most one of them visible at a time.
     */
    private RadioGroup radioGroup1,radioGroup2,radioGroup3,radioGroup4;
    /**
     * Node the current listener is attached to; it stays null until a semester is first checked,
     * and stopListening relies on that.
     */
    DatabaseReference subjectRef;
    /**
     * Listener attached to subjectRef; it is replaced on every checked click and removed by
     * stopListening.
     */
    ValueEventListener subjectListener;
    /**
     * One dialog shared by every read: shown when a semester is checked, dismissed by a complete
     * onDataChange or by the readFailed call in onCancelled.
     */
    ProgressDialog progressDialog;
    private Spinner Me_year;
    private TableLayout tableLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_be__me);
        // The groups are looked up before being hidden, and they must exist in activity_be__me or
        // the setVisibility calls below fail.
        radioGroup1=findViewById(R.id.radio_group1);
        radioGroup2=findViewById(R.id.radio_group2);
        radioGroup3=findViewById(R.id.radio_group3);
        radioGroup4=findViewById(R.id.radio_group4);
        // INVISIBLE hides the groups but keeps their space in the layout, so the screen doesn't
        // shift when one appears.
        radioGroup1.setVisibility(View.INVISIBLE);
        radioGroup2.setVisibility(View.INVISIBLE);
        radioGroup3.setVisibility(View.INVISIBLE);
        radioGroup4.setVisibility(View.INVISIBLE);
        tableLayout = findViewById(R.id.table);
        // GONE takes no space at all; only a complete onDataChange makes the table visible.
        tableLayout.setVisibility(View.GONE);
        // Created once here and reused by every semester read, so show and dismiss always act on
        // this same dialog.
        progressDialog = new ProgressDialog(this);
        sub1=findViewById(R.id.row1);
        sub2=findViewById(R.id.row2);
        sub3=findViewById(R.id.row3);
        sub4=findViewById(R.id.row4);
        sub5=findViewById(R.id.row5);
        Me_year = findViewById(R.id.ME_year);
        // Entry 0 is a prompt, not a year; the entries "1" to "4" map to indices 0 to 3 in the
        // handler below.
        String[]years = {"Select year ","1","2","3","4"};
        // The two layouts give the closed spinner and its open drop-down their standard platform
        // look.
        ArrayAdapter<String>adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,years);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Me_year.setAdapter(adapter);
        Me_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The prompt entry keeps -1, which matches no case in either switch, so picking it
                // leaves the groups as they are.
                int index = -1;
                // The entry's text is matched, not its position; for example, picking "3" sets
                // index 2 and shows only radioGroup3.
                String val = Me_year.getItemAtPosition(position).toString();
                switch (val) {
                    case "1":
                        index = 0;
                        break;
                    case "2":
                        index = 1;
                        break;
                    case "3":
                        index = 2;
                        break;
                    case "4":
                        index = 3;
                        break;
                }

                // show only the semester group of the selected year
                switch (index) {
                    case 0:
                        // Each case shows one group and hides the other three. A semester checked
                        // under an earlier year disappears from view, but its listener stays
                        // attached until another semester is checked.
                        radioGroup1.setVisibility(View.VISIBLE);
                        radioGroup2.setVisibility(View.INVISIBLE);
                        radioGroup3.setVisibility(View.INVISIBLE);
                        radioGroup4.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        radioGroup2.setVisibility(View.VISIBLE);
                        radioGroup1.setVisibility(View.INVISIBLE);
                        radioGroup3.setVisibility(View.INVISIBLE);
                        radioGroup4.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        radioGroup3.setVisibility(View.VISIBLE);
                        radioGroup2.setVisibility(View.INVISIBLE);
                        radioGroup1.setVisibility(View.INVISIBLE);
                        radioGroup4.setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                        radioGroup4.setVisibility(View.VISIBLE);
                        radioGroup2.setVisibility(View.INVISIBLE);
                        radioGroup3.setVisibility(View.INVISIBLE);
                        radioGroup1.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            // With nothing selected, the groups keep their current visibility.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
   /**
    * Handles the first-year semester buttons. The view is cast to RadioButton, and work is done
    * only when the click left it checked. Any id other than me_sem1 or me_sem2 does nothing.
    */
   public void radioButtonOnClick1(View view){
        boolean ischecked=((RadioButton)view).isChecked();
        // The button's id picks which semester node is read; each case repeats the same steps with
        // its own path.
        switch (view.getId()){
            case R.id.me_sem1:
                if(ischecked){
                    // Shown before the read starts; it stays up until onDataChange finds every
                    // required subject or onCancelled runs.
                    progressDialog.show();
                    try {
                        // Must run before subjectRef is reassigned. Once the field is overwritten,
                        // the old reference is lost and its listener would keep writing the
                        // previous semester into the rows.
                        stopListening();
                        // Reads the node Subjects/Btech/CSE/year1/sem1.
                        subjectRef= FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech")
                                .child("CSE").child("year1").child("sem1");
                        // addValueEventListener stays attached until another semester is checked or
                        // the screen closes. onDataChange runs once with the current data and again
                        // on every later change under this node, refreshing the table each time.
                        subjectListener = subjectRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // All five children must exist before anything is written, which
                                // also keeps getValue() below from returning null. If any is
                                // missing, the rows and table are untouched and the dialog stays
                                // up.
                                if (dataSnapshot.hasChild("subject1")&& dataSnapshot.hasChild("subject2") &&
                                        dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4")&&
                                        dataSnapshot.hasChild("subject5")){
                                    // toString() turns whatever is stored into text, so a number
                                    // stored as a subject would show as its string form.
                                    String sub_1=dataSnapshot.child("subject1").getValue().toString();
                                    String sub_2=dataSnapshot.child("subject2").getValue().toString();
                                    String sub_3=dataSnapshot.child("subject3").getValue().toString();
                                    String sub_4=dataSnapshot.child("subject4").getValue().toString();
                                    String sub_5=dataSnapshot.child("subject5").getValue().toString();
                                    // The table is revealed on the first complete read and stays
                                    // visible for later updates and for other semesters.
                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    sub1.setText(sub_1);
                                    sub2.setText(sub_2);
                                    sub3.setText(sub_3);
                                    sub4.setText(sub_4);
                                    sub5.setText(sub_5);


                                }
                            }

                            // A cancelled read, such as one refused by database rules, closes the
                            // dialog and says why; the table is left as it was.
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                ScreenParts.readFailed(progressDialog, databaseError);
                            }
                        });
                    } catch (Exception e) {
                        // A failure while building the reference or attaching the listener is only
                        // printed, and the dialog shown above is left up.
                        e.printStackTrace();
                    }
                }
                break;
            // Same steps as me_sem1, reading the node Subjects/Btech/CSE/year1/sem2.
            case R.id.me_sem2:
                if(ischecked){
                    progressDialog.show();
                    try {
                        stopListening();
                        subjectRef= FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech")
                                .child("CSE").child("year1").child("sem2");
                        // Attached after the previous listener is removed. Each later change under
                        // this node rewrites all five rows again.
                        subjectListener = subjectRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Same five-child check: a partial node writes nothing and leaves
                                // the dialog showing.
                                if (dataSnapshot.hasChild("subject1")&& dataSnapshot.hasChild("subject2") &&
                                        dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4")&&
                                        dataSnapshot.hasChild("subject5")){
                                    String sub_1=dataSnapshot.child("subject1").getValue().toString();
                                    String sub_2=dataSnapshot.child("subject2").getValue().toString();
                                    String sub_3=dataSnapshot.child("subject3").getValue().toString();
                                    String sub_4=dataSnapshot.child("subject4").getValue().toString();
                                    String sub_5=dataSnapshot.child("subject5").getValue().toString();
                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    sub1.setText(sub_1);
                                    sub2.setText(sub_2);
                                    sub3.setText(sub_3);
                                    sub4.setText(sub_4);
                                    sub5.setText(sub_5);


                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // Failure handling is shared by every semester, so a refused read
                                // looks the same wherever it happens.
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

    /**
     * Second-year handler. me_sem3 and me_sem4 read Subjects/Btech/ME/year2/sem3 and sem4 with the
     * same steps as radioButtonOnClick1.
     */
    public void radioButtonOnClick2(View view){
        boolean ischecked=((RadioButton)view).isChecked();
        switch (view.getId()){
            case R.id.me_sem3:
                if(ischecked){
                    progressDialog.show();
                    try {
                        // For example, checking sem3 after sem1 first removes the listener from
                        // the year1/sem1 node, then attaches to the year2 node.
                        stopListening();
                        subjectRef= FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech")
                                .child("ME").child("year2").child("sem3");
                        // Attached afresh on every checked click, after the previous semester's
                        // listener is removed, so only the semester checked last fills the rows.
                        subjectListener = subjectRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Every subject key must be present, or the rows keep the previous
                                // semester's names.
                                if (dataSnapshot.hasChild("subject1")&& dataSnapshot.hasChild("subject2") &&
                                        dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4")&&
                                        dataSnapshot.hasChild("subject5")){
                                    String sub_1=dataSnapshot.child("subject1").getValue().toString();
                                    String sub_2=dataSnapshot.child("subject2").getValue().toString();
                                    String sub_3=dataSnapshot.child("subject3").getValue().toString();
                                    String sub_4=dataSnapshot.child("subject4").getValue().toString();
                                    String sub_5=dataSnapshot.child("subject5").getValue().toString();
                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    sub1.setText(sub_1);
                                    sub2.setText(sub_2);
                                    sub3.setText(sub_3);
                                    sub4.setText(sub_4);
                                    sub5.setText(sub_5);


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
                // A checked click on sem4 removes sem3's listener before attaching its own, so
                // from then on only sem4's data is written.
                case R.id.me_sem4:
                if(ischecked){
                    progressDialog.show();
                    try {
                        stopListening();
                        subjectRef= FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech")
                                .child("ME").child("year2").child("sem4");
                        // One listener per checked click; the old one has already been removed by
                        // stopListening above.
                        subjectListener = subjectRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.hasChild("subject1")&& dataSnapshot.hasChild("subject2") &&
                                        dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4")&&
                                        dataSnapshot.hasChild("subject5")){
                                    String sub_1=dataSnapshot.child("subject1").getValue().toString();
                                    String sub_2=dataSnapshot.child("subject2").getValue().toString();
                                    String sub_3=dataSnapshot.child("subject3").getValue().toString();
                                    String sub_4=dataSnapshot.child("subject4").getValue().toString();
                                    String sub_5=dataSnapshot.child("subject5").getValue().toString();
                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    sub1.setText(sub_1);
                                    sub2.setText(sub_2);
                                    sub3.setText(sub_3);
                                    sub4.setText(sub_4);
                                    sub5.setText(sub_5);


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
    /**
     * Third-year handler for me_sem5 and me_sem6, reading Subjects/Btech/ME/year3/sem5 or sem6 in
     * the same way.
     */
    public void radioButtonOnClick3(View view){
        boolean ischecked=((RadioButton)view).isChecked();
        switch (view.getId()){
            case R.id.me_sem5:
                if(ischecked){
                    progressDialog.show();
                    try {
                        stopListening();
                        subjectRef= FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech")
                                .child("ME").child("year3").child("sem5");
                        // Keeps the rows in step with the sem5 node for as long as it stays the
                        // semester checked last.
                        subjectListener = subjectRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.hasChild("subject1")&& dataSnapshot.hasChild("subject2") &&
                                        dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4")&&
                                        dataSnapshot.hasChild("subject5")){
                                    String sub_1=dataSnapshot.child("subject1").getValue().toString();
                                    String sub_2=dataSnapshot.child("subject2").getValue().toString();
                                    String sub_3=dataSnapshot.child("subject3").getValue().toString();
                                    String sub_4=dataSnapshot.child("subject4").getValue().toString();
                                    String sub_5=dataSnapshot.child("subject5").getValue().toString();
                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    sub1.setText(sub_1);
                                    sub2.setText(sub_2);
                                    sub3.setText(sub_3);
                                    sub4.setText(sub_4);
                                    sub5.setText(sub_5);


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
                // Same flow for sem6; only the last key of the path differs from sem5.
                case R.id.me_sem6:
                if(ischecked){
                    progressDialog.show();
                    try {
                        stopListening();
                        subjectRef= FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech")
                                .child("ME").child("year3").child("sem6");
                        subjectListener = subjectRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.hasChild("subject1")&& dataSnapshot.hasChild("subject2") &&
                                        dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4")&&
                                        dataSnapshot.hasChild("subject5")){
                                    String sub_1=dataSnapshot.child("subject1").getValue().toString();
                                    String sub_2=dataSnapshot.child("subject2").getValue().toString();
                                    String sub_3=dataSnapshot.child("subject3").getValue().toString();
                                    String sub_4=dataSnapshot.child("subject4").getValue().toString();
                                    String sub_5=dataSnapshot.child("subject5").getValue().toString();
                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    sub1.setText(sub_1);
                                    sub2.setText(sub_2);
                                    sub3.setText(sub_3);
                                    sub4.setText(sub_4);
                                    sub5.setText(sub_5);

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
    /**
     * Fourth-year handler. me_sem7 reads five subjects like the earlier semesters, while me_sem8
     * reads four and blanks the fifth row.
     */
    public void radioButtonOnClick4(View view){
        boolean ischecked=((RadioButton)view).isChecked();
        switch (view.getId()){
            case R.id.me_sem7:
                if(ischecked){
                    progressDialog.show();
                    try {
                        stopListening();
                        subjectRef= FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech")
                                .child("ME").child("year4").child("sem7");
                        // Reads Subjects/Btech/ME/year4/sem7 and needs all five subjects before
                        // writing.
                        subjectListener = subjectRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.hasChild("subject1")&& dataSnapshot.hasChild("subject2") &&
                                        dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4")&&
                                        dataSnapshot.hasChild("subject5")){
                                    String sub_1=dataSnapshot.child("subject1").getValue().toString();
                                    String sub_2=dataSnapshot.child("subject2").getValue().toString();
                                    String sub_3=dataSnapshot.child("subject3").getValue().toString();
                                    String sub_4=dataSnapshot.child("subject4").getValue().toString();
                                    String sub_5=dataSnapshot.child("subject5").getValue().toString();
                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    sub1.setText(sub_1);
                                    sub2.setText(sub_2);
                                    sub3.setText(sub_3);
                                    sub4.setText(sub_4);
                                    sub5.setText(sub_5);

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
                // sem8 is the only case whose check and writes stop at subject4.
                case R.id.me_sem8:
                if(ischecked){
                    progressDialog.show();
                    try {
                        stopListening();
                        subjectRef= FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech")
                                .child("ME").child("year4").child("sem8");
                        subjectListener = subjectRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // the last semester has only four subjects
                                if (dataSnapshot.hasChild("subject1")&& dataSnapshot.hasChild("subject2") &&
                                        dataSnapshot.hasChild("subject3") && dataSnapshot.hasChild("subject4")){
                                    String sub_1=dataSnapshot.child("subject1").getValue().toString();
                                    String sub_2=dataSnapshot.child("subject2").getValue().toString();
                                    String sub_3=dataSnapshot.child("subject3").getValue().toString();
                                    String sub_4=dataSnapshot.child("subject4").getValue().toString();
                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    sub1.setText(sub_1);
                                    sub2.setText(sub_2);
                                    sub3.setText(sub_3);
                                    sub4.setText(sub_4);
                                    // Clears the fifth row so a name left from an earlier
                                    // five-subject semester doesn't stay beside sem8's four.
                                    sub5.setText("");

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

    /**
     * Back closes this screen and then starts Subjects as a new screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Intent intent = new Intent(BE_ME.this,Subjects.class);
        startActivity(intent);
    }

    /** Removes the listener of the semester checked before, so only the latest one fills the table. */
    private void stopListening() {
        // subjectRef is null before any semester has been checked, so the first call removes
        // nothing.
        if (subjectRef != null) {
            subjectRef.removeEventListener(subjectListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches before the screen goes away, so a later change to the node no longer calls back
        // into this screen's rows and dialog.
        stopListening();
        super.onDestroy();
    }
}
