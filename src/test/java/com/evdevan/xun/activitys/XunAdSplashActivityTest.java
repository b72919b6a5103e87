package com.evdevan.xun.activitys;

import android.content.ComponentName;
import android.content.Intent;

import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.services.NetService;
import com.welderex.wear.AdsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash ads: home comes back from the background with the cloud's splash ad network due; no ad loads here, so the splash hands the screen back. */
@RunWith(RobolectricTestRunner.class)
// the usage statistics reach Umeng's jar (Java 7 classes without stack map frames), which the JVM verifies only rewritten
@Config(instrumentedPackages = "com.umeng")
public class XunAdSplashActivityTest {

    @Test
    public void backInTheForegroundASplashWithoutAnAdGivesTheScreenBack() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // the privacy prompt accepted; the cloud's splash settings: ads on, served by Baidu's network
            s.app.setValue("share_pref_privacy_agree", 1);
            s.cloud.splashSettings.addProperty("show_flag", 1);
            s.cloud.splashSettings.addProperty("provider", "baidu");
            s.cloud.splashSettings.addProperty("baidu_splash_id", "7001");
            shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                    s.service.onBind(new Intent(s.app, NetService.class)));
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
            SignedInCloud.waitFor(() -> "baidu".equals(AdsConfig.getAdProvider(s.app)));
            home.pause().stop();
            while (shadowOf(home.get()).getNextStartedActivity() != null) { }
            home.restart().resume();

            Intent splashIntent = null;
            for (Intent next; (next = shadowOf(home.get()).getNextStartedActivity()) != null; ) {
                if (XunAdSplashActivity.class.getName().equals(next.getComponent().getClassName())) splashIntent = next;
            }
            assertNotNull(splashIntent);
            assertEquals("back2Fore", splashIntent.getStringExtra("splash_type"));
            XunAdSplashActivity splash = Robolectric.buildActivity(XunAdSplashActivity.class, splashIntent).setup().get();
            assertTrue(splash.isFinishing());
            assertNull(shadowOf(splash).getNextStartedActivity());
        }
    }
}
