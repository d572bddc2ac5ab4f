package in.sellefen.my.collegeapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Subjects: one entry per branch, each opening that branch's year and semester picker.
 */
public class Subjects extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjects);

        ScreenParts.closingToolbar(this, R.id.toolbar_subjects, "Subjects");

        findViewById(R.id.btn_be_cs).setOnClickListener(this);
        findViewById(R.id.btn_be_ce).setOnClickListener(this);
        findViewById(R.id.btn_be_ex).setOnClickListener(this);
        findViewById(R.id.btn_be_me).setOnClickListener(this);
        findViewById(R.id.btn_poly_ce).setOnClickListener(this);
        findViewById(R.id.btn_poly_ex).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_be_cs:
                startActivity(new Intent(this, BE_CS.class));
                break;
            case R.id.btn_be_ce:
                startActivity(new Intent(this, BE_CE.class));
                break;
            case R.id.btn_be_ex:
                startActivity(new Intent(this, BE_EX.class));
                break;
            case R.id.btn_be_me:
                startActivity(new Intent(this, BE_ME.class));
                break;
            case R.id.btn_poly_ce:
                startActivity(new Intent(this, polyCE.class));
                break;
            case R.id.btn_poly_ex:
                startActivity(new Intent(this, polyEX.class));
                break;
        }
        // Each branch screen starts Subjects again on Back, so this copy is not kept below it.
        finish();
    }
}
