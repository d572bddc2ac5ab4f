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
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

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
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseAuth.getInstance().signOut();

        SignUp signUp = open(SignUp.class);
        type(signUp.etNumber.getEditText(), "9876505555");
        signUp.btnSignIn.performClick();
        idle();
        String code = smsCode("+919876505555");
        type(signUp.etOtp.getEditText(), code.equals("000000") ? "111111" : "000000");
        signUp.btnSubmit.performClick();
        idle();
        assertEquals("Invalid OTP", signUp.btnSubmit.getText().toString());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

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
}
