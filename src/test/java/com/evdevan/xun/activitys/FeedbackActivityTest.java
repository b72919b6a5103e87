package com.evdevan.xun.activitys;

import android.widget.EditText;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Help and feedback: a suggestion typed reaches the cloud (90011); the user is thanked and the form closes. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void submitThanksAndCloses() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            EditText suggestion = screen.findViewById(R.id.et_suggest);
            suggestion.setText("Please add a dark mode");
            screen.findViewById(R.id.btn_submit).performClick();
            assertTrue(screen.isFinishing());
            assertEquals(screen.getString(R.string.suggest_ok), ShadowToast.getTextOfLatestToast());
            assertEquals("", suggestion.getText().toString());
            SignedInCloud.waitFor(() -> s.cloud.reports.stream().anyMatch(r -> r.has("Name")
                    && "Please add a dark mode".equals(r.get("Name").getAsString())));
        }
    }
}
