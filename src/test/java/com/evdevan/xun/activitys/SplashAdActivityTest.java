package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Splash ads: the home fetches the app's ads; the next launch shows the launch ad with its picture, counts it as shown and
 * counts down to the home; a launch within the ad interval goes home without it.
 */
@RunWith(RobolectricTestRunner.class)
// Umeng's jar (Java 7 classes without stack map frames, fine on Android) fails the JVM's verifier unless rewritten
@Config(instrumentedPackages = "com.umeng")
public class SplashAdActivityTest {

    @Test
    public void theLaunchAdShowsThenCountsDownToHome() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            new WatchTab(s);                                        // the home asks for the ads
            waitFor(() -> s.app.getAdShowList().size() == 1 && s.app.isAdSplashOnOff());
            int shows = s.app.getAdShowList().get(0).adShowNum;
            // Android names the main process after the package; Robolectric leaves the name empty.
            s.app.getApplicationInfo().processName = s.app.getPackageName();
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();   // the privacy prompt

            SplashAdActivity splash = WatchTab.next(welcome, SplashAdActivity.class);
            ImageView picture = splash.findViewById(R.id.splashAd);
            waitFor(() -> picture.getDrawable() != null);
            assertEquals(splash.getString(R.string.adview_cancle_focus), ((TextView) splash.findViewById(R.id.closeTimer)).getText().toString());
            assertEquals(shows - 1, s.app.getAdShowList().get(0).adShowNum);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(shadowOf(splash).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent home = shadowOf(splash).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertTrue(splash.isFinishing());

            WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
