package in.sellefen.my.collegeapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Administration: opens the lists of directors, principal and registrar.
 */
public class admin extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);

        toolbar = findViewById(R.id.toolbar_admin);
        toolbar.setTitle("Administration");
        toolbar.setNavigationIcon(getDrawable(R.drawable.ic_clear_24px));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.btn_directors).setOnClickListener(this);
        findViewById(R.id.btn_principal).setOnClickListener(this);
        findViewById(R.id.btn_registrar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_directors:
                startActivity(new Intent(this, directors.class));
                break;
            case R.id.btn_principal:
                startActivity(new Intent(this, principal.class));
                break;
            case R.id.btn_registrar:
                startActivity(new Intent(this, registrar.class));
                break;
        }
    }
}
