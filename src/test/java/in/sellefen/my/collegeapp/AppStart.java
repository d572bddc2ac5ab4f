/*
 * Runs the app's own launch path once and records what it shows, with the opening and following of
 * screens done by Screens.
 */
package in.sellefen.my.collegeapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start, not part of the test suite: `mvn -B test -Dtest=AppStart`. It starts the app as Android
 * does, from the launcher activity that the manifest names, under Robolectric; follows the screens
 * it opens; prints the screen that ends up showing and saves a picture of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * The qualifiers give a 360x640 dp screen at xhdpi, twice mdpi density, so the screen is
     * 720x1280 pixels.
     */
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager resolves the launch intent for this package, so the starting
        // activity comes from the manifest and not from the test.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = Screens.follow(Screens.open(launch));
        // A relative path, resolved against the working directory the test runs in.
        File picture = new File("target/start.png");
        Screens.savePng(screen, picture);
        System.out.println("Showing: " + screen.getClass().getSimpleName() + " (picture: " + picture.getAbsolutePath() + ")");
    }
}
