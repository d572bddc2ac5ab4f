/*
 * Drives the home screen, navBarActivity, under Robolectric. The tests check where each card,
 * button, drawer item and toolbar item leads, that the image slider holds ten entries, how the
 * screen asks for storage access, and that its profile listener lasts from creation to
 * destruction. Every test first signs in a fresh user with a stored profile through Screens, then
 * opens home with Screens.open, which also drains the main looper. Clicks only record the intents
 * they start, so opened takes the next recorded intent and opens it, tying each check to exactly
 * one click.
 */
package in.sellefen.my.collegeapp;

import static in.sellefen.my.collegeapp.Screens.nextStarted;
import static in.sellefen.my.collegeapp.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.firebase.database.Refusals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Each screen that the home screen started opens; returns it. */
    private static Activity opened(Class<? extends Activity> expected) throws Exception {
        // Takes the oldest intent Robolectric recorded as started, opens it as an activity, and
        // fails if its class differs from expected. Intents queue up, so each click must be
        // matched by exactly one call here, or later checks would see the wrong screen.
        Activity screen = open(nextStarted());
        assertEquals(expected, screen.getClass());
        return screen;
    }

    @Test
    public void cardsAndButtonsOpenTheirScreens() throws Exception {
        // A different number in each test means each test signs in its own user.
        Screens.signedInWithProfile("9876600001", "Home User");
        navBarActivity home = open(navBarActivity.class);
        // Each row pairs a view id with the expected screen class. The casts in the loop rely on
        // an Integer first and an Activity class second.
        Object[][] targets = {
                {R.id.academics, Services.class}, {R.id.callus, Call_us.class}, {R.id.courses, Courses.class},
                {R.id.subjects, Subjects.class}, {R.id.directions, RgpvWebview.class}, {R.id.aboutus, About_Gsce.class},
                {R.id.btn_apply_now, AboutApplication.class}, {R.id.showpost, facebook_post.class}};
        for (Object[] target : targets) {
            // Every click goes to the same home activity. The screens opened along the way stay
            // open but are not used again.
            home.findViewById((Integer) target[0]).performClick();
            opened((Class<? extends Activity>) target[1]);
        }
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        Screens.signedInWithProfile("9876600002", "Home User");
        navBarActivity home = open(navBarActivity.class);
        Object[][] targets = {
                {R.id.nav_about, developer_profile.class}, {R.id.nav_call, Call_us.class},
                {R.id.nav_editProfile, editProfile.class}, {R.id.nav_gsce, website_view.class},
                {R.id.nav_help, UserFeedback.class}, {R.id.nav_rgpv, RgpvWebview.class},
                {R.id.nav_tech, AboutApplication.class}, {R.id.nav_rate, rateUs.class}};
        for (Object[] target : targets) {
            // performIdentifierAction runs the drawer menu's selection handling as a tap would,
            // without opening the drawer.
            home.navigationView.getMenu().performIdentifierAction((Integer) target[0], 0);
            opened((Class<? extends Activity>) target[1]);
        }
        // Choosing home from the drawer starts navBarActivity again. The current home must also be
        // finishing, so the new copy replaces it instead of stacking on top.
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_home, 0);
        opened(navBarActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void toolbarMenuCallsSearchesAndAnnounces() throws Exception {
        Screens.signedInWithProfile("9876600003", "Home User");
        navBarActivity home = open(navBarActivity.class);
        // clickMenuItem sends the toolbar item to the activity's options handling, as a tap in the
        // toolbar would.
        shadowOf(home).clickMenuItem(R.id.dashboard_call);
        opened(Call_us.class);
        shadowOf(home).clickMenuItem(R.id.dashboard_search);
        opened(Courses.class);
        shadowOf(home).clickMenuItem(R.id.dashboard_notification);
        assertEquals("This feature will come in next update!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sliderHoldsTheTenPictures() throws Exception {
        Screens.signedInWithProfile("9876600004", "Home User");
        navBarActivity home = open(navBarActivity.class);
        // The pager is looked up by the slider library's own view id. Its adapter is an
        // InfinitePagerAdapter, so the count checked is getRealCount.
        ViewPagerEx pager = (ViewPagerEx) home.sliderLayout.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        assertEquals(10, ((InfinitePagerAdapter) pager.getAdapter()).getRealCount());
    }

    @Test
    public void asksForStoragePermissionAndToastsTheAnswer() throws Exception {
        Screens.signedInWithProfile("9876600005", "Home User");
        navBarActivity home = open(navBarActivity.class);
        // Opening home has already made the request. The recorded request supplies the request
        // code and permissions to echo back.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The result callback is called directly, so both the granted and the denied answer can be
        // checked on the same activity.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission Granted Sucessfully", ShadowToast.getTextOfLatestToast());
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permsission Denied", ShadowToast.getTextOfLatestToast());

        // Denied before: the reason is shown first, and only OK asks again.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // A second home is opened because the request is made while the screen is created. With
        // the rationale flag set, it must show a dialog first, so no request is recorded yet.
        navBarActivity again = open(navBarActivity.class);
        assertNull(shadowOf(again).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The OK click's work is drained from the looper before the new request is read.
        Screens.idle();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(again).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void homeListensOnTheProfileOnlyWhileShown() throws Exception {
        String profile = "Users/" + Screens.signedInWithProfile("9876600009", "Home User");
        // Taking the count before setup makes the check independent of listeners that sign-in or
        // other tests left on the same path.
        int before = Refusals.listeners(profile);
        ActivityController<navBarActivity> home = Robolectric.buildActivity(navBarActivity.class).setup();
        // Runs through pause, stop, restart and resume and then stops again, so a listener added
        // or dropped in any of those steps would change the count.
        home.pause().stop().restart().resume().pause().stop();
        assertEquals(before + 1, Refusals.listeners(profile));
        // Only destruction may remove the listener, bringing the count back to its starting value.
        home.destroy();
        assertEquals(before, Refusals.listeners(profile));
    }
}
