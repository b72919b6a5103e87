package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.ADShowData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cloud.standin.CloudStandIn;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the launch ad, as WelcomeActivity hands it over, shows its countdown and then opens the guest home. */
@RunWith(RobolectricTestRunner.class)
// Umeng's jar (Java 7 classes without stack map frames, fine on Android) fails the JVM's verifier unless rewritten
@Config(instrumentedPackages = "com.umeng")
public class SplashAdActivityTest {

    @Test
    public void theLaunchAdCountsDownToTheGuestHome() throws Exception {
        try (CloudStandIn cloud = CloudStandIn.start(0).applySettings()) {
            BralalorApp app = (BralalorApp) RuntimeEnvironment.getApplication();
            ADShowData ad = new ADShowData();
            ad.adId = "ad1";
            ad.adShowNum = 1;
            ad.adShowTime = 2000;
            ad.adImgUrl = cloud.httpUrl() + "/ad1.png";
            ad.adTarUrl = "https://shop.example/";
            Intent intent = new Intent(app, SplashAdActivity.class).putExtra("evdevan_spash_info", ad);
            SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class, intent).setup().get();

            assertEquals(app.getString(R.string.adview_cancle_focus), ((TextView) splash.findViewById(R.id.closeTimer)).getText().toString());
            // the show is kept, so the next launch within the interval shows no ad
            assertFalse(app.getStringValue("check_ad_interval_time", "").isEmpty());
            assertEquals(BralalorApp.NO_SPLASH, app.startSplashPage());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(shadowOf(splash).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(NoLoginMainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());
        }
    }
}
