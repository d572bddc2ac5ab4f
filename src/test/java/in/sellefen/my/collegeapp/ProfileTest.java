/*
 * Covers the profile screens: userdata after first sign-up, the redirect to it from home when no
 * profile exists, and editProfile reached from home's drawer. Each test starts signed out, signs
 * up through the SignUp screen with Screens.signUp, and reads the stored Users record with valueAt
 * to see what the save wrote. Pictures are supplied by answering the pick intent with a file from
 * Screens.picture.
 */
package in.sellefen.my.collegeapp;

import static in.sellefen.my.collegeapp.Screens.follow;
import static in.sellefen.my.collegeapp.Screens.idle;
import static in.sellefen.my.collegeapp.Screens.nextStarted;
import static in.sellefen.my.collegeapp.Screens.open;
import static in.sellefen.my.collegeapp.Screens.valueAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void signedOut() {
        // Signing out first means signUp always starts from a signed-out state, whatever a
        // previous test left behind.
        FirebaseAuth.getInstance().signOut();
    }

    private static void pickPicture(userdata screen) {
        screen.profileImage.performClick();
        // Clicking the profile image must start a pick request for a result; the reply carries a
        // file Uri.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Screens.picture())));
    }

    @Test
    public void newUserMakesProfileAndHomeShowsCapitalisedName() throws Exception {
        userdata profile = (userdata) Screens.signUp("9876511111");
        // The name is stored exactly as typed. Home shows it capitalised word by word, with single
        // spaces and a trailing space, as "Amit Kumar ".
        profile.userName.setText("aMIT  kUMAR");
        pickPicture(profile);
        profile.findViewById(R.id.btn_save_profile).performClick();
        Activity home = follow(profile);

        assertTrue(home instanceof navBarActivity);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> user = (Map<?, ?>) valueAt("Users/" + uid);
        assertEquals("aMIT  kUMAR", user.get("Name"));
        assertEquals("9876511111", user.get("phone"));
        File stored = new File(Uri.parse((String) user.get("profileImage")).getPath());
        // profileImage holds a file Uri, and a non-empty file at that path shows the picture was
        // saved.
        assertTrue(stored.length() > 0);
        assertEquals("Amit Kumar ", ((TextView) home.findViewById(R.id.nav_username)).getText().toString());
    }

    @Test
    public void profileNeedsNameAndPicture() throws Exception {
        userdata profile = (userdata) Screens.signUp("9876522222");
        // With no name typed, the field gets an error.
        profile.findViewById(R.id.btn_save_profile).performClick();
        assertNotNull(profile.userName.getError());

        profile.userName.setText("Asha");
        profile.findViewById(R.id.btn_save_profile).performClick();
        idle();
        assertEquals("Please choose a profile picture", ShadowToast.getTextOfLatestToast());
        // No started screen and no Users record show that the save stopped before writing anything
        // when no picture was chosen.
        assertNull(nextStarted());
        assertNull(valueAt("Users/" + FirebaseAuth.getInstance().getCurrentUser().getUid()));
    }

    @Test
    public void signedInUserWithoutProfileIsSentToProfile() throws Exception {
        Screens.signUp("9876533333");
        // A signed-in user with no Users record who opens home must end up on userdata.
        assertTrue(follow(open(navBarActivity.class)) instanceof userdata);
    }

    @Test
    public void editProfileStartsFromStoredDataAndSavesChanges() throws Exception {
        String uid = Screens.signedInWithProfile("9876544444", "Ravi");
        navBarActivity home = open(navBarActivity.class);
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_editProfile, 0);
        editProfile edit = (editProfile) open(nextStarted());
        assertEquals("Ravi", edit.userName.getText().toString());
        // The stored picture is read first, so the save can be shown to keep it when no new
        // picture is picked.
        String picture = (String) valueAt("Users/" + uid + "/profileImage");

        edit.userName.setText("Ravi Shankar");
        edit.findViewById(R.id.btn_save_profile).performClick();
        follow(edit);
        assertEquals("Ravi Shankar", valueAt("Users/" + uid + "/Name"));
        assertEquals(picture, valueAt("Users/" + uid + "/profileImage"));
        // The original home is still open and shows the new name, so it reacts to the database
        // change while it stays open.
        assertEquals("Ravi Shankar ", ((TextView) home.findViewById(R.id.nav_username)).getText().toString());
    }
}
