package com.evdevan.xun.ScheduleCard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cloud.standin.Watch;

import com.bralalor.client.R;
import com.evdevan.xun.CalendarTable.activitys.CalendarGuideActivity;
import com.evdevan.xun.CalendarTable.activitys.CalendarTypeActivity;
import com.evdevan.xun.ScheduleCard.activitys.ScheduleCardActivity;
import com.evdevan.xun.ScheduleCard.activitys.ScheduleClassSetActivity;
import com.evdevan.xun.ScheduleCard.activitys.ScheduleNoticeActivity;
import com.evdevan.xun.ScheduleCard.activitys.ScheduleSchoolSearchActivity;
import com.evdevan.xun.ScheduleCard.activitys.ScheduleSchoolSetActivity;
import com.evdevan.xun.ScheduleCard.activitys.ScheduleSettingsActivity;
import com.evdevan.xun.ScheduleCard.activitys.ScheduleTimeSetActivity;
import com.evdevan.xun.ScheduleCard.activitys.ScheduleWeekSettingActivity;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Class timetable: from the calendar's types, a new timetable is set up for a school class whose course table the server holds;
 * taken as it is, the card shows its lessons day by day, the morning's or (AM / PM) the afternoon's, and is set on the watch;
 * a class put into an empty cell in its edit mode and saved (straight after coming back from the subjects screen) is set
 * on the watch and stays shown; a lesson added in its times is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class ScheduleCardActivityTest {

    @Test
    public void schoolCourseTableBecomesTheCard() throws Exception {
        try (SignedInCloud s = new SignedInCloud();
             Watch watch = s.cloud.connectWatch("W1", pl -> {
                 JsonObject answer = new JsonObject();
                 answer.add("list", new JsonArray());
                 return answer;
             })) {
            s.cloud.addSchoolCourse(JsonParser.parseString("{province: 'Beijing', city: 'Beijing', district: 'Dongcheng',"
                    + " school: 'Hill School', grade: 1, mclass: 1, course: {timelist: ['08:00-08:45', '14:00-14:45'],"
                    + " weeklist: ['', 'Maths,Music', 'English,', '', '', '', '']}}").getAsJsonObject());
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.calendar_title);
            CalendarGuideActivity guide = tab.started(CalendarGuideActivity.class);
            guide.findViewById(R.id.tv_guide_next).performClick();
            CalendarTypeActivity types = WatchTab.next(guide, CalendarTypeActivity.class);
            types.findViewById(R.id.layout_schedule).performClick();
            ScheduleCardActivity empty = WatchTab.next(types, ScheduleCardActivity.class);
            empty.findViewById(R.id.tv_now_setting).performClick();
            ScheduleSchoolSetActivity school = WatchTab.next(empty, ScheduleSchoolSetActivity.class);

            school.findViewById(R.id.iv_save_info).performClick();     // nothing chosen yet
            assertEquals(school.getString(R.string.schedule_select_error_0), ShadowToast.getTextOfLatestToast());
            pick(school, R.id.cl_school_city);                          // the first: Beijing, Beijing
            pick(school, R.id.cl_school_zone);                          // Dongcheng
            school.findViewById(R.id.cl_school_name).performClick();
            ScheduleSchoolSearchActivity search = WatchTab.next(school, ScheduleSchoolSearchActivity.class);
            ((EditText) search.findViewById(R.id.sp_school_name)).setText("Hill School");
            ListView found = search.findViewById(R.id.lv_poi_search);
            waitFor(() -> found.getAdapter().getCount() == 1);         // no map search here: what was typed
            shadowOf(found).performItemClick(0);
            shadowOf(school).receiveResult(shadowOf(school).getNextStartedActivityForResult().intent,
                    shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
            pick(school, R.id.cl_school_grade);                         // Grade 1
            pick(school, R.id.cl_school_class);                         // Class 1
            assertEquals("Hill School", ((TextView) school.findViewById(R.id.school_name)).getText().toString());
            school.findViewById(R.id.iv_save_info).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();   // use it

            ScheduleCardActivity card = WatchTab.next(school, ScheduleCardActivity.class);
            RecyclerView cells = card.findViewById(R.id.schedule_show_view);
            waitFor(() -> cells.getAdapter().getItemCount() == 8);      // the morning's lesson
            assertEquals(List.of("Lesson 1", "Maths", "English", ""), texts(cells, 0, 1, 2, 3));
            LinearLayout days = card.findViewById(R.id.layout_week_days);      // the columns' days: Monday first, Sunday last
            assertEquals("Mon Sun", ((TextView) days.getChildAt(1)).getText() + " " + ((TextView) days.getChildAt(7)).getText());
            card.findViewById(R.id.iv_class_tran).performClick();      // AM / PM: the afternoon's
            assertEquals(8, cells.getAdapter().getItemCount());
            assertEquals(List.of("Lesson 2", "Music", ""), texts(cells, 0, 1, 2));
            LinearLayout half = card.findViewById(R.id.layout_aftering_show);
            assertTrue(half.isShown() && !card.findViewById(R.id.layout_moring_show).isShown());
            assertEquals("Afternoon classes", ((TextView) half.getChildAt(0)).getText().toString());

            List<JSONObject> replies = new ArrayList<>();
            s.service.getMapValue("W1", "schedule_card", (req, rsp) -> replies.add(rsp));
            waitFor(() -> replies.size() == 1);
            String kept = (String) ((JSONObject) replies.get(0).get("PL")).get("schedule_card");
            assertTrue(kept, kept.contains("\"school\":\"Hill School\"") && kept.contains("Maths,Music"));

            card.findViewById(R.id.iv_class_edit).performClick();      // edit: Math into Tuesday's empty second lesson,
            RecyclerView classes = card.findViewById(R.id.class_edit_view);    // Add, back from the subjects screen, save at once
            assertEquals(View.VISIBLE, classes.getVisibility());
            bound(classes, 1).findViewById(R.id.CardView).performClick();  // Math
            bound(cells, 2).findViewById(R.id.CardView).performClick();     // Tuesday, lesson 2 (the afternoon shown): empty
            bound(classes, classes.getAdapter().getItemCount() - 1).findViewById(R.id.CardView).performClick();
            ScheduleClassSetActivity subjects = WatchTab.next(card, ScheduleClassSetActivity.class);
            int saves = ShadowToast.shownToastCount();
            subjects.findViewById(R.id.iv_menu).performClick();
            shadowOf(card).receiveResult(shadowOf(card).getNextStartedActivityForResult().intent,
                    shadowOf(subjects).getResultCode(), shadowOf(subjects).getResultIntent());
            card.findViewById(R.id.iv_commit).performClick();
            waitFor(() -> ShadowToast.shownToastCount() > saves + 1);  // both set
            assertEquals(View.GONE, classes.getVisibility());
            assertEquals("Math", texts(cells, 2).get(0));              // not the card asked for before the save
            s.service.getMapValue("W1", "schedule_card", (req, rsp) -> replies.add(rsp));
            waitFor(() -> replies.size() == 2);
            kept = (String) ((JSONObject) replies.get(1).get("PL")).get("schedule_card");
            assertTrue(kept, kept.contains("\"English,Math\""));

            card.findViewById(R.id.iv_menu).performClick();            // its settings: the lesson times, one more lesson
            ScheduleSettingsActivity settings = WatchTab.next(card, ScheduleSettingsActivity.class);
            settings.findViewById(R.id.layout_schedule_time).performClick();
            ScheduleTimeSetActivity times = WatchTab.next(settings, ScheduleTimeSetActivity.class);
            RecyclerView lessons = times.findViewById(R.id.time_show_view);
            assertEquals(3, lessons.getAdapter().getItemCount());     // the two lessons, then add / delete
            bound(lessons, 2).findViewById(R.id.add_schedule_time).performClick();
            assertEquals(4, lessons.getAdapter().getItemCount());
            int toasts = ShadowToast.shownToastCount();
            times.findViewById(R.id.iv_save_info).performClick();
            waitFor(() -> ShadowToast.shownToastCount() > toasts);      // "set": the watch's card was replaced
            s.service.getMapValue("W1", "schedule_card", (req, rsp) -> replies.add(rsp));
            waitFor(() -> replies.size() == 3);
            kept = (String) ((JSONObject) replies.get(2).get("PL")).get("schedule_card");
            assertTrue(kept, kept.contains("14:00-14:45\",\"14:55-15:40"));
        }
    }

    /** A course notice, opened as the watch's notices open it (its JSON as schedule_notice_info), lists its courses. */
    @Test
    public void aCourseNoticeListsItsCourses() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            Intent open = new Intent(s.app, ScheduleNoticeActivity.class).putExtra("schedule_notice_info", "{courses: ['0800,0845,Maths',"
                    + " '0900,0945,Music'], weather: {city: 'Beijing', temp: '20', weather: 'sunny', date: '20261216'}}");
            ScheduleNoticeActivity notice = Robolectric.buildActivity(ScheduleNoticeActivity.class, open).setup().get();
            LinearLayout courses = notice.findViewById(R.id.layout_schedule_show);
            assertEquals(2, courses.getChildCount());
            View music = courses.getChildAt(1);
            List<String> shown = new ArrayList<>();
            for (int id : new int[]{R.id.tv_schedule_num, R.id.tv_time_start, R.id.tv_time_end, R.id.tv_schedule_class}) {
                shown.add(((TextView) music.findViewById(id)).getText().toString());
            }
            assertEquals(List.of("Lesson 2", "09:00", "09:45", "Music"), shown);
        }
    }

    /** A class name typed for a lesson of the week settings, opened as the card's week edit opens it, is taken. */
    @Test
    public void aWeekLessonIsNamed() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            Intent open = new Intent(s.app, ScheduleWeekSettingActivity.class).putExtra("schedule_card_info", "{}")
                    .putExtra("schedule_setting_first", false);
            ScheduleWeekSettingActivity week = Robolectric.buildActivity(ScheduleWeekSettingActivity.class, open).setup().get();
            RecyclerView lessons = week.findViewById(R.id.week_show_view);
            bound(lessons, 0).findViewById(R.id.ed_schedule_week_name).performClick();
            Dialog name = ShadowDialog.getLatestDialog();
            editText(name.getWindow().getDecorView()).setText("Art");
            name.findViewById(R.id.tvConfirm).performClick();
            assertEquals("Art", ((TextView) bound(lessons, 0).findViewById(R.id.ed_schedule_week_name)).getText().toString());
        }
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Opens a row's picker and confirms what it shows first. */
    private static void pick(ScheduleSchoolSetActivity school, int row) {
        school.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(RecyclerView list, int... at) {
        List<String> texts = new ArrayList<>();
        for (int i : at) {
            texts.add(((TextView) bound(list, i).findViewById(R.id.tv_title_0)).getText().toString());
        }
        return texts;
    }

    /** Row at of a list, made and bound as the list does. */
    @SuppressWarnings("unchecked")
    private static View bound(RecyclerView list, int at) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(at));
        adapter.bindViewHolder(holder, at);
        return holder.itemView;
    }
}
