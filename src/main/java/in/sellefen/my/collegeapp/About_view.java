package in.sellefen.my.collegeapp;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Profile screen. The string extra "arg" selects one of three fixed sets of name, quote and
 * picture.
 */
public class About_view extends AppCompatActivity {
    TextView musr_name, musr_description;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_view);
        musr_name = findViewById(R.id.usr_name);
        musr_description = findViewById(R.id.usr_description);
        imageView = findViewById(R.id.usr_image);

        // Status and navigation bar colours need API 21. The same flag rule applies: system bar
        // backgrounds on, translucent status off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.rgpvBackground));
            window.setNavigationBarColor(getResources().getColor(R.color.rgpvRed));
        }
        // The intent must carry extras with a string "arg". "1" and "2" select the first two
        // profiles; any other value shows the third.
        Bundle bundle = getIntent().getExtras();
        String name = bundle.getString("arg");
        if (name.equals("1")) {
            musr_name.setText("ROHAN MEHRA");
            musr_description.setText("You can easily make everything whatever you think but to achieve that you have to pay full attention and have to do hard work");
            imageView.setImageResource(R.drawable.ajay);
        } else if (name.equals("2")) {
            musr_name.setText("KAVYA JOSHI");
            musr_description.setText("You Learn More From Failure Than From Success. Don’t Let It Stop You. Failure Builds Character");
            imageView.setImageResource(R.drawable.nikita);
        } else {
            musr_name.setText("MEERA PATEL");
            musr_description.setText("Once we believe in ourselves, we can risk curiosity, wonder, spontaneous delight, or any experience that reveals the human spirit");
            imageView.setImageResource(R.drawable.shivi);
        }
    }
}
