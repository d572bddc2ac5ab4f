package in.sellefen.my.collegeapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Test helper that moves through the app as Android would: it starts the screens that the app's
 * own code starts, delivering what waits on the main looper in between.
 */
final class Screens {
    private Screens() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> screen) throws ClassNotFoundException {
        return screen.cast(open(new Intent(RuntimeEnvironment.getApplication(), screen)));
    }

    /** Opens each screen that the last one started, until one starts no other; returns that one. */
    static Activity follow(Activity activity) throws ClassNotFoundException {
        idle();
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            activity = open(next);
        }
        return activity;
    }

    /** The code that the phone sign-in stand-in "sent" to this number, read from the log as the SMS. */
    static String smsCode(String phoneNumber) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith("SMS to " + phoneNumber + ":")) {
                return logs.get(i).msg.substring(logs.get(i).msg.length() - 6);
            }
        }
        throw new AssertionError("no code was sent to " + phoneNumber);
    }

    static void savePng(Activity activity, File file) throws IOException {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
