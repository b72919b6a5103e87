package com.evdevan.xun.CalendarTable;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cloud.standin.Watch;

import com.bralalor.client.R;
import com.evdevan.xun.CalendarTable.activitys.CalendarAddSchoolActivity;
import com.evdevan.xun.CalendarTable.activitys.CalendarAddSleepActivity;
import com.evdevan.xun.CalendarTable.activitys.CalendarGuideActivity;
import com.evdevan.xun.CalendarTable.activitys.CalendarMainActivity;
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

/** Family calendar: the Watch tab's calendar (the watch holds none yet) opens the guide, then the types; a sleep entry saved goes to the watch and its type shows as set; a school entry sends the things chosen to bring. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class CalendarTypeActivityTest {

    @Test
    public void sleepEntryGoesToTheWatch() throws Exception {
        try (SignedInCloud s = new SignedInCloud();
             Watch watch = s.cloud.connectWatch("W1", CalendarTypeActivityTest::noEntries)) {
            CalendarTypeActivity types = openTypes(s);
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

    @Test
    public void schoolEntryTakesTheThingsChosen() throws Exception {
        try (SignedInCloud s = new SignedInCloud();
             Watch watch = s.cloud.connectWatch("W1", CalendarTypeActivityTest::noEntries)) {
            CalendarTypeActivity types = openTypes(s);
            types.findViewById(R.id.layout_school).performClick();
            CalendarAddSchoolActivity school = WatchTab.next(types, CalendarAddSchoolActivity.class);
            school.findViewById(R.id.layout_thing).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView things = school.findViewById(R.id.recyc_thing_list);
            for (String thing : new String[]{"Homework", "Bottle"}) {
                for (int i = 0; i < things.getChildCount(); i++) {
                    TextView name = things.getChildAt(i).findViewById(R.id.tv_thing_2);
                    if (name.getText().toString().equals(thing)) name.performClick();
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
            school.findViewById(R.id.iv_save).performClick();
            waitFor(school::isFinishing);

            JsonObject saved = watch.received.get(watch.received.size() - 1).getAsJsonObject("PL");
            assertEquals("goscl", saved.get("src").getAsString());
            JsonObject content = JsonParser.parseString(saved.get("content").getAsString()).getAsJsonObject();
            assertEquals("[\"Homework\",\"Bottle\"]", content.get("goods").toString());
        }
    }

    @Test
    public void schoolEntryKeepsItsFamilyWhileNoticesAreClosed() throws Exception {
        try (SignedInCloud s = new SignedInCloud();
             Watch watch = s.cloud.connectWatch("W1", CalendarTypeActivityTest::oneSchoolEntry)) {
            s.downloadConfig("calendar_table", "close_notice", "1");
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.calendar_title);
            CalendarMainActivity main = tab.started(CalendarMainActivity.class);
            waitFor(() -> watch.received.size() > 0);
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(R.id.iv_add_type).performClick();
            CalendarTypeActivity types = WatchTab.next(main, CalendarTypeActivity.class);
            types.findViewById(R.id.layout_school).performClick();
            CalendarAddSchoolActivity school = WatchTab.next(types, CalendarAddSchoolActivity.class);
            school.findViewById(R.id.iv_save).performClick();
            waitFor(school::isFinishing);

            JsonObject saved = null;
            for (JsonObject frame : watch.received) {
                if ("saveCalendar".equals(frame.getAsJsonObject("PL").get("sub_action").getAsString())) saved = frame.getAsJsonObject("PL");
            }
            assertEquals("goscl", saved.get("src").getAsString());
            JsonObject content = JsonParser.parseString(saved.get("content").getAsString()).getAsJsonObject();
            assertEquals("[\"U9\"]", content.get("appid").toString());
        }
    }

    /** The watch holds a school entry that reminds the family member U9. */
    private static JsonObject oneSchoolEntry(JsonObject pl) {
        JsonObject answer = new JsonObject();
        if ("getCalendarList".equals(pl.get("sub_action").getAsString())) {
            JsonObject entry = new JsonObject();
            entry.addProperty("src", "goscl");
            entry.addProperty("id", "7");
            entry.addProperty("content", "{\"remind_app\":1,\"appid\":[\"U9\"],\"goods\":[\"Bottle\"],\"custom_goods\":[],\"remind_dts\":[]}");
            JsonArray list = new JsonArray();
            list.add(entry);
            answer.add("list", list);
        }
        return answer;
    }

    private static JsonObject noEntries(JsonObject pl) {
        JsonObject answer = new JsonObject();
        if ("getCalendarList".equals(pl.get("sub_action").getAsString())) answer.add("list", new JsonArray());
        return answer;
    }

    private static CalendarTypeActivity openTypes(SignedInCloud s) throws Exception {
        WatchTab tab = new WatchTab(s);
        tab.tap(R.string.calendar_title);
        CalendarGuideActivity guide = tab.started(CalendarGuideActivity.class);
        guide.findViewById(R.id.tv_guide_next).performClick();
        return WatchTab.next(guide, CalendarTypeActivity.class);
    }
}
