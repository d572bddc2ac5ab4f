/*
 * Administration menu: three buttons each start one of the directors, principal and registrar
 * lists, leaving this screen below them on the back stack.
 */
package in.sellefen.my.collegeapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Administration: opens the lists of directors, principal and registrar.
 */
public class admin extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
        ScreenParts.closingToolbar(this, R.id.toolbar_admin, "Administration");

        // Each list screen is a separate activity, started without extras.
        ScreenParts.opens(this, R.id.btn_directors, directors.class);
        ScreenParts.opens(this, R.id.btn_principal, principal.class);
        ScreenParts.opens(this, R.id.btn_registrar, registrar.class);
    }
}
