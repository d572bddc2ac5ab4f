/*
 * Signs a user in with a phone number through Firebase phone authentication. The send button
 * checks for a ten-digit number and starts verifyPhoneNumber with a "+91" prefix. mCallbacks then
 * either stores a verification id for a typed code or hands over a complete credential. Both
 * routes meet in signInWithPhoneAuthCredential, which on success writes the device token under
 * Tokens and opens userdata with the phone number. mverificationId links onCodeSent to verifycode,
 * so a typed code can be checked only after a send has reached onCodeSent.
 */
package in.sellefen.my.collegeapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.concurrent.TimeUnit;

public class signup_final extends AppCompatActivity {
    private EditText ph_no, vcode;
    private Button sendotpbtn, signbtn;
    /**
     * Null until onCodeSent sets it; verifycode refuses to build a credential while it is null.
     */
    private String mverificationId;
    private TextView textcode, t1, t2;
    private FirebaseAuth firebaseAuth;
    /**
     * Tokenref gets one child per device token after a sign-in.
     */
    private DatabaseReference Tokenref,notificationref;
    private ProgressDialog progressDialog;
    /**
     * Passed on to userdata as the "user" extra.
     */
    String User;
    private String curr_uid;
    private ImageView img;
    private int REQUEST_PERMISSION = 1;
    private Spinner spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_final);
        ph_no = findViewById(R.id.phone_no);
        vcode = findViewById(R.id.code);
        sendotpbtn = findViewById(R.id.send_otp);
        signbtn = findViewById(R.id.sgbtn);
        notificationref = FirebaseDatabase.getInstance().getReference().child("Notifications");
        // keepSynced keeps a local copy of Notifications in step with the server.
        notificationref.keepSynced(true);

        progressDialog = new ProgressDialog(this);

        firebaseAuth = FirebaseAuth.getInstance();
        sendotpbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from starting verification is only printed.
                try{
                    sendverificationcode();
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        });
        try{
            Tokenref = FirebaseDatabase.getInstance().getReference().child("Tokens");
        }catch(Exception e){
            e.printStackTrace();
        }

        signbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The code is passed as typed; verifycode checks that it is not empty.
                verifycode(vcode.getText().toString());
            }
        });
        // curr_uid is set only if someone is already signed in when the screen opens.
        FirebaseUser currentUser = firebaseAuth.getCurrentUser();
        if (currentUser != null) {
            curr_uid = currentUser.getUid();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * An empty code field is rejected before a credential is built. mverificationId comes from
     * onCodeSent, so a code that has not been sent yet is refused too.
     */
    private void verifycode(String codeByUser) {
        if (TextUtils.isEmpty(vcode.getText().toString())) {
            vcode.setError("Please Enter Verification Code Sent in your Number");
            return;
        }
        if (mverificationId == null) {
            vcode.setError("Please wait for the code to be sent");
            return;
        }
        // The credential pairs the id from onCodeSent with the code the user typed.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mverificationId, codeByUser);
        signInWithPhoneAuthCredential(credential);
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {

        progressDialog.setMessage("Verifying Please wait...");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        // Passing this activity scopes the listener to it, so the listener is removed when the
        // activity stops.
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {

                        if (task.isSuccessful()) {
                            try {
                                final String deviceToken = FirebaseInstanceId.getInstance().getToken();
                                    // The token is used as both key and value under "Tokens". The
                                    // move to userdata happens once this write has ended; a failed
                                    // one is told first, as the user is signed in either way.
                                    Tokenref.child(deviceToken).child("device_Token").setValue(deviceToken).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(Task<Void> write) {
                                            if (!write.isSuccessful()) {
                                                Toast.makeText(signup_final.this, "This device could not be registered", Toast.LENGTH_LONG).show();
                                            }
                                            // The number field was hidden in onCodeSent but still
                                            // holds the typed digits.
                                            String Phn_number = ph_no.getText().toString();
                                            // finish only marks the screen to close, so
                                            // startActivity below still opens userdata.
                                            finish();
                                            Toast.makeText(signup_final.this, "Verification Successful", Toast.LENGTH_LONG).show();
                                            Intent mainIntent = new Intent(getApplicationContext(), userdata.class);
                                            mainIntent.putExtra("phone", Phn_number);
                                            mainIntent.putExtra("user", User);
                                            startActivity(mainIntent);
                                        }
                                    });

                            }catch(Exception e){
                               // No token yet, or no Tokens reference: signed in all the same, so
                               // the user is told and taken on to the profile.
                               e.printStackTrace();
                               Toast.makeText(signup_final.this, "This device could not be registered", Toast.LENGTH_LONG).show();
                               finish();
                               startActivity(new Intent(getApplicationContext(), userdata.class)
                                       .putExtra("phone", ph_no.getText().toString()).putExtra("user", User));
                            }

                        } else {

                            // Only a wrong code gets a message; other failures just close the
                            // dialog.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                Toast.makeText(signup_final.this, "Invalid verification code", Toast.LENGTH_LONG).show();
                            }
                        }
                        // Runs for every outcome of the sign-in; the token write's callback may
                        // come later.
                        progressDialog.dismiss();
                    }
                });

    }

    private void sendverificationcode() {
        String phone = ph_no.getText().toString();
        // Exactly ten digits pass: 0123456789 is accepted, 012345678 fails on length, and
        // 01234-5678 fails on the dash.
        if (TextUtils.isEmpty(phone) || phone.length() != 10 || !TextUtils.isDigitsOnly(phone)) {
            ph_no.setError("Enter Valid Phone Number");
            ph_no.requestFocus();
            return;
        }
        // The code field and sign button appear as soon as a send starts, before any code exists.
        vcode.setVisibility(View.VISIBLE);
        signbtn.setVisibility(View.VISIBLE);
        progressDialog.setMessage("Sending Otp");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        // The number gets the +91 prefix, 60 seconds is the timeout for automatic code retrieval,
        // and the callbacks are tied to this activity.
        PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + phone, 60, TimeUnit.SECONDS, this, mCallbacks);

    }

    /**
     * Handles the results of verifyPhoneNumber: a completed credential, a failure or a sent code.
     */
    PhoneAuthProvider.OnVerificationStateChangedCallbacks
            mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

        // Called on SMS auto-retrieval or on instant verification. Instant verification has no SMS
        // code, so getSmsCode() returns null and only the credential itself signs in.
        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {

            vcode.setVisibility(View.VISIBLE);
            signbtn.setVisibility(View.VISIBLE);
            String code = credential.getSmsCode();
            if (code != null) {
                // An auto-retrieved code is written into the field, so the user sees the code that
                // was used.
                vcode.setText(code);
            }
            signInWithPhoneAuthCredential(credential);
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            // The failure message is shown as given; the number field stays visible, so another
            // number can be sent.
            Toast.makeText(signup_final.this, e.getMessage(), Toast.LENGTH_LONG).show();
            progressDialog.dismiss();

        }

        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
            super.onCodeSent(verificationId, token);
            // Kept for verifycode, which builds the credential from it and the typed code.
            mverificationId = verificationId;
            // After this the number can no longer be edited or sent again from this screen.
            ph_no.setVisibility(View.GONE);
            sendotpbtn.setVisibility(View.GONE);
            // Closes the "Sending Otp" dialog that sendverificationcode opened.
            progressDialog.dismiss();

        }

    };

}
