/*
 * Shows one of three fixed profile cards, each a name, a quote and a photo, chosen by the string
 * extra "arg" from the launching intent. Before that, on Lollipop and later, it tints the status
 * bar and the navigation bar with two different colour resources.
 */
package in.sellefen.my.collegeapp;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class About_view extends AppCompatActivity {
    TextView nameText, descriptionText;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_view);
        nameText = findViewById(R.id.usr_name);
        descriptionText = findViewById(R.id.usr_description);
        imageView = findViewById(R.id.usr_image);

        // Drawing system bar backgrounds with translucency cleared is required before either bar
        // colour takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.rgpvBackground));
            window.setNavigationBarColor(getResources().getColor(R.color.rgpvRed));
        }
        // The launching intent must carry extras with a non-null "arg" string, because it is
        // dereferenced directly.
        Bundle bundle = getIntent().getExtras();
        String arg = bundle.getString("arg");
        // Only the exact strings "1" and "2" select the first two profiles. Any other value falls
        // through to the third, so "3", "0" or " 1" with a space all show the third card.
        if (arg.equals("1")) {
            nameText.setText("ROHAN MEHRA");
            descriptionText.setText("You can easily make everything whatever you think but to achieve that you have to pay full attention and have to do hard work");
            imageView.setImageResource(R.drawable.ajay);
        } else if (arg.equals("2")) {
            nameText.setText("KAVYA JOSHI");
            descriptionText.setText("You Learn More From Failure Than From Success. Don’t Let It Stop You. Failure Builds Character");
            imageView.setImageResource(R.drawable.nikita);
        } else {
            nameText.setText("MEERA PATEL");
            descriptionText.setText("Once we believe in ourselves, we can risk curiosity, wonder, spontaneous delight, or any experience that reveals the human spirit");
            imageView.setImageResource(R.drawable.shivi);
        }
    }
}
