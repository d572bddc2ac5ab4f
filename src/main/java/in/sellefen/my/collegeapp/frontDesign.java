/*
 * Shows the activity_front_design layout and nothing more. It attaches no listeners and keeps no
 * data.
 */
package in.sellefen.my.collegeapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class frontDesign extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_front_design );

    }
}
