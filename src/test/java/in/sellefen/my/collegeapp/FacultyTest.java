/*
 * Robolectric tests for the staff screens: they seed the database with storeMember, click through
 * Services into the administration and faculty menus, and check the screens that start and the
 * rows their lists show. They also check that each list screen removes its database listeners when
 * it is destroyed, and that opening one academics section in Services hides another.
 */
package in.sellefen.my.collegeapp;

import static in.sellefen.my.collegeapp.Screens.idle;
import static in.sellefen.my.collegeapp.Screens.nextStarted;
import static in.sellefen.my.collegeapp.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Refusals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FacultyTest {

    private static void storeMember(String path, String name, String designation) {
        Map<String, Object> member = new HashMap<>();
        member.put("name", name);
        member.put("designation", designation);
        member.put("qualification", "M.Tech");
        member.put("image", "file:///nowhere/" + name + ".jpg");
        FirebaseDatabase.getInstance().getReference().child(path).setValue(member);
        idle();
    }

    /** The rows the list shows, laid out as on a screen. */
    private static RecyclerView laidOut(Activity screen, int list) {
        // A RecyclerView creates row views only during layout, so without this measure and layout
        // getChildCount would stay zero.
        RecyclerView recyclerView = screen.findViewById(list);
        // An exact 720x1280 pixels leaves room for every row the tests store, so each one is laid
        // out and counted.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 720, 1280);
        return recyclerView;
    }

    private static String rowText(RecyclerView list, int row, int id) {
        // row is the index among the child views laid out, starting at 0.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void administrationOpensDirectorsListedLive() throws Exception {
        DatabaseReference directorsRef = FirebaseDatabase.getInstance().getReference().child("Faculty/Directors");
        // Clears the node first, so members stored under it earlier in the run cannot add rows,
        // and the count starts at one.
        directorsRef.setValue(null);
        storeMember("Faculty/Directors/a", "Director One", "Chairman");
        Services services = open(Services.class);
        services.btn_administration.performClick();
        // Each click here starts a screen that open(nextStarted()) then brings up, and the same
        // pattern follows every click below.
        Activity admin = open(nextStarted());
        admin.findViewById(R.id.btn_directors).performClick();
        Activity directors = open(nextStarted());
        assertEquals(directors.class, directors.getClass());

        RecyclerView list = laidOut(directors, R.id.directors_list);
        assertEquals(1, list.getChildCount());
        assertEquals("Director One", rowText(list, 0, R.id.faculty_name));
        assertEquals("Chairman", rowText(list, 0, R.id.faculty_designation));

        // Stored while the screen is showing; the second row appears after a new layout, which
        // shows that the list follows the node live.
        storeMember("Faculty/Directors/b", "Director Two", "Member");
        list = laidOut(directors, R.id.directors_list);
        assertEquals(2, list.getChildCount());
        assertEquals("Director Two", rowText(list, 1, R.id.faculty_name));

        // The admin screen still works after starting directors, because opening a list does not
        // finish it.
        admin.findViewById(R.id.btn_principal).performClick();
        assertEquals(principal.class, open(nextStarted()).getClass());
        admin.findViewById(R.id.btn_registrar).performClick();
        assertEquals(registrar.class, open(nextStarted()).getClass());
    }

    @Test
    public void facultiesOpenEachDepartmentsList() throws Exception {
        // Only the mechanical department is seeded, so only its list is checked for rows, while CS
        // and EX are checked by screen class.
        storeMember("MEDepartment/m1", "Mech Teacher", "Professor");
        Services services = open(Services.class);
        services.btn_faculties.performClick();
        Activity faculties = open(nextStarted());
        faculties.findViewById(R.id.btn_faculty_cs).performClick();
        assertEquals(faculty_CS.class, open(nextStarted()).getClass());
        faculties.findViewById(R.id.btn_faculty_ex).performClick();
        assertEquals(faculty_EX.class, open(nextStarted()).getClass());
        faculties.findViewById(R.id.btn_faculty_me).performClick();
        Activity mechanical = open(nextStarted());
        RecyclerView list = laidOut(mechanical, R.id.faculty_list_ME);
        assertEquals("Mech Teacher", rowText(list, 0, R.id.faculty_name));
        assertEquals("M.Tech", rowText(list, 0, R.id.faculty_qualification));
    }

    @Test
    public void academicsSectionsOpenAndClose() throws Exception {
        Services services = open(Services.class);
        Button title = services.third_text_title;
        // The first click opens the third section and closes the first; a second click on the same
        // title closes it again.
        title.performClick();
        assertEquals(View.VISIBLE, services.third_text_content.getVisibility());
        assertEquals(View.GONE, services.first_text_content.getVisibility());
        title.performClick();
        assertEquals(View.GONE, services.third_text_content.getVisibility());
    }

    @Test
    public void closedListsStopListening() {
        // Parallel arrays: screens[i] reads paths[i], so both must keep the same order.
        Class<?>[] screens = {directors.class, principal.class, registrar.class, faculty_CS.class, faculty_EX.class, faculty_ME.class};
        String[] paths = {"Faculty/Directors", "Faculty/Principal", "Faculty/Registrar", "CSDepartment", "EXDepartment", "MEDepartment"};
        for (int i = 0; i < screens.length; i++) {
            // Counts are taken before and after, so listeners left by other tests do not affect
            // the check.
            int before = Refusals.listeners(paths[i]);
            // setup runs the screen through create, start and resume, where it registers on its
            // path.
            ActivityController<? extends Activity> list = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup();
            assertTrue(Refusals.listeners(paths[i]) > before);
            list.destroy();
            // The path is the failure message, naming the screen that kept a listener after
            // destroy.
            assertEquals(paths[i], before, Refusals.listeners(paths[i]));
        }
    }
}
