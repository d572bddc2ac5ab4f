/*
 * Shows an academics screen of four collapsible sections, plus two buttons that open the
 * administration and faculty screens. Each title button toggles its own content view between GONE
 * and VISIBLE and flips its arrow icon and a section-specific highlight color with it. Sections
 * don't affect each other, so any number can be open at once. The content view's visibility is the
 * only state kept, so what the first tap does depends on how the layout starts each section.
 */
package in.sellefen.my.collegeapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Services extends AppCompatActivity {
    Toolbar toolbar;
    Button first_text_title,second_text_title,third_text_title,fourth_text_title;
    TextView first_text_content,second_text_content,third_text_content,fourth_text_content;
    Button btn_administration,btn_faculties;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_services);

        toolbar = findViewById(R.id.facilities_toolbar);
        toolbar.setTitle("Academics");
        // The close icon goes back, which finishes this screen.
        toolbar.setNavigationIcon(getDrawable(R.drawable.ic_clear_24px));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        first_text_title = findViewById(R.id.first_text_title);
        second_text_title = findViewById(R.id.second_text_title);
        third_text_title = findViewById(R.id.third_text_title);
        fourth_text_title = findViewById(R.id.fourth_text_title);

        first_text_content = findViewById(R.id.first_text_content);
        second_text_content = findViewById(R.id.second_text_content);
        third_text_content = findViewById(R.id.third_text_content);
        fourth_text_content = findViewById(R.id.fourth_text_content);

        btn_administration = findViewById(R.id.btn_administration);
        btn_faculties = findViewById(R.id.btn_faculties);


        // Opens the administration screen on top of this one; no extras are passed.
        btn_administration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent =new Intent(getBaseContext(),admin.class);
                startActivity(intent);
            }
        });

        // Opens the faculty details screen on top of this one, also without extras.
        btn_faculties.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getBaseContext(),Faculties_details.class);
                startActivity(intent);
            }
        });

        // The open or closed state is read from the content view itself. GONE expands; anything
        // else, VISIBLE or INVISIBLE, collapses. Expanding puts the "less" arrow at the title's
        // end and the section color behind it, and collapsing restores the "more" arrow and white.
        first_text_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(first_text_content.getVisibility()==View.GONE) {
                    first_text_title.setCompoundDrawablesWithIntrinsicBounds(null,null,getDrawable(R.drawable.baseline_expand_less_24),null);
                    first_text_title.setBackgroundColor(getColor(R.color.sky_blue));
                    first_text_content.setVisibility(View.VISIBLE);
                }
                else {
                    first_text_title.setCompoundDrawablesWithIntrinsicBounds(null,null,getDrawable(R.drawable.baseline_expand_more_24),null);
                    first_text_title.setBackgroundColor(getColor(R.color.white));
                    first_text_content.setVisibility(View.GONE);
                }
            }
        });

        // Same toggle as the first section, with orange as the open color.
        second_text_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(second_text_content.getVisibility()==View.GONE) {
                    second_text_title.setCompoundDrawablesWithIntrinsicBounds(null,null,getDrawable(R.drawable.baseline_expand_less_24),null);
                    second_text_title.setBackgroundColor(getColor(R.color.orange));
                    second_text_content.setVisibility(View.VISIBLE);
                }
                else {
                    second_text_title.setCompoundDrawablesWithIntrinsicBounds(null,null,getDrawable(R.drawable.baseline_expand_more_24),null);
                    second_text_title.setBackgroundColor(getColor(R.color.white));
                    second_text_content.setVisibility(View.GONE);
                }
            }
        });

        // Same toggle, with lemon as the open color.
        third_text_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(third_text_content.getVisibility()==View.GONE) {
                    third_text_title.setCompoundDrawablesWithIntrinsicBounds(null,null,getDrawable(R.drawable.baseline_expand_less_24),null);
                    third_text_title.setBackgroundColor(getColor(R.color.lemon));
                    third_text_content.setVisibility(View.VISIBLE);
                }
                else {
                    third_text_title.setCompoundDrawablesWithIntrinsicBounds(null,null,getDrawable(R.drawable.baseline_expand_more_24),null);
                    third_text_title.setBackgroundColor(getColor(R.color.white));
                    third_text_content.setVisibility(View.GONE);
                }
            }
        });

        // Same toggle, with green as the open color. Each of the four is written out in full, so a
        // change to the toggle behaviour has to be made in all four.
        fourth_text_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(fourth_text_content.getVisibility()==View.GONE) {
                    fourth_text_title.setCompoundDrawablesWithIntrinsicBounds(null,null,getDrawable(R.drawable.baseline_expand_less_24),null);
                    fourth_text_title.setBackgroundColor(getColor(R.color.green));
                    fourth_text_content.setVisibility(View.VISIBLE);
                }
                else {
                    fourth_text_title.setCompoundDrawablesWithIntrinsicBounds(null,null,getDrawable(R.drawable.baseline_expand_more_24),null);
                    fourth_text_title.setBackgroundColor(getColor(R.color.white));
                    fourth_text_content.setVisibility(View.GONE);
                }
            }
        });
    }
}
