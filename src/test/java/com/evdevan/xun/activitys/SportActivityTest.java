package com.evdevan.xun.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.utils.TimeUtil;
import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welderex.wear.ChartDataSet;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.alertOf;
import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps: the Watch tab's steps item opens today's steps of W1: the hours it reported add up, with its distance, and the
 * day's chart holds a bar for each hour (W1 off line: no live count); the steps page shares its picture, the sport
 * records list the day's runs under its title and the medal grid shows each medal with its activation date or its text;
 * its ranking row opens the step ranking, whose second page compares W1 with the national average.
 */
@RunWith(RobolectricTestRunner.class)
public class SportActivityTest {

    private static JsonObject hour(String k, int v) {
        JsonObject h = new JsonObject();
        h.addProperty("k", k);
        h.addProperty("v", v);
        return h;
    }

    private static JsonObject run(String stime, String etime, String distance) {
        JsonObject r = new JsonObject();
        r.addProperty("timestamp", stime);
        r.addProperty("stime", stime);
        r.addProperty("etime", etime);
        r.addProperty("distance", distance);
        r.addProperty("type", "1");
        return r;
    }

    private static JsonObject medal(String name, String text, String active, String time) {
        JsonObject m = new JsonObject();
        m.addProperty("name", name);
        m.addProperty("copytext", text);
        m.addProperty("isactived", active);
        m.addProperty("activetime", time);
        m.addProperty("brighticon", "");
        m.addProperty("gloomyicon", "");
        return m;
    }

    private static JsonObject rank(String type, String selfSteps, String averageSteps) {
        JsonObject r = new JsonObject();
        r.addProperty("type", type);
        r.addProperty("lamination", "[{\"k\":\"5000\",\"v\":30},{\"k\":\"6000\",\"v\":20},{\"k\":\"7000\",\"v\":10}]");
        r.addProperty("rangerank", "6000");
        r.addProperty("selfSteps", selfSteps);
        r.addProperty("averageSteps", averageSteps);
        r.addProperty("weight", "25");
        r.addProperty("height", "120");
        return r;
    }

    /** Row at of a list, made and bound as the list does. */
    @SuppressWarnings("unchecked")
    private static View bound(RecyclerView list, int at) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(at));
        adapter.bindViewHolder(holder, at);
        return holder.itemView;
    }

    private static String text(RecyclerView list, int at, int view) {
        return ((TextView) bound(list, at).findViewById(view)).getText().toString();
    }

    @Test
    public void todaysHoursAddUp() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonArray hours = new JsonArray();
            hours.add(hour("8", 1200));
            hours.add(hour("9", 800));
            JsonObject today = new JsonObject();
            today.addProperty("updatetime", TimeUtil.getTimeStampLocal());
            today.add("datalist", hours);
            today.addProperty("totalkilometer", "1.4");
            JsonObject steps = new JsonObject();
            steps.add(TimeUtil.getDay(), today);
            s.cloud.watchData("W1").add("Steps", steps);
            String day = TimeUtil.getDay();
            JsonObject snapshot = run(day + "090000000", day + "093000000", "2500");
            s.cloud.watchData("W1").add("SportSnapshot", snapshot);
            JsonArray runs = new JsonArray();
            runs.add(run(day + "080000000", day + "081000000", "1.0"));
            runs.add(run(day + "090000000", day + "093000000", "2.5"));
            s.cloud.watchData("W1").add("SportRuns", runs);
            JsonArray medals = new JsonArray();
            medals.add(medal("First run", "Run once", "1", day + "080000000"));
            medals.add(medal("Ten runs", "Run ten times", "0", ""));
            s.cloud.watchData("W1").add("Medals", medals);

            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.new_sport_steps);
            SportActivity screen = tab.started(SportActivity.class);
            alertOf(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();    // the admin allows W1's sport data
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return "2000".equals(((TextView) screen.findViewById(R.id.sport_cur_step)).getText().toString());
            });
            assertEquals("1.4", ((TextView) screen.findViewById(R.id.time_show_info1)).getText().toString());
            ChartDataSet bars = ((BarChart) screen.findViewById(R.id.chart)).getData().getDataSetByIndex(0);
            assertEquals(24, bars.getEntryCount());
            assertEquals(List.of(0f, 1200f, 800f, 0f), List.of(bars.getYValue(7), bars.getYValue(8), bars.getYValue(9), bars.getYValue(10)));

            screen.findViewById(R.id.layout_time).performClick();
            SportStepsActivity stepsPage = WatchTab.next(screen, SportStepsActivity.class);
            stepsPage.findViewById(R.id.iv_title_menu).performClick();
            Intent share = shadowOf(stepsPage).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(stepsPage.getString(R.string.sport_move_title), share.getStringExtra(Intent.EXTRA_SUBJECT));

            screen.findViewById(R.id.layout_sport).performClick();
            SportRunningActivity records = WatchTab.next(screen, SportRunningActivity.class);
            RecyclerView runList = records.findViewById(R.id.layout_recycler);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return runList.getAdapter().getItemCount() == 3;
            });
            assertEquals(records.getString(R.string.today), text(runList, 0, R.id.sport_text));
            assertEquals(List.of("09:00", "2.5", "00:30:00"), List.of(text(runList, 1, R.id.sport_time),
                    text(runList, 1, R.id.tv_sport_data), text(runList, 1, R.id.tv_sport_dura)));
            assertEquals("08:00", text(runList, 2, R.id.sport_time));

            screen.findViewById(R.id.layout_chall).performClick();
            SportChallActivity challs = WatchTab.next(screen, SportChallActivity.class);
            RecyclerView grid = challs.findViewById(R.id.layout_recycler);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return grid.getAdapter().getItemCount() == 2;
            });
            assertEquals("First run", text(grid, 0, R.id.tv_chall_name));
            assertEquals(challs.getString(R.string.sport_chall_detail_hint, TimeUtil.formatTimeYYYYMMDD(day + "080000000")),
                    text(grid, 0, R.id.tv_chall_detail));
            assertEquals("Run ten times", text(grid, 1, R.id.tv_chall_detail));
            bound(grid, 1).findViewById(R.id.layout_chall_rl).performClick();
            assertEquals("Ten runs", WatchTab.next(challs, SportChallDetailActivity.class).getIntent().getStringExtra("name"));
        }
    }

    /** The steps page's ranking row opens the step ranking; its second page names the national ranking in its hint. */
    @Test
    public void rankPageNamesItsRanking() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            String day = TimeUtil.getDay();
            JsonObject snapshot = run(day + "090000000", day + "093000000", "2500");
            snapshot.addProperty("rank_0", "80");
            snapshot.addProperty("rank_1", "60");
            JsonArray ranks = new JsonArray();
            ranks.add(rank("1", "6000", "5000"));
            ranks.add(rank("2", "6000", "7000"));
            snapshot.add("latestrank", ranks);
            s.cloud.watchData("W1").add("SportSnapshot", snapshot);

            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.new_sport_steps);
            SportActivity screen = tab.started(SportActivity.class);
            alertOf(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();    // the admin allows W1's sport data
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return !((TextView) screen.findViewById(R.id.time_rank_info1)).getText().toString().contains("--");
            });
            screen.findViewById(R.id.layout_rank).performClick();
            SportRankActivity rankPage = WatchTab.next(screen, SportRankActivity.class);
            ((ViewPager) rankPage.findViewById(R.id.viewpage_rank)).setCurrentItem(1, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(rankPage.getString(R.string.sport_rank_head_hint1, s.app.getCurUser().getFocusWatch().getNickname(),
                    rankPage.getString(R.string.ranks_country)), ((TextView) rankPage.findViewById(R.id.tv_rank_hint)).getText().toString());
        }
    }
}
