/*
 * Shows the courses layout under a toolbar whose close icon goes back; the screen has no other
 * behavior.
 */
package in.sellefen.my.collegeapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The courses the app covers, listed from the "courses" string array.
 */
public class Courses extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courses);

        ScreenParts.closingToolbar(this, R.id.toolbar_courses, "Courses");
    }
}
