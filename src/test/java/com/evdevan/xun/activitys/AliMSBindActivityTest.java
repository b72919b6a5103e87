package com.evdevan.xun.activitys;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Partner account binds: the watch manager's partner-account row (which the code keeps hidden for every user, but wires) lists the
 * partner accounts bound to the watch as the cloud holds them; unbinding one drops it there too.
 */
@RunWith(RobolectricTestRunner.class)
public class AliMSBindActivityTest {

    @Test
    public void unbindingAPartnerAccountDropsItInTheCloud() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            s.cloud.bindPartner("W1", "Ali Kid", "ali-1");
            s.cloud.bindPartner("W1", "Ali Grandma", "ali-2");
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_watch_manager);
            WatchManagerActivity manager = tab.started(WatchManagerActivity.class);
            manager.findViewById(R.id.layout_bind_ali).performClick();
            AliMSBindActivity screen = WatchTab.next(manager, AliMSBindActivity.class);
            RecyclerView list = screen.findViewById(R.id.ali_list);
            SignedInCloud.waitFor(() -> list.getAdapter().getItemCount() == 2);
            assertEquals(screen.getString(R.string.ali_ms_bind_dialog_name), ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

            RecyclerView.ViewHolder first = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(first, 0);
            View row = first.itemView;
            assertEquals("Ali Kid", ((TextView) row.findViewById(R.id.nick_name)).getText().toString());
            row.findViewById(R.id.del).performClick();
            assertEquals(1, list.getAdapter().getItemCount());
            SignedInCloud.waitFor(() -> s.cloud.partners("W1").size() == 1);
            assertEquals("ali-2", s.cloud.partners("W1").get(0).getAsJsonObject().get("openId").getAsString());
        }
    }
}
