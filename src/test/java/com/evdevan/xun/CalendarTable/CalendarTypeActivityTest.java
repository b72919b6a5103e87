package com.evdevan.xun.CalendarTable;

import android.os.Looper;
import android.view.View;

import cloud.standin.Watch;

import com.bralalor.client.R;
import com.evdevan.xun.CalendarTable.activitys.CalendarAddSleepActivity;
import com.evdevan.xun.CalendarTable.activitys.CalendarGuideActivity;
import com.evdevan.xun.CalendarTable.activitys.CalendarTypeActivity;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Family calendar: the Watch tab's calendar (the watch holds none yet) opens the guide, then the types; a sleep entry saved goes to the watch and its type shows as set. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class CalendarTypeActivityTest {

    @Test
    public void sleepEntryGoesToTheWatch() throws Exception {
        try (SignedInCloud s = new SignedInCloud();
             Watch watch = s.cloud.connectWatch("W1", pl -> {
                 JsonObject answer = new JsonObject();
                 if ("getCalendarList".equals(pl.get("sub_action").getAsString())) answer.add("list", new JsonArray());
                 return answer;
             })) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.calendar_title);
            CalendarGuideActivity guide = tab.started(CalendarGuideActivity.class);
            guide.findViewById(R.id.tv_guide_next).performClick();
            CalendarTypeActivity types = WatchTab.next(guide, CalendarTypeActivity.class);
            assertEquals(View.GONE, types.findViewById(R.id.tv_flag_sleep).getVisibility());

            types.findViewById(R.id.layout_sleep).performClick();
            CalendarAddSleepActivity sleep = WatchTab.next(types, CalendarAddSleepActivity.class);
            sleep.findViewById(R.id.iv_holiday_onoff).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            sleep.findViewById(R.id.iv_save).performClick();
            waitFor(sleep::isFinishing);

            JsonObject saved = watch.received.get(watch.received.size() - 1).getAsJsonObject("PL");
            assertEquals("saveCalendar", saved.get("sub_action").getAsString());
            assertEquals("sleep", saved.get("src").getAsString());
            JsonObject content = JsonParser.parseString(saved.get("content").getAsString()).getAsJsonObject();
            assertEquals(1, content.get("holiday_onoff").getAsInt());
            assertEquals("07:00", content.get("up_time").getAsString());
            assertEquals(View.VISIBLE, types.findViewById(R.id.tv_flag_sleep).getVisibility());
        }
    }
}
