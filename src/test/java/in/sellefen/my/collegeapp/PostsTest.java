/*
 * Exercises the two post composers, dashboard and post, together with the feed screen
 * facebook_post, against the database reached through FirebaseDatabase. Tests reach a composer
 * either through home's button and the feed, or by opening it directly. They then type text or
 * pick a picture, submit, read back Posts and Notifications with valueAt, and check which screens
 * were started. Picking is simulated by answering the composer's pick request with a JPEG from
 * Screens.picture. feedRows and rowOf lay out the feed and find a row by its description, and
 * onlyPostOf finds the single post whose key starts with a uid.
 */
package in.sellefen.my.collegeapp;

import static in.sellefen.my.collegeapp.Screens.follow;
import static in.sellefen.my.collegeapp.Screens.idle;
import static in.sellefen.my.collegeapp.Screens.nextStarted;
import static in.sellefen.my.collegeapp.Screens.open;
import static in.sellefen.my.collegeapp.Screens.type;
import static in.sellefen.my.collegeapp.Screens.valueAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PostsTest {

    /** The feed's rows, laid out as on a screen. */
    private static RecyclerView feedRows(Activity feed) {
        RecyclerView list = feed.findViewById(R.id.posts_list);
        // RecyclerView creates its child rows only during layout, so the list is measured and laid
        // out by hand in a fixed 720 by 2560 area. Only rows that fit inside that area exist for
        // rowOf to find.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2560);
        return list;
    }

    private static View rowOf(RecyclerView list, String description) {
        // Matches the exact description text, and the first match wins. An empty string matches a
        // post that has only a picture.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.post_description)).getText().toString().equals(description)) {
                return row;
            }
        }
        // Failing with the description in the message shows which row was missing.
        throw new AssertionError("no row for " + description);
    }

    private static Map<?, ?> onlyPostOf(String uid) {
        Map<?, ?> posts = (Map<?, ?>) valueAt("Posts");
        Map<?, ?> found = null;
        for (Map.Entry<?, ?> post : posts.entrySet()) {
            // Post keys are expected to begin with the poster's uid, which ties a post to its
            // author without reading its fields.
            if (((String) post.getKey()).startsWith(uid)) {
                // A second matching key fails the test, which is how the tests show a post was
                // written only once. When nothing matches, null is returned.
                assertNull("one post only", found);
                found = (Map<?, ?>) post.getValue();
            }
        }
        return found;
    }

    private static void pickPicture(Activity screen) {
        // The composer must ask for a result from the external images collection. The reply hands
        // back a file Uri to a newly written JPEG, as a gallery choice would.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Screens.picture())));
    }

    /** Home's floating button opens the feed, whose Share Post button opens the composer. */
    private static dashboard composerFromHome() throws Exception {
        navBarActivity home = open(navBarActivity.class);
        // This is home's floating button; the feed it starts has the Share Post button.
        home.findViewById(R.id.showpost).performClick();
        Activity feed = open(nextStarted());
        feed.findViewById(R.id.btn_new_post).performClick();
        return (dashboard) open(nextStarted());
    }

    @Test
    public void textPostFromTheFeedIsSavedNotifiedAndListed() throws Exception {
        String uid = Screens.signedInWithProfile("9876700001", "Poster One");
        dashboard composer = composerFromHome();
        // The name is shown with a trailing space.
        assertEquals("Poster One ", ((TextView) composer.findViewById(R.id.sharepost_usrName)).getText().toString());
        // Post stays disabled until there is text or a picture. type feeds one key at a time so
        // the field's watchers can enable the button.
        assertFalse(composer.btnPost.isEnabled());
        type(composer.text, "Exams start Monday");
        composer.btnPost.performClick();
        // follow opens each screen started after posting and returns the last one, which must be
        // the feed.
        Activity feed = follow(composer);

        assertTrue(feed instanceof facebook_post);
        Map<?, ?> post = onlyPostOf(uid);
        assertEquals("Exams start Monday", post.get("description"));
        assertEquals("Poster One", post.get("name"));
        // A text-only post must have no postimage key at all.
        assertFalse(post.containsKey("postimage"));
        // The notification is read as the first value under Notifications/uid, which assumes this
        // user has exactly one.
        assertEquals(uid, ((Map<?, ?>) ((Map<?, ?>) valueAt("Notifications/" + uid)).values().iterator().next()).get("By"));
        View row = rowOf(feedRows(feed), "Exams start Monday");
        assertEquals("Poster One", ((TextView) row.findViewById(R.id.post_name)).getText().toString());
        // The row shows the stored date string unchanged.
        assertEquals(post.get("date"), ((TextView) row.findViewById(R.id.post_date)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.post_image).getVisibility());
    }

    @Test
    public void picturePostStoresThePictureAndOpensOneFeed() throws Exception {
        String uid = Screens.signedInWithProfile("9876700002", "Poster Two");
        dashboard composer = composerFromHome();
        ((BottomNavigationView) composer.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.sharepost_gallery, 0);
        pickPicture(composer);
        assertTrue(composer.btnPost.isEnabled());
        composer.btnPost.performClick();
        // Drained so the upload and the database write have completed before anything is read.
        idle();

        // Exactly one started screen, the feed, shows that finishing the upload opened the feed
        // only once.
        assertEquals(Collections.singletonList(facebook_post.class.getName()), Screens.startedScreens());
        Map<?, ?> post = onlyPostOf(uid);
        // postimage holds a file Uri, and the file it points to must be non-empty.
        assertTrue(new File(Uri.parse((String) post.get("postimage")).getPath()).length() > 0);
        Activity feed = open(facebook_post.class);
        // A picture-only post has an empty description, so its row is found by the empty string.
        View row = rowOf(feedRows(feed), "");
        assertEquals(View.VISIBLE, row.findViewById(R.id.post_image).getVisibility());
    }

    @Test
    public void postScreenRefusesAnEmptyPostAndSavesAPicturePostOnce() throws Exception {
        String uid = Screens.signedInWithProfile("9876700003", "Poster Three");
        post composer = open(post.class);
        // An empty submit must show a toast and write nothing, so onlyPostOf still finds no post
        // for this uid.
        composer.findViewById(R.id.btnpost).performClick();
        idle();
        assertEquals("Empty Post", ShadowToast.getTextOfLatestToast());
        assertNull(onlyPostOf(uid));

        composer.findViewById(R.id.imagepost).performClick();
        pickPicture(composer);
        type((EditText) composer.findViewById(R.id.Description), "Lab photo");
        composer.findViewById(R.id.btnpost).performClick();
        idle();
        // The picture post, saved after the refused empty one, must open the feed exactly once.
        assertEquals(Collections.singletonList(facebook_post.class.getName()), Screens.startedScreens());
        Map<?, ?> post = onlyPostOf(uid);
        assertEquals("Lab photo", post.get("description"));
        assertTrue(post.containsKey("postimage"));
    }

    @Test
    public void savedPostsAreNotWrittenAgainWhenTheProfileChanges() throws Exception {
        String uid = Screens.signedInWithProfile("9876700004", "Poster Four");
        dashboard composer = open(dashboard.class);
        type(composer.text, "Library closed");
        composer.btnPost.performClick();
        idle();
        post other = open(post.class);
        other.findViewById(R.id.imagepost).performClick();
        pickPicture(other);
        other.findViewById(R.id.btnpost).performClick();
        idle();
        // Empties the queue of started screens, so the check after the rename sees only what the
        // profile change caused.
        Screens.startedScreens();

        // Renaming the user fires any profile listener the two composers still hold. Neither may
        // save again: no screen starts, and the notification count stays at two, one for each
        // post.
        FirebaseDatabase.getInstance().getReference().child("Users/" + uid + "/Name").setValue("Renamed");
        idle();
        assertEquals(Collections.emptyList(), Screens.startedScreens());
        assertEquals(2, ((Map<?, ?>) valueAt("Notifications/" + uid)).size());
    }

    @Test
    public void composerCopesWithRepeatedSpacesAndAPictureWithoutAFilePath() throws Exception {
        // The stored name has two spaces between its words. The composer must still show "Amit
        // Kumar " with single spacing and a trailing space.
        Screens.signedInWithProfile("9876700005", "amit  kumar");
        dashboard composer = open(dashboard.class);
        assertEquals("Amit Kumar ", ((TextView) composer.findViewById(R.id.sharepost_usrName)).getText().toString());

        // This content Uri resolves to a cursor with no first row and no usable column, so no file
        // path can be found for the picked picture.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(composer.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return false;
            }

            @Override
            public int getColumnIndex(String column) {
                return -1;
            }

            @Override
            public void close() {
            }
        });
        ((BottomNavigationView) composer.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.sharepost_gallery, 0);
        Intent pick = shadowOf(composer).getNextStartedActivityForResult().intent;
        shadowOf(composer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Posting shows an upload dialog. It is captured before the looper runs so it can be
        // checked as dismissed after the read fails.
        composer.btnPost.performClick();
        Dialog uploading = ShadowDialog.getLatestDialog();
        idle();
        assertFalse(uploading.isShowing());
        assertEquals("Error in reading image", ShadowToast.getTextOfLatestToast());
    }
}
