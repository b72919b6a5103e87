package com.evdevan.xun.activitys;

import android.content.Intent;

import com.evdevan.xun.BralalorApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: back in the foreground with a network's splash ad due, no ad loads here, so the splash hands the screen back. */
@RunWith(RobolectricTestRunner.class)
// the usage statistics reach Umeng's jar (Java 7 classes without stack map frames), which the JVM verifies only rewritten
@Config(instrumentedPackages = "com.umeng")
public class XunAdSplashActivityTest {

    @Test
    public void aSplashWithoutAnAdGivesTheScreenBack() {
        BralalorApp app = (BralalorApp) RuntimeEnvironment.getApplication();
        // as the cloud's splash settings leave them: ads on, served by Baidu's network
        app.setValue("share_pref_privacy_agree", 1);
        app.setValue("share_pref_ads_show_flag", 1);
        app.setValue("share_pref_ads_provider", "baidu");
        Intent backToFore = new Intent(app, XunAdSplashActivity.class).putExtra("splash_type", "back2Fore");
        XunAdSplashActivity splash = Robolectric.buildActivity(XunAdSplashActivity.class, backToFore).setup().get();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
