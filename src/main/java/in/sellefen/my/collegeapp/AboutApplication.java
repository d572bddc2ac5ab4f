/*
 * Shows a static about screen with a black toolbar used as the action bar. The toolbar's close
 * icon acts like the system back button. On Lollipop and later the status bar is painted black to
 * match the toolbar.
 */
package in.sellefen.my.collegeapp;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class AboutApplication extends AppCompatActivity {
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_application);


        toolbar=findViewById(R.id.toolbar_aboutApplication);
        toolbar.setBackgroundColor(getResources().getColor(R.color.black));
        toolbar.setTitle("About Application");
        toolbar.setNavigationIcon(getDrawable(R.drawable.ic_clear_24px));
        setSupportActionBar(toolbar);


        // The navigation icon only finishes this screen through onBackPressed, so closing it
        // behaves exactly like the hardware back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Window status-bar colouring exists only from Lollipop on. System bar backgrounds must be
        // drawn and translucent status cleared, or setStatusBarColor has no visible effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.black));

        }
    }
}
