package com.evdevan.xun.tempTrip;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cloud.standin.Watch;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.google.gson.JsonObject;

import java.time.Duration;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static com.evdevan.xun.fragment.MapFctFragmentTest.homeShowingThePlace;
import static com.evdevan.xun.fragment.MapFctFragmentTest.place;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Trip guard: from the Locate tab's trip card the parent (on Baidu maps) sets a trip of W1 (departure where the watch is,
 * destination a place of the map's table tapped on the map, its address named) and starts it: its route is planned, the trip is sent and its guard opens; the parent
 * cancels it there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class TempTripGuardActivityTest {

    @Test
    public void tripSetOnTheMapStartsAndIsCancelledFromItsGuard() throws Exception {
        try (SignedInCloud s = new SignedInCloud(); Watch watch = s.cloud.connectWatch("W1", pl -> null)) {
            s.app.setValue("change_map", 2);
            MainActivity home = homeShowingThePlace(s, "Garden Road 5");
            home.findViewById(R.id.layout_linshi_move).performClick();
            TempTripSettingActivity setting = WatchTab.next(home, TempTripSettingActivity.class);

            // the departure: the map opens at the watch's place, Next takes it
            setting.findViewById(R.id.btn_start_setting).performClick();
            pick(setting, null);
            // the destination: Garden Road 9 (GCJ-02 116.400, 39.910) tapped on the map
            setting.findViewById(R.id.btn_end_setting).performClick();
            pick(setting, new LatLng(39.910, 116.400));
            // the destination row shows the address the map search gives for the tapped point
            assertEquals("Garden Road 9, Dongcheng District, Beijing", ((TextView) setting.findViewById(R.id.tv_end)).getText().toString());

            setting.findViewById(R.id.btn_start_trip).performClick();
            // the route is planned, then the trip is sent a moment later
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TempTripGuardActivity guard = WatchTab.next(setting, TempTripGuardActivity.class);
            View cancel = guard.findViewById(R.id.btn_cancel);
            waitFor(() -> cancel.getVisibility() == View.VISIBLE);
            cancel.performClick();
            // the confirmation (the home may show a dialog of its own meanwhile)
            ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tvConfirm) != null)
                    .reduce((a, b) -> b).get().findViewById(R.id.tvConfirm).performClick();
            waitFor(guard::isFinishing);
            assertEquals(0, s.app.getIntValue("W1tep_trip_status", -1));
        }
    }

    @Test
    public void aTripAlreadyOffItsRouteShowsTheWatchStillOffIt() throws Exception {
        try (SignedInCloud s = new SignedInCloud(); Watch watch = s.cloud.connectWatch("W1", pl -> null)) {
            s.app.setValue("change_map", 2);
            MainActivity home = homeShowingThePlace(s, "Garden Road 5");
            // a trip of W1 this parent set, which the watch has already left the route of
            JSONObject trip = new JSONObject();
            trip.put("EID", "W1");
            trip.put("travel_mode", "2");
            trip.put("time", "283");
            trip.put("route_points", new String[]{"116.40337405448966,39.91434225336256", "116.40637276416828,39.916346001666916"});
            send(s, 56011, trip);
            JSONObject off = new JSONObject();
            off.put("TEID", "W1");
            off.put("status", "-2");
            send(s, 56031, off);

            home.findViewById(R.id.layout_linshi_move).performClick();
            TempTripGuardActivity guard = WatchTab.next(home, TempTripGuardActivity.class);
            waitFor(() -> guard.findViewById(R.id.btn_cancel).getVisibility() == View.VISIBLE);
            // the watch, still off the route, reports again
            String now = TimeUtil.getTimeStampLocal();
            JsonObject fix = place(now, "116.397,39.908", "Garden Road 5");
            JsonObject onTrip = new JsonObject();
            onTrip.addProperty("type", 3);
            onTrip.addProperty("status", -2);
            onTrip.addProperty("stime", now);
            fix.add("trip", onTrip);
            s.cloud.watchLocation("W1", fix);
            String offRoute = guard.getString(R.string.temp_trip_guard_deviation, TimeUtil.getTimeHHMM(now));
            TextView status = guard.findViewById(R.id.tv_status);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return offRoute.equals(status.getText().toString());
            });
        }
    }

    /** A request of the app to the cloud (as its screens send them), waited for until answered with RC 1. */
    private static void send(SignedInCloud s, int cid, JSONObject pl) throws Exception {
        boolean[] done = new boolean[1];
        MyMsgData msg = new MyMsgData();
        msg.setTimeout(20000);
        msg.setCallback((req, rsp) -> done[0] = CloudBridgeUtil.getCloudMsgRC(rsp) == 1);
        msg.setReqMsg(s.app.obtainCloudMsgContent(cid, pl));
        s.app.getNetService().sendMessage(msg);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return done[0];
        });
    }

    /** The trip's map picker the setting started: the place (GCJ-02) tapped on the map (if given), then Next; its answer handed back. */
    private static void pick(TempTripSettingActivity setting, LatLng place) throws Exception {
        TempTripSettingMapActivity map = WatchTab.next(setting, TempTripSettingMapActivity.class);
        ShadowActivity.IntentForResult started = shadowOf(setting).getNextStartedActivityForResult();
        if (place != null) {
            shadowOf(Looper.getMainLooper()).idle();
            MapView shown = (MapView) mapView(map.findViewById(R.id.ly_map_content));
            LatLng onMap = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON).coord(place).convert();
            Point at = shown.getMap().getProjection().toScreenLocation(onMap);
            Object before = map.selectedPoint;
            shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
            shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y, 0));
            waitFor(() -> map.selectedPoint != before);
        }
        map.findViewById(R.id.btn_next).performClick();
        waitFor(map::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        // to the launcher that started this picker (the two pickers' intents look alike)
        setting.getActivityResultRegistry().dispatchResult(started.requestCode, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View mapView(View v) {
        if (v instanceof MapView) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = mapView(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
