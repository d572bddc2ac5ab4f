/*
 * Contact screen that opens the phone dialer on a fixed number when one of four text views is
 * tapped. Each view has its own method, and each method builds the same dial intent. The toolbar's
 * up arrow runs the same back handling as the device key.
 */
package in.sellefen.my.collegeapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Objects;

public class Call_us extends AppCompatActivity {
    private TextView Contact1,Contact2,Contact3,Contact4,Contact5,Contact6;
    private static final int Request_Call = 1;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_us);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        toolbar = findViewById(R.id.call_us_toolbar);
        toolbar.setTitle("Contact us");

        setSupportActionBar(toolbar);

        // requireNonNull throws at once if no action bar exists. After setSupportActionBar the
        // action bar is the toolbar, which gets the up arrow.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // The up arrow calls onBackPressed, so it leaves the screen exactly as the device's back
        // key does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Four views are wired, one to each of makephonecall1 to makephonecall4.
        Contact1=findViewById(R.id.call_office);
        Contact2=findViewById(R.id.call_director);
        Contact3=findViewById(R.id.call_principal);
        Contact4=findViewById(R.id.call_registrar);
        Contact1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makephonecall1();
            }
        });
        Contact2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makephonecall2();
            }
        });
        Contact3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makephonecall3();
            }
        });
        Contact4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makephonecall4();
            }
        });
    }
    public void makephonecall1(){
        String num = "tel:00000000001";
        Uri call = Uri.parse(num);
        // ACTION_DIAL only opens the dialer with the number filled in. The user still places the
        // call, so no call permission is needed.
        Intent dial = new Intent(Intent.ACTION_DIAL,call);
        try {
            startActivity(dial);
        }catch (SecurityException e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Same as makephonecall1 with another number, written in international form with a leading +.
     */
    public void makephonecall2(){
        String num = "tel:+910000000002";
        Uri call = Uri.parse(num);
        Intent dial = new Intent(Intent.ACTION_DIAL,call);
        try {
            startActivity(dial);
        }catch (SecurityException e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    public void makephonecall3(){
        String num = "tel:+910000000003";
        Uri call = Uri.parse(num);
        Intent dial = new Intent(Intent.ACTION_DIAL,call);
        try {
            startActivity(dial);
        }catch (SecurityException e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    public void makephonecall4(){
        String num = "tel:+910000000004";
        Uri call = Uri.parse(num);
        Intent dial = new Intent(Intent.ACTION_DIAL,call);
        try {
            startActivity(dial);
        }catch (SecurityException e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
