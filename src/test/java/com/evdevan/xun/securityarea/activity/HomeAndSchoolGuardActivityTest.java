package com.evdevan.xun.securityarea.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.utils.TimeUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static com.evdevan.xun.fragment.MapFctFragmentTest.homeShowingThePlace;
import static com.evdevan.xun.fragment.MapFctFragmentTest.place;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * School and home guard: while W1 walks to school the Locate tab shows the guard's card with the trip's state; a tap on it opens the
 * home-and-school guard of that trip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class HomeAndSchoolGuardActivityTest {

    @Test
    public void tripCardOpensTheSchoolGuard() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            MainActivity home = homeShowingThePlace(s, "Garden Road 5");
            String now = TimeUtil.getTimeStampLocal();
            JsonObject trip = new JsonObject();
            trip.addProperty("type", 1);                     // to school
            trip.addProperty("status", 2);                   // on the way, as planned
            trip.addProperty("s_point", "116.397,39.908");
            trip.addProperty("e_point", "116.407,39.918");
            JsonObject walking = place(now, "116.400,39.910", "Garden Road 9");
            walking.add("trip", trip);
            s.cloud.watchLocation("W1", walking);

            View card = home.findViewById(R.id.ly_guard_status);
            waitFor(() -> card.getVisibility() == View.VISIBLE);
            assertEquals(home.getString(R.string.guard_route_report_map_start_normal, TimeUtil.getTimeHHMM(now)),
                    ((TextView) home.findViewById(R.id.tv_guard_status)).getText().toString());
            card.performClick();
            Intent guard = shadowOf(home).getNextStartedActivity();
            assertEquals(HomeAndSchoolGuardActivity.class.getName(), guard.getComponent().getClassName());
            assertEquals(1, guard.getIntExtra("trip_type", 0));
            HomeAndSchoolGuardActivity screen = Robolectric.buildActivity(HomeAndSchoolGuardActivity.class, guard).setup().get();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_home_and_school_guard).getVisibility());
        }
    }

    @Test
    public void arrivalIsToldWithoutAGuardTimeToday() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // no school guard is kept for W1, so no guard time covers today
            Intent open = new Intent(s.app, HomeAndSchoolGuardActivity.class).putExtra("trip_type", 1).putExtra("arrive_time", "08:00");
            HomeAndSchoolGuardActivity screen = Robolectric.buildActivity(HomeAndSchoolGuardActivity.class, open).setup().get();
            String now = TimeUtil.getTimeStampLocal();
            JsonObject trip = new JsonObject();
            trip.addProperty("type", 1);                     // to school
            trip.addProperty("status", 3);                   // arrived
            JsonObject arrived = place(now, "116.407,39.918", "School Road 1");
            arrived.add("trip", trip);
            s.cloud.watchLocation("W1", arrived);

            String told = screen.getString(R.string.guard_route_end, TimeUtil.getTimeHHMM(now), screen.getString(R.string.security_zone_school));
            TextView status = screen.findViewById(R.id.tv_status);
            waitFor(() -> told.equals(status.getText().toString()));
        }
    }
}
