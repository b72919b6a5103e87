package com.evdevan.xun;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.fragment.SettingFragment;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.views.CustomSettingIconView;
import com.evdevan.xun.views.CustomSettingNewView;
import com.evdevan.xun.views.HorizontalListView;

import org.robolectric.Robolectric;

/** For screen tests: the home (signed in on the stand-in) on its Watch tab, and a user's tap on one of its items. */
public final class WatchTab {
    public final MainActivity home;

    public WatchTab(SignedInCloud s) {
        shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                s.service.onBind(new Intent(s.app, NetService.class)));
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HorizontalListView tabs = home.findViewById(R.id.lv_tab);
        tabs.performItemClick(tabs.getChildAt(4), 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Watch tab's own view (its title bar's buttons share their ids with the other tabs'). */
    public View settings() {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingFragment) return f.getView();
        }
        throw new AssertionError("no Watch tab");
    }

    /** Taps the item of that title in the tab's grids (also one not laid out on the test's small screen). */
    @SuppressWarnings("unchecked")
    public void tap(int title) {
        tap(title, 0);
    }

    /** Taps the item of that title that comes after `skip` others of the same title. */
    @SuppressWarnings("unchecked")
    public void tap(int title, int skip) {
        String name = home.getString(title);
        for (int grid : new int[] {R.id.jgridview1, R.id.jgridview2, R.id.jgridview3, R.id.jgridview4}) {
            RecyclerView list = home.findViewById(grid);
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                View item = holder.itemView.findViewById(R.id.layout_user_settinginfo);
                TextView label = item instanceof CustomSettingIconView ? ((CustomSettingIconView) item).getTvTitle()
                        : ((CustomSettingNewView) item).getTvTitle();    // items with a red-point icon, the others
                if (name.equals(label.getText().toString()) && skip-- == 0) {
                    item.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no item " + name + " on the Watch tab");
    }

    /** The screen the tap (or what it waited for) started, created and shown as the system would. */
    public <T extends Activity> T started(Class<T> screen) throws InterruptedException {
        return next(home, screen);
    }

    /** The next screen `from` started, of that class (waiting for an answer the start waits on), set up with its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        Intent[] started = new Intent[1];
        SignedInCloud.waitFor(() -> started[0] != null || (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        if (!started[0].getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName() + ", not " + screen.getName());
        }
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }
}
