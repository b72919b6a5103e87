package com.evdevan.xun.AccountDelete;

import android.content.Intent;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: after the deletion, "I know" ends the session and opens the guest home in a fresh task. */
@RunWith(RobolectricTestRunner.class)
public class AccountDeleteResultActivityTest {

    @Test
    public void knowButtonLogsOutToTheGuestHome() {
        BralalorApp app = (BralalorApp) RuntimeEnvironment.getApplication();
        app.setValue("login_eid", "E-deleted");
        AccountDeleteResultActivity screen = Robolectric.buildActivity(AccountDeleteResultActivity.class).setup().get();
        screen.findViewById(R.id.btn_know).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.evdevan.xun.activitys.NoLoginMainActivity", next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", app.getStringValue("login_eid", ""));
    }
}
