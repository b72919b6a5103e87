package com.evdevan.xun.holidaySafe;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.holidaySafe.databean.HolidayBean;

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

/** Holiday safe mode: from the Watch tab, a holiday period saved on the setting screen is kept on the watch in the cloud and listed, also when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class HolidaySafeActivityTest {

    @Test
    public void addedHolidayIsKeptAndListed() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // the Watch tab lists it when the config switches the Wi-Fi area guard on
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.holiday_safe_title);
            HolidaySafeActivity screen = tab.started(HolidaySafeActivity.class);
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
}
