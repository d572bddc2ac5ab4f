/*
 * Presents four collapsible sections, each a title button above a content text view, plus a
 * toolbar whose up arrow works like back. Every title button runs the same toggle against its own
 * content view. The content's current visibility is the only state kept, so a tap flips between
 * collapsed (GONE, white title, expand-more icon) and expanded (VISIBLE, orange title, expand-less
 * icon). Sections toggle independently, so opening one leaves the others unchanged. Every view is
 * looked up in onCreate after setContentView, so the layout must define each id used here.
 */
package in.sellefen.my.collegeapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Objects;

public class About_Gsce extends AppCompatActivity {
    Toolbar about_gsce_toolbar;
    /**
     * Titles and contents pair by ordinal (first with first, and so on), and that pairing exists
     * only in the listeners below.
     */
    Button first_text_title, second_text_title, third_text_title, fourth_text_title;
    TextView first_text_content, second_text_content, third_text_content, fourth_text_content;
    LinearLayout linearLayout;
    ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_gsce);

        first_text_title = findViewById(R.id.first_text_title);
        second_text_title = findViewById(R.id.second_text_title);
        third_text_title = findViewById(R.id.third_text_title);
        fourth_text_title = findViewById(R.id.fourth_text_title);

        first_text_content = findViewById(R.id.first_text_content);
        second_text_content = findViewById(R.id.second_text_content);
        third_text_content = findViewById(R.id.third_text_content);
        fourth_text_content = findViewById(R.id.fourth_text_content);

        scrollView = findViewById(R.id.scroll_about_gsce);
        linearLayout = findViewById(R.id.linear_about_gsce);
        // The test is only for GONE, so a content view that starts as INVISIBLE counts as
        // expanded. Its first tap goes to the else branch and collapses it to GONE.
        first_text_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (first_text_content.getVisibility() == View.GONE) {
                    // The arrow goes in the right-hand slot of the left, top, right, bottom
                    // argument order, sized to its intrinsic bounds. The other slots are passed
                    // null, so any other compound icons are cleared.
                    first_text_title.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.baseline_expand_less_24), null);
                    first_text_title.setBackgroundColor(getColor(R.color.orange));
                    first_text_content.setVisibility(View.VISIBLE);
                } else {
                    first_text_title.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.baseline_expand_more_24), null);
                    // Collapsing restores the white background, so the title colour always signals
                    // whether its section is open.
                    first_text_title.setBackgroundColor(getColor(R.color.white));
                    first_text_content.setVisibility(View.GONE);
                }
            }
        });
        // Same toggle as the first section, bound to the second pair. Any change to the look or
        // behaviour must be repeated in all four listeners to keep the sections consistent.
        second_text_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (second_text_content.getVisibility() == View.GONE) {
                    second_text_title.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.baseline_expand_less_24), null);
                    second_text_title.setBackgroundColor(getColor(R.color.orange));
                    second_text_content.setVisibility(View.VISIBLE);
                } else {
                    second_text_title.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.baseline_expand_more_24), null);
                    second_text_title.setBackgroundColor(getColor(R.color.white));
                    second_text_content.setVisibility(View.GONE);
                }
            }
        });

        // Third section uses the identical expand and collapse logic.
        third_text_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (third_text_content.getVisibility() == View.GONE) {
                    third_text_title.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.baseline_expand_less_24), null);
                    third_text_title.setBackgroundColor(getColor(R.color.orange));
                    third_text_content.setVisibility(View.VISIBLE);
                } else {
                    third_text_title.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.baseline_expand_more_24), null);
                    third_text_title.setBackgroundColor(getColor(R.color.white));
                    third_text_content.setVisibility(View.GONE);
                }
            }
        });
        // Fourth section, same logic again.
        fourth_text_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fourth_text_content.getVisibility() == View.GONE) {
                    fourth_text_title.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.baseline_expand_less_24), null);
                    fourth_text_title.setBackgroundColor(getColor(R.color.orange));
                    fourth_text_content.setVisibility(View.VISIBLE);
                } else {
                    fourth_text_title.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.baseline_expand_more_24), null);
                    fourth_text_title.setBackgroundColor(getColor(R.color.white));
                    fourth_text_content.setVisibility(View.GONE);
                }
            }
        });
        // The toolbar is configured after the section listeners. The order between them does not
        // matter because neither touches the other.
        about_gsce_toolbar = findViewById(R.id.about_gsce);
        about_gsce_toolbar.setTitle("About GSCE");
        setSupportActionBar(about_gsce_toolbar);
        // requireNonNull throws immediately if no support action bar was installed, instead of
        // failing later. Enabling home-as-up shows the arrow, and the listener below makes it
        // behave as back rather than navigating to a parent activity.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        about_gsce_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
