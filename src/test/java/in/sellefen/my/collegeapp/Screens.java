/*
 * Runs the app's activities under Robolectric and chains screens by opening the intents the app
 * recorded as started. After each step it drains the main looper, so posted work and database
 * callbacks have run. It also signs users in through the SignUp screen using the code read back
 * from the log, writes a profile straight to the database, makes a JPEG for picture picks, and
 * reads database values synchronously. All the helpers share Robolectric's single queue of started
 * intents: nextStarted, startedScreens and follow each consume entries the others would otherwise
 * see.
 */
package in.sellefen.my.collegeapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Test helper that moves through the app as Android would: it starts the screens that the app's
 * own code starts, delivering what waits on the main looper in between.
 */
final class Screens {
    private Screens() {
    }

    static void idle() {
        // Runs everything queued on the main looper. valueAt and the tests depend on this to have
        // database and auth callbacks delivered before they read results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted() {
        // Removes and returns the oldest intent recorded as started; null once the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The app's screens started since the last look, by class name (other apps' intents left out). */
    static List<String> startedScreens() {
        List<String> screens = new ArrayList<>();
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            // Intents without a component, such as dialer or store views, are still consumed but
            // are not listed.
            if (next.getComponent() != null) {
                screens.add(next.getComponent().getClassName());
            }
        }
        return screens;
    }

    static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name a component class. It is loaded by name, so intents captured from
        // the app's own calls can be opened directly.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume to visible. The intent is
        // passed along so the screen sees its extras.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Draining afterwards lets work posted during startup, such as database reads, finish
        // before the caller looks at the screen.
        idle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> screen) throws ClassNotFoundException {
        // For example, open(Courses.class) builds an explicit intent to Courses, opens it and
        // returns it cast as Courses.
        return screen.cast(open(new Intent(RuntimeEnvironment.getApplication(), screen)));
    }

    /**
     * Opens each of the app's screens that the last one started, until one starts no other; returns
     * that one. Intents for other apps (gallery, dialer) are passed over.
     */
    static Activity follow(Activity activity) throws ClassNotFoundException {
        // Drained first so that callbacks which start the next screen have already run.
        idle();
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent() != null) {
                // Each opened screen may start further ones, and the loop keeps reading the same
                // queue until nothing is left. If nothing the app owns was started, the given
                // activity itself is returned.
                activity = open(next);
            }
        }
        return activity;
    }

    /** The code that the phone sign-in stand-in "sent" to this number, read from the log as the SMS. */
    static String smsCode(String phoneNumber) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
        // Searched newest first, so the latest code wins when a number was sent more than one.
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith("SMS to " + phoneNumber + ":")) {
                // Takes the message's last six characters: a line ending in ": 123456" gives
                // "123456".
                return logs.get(i).msg.substring(logs.get(i).msg.length() - 6);
            }
        }
        throw new AssertionError("no code was sent to " + phoneNumber);
    }

    /** Types the text one key at a time, as a user would, so each key runs the field's watchers. */
    static void type(EditText field, String text) {
        for (char key : text.toCharArray()) {
            // Each append adds one character, so a text watcher sees every intermediate text, as
            // it would with real key presses.
            field.append(String.valueOf(key));
        }
    }

    /**
     * Signs in through SignUp as a user would (number, code from the "SMS", submit) and returns the
     * screen that sign-in opens (userdata).
     */
    static Activity signUp(String number) throws ClassNotFoundException {
        SignUp signUp = open(SignUp.class);
        // The bare number is typed, and +91 is added only when matching the log line.
        type(signUp.etNumber.getEditText(), number);
        signUp.btnSignIn.performClick();
        // Drained so the code request has finished and written its log line before smsCode reads
        // it.
        idle();
        type(signUp.etOtp.getEditText(), smsCode("+91" + number));
        signUp.btnSubmit.performClick();
        // Returns whichever screen the sign-in chain ends on.
        return follow(signUp);
    }

    /** Signs in and stores a profile for the user directly; returns the uid. */
    static String signedInWithProfile(String number, String name) throws ClassNotFoundException {
        signUp(number);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<String, Object> profile = new HashMap<>();
        profile.put("Name", name);
        profile.put("profileImage", Uri.fromFile(picture()).toString());
        // updateChildren sets only Name and profileImage under the user, which skips the profile
        // screen entirely.
        FirebaseDatabase.getInstance().getReference().child("Users").child(uid).updateChildren(profile);
        idle();
        return uid;
    }

    /** A small JPEG on disk, as a gallery pick would hand over. */
    static File picture() {
        try {
            // Each call writes a new temporary file, so no two picks share a file.
            File file = File.createTempFile("picked", ".jpg");
            // A 64 by 48 solid fill is enough for a decodable, non-empty JPEG.
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(Color.ORANGE);
            graphics.fillRect(0, 0, 64, 48);
            ImageIO.write(image, "jpg", file);
            return file;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Reads the database at a path once, as the app's own listeners would see it. */
    static Object valueAt(String path) {
        // A one-element array lets the anonymous listener hand its value back out.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The single read is answered while the looper drains, so the value is ready here. If
        // onCancelled fires or no data exists at the path, null is returned.
        idle();
        return value[0];
    }

    static void savePng(Activity activity, File file) throws IOException {
        View view = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the window must already have been
        // laid out at a non-zero size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Missing parent directories are created so any output path can be used.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
