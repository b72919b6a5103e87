package com.evdevan.xun.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.views.CustomSettingIconView;
import com.evdevan.xun.views.CustomSettingNewView;
import com.evdevan.xun.views.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The watch configuration (assets/appCfg.cfg): the switches it holds for the watch's type reach the Watch tab. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class AppCfgTest {

    @Test
    public void watchTabListsWhatTheConfigSwitchesOn() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                    s.service.onBind(new Intent(s.app, NetService.class)));
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            HorizontalListView tabs = home.findViewById(R.id.lv_tab);
            tabs.performItemClick(tabs.getChildAt(4), 4, 4);
            shadowOf(Looper.getMainLooper()).idle();

            // support_collision_reminder (top items), online_story and alipay (function icons)
            assertTrue(titles(home.findViewById(R.id.jgridview1)).contains(home.getString(R.string.pengzhuang_prompt)));
            List<String> functions = titles(home.findViewById(R.id.jgridview2));
            assertTrue(functions.toString(), functions.contains(home.getString(R.string.ximalaya_story)));
            assertTrue(functions.contains(home.getString(R.string.alipay)));
        }
    }

    /** The titles of every item of a grid, also those not laid out on the test's small screen. */
    @SuppressWarnings("unchecked")
    private static List<String> titles(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View item = holder.itemView.findViewById(R.id.layout_user_settinginfo);
            titles.add((item instanceof CustomSettingIconView ? ((CustomSettingIconView) item).getTvTitle()
                    : ((CustomSettingNewView) item).getTvTitle()).getText().toString());   // items with a red-point icon, the others
        }
        return titles;
    }
}
