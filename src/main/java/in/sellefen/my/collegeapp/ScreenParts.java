/*
 * Static helpers that wire common screen behavior: closingToolbar sets the title, close icon and
 * action bar, opens binds a button to starting a screen, and readFailed ends a waiting dialog with
 * the error text. closingToolbar and opens look views up by id, so they must run after
 * setContentView.
 */
package in.sellefen.my.collegeapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;

/**
 * Parts shared by the small screens: the closing toolbar that the
 * list screens build by hand, and buttons that each open one screen; and the answer of the subject
 * screens to a refused or failed read.
 */
final class ScreenParts {
    /**
     * The private constructor keeps the class from being instantiated; only the static helpers are
     * used.
     */
    private ScreenParts() {
    }

    /**
     * Installs the toolbar with its title as the action bar; its close icon acts like Back.
     */
    static Toolbar closingToolbar(final AppCompatActivity activity, int toolbarId, String title) {
        Toolbar toolbar = activity.findViewById(toolbarId);
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(activity.getDrawable(R.drawable.ic_clear_24px));
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through onBackPressed means any override of it in the activity, such as a
                // WebView's history walk, also runs for the close icon.
                activity.onBackPressed();
            }
        });
        return toolbar;
    }

    static void opens(final Activity activity, int buttonId, final Class<? extends Activity> screen) {
        activity.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is started through the given activity, so an activity that overrides
                // startActivity, like Subjects, applies its own rule to these clicks.
                activity.startActivity(new Intent(activity, screen));
            }
        });
    }

    /** A read that the database refused or lost: the waiting dialog closes and the user is told why. */
    static void readFailed(ProgressDialog progressDialog, DatabaseError error) {
        progressDialog.dismiss();
        Toast.makeText(progressDialog.getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
