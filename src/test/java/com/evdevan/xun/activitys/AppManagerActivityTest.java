package com.evdevan.xun.activitys;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.alertOf;
import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import cloud.standin.Watch;

/**
 * Watch app management: from the Watch tab's app management, the admin's consent lists the two apps the watch has; the first one
 * hidden is kept hidden on the watch by the store and shows so on the next opening. With timed use on, an app's time interval
 * lists its days apart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {

    @Test
    public void hiddenAppStaysHidden() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            s.cloud.watchData("W1").add("Apps", JsonParser.parseString("[{app_id:'com.game.sums', name:'Sums', status:3, type:1, hidden:0},"
                    + " {app_id:'com.game.words', name:'Words', status:3, type:1, hidden:0}]"));
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.app_manager);
            AppManagerActivity apps = tab.started(AppManagerActivity.class);
            alertOf(apps).getButton(DialogInterface.BUTTON_POSITIVE).performClick();    // the screen's own (the home may show one too)
            RecyclerView list = apps.findViewById(R.id.recyclerview_app_list);
            waitFor(() -> list.getAdapter().getItemCount() == 2);
            assertEquals("Words", ((TextView) row(list, 1).itemView.findViewById(R.id.tv_app_name)).getText().toString());
            row(list, 0).itemView.findViewById(R.id.btn_download_app).performClick();

            waitFor(() -> {
                AppManagerActivity again = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
                RecyclerView read = again.findViewById(R.id.recyclerview_app_list);
                try {
                    waitFor(() -> read.getAdapter().getItemCount() == 2);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return hideIcon(row(read, 0)) == R.drawable.switch_off0 && hideIcon(row(read, 1)) == R.drawable.switch_on0;
            });
        }
    }

    @Test
    public void intervalDaysReadApart() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            s.downloadConfig("app_manager_time_interval", "onoff", "1");
            s.cloud.watchData("W1").add("Apps", JsonParser.parseString("[{app_id:'com.game.sums', name:'Sums', icon:'', status:0, type:1, hidden:0,"
                    + " time_interval_onoff:'1', time_interval_list:[{starthour:'8', startmin:'0', endhour:'9', endmin:'0', days:'1010000', onoff:'1'}]}]"));
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.app_manager);
            AppManagerTwoActivity apps = tab.started(AppManagerTwoActivity.class);
            alertOf(apps).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            RecyclerView list = apps.findViewById(R.id.recyclerview_app_list);
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            row(list, 0).itemView.findViewById(R.id.layout_watch_app).performClick();
            AppManageDetailActivity detail = WatchTab.next(apps, AppManageDetailActivity.class);
            RecyclerView.ViewHolder interval = row(detail.findViewById(R.id.interval_time_recyclerview), 0);
            assertEquals("Monday Wednesday", ((TextView) interval.itemView.findViewById(R.id.tv_repeat_days)).getText().toString().trim());
        }
    }

    @Test
    public void appsListedWhenTheWatchSendsNoUseTimes() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            s.downloadConfig("app_manager_time_interval", "onoff", "1");
            s.cloud.watchData("W1").add("Apps", JsonParser.parseString("[{app_id:'com.game.sums', name:'Sums', icon:'', status:0, type:1, hidden:0}]"));
            try (Watch watch = s.cloud.connectWatch("W1", pl -> {
                if (!pl.toString().contains("getAppDurationListByE2E")) return null;
                JsonObject answer = new JsonObject();
                answer.addProperty("RC", 1);    // a watch that keeps no use times: no appsUsage
                return answer;
            })) {
                WatchTab tab = new WatchTab(s);
                tab.tap(R.string.app_manager);
                AppManagerTwoActivity apps = tab.started(AppManagerTwoActivity.class);
                alertOf(apps).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                RecyclerView list = apps.findViewById(R.id.recyclerview_app_list);
                waitFor(() -> list.getVisibility() == View.VISIBLE);
                assertEquals(1, list.getAdapter().getItemCount());
                assertEquals("Sums", ((TextView) row(list, 0).itemView.findViewById(R.id.tv_app_name)).getText().toString());
            }
        }
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    private static int hideIcon(RecyclerView.ViewHolder row) {
        return shadowOf(((ImageButton) row.itemView.findViewById(R.id.btn_download_app)).getDrawable()).getCreatedFromResId();
    }
}
