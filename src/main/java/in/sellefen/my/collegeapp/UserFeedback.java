/*
 * Feedback form: the send button checks that the text is not empty, then writes a map of author
 * uid and text as a new child of Feedback, and after a successful write it thanks the user and
 * closes. onCreate must run first, because it sets the uid, the reference and the text field that
 * sendFeedback reads.
 */
package in.sellefen.my.collegeapp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;

/**
 * Help screen: the user's feedback is pushed under Feedback with the author's uid in "By".
 */
public class UserFeedback extends AppCompatActivity {
    EditText feedbackText;
    private DatabaseReference FeedbackRef;
    private String curr_uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback);

        ScreenParts.closingToolbar(this, R.id.toolbar_feedback, "Help and feedback");

        // A signed-in user is required here, since getCurrentUser() is used without a null check.
        curr_uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FeedbackRef = FirebaseDatabase.getInstance().getReference().child("Feedback");
        feedbackText = findViewById(R.id.et_feedback);
        findViewById(R.id.btn_send_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
    }

    private void sendFeedback() {
        String feedback = feedbackText.getText().toString();
        // An empty field shows an error on the field and writes nothing; text made only of spaces
        // is not empty here and is sent as it is.
        if (TextUtils.isEmpty(feedback)) {
            feedbackText.setError("Please write your feedback");
            return;
        }
        HashMap feedbackMap = new HashMap();
        feedbackMap.put("By", curr_uid);
        feedbackMap.put("feedback", feedback);
        // push() gives each feedback its own unique, time-ordered key.
        FeedbackRef.push().setValue(feedbackMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // Only a successful write thanks the user and closes; otherwise the screen stays
                // open and keeps the text.
                if (task.isSuccessful()) {
                    Toast.makeText(UserFeedback.this, "Thank you for your feedback", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }
}
