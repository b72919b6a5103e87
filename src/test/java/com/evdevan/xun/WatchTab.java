package com.evdevan.xun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.views.CustomSettingNewView;
import com.evdevan.xun.views.HorizontalListView;

import org.robolectric.Robolectric;

/** For screen tests: the home's Watch tab (SettingFragment) and its items, as a user opens and taps them. */
public final class WatchTab {

    /** The home, signed in on s, with its Watch tab shown. */
    public static MainActivity open(SignedInCloud s) {
        // the home binds the running service
        shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                s.service.onBind(new Intent(s.app, NetService.class)));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HorizontalListView tabs = home.findViewById(R.id.lv_tab);
        tabs.performItemClick(tabs.getChildAt(4), 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Taps the item shown with title in one of the tab's grids; the screen it starts, built with its intent. */
    public static <T extends Activity> T tap(MainActivity home, String title, Class<T> screen) {
        for (int grid : new int[]{R.id.jgridview1, R.id.jgridview2, R.id.jgridview3, R.id.jgridview4}) {
            RecyclerView list = home.findViewById(grid);
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                CustomSettingNewView item = holder.itemView.findViewById(R.id.layout_user_settinginfo);
                if (item != null && title.contentEquals(item.getTvTitle().getText())) {
                    item.performClick();
                    return started(home, screen);
                }
            }
        }
        fail("no item " + title);
        return null;
    }

    /** The screen that from started last, built with the intent it was started with. */
    public static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }
}
