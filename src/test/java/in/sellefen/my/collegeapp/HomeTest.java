package in.sellefen.my.collegeapp;

import static in.sellefen.my.collegeapp.Screens.nextStarted;
import static in.sellefen.my.collegeapp.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Each screen that the home screen started opens; returns it. */
    private static Activity opened(Class<? extends Activity> expected) throws Exception {
        Activity screen = open(nextStarted());
        assertEquals(expected, screen.getClass());
        return screen;
    }

    @Test
    public void cardsAndButtonsOpenTheirScreens() throws Exception {
        Screens.signedInWithProfile("9876600001", "Home User");
        navBarActivity home = open(navBarActivity.class);
        Object[][] targets = {
                {R.id.academics, Services.class}, {R.id.callus, Call_us.class}, {R.id.courses, Courses.class},
                {R.id.subjects, Subjects.class}, {R.id.directions, RgpvWebview.class}, {R.id.aboutus, About_Gsce.class},
                {R.id.btn_apply_now, AboutApplication.class}, {R.id.showpost, facebook_post.class}};
        for (Object[] target : targets) {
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
            home.navigationView.getMenu().performIdentifierAction((Integer) target[0], 0);
            opened((Class<? extends Activity>) target[1]);
        }
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_home, 0);
        opened(navBarActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void toolbarMenuCallsSearchesAndAnnounces() throws Exception {
        Screens.signedInWithProfile("9876600003", "Home User");
        navBarActivity home = open(navBarActivity.class);
        shadowOf(home).clickMenuItem(R.id.dashboard_call);
        opened(Call_us.class);
        shadowOf(home).clickMenuItem(R.id.dashboard_search);
        opened(Courses.class);
        shadowOf(home).clickMenuItem(R.id.dashboard_notification);
        assertEquals("This feature will come in next update!!!", ShadowToast.getTextOfLatestToast());
    }
}
