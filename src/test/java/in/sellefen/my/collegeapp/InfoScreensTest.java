/*
 * Checks the smaller screens one at a time: feedback and its validation, rate-us, the website
 * view, the portal web view and its menu, the course list, developer profiles, the contact dialer
 * and the about screens. Most tests open a screen with Screens.open, act on its views, then
 * inspect what it started through nextStarted, the latest toast, or the database through valueAt.
 * valueAt waits for a single read by draining the looper. Only the feedback test signs in, because
 * the stored entry must name its author's uid.
 */
package in.sellefen.my.collegeapp;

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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Test
    public void feedbackIsRefusedWhenEmptyAndOtherwiseSavedWithTheAuthor() throws Exception {
        Screens.signedInWithProfile("9876800001", "Helper");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Read before anything is sent, so the empty case can be shown to leave the node
        // unchanged, whatever earlier tests stored there.
        Object before = valueAt("Feedback");
        UserFeedback screen = open(UserFeedback.class);
        EditText text = screen.findViewById(R.id.et_feedback);
        screen.findViewById(R.id.btn_send_feedback).performClick();
        // Drained so any write the click might have started would already show up in the
        // comparison.
        idle();
        assertNotNull(text.getError());
        assertEquals(before, valueAt("Feedback"));

        text.setText("Please add the bus timings");
        screen.findViewById(R.id.btn_send_feedback).performClick();
        idle();
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        boolean saved = false;
        // Feedback entries sit under generated keys, so every entry is scanned for one whose By is
        // this uid and whose text matches. The |= keeps the flag true once any entry matches.
        for (Object feedback : ((Map<?, ?>) valueAt("Feedback")).values()) {
            saved |= uid.equals(((Map<?, ?>) feedback).get("By"))
                    && "Please add the bus timings".equals(((Map<?, ?>) feedback).get("feedback"));
        }
        assertTrue(saved);
    }

    @Test
    public void rateUsOpensTheStorePageAndCloses() throws Exception {
        rateUs screen = open(rateUs.class);
        // Opening rateUs starts the store view intent and finishes by itself, with no user action.
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=in.sellefen.my.collegeapp", store.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void websiteShowsTheCollegeAddress() throws Exception {
        website_view screen = open(website_view.class);
        WebView web = screen.findViewById(R.id.website);
        // The expected address comes from the app's own string resource rather than being repeated
        // here.
        assertEquals(screen.getString(R.string.college_website), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void portalMenuLoadsThePageAndNamesIt() throws Exception {
        RgpvWebview screen = open(RgpvWebview.class);
        assertEquals("https://www.rgpv.ac.in", shadowOf(screen.webView).getLastLoadedUrl());
        // One menu item both reloads the web view and retitles the toolbar; the two asserts that
        // follow check each effect.
        shadowOf(screen).clickMenuItem(R.id.rStudentLogin);
        assertEquals("https://www.rgpv.ac.in/Login/StudentLogin.aspx", shadowOf(screen.webView).getLastLoadedUrl());
        assertEquals("Student Login", screen.toolbar.getTitle().toString());
    }

    @Test
    public void coursesListsTheSixCourses() throws Exception {
        ListView list = open(Courses.class).findViewById(R.id.courses_list);
        // Index 4 is the fifth entry in the adapter's order.
        assertEquals(6, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(4).toString().startsWith("Polytechnic"));
    }

    @Test
    public void developerProfileOpensTheChosenProfile() throws Exception {
        developer_profile screen = open(developer_profile.class);
        // The intent carries the profile's number as the string extra arg. Opening About_view with
        // that same intent must show the matching name.
        screen.findViewById(R.id.profile_2).performClick();
        Intent intent = nextStarted();
        assertEquals("2", intent.getStringExtra("arg"));
        About_view profile = (About_view) open(intent);
        assertEquals("KAVYA JOSHI", ((TextView) profile.findViewById(R.id.usr_name)).getText().toString());
    }

    @Test
    public void contactOpensTheDialerWithItsNumber() throws Exception {
        Call_us screen = open(Call_us.class);
        screen.findViewById(R.id.call_registrar).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+910000000004", dial.getDataString());
    }

    @Test
    public void aboutSectionsOpenAndCloseAndInfoScreensShow() throws Exception {
        About_Gsce about = open(About_Gsce.class);
        // The title toggles its content: the first click makes it VISIBLE, the second sets it to
        // GONE.
        about.second_text_title.performClick();
        assertEquals(View.VISIBLE, about.second_text_content.getVisibility());
        about.second_text_title.performClick();
        assertEquals(View.GONE, about.second_text_content.getVisibility());

        AboutApplication application = open(AboutApplication.class);
        assertEquals("About Application", application.toolbar.getTitle().toString());
        // frontDesign must start no other screen when opened and must hold exactly one child under
        // the content root.
        Activity front = open(frontDesign.class);
        assertNull(nextStarted());
        assertEquals(1, ((ViewGroup) front.findViewById(android.R.id.content)).getChildCount());
    }
}
