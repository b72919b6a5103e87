package com.evdevan.xun.holidaySafe;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.holidaySafe.databean.HolidayBean;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.views.CustomSettingNewView;
import com.evdevan.xun.views.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 25: from the Watch tab, a holiday period saved on the setting screen is kept on the watch in the cloud and listed, also when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class HolidaySafeActivityTest {

    @Test
    public void addedHolidayIsKeptAndListed() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // the Watch tab lists it when the config switches the Wi-Fi area guard on
            Intent opened = watchTabItem(s, R.string.holiday_safe_title);
            assertEquals(HolidaySafeActivity.class.getName(), opened.getComponent().getClassName());

            HolidaySafeActivity screen = Robolectric.buildActivity(HolidaySafeActivity.class, opened).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            screen.findViewById(R.id.btn_add).performClick();
            ShadowActivity.IntentForResult setting = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(HolidaySafeSettingActivity.class.getName(), setting.intent.getComponent().getClassName());
            assertEquals(0, setting.intent.getIntExtra("mode", -1));

            // what the setting screen hands back on save
            HolidayBean bean = new HolidayBean();
            bean.setTitle("1765000000");
            bean.setHolidayName("Winter break");
            bean.setSubtitle("HomeWiFi");
            bean.setNote("aa:bb:cc:dd:ee:ff");
            bean.setStartDate("08:00");
            bean.setEndDate("20:00");
            bean.setRepeatDays("1111100");
            bean.setStatus(1);
            shadowOf(screen).receiveResult(setting.intent, Activity.RESULT_OK, new Intent().putExtra("set_bean", bean));
            waitFor(() -> screen.getString(R.string.phone_set_success).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

            // kept in the cloud: the screen opened again lists it
            HolidaySafeActivity again = Robolectric.buildActivity(HolidaySafeActivity.class).setup().get();
            RecyclerView list = again.findViewById(R.id.rv_holiday_list);
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
            assertEquals("Winter break", ((TextView) row.itemView.findViewById(R.id.tv_item_name)).getText().toString());
            assertEquals("08:00-20:00", ((TextView) row.itemView.findViewById(R.id.tv_item_time)).getText().toString());
        }
    }

    /** Taps the Watch tab's item of that title on the home screen; returns what it starts. */
    public static Intent watchTabItem(SignedInCloud s, int title) {
        shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                s.service.onBind(new Intent(s.app, NetService.class)));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HorizontalListView tabs = home.findViewById(R.id.lv_tab);
        tabs.performItemClick(tabs.getChildAt(4), 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView items = home.findViewById(R.id.jgridview1);
        RecyclerView.Adapter adapter = items.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(items, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            CustomSettingNewView item = row.itemView.findViewById(R.id.layout_user_settinginfo);
            if (home.getString(title).equals(item.getTvTitle().getText().toString())) item.performClick();
        }
        return shadowOf(home).getNextStartedActivity();
    }
}
