package com.evdevan.xun.activitys;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.utils.TimeUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static com.evdevan.xun.fragment.MapFctFragmentTest.place;
import static org.junit.Assert.assertEquals;

/**
 * Location history: the track of watch W1 today is replayed point by point and listed; the day before, for which the cloud holds no track,
 * shows that there is none.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTraceActivityTest {

    @Test
    public void todaysTrackIsReplayedAndAnEmptyDayTold() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            String today = TimeUtil.getTimeStampLocal().substring(0, 8);
            s.cloud.watchLocation("W1", place(today + "070000000", "116.397,39.908", "Garden Road 5"));
            s.cloud.watchLocation("W1", place(today + "073000000", "116.407,39.918", "School Gate 1"));

            HistoryTraceActivity screen = Robolectric.buildActivity(HistoryTraceActivity.class).setup().get();
            TextView where = screen.findViewById(R.id.iv_buttomtitle);
            waitFor(() -> "GardenRoad5".equals(where.getText().toString()));
            screen.findViewById(R.id.next_point).performClick();
            waitFor(() -> "SchoolGate1".equals(where.getText().toString()));
            // the list of the day's points, in time order
            screen.findViewById(R.id.trace_list).performClick();
            HistoryTraceListActivity points = WatchTab.next(screen, HistoryTraceListActivity.class);
            ListView list = points.findViewById(R.id.trace_list);
            assertEquals(2, list.getAdapter().getCount());
            View row = list.getAdapter().getView(1, null, list);
            assertEquals("07:30", ((TextView) row.findViewById(R.id.item_time)).getText().toString());
            assertEquals(today.substring(4, 6) + "/" + today.substring(6, 8), ((TextView) row.findViewById(R.id.item_time_yr)).getText().toString());

            screen.findViewById(R.id.tv_pre_day).performClick();
            TextView status = screen.findViewById(R.id.iv_buttomtitle_err);
            waitFor(() -> screen.getString(R.string.trace_bottom_no_data).equals(status.getText().toString()));
        }
    }

    @Test
    public void aDayOfFailedFixesIsToldAsEmpty() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // the watch tried to locate itself today and found no place
            JsonObject failed = new JsonObject();
            failed.addProperty("type", "0");
            JsonObject record = new JsonObject();
            record.addProperty("timestamp", TimeUtil.getTimeStampLocal().substring(0, 8) + "070000000");
            record.add("result", failed);
            s.cloud.watchLocation("W1", record);

            HistoryTraceActivity screen = Robolectric.buildActivity(HistoryTraceActivity.class).setup().get();
            TextView status = screen.findViewById(R.id.iv_buttomtitle_err);
            waitFor(() -> screen.getString(R.string.trace_bottom_no_data).equals(status.getText().toString()));
        }
    }
}
