/*
 * Menu screen where each of three buttons starts one department's faculty list through
 * ScreenParts.opens, and the close icon returns to the previous screen.
 */
package in.sellefen.my.collegeapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Faculties: opens the faculty list of each department.
 */
public class Faculties_details extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculties_details);
        ScreenParts.closingToolbar(this, R.id.toolbar_faculties, "Faculties");

        // Each button starts a new screen and leaves this one open below it, so Back comes back
        // here.
        ScreenParts.opens(this, R.id.btn_faculty_cs, faculty_CS.class);
        ScreenParts.opens(this, R.id.btn_faculty_ex, faculty_EX.class);
        ScreenParts.opens(this, R.id.btn_faculty_me, faculty_ME.class);
    }
}
