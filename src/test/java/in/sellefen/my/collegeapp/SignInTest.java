/*
 * Drives the sign-in screens under Robolectric against the in-memory Firebase stubs. Each test
 * opens a screen with the Screens helpers, types into its fields and clicks, then checks which
 * activity comes next and who FirebaseAuth says is signed in. The stubs post verification and
 * sign-in results to the main looper, so idle() sits between a click and any check of what those
 * results change. The tests type ten-digit numbers and take the code from smsCode for the same
 * number with its +91 prefix.
 */
package in.sellefen.my.collegeapp;

import static in.sellefen.my.collegeapp.Screens.follow;
import static in.sellefen.my.collegeapp.Screens.idle;
import static in.sellefen.my.collegeapp.Screens.nextStarted;
import static in.sellefen.my.collegeapp.Screens.open;
import static in.sellefen.my.collegeapp.Screens.smsCode;
import static in.sellefen.my.collegeapp.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * FirebaseAuth here is one static instance, so without this a user signed in by an earlier
     * test would still be current. signOut clears only the current user; the stub's uid per phone
     * number stays.
     */
    @Before
    public void signedOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void signedOutStartGoesThroughHomeToSignUp() throws Exception {
        Activity screen = follow(open(CheckInternet.class));
        assertTrue(screen instanceof SignUp);
    }

    @Test
    public void offlineShowsRetryWhichChecksAgain() throws Exception {
        // A null active network is how the test makes the device look offline to CheckInternet.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CheckInternet check = open(CheckInternet.class);
        assertEquals(View.VISIBLE, check.layout.getVisibility());
        assertNull(nextStarted());
        check.retryButton.performClick();
        assertEquals(CheckInternet.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(check.isFinishing());
    }

    @Test
    public void smsCodeSignsInStoresTokenAndOpensProfileWithNumber() throws Exception {
        // The profile screen is expected to get the number as typed, without +91, in its phone
        // extra, and the device token is expected to be stored with its own value as the key.
        Activity screen = Screens.signUp("9876501234");
        assertTrue(screen instanceof userdata);
        assertEquals("9876501234", screen.getIntent().getStringExtra("phone"));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, Screens.valueAt("Tokens/" + token + "/device_Token"));
    }

    @Test
    public void sameNumberIsSameUserAndWrongCodeIsRefused() throws Exception {
        Screens.signUp("9876505555");
        // The uid is kept to compare after signing in again with the same number; the stub gives
        // one uid per phone number for the life of the process.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseAuth.getInstance().signOut();

        SignUp signUp = open(SignUp.class);
        type(signUp.etNumber.getEditText(), "9876505555");
        signUp.btnSignIn.performClick();
        idle();
        String code = smsCode("+919876505555");
        // Picks a code sure to differ from the real one: if smsCode returned 000000, 111111 is
        // typed, otherwise 000000.
        type(signUp.etOtp.getEditText(), code.equals("000000") ? "111111" : "000000");
        signUp.btnSubmit.performClick();
        idle();
        // The stub fails a wrong code with FirebaseAuthInvalidCredentialsException; the screen is
        // expected to say so on the submit button and leave nobody signed in.
        assertEquals("Invalid OTP", signUp.btnSubmit.getText().toString());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // The field is emptied first because type adds to the text already there.
        signUp.etOtp.getEditText().setText("");
        type(signUp.etOtp.getEditText(), code);
        signUp.btnSubmit.performClick();
        idle();
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void numberRulesGateTheSignInButton() throws Exception {
        SignUp signUp = open(SignUp.class);
        EditText number = signUp.etNumber.getEditText();
        type(number, "51234");
        assertEquals("", number.getText().toString());
        assertFalse(signUp.btnSignIn.isEnabled());
        // Ten digits are not enough on their own: 6789012345 gets an error, while 987654321
        // followed by 0, that is 9876543210, enables the button.
        type(number, "6789012345");
        assertNotNull(number.getError());
        assertFalse(signUp.btnSignIn.isEnabled());
        number.setText("");
        type(number, "987654321");
        assertFalse(signUp.btnSignIn.isEnabled());
        type(number, "0");
        assertTrue(signUp.btnSignIn.isEnabled());
    }

    @Test
    public void secondSignInScreenEndsTheSameWay() throws Exception {
        signup_final screen = open(signup_final.class);
        EditText phone = screen.findViewById(R.id.phone_no);
        // Five digits get an error on send; the next type appends, so 98765 plus 06666 makes the
        // full 9876506666.
        type(phone, "98765");
        screen.findViewById(R.id.send_otp).performClick();
        assertNotNull(phone.getError());

        type(phone, "06666");
        screen.findViewById(R.id.send_otp).performClick();
        idle();
        type((EditText) screen.findViewById(R.id.code), smsCode("+919876506666"));
        screen.findViewById(R.id.sgbtn).performClick();
        Activity next = follow(screen);
        assertTrue(next instanceof userdata);
        assertEquals("9876506666", next.getIntent().getStringExtra("phone"));
    }

    @Test
    public void codeSubmittedBeforeItWasSentWaitsForIt() throws Exception {
        SignUp signUp = open(SignUp.class);
        type(signUp.etNumber.getEditText(), "9876508888");
        signUp.btnSignIn.performClick();
        // No idle() follows the click, so the test relies on the posted onCodeSent not having
        // arrived. The screen then has no verification id, and the stub's getCredential throws on
        // a null one, so submitting must wait.
        type(signUp.etOtp.getEditText(), "123456");
        signUp.btnSubmit.performClick();
        assertEquals("Wait for the code", signUp.btnSubmit.getText().toString());

        signup_final screen = open(signup_final.class);
        type((EditText) screen.findViewById(R.id.phone_no), "9876508889");
        screen.findViewById(R.id.send_otp).performClick();
        EditText code = screen.findViewById(R.id.code);
        type(code, "123456");
        screen.findViewById(R.id.sgbtn).performClick();
        assertNotNull(code.getError());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    /** The credential that the service hands over when it verifies the number by itself. */
    private static PhoneAuthCredential verifiedCredential(String number) {
        // A one-element array lets the anonymous callback hand the id back out. Only onCodeSent is
        // filled in because the stub provider reports nothing else.
        final String[] verificationId = new String[1];
        PhoneAuthProvider.getInstance().verifyPhoneNumber(number, 60, TimeUnit.SECONDS, null, new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
            }

            @Override
            public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                verificationId[0] = id;
            }
        });
        // Lets the posted onCodeSent run so verificationId[0] is set before getCredential, which
        // throws on a null id.
        idle();
        return PhoneAuthProvider.getCredential(verificationId[0], smsCode(number));
    }

    @Test
    public void instantVerificationSignsInWithTheCredentialItHandsOver() throws Exception {
        SignUp signUp = open(SignUp.class);
        // The screens' callbacks are called directly, as on instant verification, with a
        // credential that carries the right code.
        signUp.mCallbacks.onVerificationCompleted(verifiedCredential("+919876507777"));
        assertTrue(follow(signUp) instanceof userdata);

        FirebaseAuth.getInstance().signOut();
        signup_final screen = open(signup_final.class);
        screen.mCallbacks.onVerificationCompleted(verifiedCredential("+919876507778"));
        assertTrue(follow(screen) instanceof userdata);
    }

    @Test
    public void failedVerificationClosesTheSendingDialog() throws Exception {
        signup_final screen = open(signup_final.class);
        type((EditText) screen.findViewById(R.id.phone_no), "9876509999");
        screen.findViewById(R.id.send_otp).performClick();
        // It is taken right after the click, before any idle(), so it is the dialog shown while
        // the code is being sent.
        Dialog sending = ShadowDialog.getLatestDialog();
        screen.mCallbacks.onVerificationFailed(new FirebaseException("Too many requests"));
        assertFalse(sending.isShowing());
    }
}
