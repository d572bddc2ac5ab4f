/*
 * Signs the user in by phone number with a one-time SMS code through Firebase Authentication, then
 * stores the device's messaging token and opens the user data screen. The number field enables
 * sign-in only at ten characters. Sign-in starts verification, and mCallbacks then either delivers
 * an instantly verified credential, stores the verification id for a typed code, or shows the
 * blocked panel on failure. Typed codes go through verifyCode, which needs that id, and both
 * routes end in signInWithPhoneAuthCredential. A successful sign-in writes the token under Tokens
 * in the Realtime Database and moves on whether or not the write succeeds.
 */
package in.sellefen.my.collegeapp;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class SignUp extends AppCompatActivity {

    Button btnSignIn, btnSubmit, btnExit;
    TextInputLayout etNumber, etOtp;
    TextView tvBlocked;
    String User;

    private static final int PERMISSION_REQUEST_CODE = 100;
    private FirebaseAuth firebaseAuth;
    /**
     * Null until onCodeSent runs.
     */
    String mVerificationId;
    private DatabaseReference tokenRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(this.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_color));
        }

        btnSignIn = findViewById(R.id.btn_signIn);
        btnSubmit = findViewById(R.id.btn_submit);
        etNumber = findViewById(R.id.et_mobileNumber);
        etOtp = findViewById(R.id.et_otp);
        btnExit = findViewById(R.id.btn_exit);
        tvBlocked = findViewById(R.id.tv_blocked);

        // Stays off until the number watcher sees exactly ten characters.
        btnSignIn.setEnabled(false);

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes the screen, and System.exit(0) then ends the whole process.
                finish();
                System.exit(0);
            }
        });


        // beforeTextChanged disables sign-in on every edit, so it is on only while
        // afterTextChanged has just seen ten characters. Typing the tenth digit enables it, and an
        // eleventh disables it again.
        Objects.requireNonNull(etNumber.getEditText()).addTextChangedListener(new TextWatcher() {

            String message = "Invalid Number";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                btnSignIn.setEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString();
                // A leading digit from 0 to 5 wipes the field and shows the error: typing 4 first
                // is cleared at once, while 9 is kept. setText("") runs this watcher again with
                // empty text, which passes every check and leaves sign-in off.
                if (value.startsWith("0") || value.startsWith("1") || (value.startsWith("2")) || (value.startsWith("3")) || (value.startsWith("4")) || (value.startsWith("5"))) {
                    etNumber.getEditText().setError(message);
                    etNumber.getEditText().setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();

                // Numbers starting with 67890 get the error, and sign-in stays off even at ten
                // digits.
                if (value.startsWith("67890"))
                    etNumber.getEditText().setError(message);
                else
                    if (s.length() == 10)
                        btnSignIn.setEnabled(true);
            }
        });

        firebaseAuth = FirebaseAuth.getInstance();

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Verification is asynchronous. The screen switches to code entry at once while
                // the SMS or instant check is still pending.
                sendVerificationCode();
                etNumber.setVisibility(View.GONE);
                btnSignIn.setVisibility(View.GONE);
                etOtp.getEditText().setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.VISIBLE);
            }
        });

        // If this fails, tokenRef stays null. The later write then throws inside its try block, and
        // the user is told and taken on without a stored token.
        try {
            DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
            tokenRef = rootRef.child("Tokens");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays off until the code watcher sees exactly six characters.
        btnSubmit.setEnabled(false);

        // As with the number field, each edit disables submit and only a length of six turns it
        // back on. Any edit also resets the label to Submit, replacing "Code Sent" or "Invalid
        // OTP".
        Objects.requireNonNull(etOtp.getEditText()).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                btnSubmit.setEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnSubmit.setText("Submit");
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 6)
                    btnSubmit.setEnabled(true);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs mVerificationId, which is set only in onCodeSent; verifyCode waits for it.
                verifyCode(etOtp.getEditText().getText().toString());
                Toast.makeText(SignUp.this, etOtp.getEditText().getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Created with the activity and passed to verifyPhoneNumber, which reports each outcome
     * through one of these methods.
     */
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks =
            new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                @Override
                public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                    String code = phoneAuthCredential.getSmsCode();
                    // Filling the field runs the code watcher, which sets the label to Submit
                    // before the next line sets "Auto Verified". With instant verification the
                    // code can be null, which leaves the field empty.
                    etOtp.getEditText().setText(code);
                    btnSubmit.setText("Auto Verified");
                    // Signs in with the credential handed in: instant verification comes without
                    // onCodeSent, so there may be no mVerificationId and no SMS code.
                    signInWithPhoneAuthCredential(phoneAuthCredential);
                }

                @Override
                public void onVerificationFailed(FirebaseException e) {
                    // Shows the exception text, then hides code entry and leaves only the blocked
                    // message and an exit button, so there is no retry from this screen.
                    Toast.makeText(SignUp.this, "" + e, Toast.LENGTH_LONG).show();
                    btnSubmit.setVisibility(View.GONE);
                    etOtp.setVisibility(View.GONE);
                    tvBlocked.setVisibility(View.VISIBLE);
                    btnExit.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                    super.onCodeSent(verificationId, forceResendingToken);
                    // Lets verifyCode pair a typed code with this verification.
                    mVerificationId = verificationId;
                    btnSubmit.setText("Code Sent");
                }
            };

    private void sendVerificationCode() {
        // The typed digits get a fixed +91 prefix. The 60-second timeout bounds automatic SMS
        // retrieval, and passing the activity ties the callbacks to its lifecycle.
        String phone = Objects.requireNonNull(etNumber.getEditText()).getText().toString();
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                "+91" + phone,
                60,
                TimeUnit.SECONDS,
                SignUp.this,
                mCallbacks
        );
    }

    private void verifyCode(String code) {
        // Until onCodeSent has stored the id there is nothing to pair the typed code with.
        if (mVerificationId == null) {
            btnSubmit.setText("Wait for the code");
            return;
        }
        // Pairs the typed code with the stored verification id; a wrong code is only caught when
        // sign-in fails.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);
        signInWithPhoneAuthCredential(credential);
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        // Completion is delivered on the main thread, bound to this activity.
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            try {
                                final String token = FirebaseInstanceId.getInstance().getToken();

                                // The token is also its own key under Tokens, so signing in again
                                // on the same device rewrites the same entry.
                                tokenRef.child(token).child("device_Token").setValue(token)
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> write) {

                                                // Navigation happens once the write has ended. The
                                                // user is signed in either way, so a failed write
                                                // is only told.
                                                if (!write.isSuccessful()) {
                                                    Toast.makeText(SignUp.this, "This device could not be registered", Toast.LENGTH_LONG).show();
                                                }
                                                // Read from the number field, which was hidden but
                                                // never cleared, so it still holds the number that
                                                // was verified.
                                                String number = etNumber.getEditText().getText().toString();
                                                // Finishing before startActivity still opens the
                                                // next screen; it only removes sign-in from the back
                                                // stack, so Back won't return to it.
                                                SignUp.this.finish();
                                                Intent intent = new Intent(getApplicationContext(), userdata.class);

                                                intent.putExtra("phone", number);
                                                intent.putExtra("user", User);
                                                startActivity(intent);
                                            }
                                        });
                            } catch (Exception e) {
                                // No token yet, or no Tokens reference: the user is signed in all
                                // the same, so is told and taken on to the profile.
                                e.printStackTrace();
                                Toast.makeText(SignUp.this, "This device could not be registered", Toast.LENGTH_LONG).show();
                                SignUp.this.finish();
                                startActivity(new Intent(getApplicationContext(), userdata.class)
                                        .putExtra("phone", etNumber.getEditText().getText().toString()).putExtra("user", User));
                            }
                        } else {
                            // Only a wrong or expired code is reported. Other failures leave the
                            // screen unchanged, with submit still enabled for another try.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                btnSubmit.setText("Invalid OTP");
                            }
                        }
                    }
                });
    }
}
