/*
 * Branch menu: six buttons each start one branch's year and semester screen, and every start made
 * from here also closes this screen.
 */
package in.sellefen.my.collegeapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Subjects: one entry per branch, each opening that branch's year and semester picker.
 */
public class Subjects extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjects);
        ScreenParts.closingToolbar(this, R.id.toolbar_subjects, "Subjects");

        // opens calls startActivity on this activity, so these clicks go through the override
        // below and finish this screen too.
        ScreenParts.opens(this, R.id.btn_be_cs, BE_CS.class);
        ScreenParts.opens(this, R.id.btn_be_ce, BE_CE.class);
        ScreenParts.opens(this, R.id.btn_be_ex, BE_EX.class);
        ScreenParts.opens(this, R.id.btn_be_me, BE_ME.class);
        ScreenParts.opens(this, R.id.btn_poly_ce, polyCE.class);
        ScreenParts.opens(this, R.id.btn_poly_ex, polyEX.class);
    }

    /**
     * Each branch screen starts Subjects again on Back, so this copy is not kept below it.
     */
    @Override
    public void startActivity(Intent intent) {
        // Started first, then finished; for example, tapping the BE_CS button starts BE_CS and
        // removes Subjects from the back stack.
        super.startActivity(intent);
        finish();
    }
}
