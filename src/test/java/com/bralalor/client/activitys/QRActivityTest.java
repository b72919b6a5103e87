package com.bralalor.client.activitys;

import android.content.Intent;

import com.evdevan.xun.SignedInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older bind guide (nothing in the current program starts it): it listens for the quit broadcast only while it is open. */
@RunWith(RobolectricTestRunner.class)
public class QRActivityTest {

    @Test
    public void leavingTheGuideStopsListeningForQuit() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            Intent quit = new Intent("bralalor.quit");
            int listening = shadowOf(s.app).getReceiversForIntent(quit).size();
            ActivityController<QRActivity> guide = Robolectric.buildActivity(QRActivity.class).setup();
            assertEquals(listening + 1, shadowOf(s.app).getReceiversForIntent(quit).size());
            guide.get().onBackPressed();
            guide.pause().stop().destroy();
            assertEquals(listening, shadowOf(s.app).getReceiversForIntent(quit).size());
        }
    }
}
