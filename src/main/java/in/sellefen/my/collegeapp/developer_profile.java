/*
 * Profile picker: one click handler serves all three entries and maps the clicked view's id to
 * "1", "2" or "3" before starting About_view with it.
 */
package in.sellefen.my.collegeapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The three developer profiles. Each entry opens About_view with the string extra "arg" ("1", "2"
 * or "3") that picks the profile there.
 */
public class developer_profile extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer_profile);

        ScreenParts.closingToolbar(this, R.id.toolbar_developers, "About developers");

        // The activity itself is the listener, so all three clicks arrive in onClick below.
        findViewById(R.id.profile_1).setOnClickListener(this);
        findViewById(R.id.profile_2).setOnClickListener(this);
        findViewById(R.id.profile_3).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Defaults to "3", so any id other than profile_1 and profile_2, which here means only
        // profile_3, opens the third profile; for example, profile_2 sets "2".
        String arg = "3";
        switch (v.getId()) {
            case R.id.profile_1:
                arg = "1";
                break;
            case R.id.profile_2:
                arg = "2";
                break;
        }
        Intent intent = new Intent(this, About_view.class);
        intent.putExtra("arg", arg);
        startActivity(intent);
    }
}
