package com.evdevan.xun.tempTrip;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.beans.MyMsgData;

import java.time.Duration;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static com.evdevan.xun.fragment.MapFctFragmentTest.homeShowingThePlace;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 24: with a trip of W1 running, the Locate tab's trip card opens its guard; the parent who set it cancels it, and
 * the card then leads to setting a new trip, whose departure map opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class TempTripGuardActivityTest {

    @Test
    public void runningTripIsCancelledFromItsGuard() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            MainActivity home = homeShowingThePlace(s, "Garden Road 5");
            // the trip as the setting screen sends it once its route is planned
            JSONObject trip = new JSONObject();
            trip.put("EID", "W1");
            trip.put("travel_mode", "0");
            trip.put("alert_onoff", "1");
            trip.put("time", "900");
            trip.put("departure_point", "116.397,39.908");
            trip.put("destination_point", "116.407,39.918");
            trip.put("route_points", new String[]{"116.397,39.908", "116.402,39.913", "116.407,39.918"});
            MyMsgData set = new MyMsgData();
            JSONObject[] answer = new JSONObject[1];
            set.setCallback((req, resp) -> answer[0] = resp);
            set.setReqMsg(s.app.obtainCloudMsgContent(56011, trip));
            s.service.sendMessage(set);
            waitFor(() -> answer[0] != null);

            home.findViewById(R.id.layout_linshi_move).performClick();
            waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            Intent guardIntent = shadowOf(home).getNextStartedActivity();
            assertEquals(TempTripGuardActivity.class.getName(), guardIntent.getComponent().getClassName());
            TempTripGuardActivity guard = Robolectric.buildActivity(TempTripGuardActivity.class, guardIntent).setup().get();
            View cancel = guard.findViewById(R.id.btn_cancel);
            waitFor(() -> cancel.getVisibility() == View.VISIBLE);
            cancel.performClick();
            // the confirmation (the home may show a dialog of its own meanwhile)
            ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tvConfirm) != null)
                    .reduce((a, b) -> b).get().findViewById(R.id.tvConfirm).performClick();
            waitFor(guard::isFinishing);
            assertEquals(0, s.app.getIntValue("W1tep_trip_status", -1));

            // a while later (the card takes one tap in 1.5 s)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            home.findViewById(R.id.layout_linshi_move).performClick();
            waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            Intent setting = shadowOf(home).getNextStartedActivity();
            assertEquals(TempTripSettingActivity.class.getName(), setting.getComponent().getClassName());
            assertEquals(0, setting.getIntExtra("in_school_guard", -1));
            TempTripSettingActivity next = Robolectric.buildActivity(TempTripSettingActivity.class, setting).setup().get();
            // its departure is picked on the map, which starts at the watch's place
            next.findViewById(R.id.btn_start_setting).performClick();
            TempTripSettingMapActivity map = WatchTab.next(next, TempTripSettingMapActivity.class);
            assertEquals(next.getString(R.string.temp_trip_start_set_title), ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
        }
    }
}
