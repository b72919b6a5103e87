package com.evdevan.xun.fragment;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.views.HorizontalListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Health and sport overview: on the Sport tab the admin opens the sport summary and allows W1's sport data; it shows the steps and sport W1 last reported to the health host. */
@RunWith(RobolectricTestRunner.class)
public class SportFragmentTest {

    @Test
    public void sportSummaryShowsTheWatchsSnapshot() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            MainActivity home = sportSummary(s);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return "6200".equals(((TextView) home.findViewById(R.id.tv_step)).getText().toString());
            });
            assertEquals("--", ((TextView) home.findViewById(R.id.tv_motion)).getText().toString());
            assertEquals("25", ((TextView) home.findViewById(R.id.tv_practice)).getText().toString());
            assertEquals("1", s.app.getStringValue("W1auth_sport", "0"));
        }
    }

    /** Home on the Sport tab's summary, once the admin has allowed W1's sport data (W1 reported 6200 steps and 25 min of exercise). */
    public static MainActivity sportSummary(SignedInCloud s) throws Exception {
        shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                s.service.onBind(new Intent(s.app, NetService.class)));
        JsonObject health = new JsonObject();
        health.addProperty("steps", "6200");
        health.addProperty("target", "8000");
        health.addProperty("movement", 0);      // none yet: shown as "--"
        health.addProperty("exercise", 25);
        s.cloud.watchData("W1").add("Health", health);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HorizontalListView tabs = home.findViewById(R.id.lv_tab);
        tabs.performItemClick(tabs.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        View summaryTab = home.findViewById(R.id.tv_title3);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tab_layout).getVisibility());
        summaryTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the admin allows what is asked (the home may ask its own consent first) until the sport data is allowed
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d.isShowing() && ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                    ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
            }
            return "1".equals(s.app.getStringValue("W1auth_sport", "0"));
        });
        return home;
    }
}
