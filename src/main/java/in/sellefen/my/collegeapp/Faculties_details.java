package in.sellefen.my.collegeapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Faculties: opens the faculty list of each department.
 */
public class Faculties_details extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculties_details);

        toolbar = findViewById(R.id.toolbar_faculties);
        toolbar.setTitle("Faculties");
        toolbar.setNavigationIcon(getDrawable(R.drawable.ic_clear_24px));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.btn_faculty_cs).setOnClickListener(this);
        findViewById(R.id.btn_faculty_ex).setOnClickListener(this);
        findViewById(R.id.btn_faculty_me).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_faculty_cs:
                startActivity(new Intent(this, faculty_CS.class));
                break;
            case R.id.btn_faculty_ex:
                startActivity(new Intent(this, faculty_EX.class));
                break;
            case R.id.btn_faculty_me:
                startActivity(new Intent(this, faculty_ME.class));
                break;
        }
    }
}
