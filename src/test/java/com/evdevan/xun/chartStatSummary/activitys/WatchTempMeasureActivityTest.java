package com.evdevan.xun.chartStatSummary.activitys;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.utils.TimeUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;

/** Body temperature: the Watch tab's temperature item shows the newest reading the watch kept; Measure asks the watch (played here). */
@RunWith(RobolectricTestRunner.class)
public class WatchTempMeasureActivityTest {

    @Test
    public void newestReadingShowsAndMeasureAsksTheWatch() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            reading(s, "20261214201500000", "36.54", 2);
            reading(s, "20261215073000000", "38.21", 1);
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.watch_temp_record);
            WatchTempMeasureActivity screen = tab.started(WatchTempMeasureActivity.class);
            Dialog[] grant = new Dialog[1];                              // the admin grants the temperature access
            waitFor(() -> (grant[0] = ShadowDialog.getShownDialogs().stream()
                    .filter(d -> ((ContextWrapper) d.getContext()).getBaseContext() == screen).findFirst().orElse(null)) != null);
            grant[0].findViewById(android.R.id.button1).performClick();
            TextView temp = screen.findViewById(R.id.tv_temp_num);
            waitFor(() -> temp.getText().length() > 0);
            assertEquals("38.2°", temp.getText().toString());
            assertEquals(screen.getString(R.string.temp_state_fever), ((TextView) screen.findViewById(R.id.tv_temp_state)).getText().toString());

            try (cloud.standin.Watch w = s.cloud.connectWatch("W1", pl -> { JsonObject a = new JsonObject(); a.addProperty("RC", 1); return a; })) {
                screen.findViewById(R.id.tv_temp_req).performClick();
                waitFor(() -> w.received.stream().anyMatch(m -> m.toString().contains("\"sub_action\":316")));
                assertEquals(screen.getString(R.string.watch_temp_measure_send), ShadowToast.getTextOfLatestToast());
            }
        }
    }

    private static void reading(SignedInCloud s, String time, String temp, int type) {
        JsonObject r = new JsonObject();
        r.addProperty("timestamp", time);
        r.addProperty("user_temp", temp);
        r.addProperty("temptype", type);
        s.cloud.keep("EP/W1/TEMP/" + TimeUtil.getOrderTime(time), r);
    }
}
