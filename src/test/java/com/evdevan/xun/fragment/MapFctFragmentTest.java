package com.evdevan.xun.fragment;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.TimeUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Live location: on the Locate tab the admin allows the map data of watch W1; its card then shows where the watch last said it was. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class MapFctFragmentTest {

    /** A location as the watch reports it: where, how found (type 1 GPS), how exact. */
    public static JsonObject place(String timestamp, String lngLat, String desc) {
        JsonObject result = new JsonObject();
        result.addProperty("type", "1");
        result.addProperty("location", lngLat);
        result.addProperty("radius", "20");
        result.addProperty("desc", desc);
        result.addProperty("city", "Beijing");
        result.addProperty("road", "Garden Road");
        JsonObject record = new JsonObject();
        record.addProperty("timestamp", timestamp);
        record.add("result", result);
        return record;
    }

    @Test
    public void locateTabShowsTheWatchsPlace() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            homeShowingThePlace(s, "Garden Road 5");
            assertEquals("1", s.app.getStringValue("W1auth_map", "0"));
        }
    }

    /** Home on the Locate tab once the admin has allowed W1's map data and its card shows the place W1 reported. */
    public static MainActivity homeShowingThePlace(SignedInCloud s, String desc) throws Exception {
        shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                s.service.onBind(new Intent(s.app, NetService.class)));
        s.cloud.watchLocation("W1", place(TimeUtil.getTimeStampLocal(), "116.397,39.908", desc));

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = home.findViewById(R.id.recyclerview_all_watch);
        waitFor(() -> cards.findViewHolderForAdapterPosition(0) != null);
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_auth).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> {
            // the card is drawn again 2 s after the refresh asked for
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            RecyclerView.ViewHolder card = cards.findViewHolderForAdapterPosition(0);
            return card != null && desc.equals(((TextView) card.itemView.findViewById(R.id.tv_watch_location_desc)).getText().toString());
        });
        return home;
    }
}
