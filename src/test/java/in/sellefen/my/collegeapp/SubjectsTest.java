/*
 * Checks the subject screens: the hub opens one screen per branch. Each branch screen shows a
 * table filled from the in-memory database at Subjects/<course>/<branch>/year<n>/sem<m>, once a
 * year is picked in its spinner and a semester button is clicked. Data is written with
 * storeSubjects, and idle() follows each write or click so the stub's posted listener events reach
 * the screen. Refusals is used to count the listeners left on a path and to refuse a read.
 */
package in.sellefen.my.collegeapp;

import static in.sellefen.my.collegeapp.Screens.idle;
import static in.sellefen.my.collegeapp.Screens.nextStarted;
import static in.sellefen.my.collegeapp.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Refusals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SubjectsTest {

    /**
     * Writes count children named subject1, subject2 and so on, each holding the prefix plus its
     * number. For Final and 4, that gives subject1 = Final 1 through subject4 = Final 4. setValue
     * replaces everything at the path, so a second call for the same path drops the old children.
     */
    private static void storeSubjects(String path, String prefix, int count) {
        Map<String, Object> subjects = new HashMap<>();
        for (int i = 1; i <= count; i++) {
            subjects.put("subject" + i, prefix + " " + i);
        }
        FirebaseDatabase.getInstance().getReference().child(path).setValue(subjects);
        idle();
    }

    /**
     * idle() lets the screen react to the new selection before the test looks at its semester
     * buttons.
     */
    private static void chooseYear(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        idle();
    }

    private static String cell(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void hubOpensEachBranchAndBackComesBackToIt() throws Exception {
        Subjects hub = open(Subjects.class);
        int[] buttons = {R.id.btn_be_cs, R.id.btn_be_ce, R.id.btn_be_ex, R.id.btn_be_me, R.id.btn_poly_ce, R.id.btn_poly_ex};
        Class<?>[] screens = {BE_CS.class, BE_CE.class, BE_EX.class, BE_ME.class, polyCE.class, polyEX.class};
        for (int i = 0; i < buttons.length; i++) {
            hub.findViewById(buttons[i]).performClick();
            Activity branch = open(nextStarted());
            assertEquals(screens[i], branch.getClass());
            // Back is checked only for the first four entries, the BE branches; for the two
            // polytechnic screens only the opened class is checked.
            if (i < 4) {
                branch.onBackPressed();
                assertEquals(Subjects.class.getName(), nextStarted().getComponent().getClassName());
            }
        }
    }

    @Test
    public void civilFirstYearShowsEachSemestersOwnSubjects() throws Exception {
        // First-year data is stored under the CSE path, and the civil screen is expected to show
        // it.
        storeSubjects("Subjects/Btech/CSE/year1/sem1", "Semester one", 5);
        storeSubjects("Subjects/Btech/CSE/year1/sem2", "Semester two", 5);
        BE_CE screen = open(BE_CE.class);
        View table = screen.findViewById(R.id.table);
        assertEquals(View.GONE, table.getVisibility());

        // Spinner position 1 is the first year; position 2 gives the second year on the computer
        // science screen below.
        chooseYear(screen, R.id.CE_year, 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.radio_g1).getVisibility());
        screen.findViewById(R.id.ce_sem1).performClick();
        idle();
        assertEquals(View.VISIBLE, table.getVisibility());
        assertEquals("Semester one 1", cell(screen, R.id.r1));
        assertEquals("Semester one 5", cell(screen, R.id.r5));

        screen.findViewById(R.id.ce_sem2).performClick();
        idle();
        assertEquals("Semester two 3", cell(screen, R.id.r3));
    }

    @Test
    public void yearShowsOnlyItsSemestersAndTableFollowsTheDatabase() throws Exception {
        storeSubjects("Subjects/Btech/CSE/year2/sem3", "Data structures", 5);
        BE_CS screen = open(BE_CS.class);
        chooseYear(screen, R.id.year, 2);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.radioGroup1).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.radioGroup2).getVisibility());
        screen.findViewById(R.id.cs_sem3).performClick();
        idle();
        assertEquals("Data structures 2", cell(screen, R.id.s2));

        // A change to one child of the open semester must reach the table without another click,
        // so the screen keeps listening after the first load.
        FirebaseDatabase.getInstance().getReference().child("Subjects/Btech/CSE/year2/sem3/subject2").setValue("Algorithms");
        idle();
        assertEquals("Algorithms", cell(screen, R.id.s2));
    }

    @Test
    public void lastSemesterHasFourSubjectsAndIncompleteDataShowsNoTable() throws Exception {
        // Seventh semester gets only four subjects, which counts as incomplete, so no table is
        // shown; the eighth's four are complete.
        storeSubjects("Subjects/Btech/ME/year4/sem7", "Incomplete", 4);
        storeSubjects("Subjects/Btech/ME/year4/sem8", "Final", 4);
        storeSubjects("Subjects/Btech/CSE/year1/sem1", "First", 5);
        BE_ME screen = open(BE_ME.class);
        chooseYear(screen, R.id.ME_year, 4);
        screen.findViewById(R.id.me_sem7).performClick();
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.table).getVisibility());

        chooseYear(screen, R.id.ME_year, 1);
        screen.findViewById(R.id.me_sem1).performClick();
        idle();
        assertEquals("First 5", cell(screen, R.id.row5));
        chooseYear(screen, R.id.ME_year, 4);
        screen.findViewById(R.id.me_sem8).performClick();
        idle();
        assertEquals("Final 4", cell(screen, R.id.row4));
        // The fifth row showed First 5 for semester one and must be emptied when the four-subject
        // eighth semester replaces it.
        assertEquals("", cell(screen, R.id.row5));
    }

    @Test
    public void polytechnicStartsAtYearTwo() throws Exception {
        storeSubjects("Subjects/PTDC/EX/year3/sem5", "Machines", 5);
        polyEX screen = open(polyEX.class);
        // Polytechnic years begin at two, so position 2 is the third year and shows the group
        // holding semester five.
        chooseYear(screen, R.id.polyEX_year, 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.radio_G3).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.radio_G2).getVisibility());
        screen.findViewById(R.id.polyEX_sem5).performClick();
        idle();
        assertEquals("Machines 1", cell(screen, R.id.r1));
    }

    @Test
    public void onlyTheSemesterCheckedLastIsListenedToUntilTheScreenCloses() {
        storeSubjects("Subjects/PTDC/CE/year2/sem3", "Surveying", 5);
        storeSubjects("Subjects/PTDC/CE/year2/sem4", "Hydraulics", 5);
        // Built with a controller rather than open, so the test can destroy the screen and then
        // check that no listener is left.
        ActivityController<polyCE> controller = Robolectric.buildActivity(polyCE.class).setup();
        polyCE screen = controller.get();
        chooseYear(screen, R.id.polyCE_year, 1);
        screen.findViewById(R.id.polyCE_sem3).performClick();
        idle();
        screen.findViewById(R.id.polyCE_sem4).performClick();
        idle();
        // Rewriting sem3 after sem4 was chosen must not change the table; its listener is expected
        // to be gone, leaving Hydraulics shown.
        storeSubjects("Subjects/PTDC/CE/year2/sem3", "Changed", 5);
        assertEquals("Hydraulics 1", cell(screen, R.id.r1));
        assertEquals(0, Refusals.listeners("Subjects/PTDC/CE/year2/sem3"));

        controller.destroy();
        assertEquals(0, Refusals.listeners("Subjects/PTDC/CE/year2/sem4"));
    }

    @Test
    public void aRefusedReadClosesTheDialogAndSaysWhy() throws Exception {
        BE_EX screen = open(BE_EX.class);
        chooseYear(screen, R.id.Ex_year, 3);
        screen.findViewById(R.id.ex_sem5).performClick();
        // It is taken before idle(), while the read is pending, so it is the waiting dialog the
        // refusal must close.
        Dialog waiting = ShadowDialog.getLatestDialog();
        Refusals.refuse("Subjects/Btech/Ex/year3/sem5");
        idle();
        assertFalse(waiting.isShowing());
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
    }
}
