/*
 * Shows the subjects for a chosen year and semester. A spinner picks the year, which reveals one
 * of four radio groups, and checking a semester button attaches a Firebase realtime listener under
 * Subjects/Btech/<branch>/<yearN>/<semN>. Each listener waits until that node has all its subject
 * children, fills the text cells of a hidden table, shows the table and dismisses the progress
 * dialog. SubjectReference and subjectListener hold the current registration; stopListening
 * removes it before a new one is attached and again in onDestroy, so an earlier semester's data
 * cannot overwrite the table. Back and the toolbar arrow both finish this screen and open
 * Subjects.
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

import java.util.Objects;

/**
 * Screen listing subjects semester by semester. Its state is the view fields found once in
 * onCreate plus the single active database listener.
 */
public class BE_CE extends AppCompatActivity
{
    /**
     * The five cells of the subject table, filled in order from the children subject1 to subject5
     * of the selected semester node.
     */
    private TextView txt1, txt2, txt3, txt4, txt5;
    /**
     * One group per year: radioGroup1 holds the buttons for semesters 1 and 2, radioGroup2 for 3
     * and 4, and so on. Only the group for the spinner's year is made visible.
     */
    private RadioGroup radioGroup1, radioGroup2, radioGroup3, radioGroup4;
    /**
     * Year picker whose entries "1" to "4" choose which radio group is shown.
     */
    private Spinner ce_year;
    /**
     * Table around the five cells. It stays GONE until the first complete snapshot arrives.
     */
    private TableLayout tableLayout;
    Toolbar toolbar;
    /**
     * Shared by every semester handler: shown when a semester is checked and dismissed by that
     * semester's listener once its data is on screen.
     */
    ProgressDialog progressDialog;
    /**
     * Node of the currently selected semester. It is null until the first semester is checked,
     * which is why stopListening tests it.
     */
    DatabaseReference SubjectReference;
    /**
     * Listener registered on SubjectReference. The two fields are replaced together, so removing
     * this listener from that reference undoes the last registration.
     */
    ValueEventListener subjectListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide every id looked up below. Each field is used without a null
        // check, so a missing id fails at the first call on it.
        setContentView(R.layout.activity_be__ce);

        toolbar = findViewById(R.id.toolbar_subject_detail);
        toolbar.setTitle("Subject-Details");
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is expected to be
        // present; requireNonNull throws at once if it is not.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // The arrow goes through onBackPressed, so it also finishes this screen and opens Subjects
        // instead of only closing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        radioGroup1 = findViewById(R.id.radio_g1);
        radioGroup2 = findViewById(R.id.radio_g2);
        radioGroup3 = findViewById(R.id.radio_g3);
        radioGroup4 = findViewById(R.id.radio_g4);

        // INVISIBLE rather than GONE keeps the groups' space in the layout, so revealing one later
        // does not shift the other views.
        radioGroup1.setVisibility(View.INVISIBLE);
        radioGroup2.setVisibility(View.INVISIBLE);
        radioGroup3.setVisibility(View.INVISIBLE);
        radioGroup4.setVisibility(View.INVISIBLE);

        tableLayout = findViewById(R.id.table);
        // GONE takes no space, so the table appears only once a semester's data has been written
        // into the cells.
        tableLayout.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(this);

        txt1 = findViewById(R.id.r1);
        txt2 = findViewById(R.id.r2);
        txt3 = findViewById(R.id.r3);
        txt4 = findViewById(R.id.r4);
        txt5 = findViewById(R.id.r5);

        ce_year = findViewById(R.id.CE_year);
        // The blank first entry lets the spinner start with no year chosen; the mapping below
        // gives it no case.
        String [] items= new String[]{"","1", "2", "3", "4"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(BE_CE.this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ce_year.setAdapter(adapter);

        ce_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The displayed string, not the position, decides the year, so the items array and
                // the cases below must use the same labels.
                String select_year = ce_year.getItemAtPosition(i).toString();

                // Stays -1 for the blank entry, which matches no case in the second switch, so
                // every group keeps its current visibility.
                int opt = -1;
                switch (select_year)
                {
                    case "1":
                        opt = 0;
                        break;
                    case "2":
                        opt = 1;
                        break;
                    case "3":
                        opt = 2;
                        break;
                    case "4":
                        opt = 3;
                        break;
                }
                // Exactly one group is made visible and the other three are hidden. Example:
                // picking "3" gives opt 2, which shows radioGroup3 (semesters 5 and 6) and hides
                // groups 1, 2 and 4.
                switch (opt)
                {
                    case 0:
                    {
                        radioGroup1.setVisibility(View.VISIBLE);
                        radioGroup2.setVisibility(View.INVISIBLE);
                        radioGroup3.setVisibility(View.INVISIBLE);
                        radioGroup4.setVisibility(View.INVISIBLE);
                    }break;
                    case 1:
                    {
                        radioGroup2.setVisibility(View.VISIBLE);
                        radioGroup1.setVisibility(View.INVISIBLE);
                        radioGroup3.setVisibility(View.INVISIBLE);
                        radioGroup4.setVisibility(View.INVISIBLE);
                    }break;
                    case 2:
                    {
                        radioGroup3.setVisibility(View.VISIBLE);
                        radioGroup1.setVisibility(View.INVISIBLE);
                        radioGroup2.setVisibility(View.INVISIBLE);
                        radioGroup4.setVisibility(View.INVISIBLE);
                    }break;
                    case 3:
                    {
                        radioGroup4.setVisibility(View.VISIBLE);
                        radioGroup1.setVisibility(View.INVISIBLE);
                        radioGroup2.setVisibility(View.INVISIBLE);
                        radioGroup3.setVisibility(View.INVISIBLE);
                    }break;
                }
            }

            // Nothing is needed here; the groups simply keep whatever visibility the last
            // selection gave them.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



    }

    /**
     * Handles the buttons of the first-year group. It casts the view to RadioButton, so it must
     * only be given RadioButtons, and it acts only when the button has become checked.
     */
    public void radioButtonOnClick1(View view)
    {
        // Read before the switch so that an unchecked event for either id falls through without
        // touching the listener or the dialog.
        boolean isChecked = ((RadioButton) view).isChecked();
        switch (view.getId())
        {
            case R.id.ce_sem1:{
                if (isChecked)
                {
                    // Shown before the listener is attached, so it stays up until a snapshot
                    // holding all five subjects arrives or the read is cancelled.
                    progressDialog.show();
                    try {
                        // Must run before SubjectReference is reassigned. Otherwise the old node's
                        // listener could no longer be removed and would keep writing the previous
                        // semester into the table whenever that node changed.
                        stopListening();
                        // Builds the path child by child from the database root down to this
                        // semester's node.
                        SubjectReference = FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech").child("CSE").child("year1").child("sem1");
                        // A value listener fires once with the node's current contents and again
                        // on every later change, so the table tracks edits live until the listener
                        // is removed.
                        subjectListener = SubjectReference.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot)
                            {
                                // All five children must exist. If any is missing, the cells, the
                                // table visibility and the dialog are left unchanged until a later
                                // snapshot has the full set.
                                if ((snapshot.hasChild("subject1")) && (snapshot.hasChild("subject2")) && (snapshot.hasChild("subject3")) && (snapshot.hasChild("subject4")) && (snapshot.hasChild("subject5")))
                                {
                                    String s1, s2, s3, s4, s5;
                                    // hasChild has confirmed each of these children exists, so
                                    // getValue returns a value to convert; non-string values show
                                    // as their toString text.
                                    s1 = snapshot.child("subject1").getValue().toString();
                                    s2 = snapshot.child("subject2").getValue().toString();
                                    s3 = snapshot.child("subject3").getValue().toString();
                                    s4 = snapshot.child("subject4").getValue().toString();
                                    s5 = snapshot.child("subject5").getValue().toString();
                                    // The table is revealed and the dialog dismissed in the same
                                    // callback that fills the cells, so the table never appears
                                    // with missing entries.
                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    txt1.setText(s1);
                                    txt2.setText(s2);
                                    txt3.setText(s3);
                                    txt4.setText(s4);
                                    txt5.setText(s5);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {
                                // A cancelled read is handed to the shared helper along with the
                                // dialog, since no snapshot will arrive to dismiss it here.
                                ScreenParts.readFailed(progressDialog, error);
                            }
                        });

                    } catch (Exception e) {
                        // An exception while setting up the reference or the listener is only
                        // printed. The dialog already shown is not dismissed on this path.
                        e.printStackTrace();
                    }
                }
            }break;
            // Same steps as the first semester, pointed at the year1/sem2 node.
            case R.id.ce_sem2:{
                if (isChecked)
                {
                    progressDialog.show();
                    try {
                        stopListening();
                        SubjectReference = FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech").child("CSE").child("year1").child("sem2");
                        subjectListener = SubjectReference.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot)
                            {
                                if ((snapshot.hasChild("subject1")) && (snapshot.hasChild("subject2")) && (snapshot.hasChild("subject3")) && (snapshot.hasChild("subject4")) && (snapshot.hasChild("subject5")))
                                {
                                    String s1, s2, s3, s4, s5;
                                    s1 = snapshot.child("subject1").getValue().toString();
                                    s2 = snapshot.child("subject2").getValue().toString();
                                    s3 = snapshot.child("subject3").getValue().toString();
                                    s4 = snapshot.child("subject4").getValue().toString();
                                    s5 = snapshot.child("subject5").getValue().toString();
                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    txt1.setText(s1);
                                    txt2.setText(s2);
                                    txt3.setText(s3);
                                    txt4.setText(s4);
                                    txt5.setText(s5);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {
                                ScreenParts.readFailed(progressDialog, error);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }break;
        }
    }

    /**
     * Handles the second-year group, semesters 3 and 4. The steps match radioButtonOnClick1 and
     * differ only in the node path.
     */
    public void radioButtonOnClick2(View view)
    {
        boolean isChecked = ((RadioButton) view).isChecked();
        switch (view.getId())
        {
            case R.id.ce_sem3:{
                if (isChecked)
                {
                    progressDialog.show();
                    try {
                        stopListening();
                        // The branch segment here is "CE", which selects a different subtree from
                        // the one used by the first-year handler.
                        SubjectReference = FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech").child("CE").child("year2").child("sem3");
                        subjectListener = SubjectReference.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot)
                            {
                                // The five-child check decides whether the table is filled at all
                                // for semester 3.
                                if ((snapshot.hasChild("subject1")) && (snapshot.hasChild("subject2")) && (snapshot.hasChild("subject3")) && (snapshot.hasChild("subject4")) && (snapshot.hasChild("subject5")))
                                {
                                    String s1, s2, s3, s4, s5;
                                    s1 = snapshot.child("subject1").getValue().toString();
                                    s2 = snapshot.child("subject2").getValue().toString();
                                    s3 = snapshot.child("subject3").getValue().toString();
                                    s4 = snapshot.child("subject4").getValue().toString();
                                    s5 = snapshot.child("subject5").getValue().toString();
                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    txt1.setText(s1);
                                    txt2.setText(s2);
                                    txt3.setText(s3);
                                    txt4.setText(s4);
                                    txt5.setText(s5);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {
                                ScreenParts.readFailed(progressDialog, error);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }break;
            // Semester 4 follows the same sequence against year2/sem4.
            case R.id.ce_sem4:{
                if (isChecked)
                {
                    progressDialog.show();
                    try {
                        stopListening();
                        SubjectReference = FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech").child("CE").child("year2").child("sem4");
                        subjectListener = SubjectReference.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot)
                            {
                                if ((snapshot.hasChild("subject1")) && (snapshot.hasChild("subject2")) && (snapshot.hasChild("subject3")) && (snapshot.hasChild("subject4")) && (snapshot.hasChild("subject5")))
                                {
                                    String s1, s2, s3, s4, s5;
                                    s1 = snapshot.child("subject1").getValue().toString();
                                    s2 = snapshot.child("subject2").getValue().toString();
                                    s3 = snapshot.child("subject3").getValue().toString();
                                    s4 = snapshot.child("subject4").getValue().toString();
                                    s5 = snapshot.child("subject5").getValue().toString();
                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    txt1.setText(s1);
                                    txt2.setText(s2);
                                    txt3.setText(s3);
                                    txt4.setText(s4);
                                    txt5.setText(s5);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {
                                ScreenParts.readFailed(progressDialog, error);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }break;
        }
    }

    /**
     * Handles the third-year group, semesters 5 and 6, with the same show, remove, attach and fill
     * order.
     */
    public void radioButtonOnClick3(View view)
    {
        boolean isChecked = ((RadioButton) view).isChecked();
        switch (view.getId())
        {
            case R.id.ce_sem5:{
                if (isChecked)
                {
                    progressDialog.show();
                    try {
                        stopListening();
                        // Path for semester 5, under year3.
                        SubjectReference = FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech").child("CE").child("year3").child("sem5");
                        subjectListener = SubjectReference.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot)
                            {
                                if ((snapshot.hasChild("subject1")) && (snapshot.hasChild("subject2")) && (snapshot.hasChild("subject3")) && (snapshot.hasChild("subject4")) && (snapshot.hasChild("subject5")))
                                {
                                    String s1, s2, s3, s4, s5;
                                    s1 = snapshot.child("subject1").getValue().toString();
                                    s2 = snapshot.child("subject2").getValue().toString();
                                    s3 = snapshot.child("subject3").getValue().toString();
                                    s4 = snapshot.child("subject4").getValue().toString();
                                    s5 = snapshot.child("subject5").getValue().toString();
                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    txt1.setText(s1);
                                    txt2.setText(s2);
                                    txt3.setText(s3);
                                    txt4.setText(s4);
                                    txt5.setText(s5);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {
                                ScreenParts.readFailed(progressDialog, error);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }break;
            // Semester 6 uses year3/sem6 and the same five-subject requirement.
            case R.id.ce_sem6:{
                if (isChecked)
                {
                    progressDialog.show();
                    try {
                        stopListening();
                        SubjectReference = FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech").child("CE").child("year3").child("sem6");
                        subjectListener = SubjectReference.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot)
                            {
                                if ((snapshot.hasChild("subject1")) && (snapshot.hasChild("subject2")) && (snapshot.hasChild("subject3")) && (snapshot.hasChild("subject4")) && (snapshot.hasChild("subject5")))
                                {
                                    String s1, s2, s3, s4, s5;
                                    s1 = snapshot.child("subject1").getValue().toString();
                                    s2 = snapshot.child("subject2").getValue().toString();
                                    s3 = snapshot.child("subject3").getValue().toString();
                                    s4 = snapshot.child("subject4").getValue().toString();
                                    s5 = snapshot.child("subject5").getValue().toString();
                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    txt1.setText(s1);
                                    txt2.setText(s2);
                                    txt3.setText(s3);
                                    txt4.setText(s4);
                                    txt5.setText(s5);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {
                                ScreenParts.readFailed(progressDialog, error);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }break;
        }
    }

    /**
     * Handles the fourth-year group. Semester 7 follows the five-subject pattern, while semester 8
     * reads only four subjects.
     */
    public void radioButtonOnClick4(View view)
    {
        boolean isChecked = ((RadioButton) view).isChecked();
        switch (view.getId())
        {
            case R.id.ce_sem7:{
                if (isChecked)
                {
                    progressDialog.show();
                    try {
                        stopListening();
                        // Path for semester 7, under year4.
                        SubjectReference = FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech").child("CE").child("year4").child("sem7");
                        subjectListener = SubjectReference.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot)
                            {
                                if ((snapshot.hasChild("subject1")) && (snapshot.hasChild("subject2")) && (snapshot.hasChild("subject3")) && (snapshot.hasChild("subject4")) && (snapshot.hasChild("subject5")))
                                {
                                    String s1, s2, s3, s4, s5;
                                    s1 = snapshot.child("subject1").getValue().toString();
                                    s2 = snapshot.child("subject2").getValue().toString();
                                    s3 = snapshot.child("subject3").getValue().toString();
                                    s4 = snapshot.child("subject4").getValue().toString();
                                    s5 = snapshot.child("subject5").getValue().toString();
                                    tableLayout.setVisibility(View.VISIBLE);
                                    progressDialog.dismiss();
                                    txt1.setText(s1);
                                    txt2.setText(s2);
                                    txt3.setText(s3);
                                    txt4.setText(s4);
                                    txt5.setText(s5);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {
                                ScreenParts.readFailed(progressDialog, error);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }break;
            // Semester 8 differs from the others: it requires four children instead of five and
            // does not call progressDialog.show before attaching.
            case R.id.ce_sem8:{
                if (isChecked)
                {
                    // stopListening still runs first, so a listener left from semester 7 or any
                    // other semester is removed before this one is attached.
                    try {
                        stopListening();
                        SubjectReference = FirebaseDatabase.getInstance().getReference().child("Subjects").child("Btech").child("CE").child("year4").child("sem8");
                        subjectListener = SubjectReference.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot)
                            {
                                // Only subject1 to subject4 are required, so a node with four
                                // subjects fills the table; any fifth child is ignored.
                                if ((snapshot.hasChild("subject1")) && (snapshot.hasChild("subject2")) && (snapshot.hasChild("subject3")) && (snapshot.hasChild("subject4")))
                                {
                                    String s1, s2, s3, s4;
                                    s1 = snapshot.child("subject1").getValue().toString();
                                    s2 = snapshot.child("subject2").getValue().toString();
                                    s3 = snapshot.child("subject3").getValue().toString();
                                    s4 = snapshot.child("subject4").getValue().toString();
                                    // Dismissing a dialog that is not showing is harmless here, so
                                    // this works whether or not an earlier semester left it open.
                                    progressDialog.dismiss();
                                    tableLayout.setVisibility(View.VISIBLE);
                                    txt1.setText(s1);
                                    txt2.setText(s2);
                                    txt3.setText(s3);
                                    txt4.setText(s4);
                                    // The fifth cell is cleared so it does not keep the subject
                                    // from the previously shown semester. Example: after semester
                                    // 7 fills five cells, semester 8 overwrites four and blanks
                                    // the fifth.
                                    txt5.setText("");
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {
                                ScreenParts.readFailed(progressDialog, error);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }break;
        }
    }

    /**
     * Also reached from the toolbar arrow. It leaves this screen and explicitly starts Subjects,
     * so the user returns there whatever screen opened this one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish ensures this activity is closed even if the default back handling did not already
        // close it.
        finish();
        // A fresh Subjects screen is started each time, rather than relying on the back stack to
        // return to one.
        startActivity(new Intent(BE_CE.this, Subjects.class));

    }

    /** Removes the listener of the semester checked before, so only the latest one fills the table. */
    private void stopListening() {
        // The reference is null before the first semester is checked, so calling this from
        // onDestroy with nothing registered does nothing.
        if (SubjectReference != null) {
            // The listener is removed from the exact reference it was added to; the paired fields
            // ensure that reference and listener match.
            SubjectReference.removeEventListener(subjectListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so no snapshot callback can write into this screen's views
        // or dismiss its dialog after the activity is destroyed.
        stopListening();
        super.onDestroy();
    }
}
