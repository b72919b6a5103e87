package com.evdevan.xun.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cloud.standin.Watch;

import com.amap.api.location.AMapLocation;
import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.TimeUtil;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static com.evdevan.xun.fragment.MapFctFragmentTest.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SOS alarm: an SOS from watch W1 (which had told no place before) opens the SOS alarm and its notification, which opens
 * the alarm too; "go now" leads to the SOS map screen, which shows who asks for help and the SOS's place, and draws the
 * driving route from a phone far from it; on Baidu maps
 * to the Baidu SOS map, whose listen-in button shows its word. Either map opened for an SOS the app holds no warning
 * for closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SosActivityTest {

    @Test
    public void sosFromTheWatchOpensTheAlarm() throws Exception {
        try (SignedInCloud s = new SignedInCloud(); Watch watch = s.cloud.connectWatch("W1", pl -> null)) {
            shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                    s.service.onBind(new Intent(s.app, NetService.class)));
            String sosTime = TimeUtil.getTimeStampLocal();
            JsonObject sos = new JsonObject();
            sos.addProperty("sub_action", 161);
            sos.addProperty("EID", "W1");
            sos.addProperty("Typekey", "sos");
            sos.addProperty("Timestamp", sosTime);
            sos.add("Location", place(sosTime, "116.397,39.908", "Garden Road 5"));
            watch.send(sos, s.app.getCurUser().getEid());

            waitFor(() -> shadowOf(s.app).peekNextStartedActivity() != null);
            Intent alarm = shadowOf(s.app).getNextStartedActivity();
            assertEquals(SosStartActivity.class.getName(), alarm.getComponent().getClassName());
            assertEquals(sosTime, alarm.getStringExtra("sos"));
            Notification told = shadowOf((NotificationManager) s.app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getAllNotifications().get(0);
            assertEquals("Kid", shadowOf(told).getContentTitle().toString());
            Intent tapped = shadowOf(told.contentIntent).getSavedIntent();
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));   // the alarm's tone
            SosStartActivity fromNotice = Robolectric.buildActivity(SosStartActivity.class, tapped).setup().get();
            assertEquals("Kid", ((TextView) fromNotice.findViewById(R.id.nicename)).getText().toString());
            fromNotice.finish();

            SosStartActivity start = Robolectric.buildActivity(SosStartActivity.class, alarm).setup().get();
            assertEquals("Kid", ((TextView) start.findViewById(R.id.nicename)).getText().toString());
            start.findViewById(R.id.donow).performClick();
            Intent next = shadowOf(start).getNextStartedActivity();
            assertEquals(SosActivity.class.getName(), next.getComponent().getClassName());

            shadowOf(s.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            SosActivity screen = Robolectric.buildActivity(SosActivity.class, next).setup().get();
            assertTrue(((TextView) screen.findViewById(R.id.title_nice_name)).getText().toString().startsWith("Kid,"));
            ListView chat = screen.findViewById(R.id.chat_list);
            View sosRow = chat.getAdapter().getView(0, null, chat);
            assertTrue(((TextView) sosRow.findViewById(R.id.notify_location)).getText().toString().startsWith("Garden Road 5"));

            // the phone's place, 4.7 km from the SOS's: the driving route from it is drawn on the map
            AMapLocation phone = new AMapLocation("gps");
            phone.setLatitude(39.95);
            phone.setLongitude(116.398);
            screen.onLocationChanged(phone);
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(ReflectionHelpers.getField(screen, "routePolyline"));

            // on Baidu maps (change_map 2) "go now" leads to the Baidu SOS map: its listen-in button shows its word
            s.app.setIntValue("change_map", 2);
            SosStartActivity again = Robolectric.buildActivity(SosStartActivity.class, alarm).setup().get();
            again.findViewById(R.id.donow).performClick();
            SosBaiduActivity baidu = Robolectric.buildActivity(SosBaiduActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
            assertEquals(View.VISIBLE, baidu.findViewById(R.id.tingting).getVisibility());
            TextView listenIn = baidu.findViewById(R.id.tv_tingting_label);
            assertEquals(View.VISIBLE, listenIn.getVisibility());
            assertEquals(baidu.getString(R.string.tingting_label), listenIn.getText().toString());
        }
    }

    @Test
    public void anSosWithoutItsWarningClosesTheMaps() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            String family = s.app.getCurUser().getFocusWatch().getFamilyId();
            for (Class<? extends Activity> map : Arrays.asList(SosActivity.class, SosBaiduActivity.class)) {
                Intent sos = new Intent(s.app, map).putExtra("familyid", family).putExtra("sos", "20261216073000000");
                assertTrue(Robolectric.buildActivity(map, sos).create().get().isFinishing());
            }
        }
    }
}
