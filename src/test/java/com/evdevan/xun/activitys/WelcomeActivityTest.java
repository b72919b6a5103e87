package com.evdevan.xun.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.welderex.wear.PushTokenStore;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch and first-run guide: the launcher asks for the privacy consent; accepted, a new user goes on to the guest home. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void acceptingThePrivacyPromptOpensTheGuestHome() throws Exception {
        BralalorApp app = (BralalorApp) RuntimeEnvironment.getApplication();
        // the token store is a process-wide singleton: drop one an earlier test's app made
        Field store = PushTokenStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        // Android names the main process after the package; Robolectric leaves the name empty.
        app.getApplicationInfo().processName = app.getPackageName();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(app.getString(R.string.kindly_reminder), ((TextView) prompt.findViewById(R.id.tv_title)).getText().toString());

        prompt.findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, app.getIntValue("share_pref_privacy_prompt", 0));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(NoLoginMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
