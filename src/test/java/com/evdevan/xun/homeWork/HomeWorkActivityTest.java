package com.evdevan.xun.homeWork;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.views.HorizontalListView;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Homework: the watch's uploaded homework shows on the Messages tab; its row leads to the watch's homework list (workMsg). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class HomeWorkActivityTest {

    @Test
    public void uploadedHomeworkIsListed() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            String now = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
            for (int type : new int[] {1, 3}) {
                JsonObject work = new JsonObject();
                work.addProperty("time", now);
                work.addProperty("type", type);
                s.cloud.addHomework("W1", work);
            }
            shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                    s.service.onBind(new Intent(s.app, NetService.class)));
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            home.<HorizontalListView>findViewById(R.id.lv_tab).performItemClick(null, 1, 1);
            RecyclerView messages = home.findViewById(R.id.all_message_list);
            String title = home.getString(R.string.home_work_message, "Kid");
            View[] row = new View[1];
            waitFor(() -> (row[0] = childWith(laidOut(messages), home.getString(R.string.home_work_title))) != null
                    && textIn(row[0], home.getString(R.string.home_work_receive_work_content)));
            row[0].performClick();
            HomeWorkMessageListActivity watches = WatchTab.next(home, HomeWorkMessageListActivity.class);
            RecyclerView list = watches.findViewById(R.id.notice_message_list);
            childWith(laidOut(list), title).performClick();

            HomeWorkActivity homework = WatchTab.next(watches, HomeWorkActivity.class);
            RecyclerView works = homework.findViewById(R.id.home_work_recyclerview);
            waitFor(() -> works.getAdapter() != null && works.getAdapter().getItemCount() == 2);
            assertEquals(View.VISIBLE, works.getVisibility());
            assertNotNull(childWith(laidOut(works), homework.getString(R.string.home_work_receive_work)));
        }
    }

    private static RecyclerView laidOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        return list;
    }

    /** The row of the list that shows that text. */
    private static View childWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textIn(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean textIn(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (textIn(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
