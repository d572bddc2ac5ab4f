/*
 * Entry check for a network connection: when this screen opens, ConnectionManager.checkConnection
 * decides between moving straight on to navBarActivity and showing a layout with a retry button.
 */
package in.sellefen.my.collegeapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class CheckInternet extends AppCompatActivity {
    Button retryButton;
    RelativeLayout layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_internet);
        retryButton = findViewById(R.id.angry_btn);
        layout = findViewById(R.id.layout);
        // On success, finish() removes this screen, so back from navBarActivity doesn't return to
        // it.
        if(ConnectionManager.checkConnection(getBaseContext())){
            startActivity(new Intent(CheckInternet.this,navBarActivity.class));
            finish();
        }else {
            layout.setVisibility(View.VISIBLE);
        }
        // retry by restarting this screen, which checks the connection again
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CheckInternet.this, CheckInternet.class);
                startActivity(i);
                // Finishing after starting the new copy keeps a single instance on the back stack,
                // however often retry is pressed.
                finish();
            }
        });
    }
}
