package com.evdevan.xun.activitys;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.views.CustomSettingNewView;
import com.evdevan.xun.views.HorizontalListView;
import com.welderex.wear.WatchAppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home screen: signed in with a watch, the home shows its five tabs; the Watch tab lists the watch's settings, and over it
 * the card of the apps the store recommends, which Install sends to the watch (there they wait to be installed) and closes.
 */
@RunWith(RobolectricTestRunner.class)
// Umeng's classes (Java 7, no stack map frames) only pass the JVM's verifier once Robolectric rewrites them
@Config(instrumentedPackages = "com.umeng")
public class MainActivityTest {

    @Test
    public void watchTabShowsTheWatchSettings() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // the home binds the running service
            shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                    s.service.onBind(new Intent(s.app, NetService.class)));
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            HorizontalListView tabs = home.findViewById(R.id.lv_tab);
            assertEquals(5, tabs.getAdapter().getCount());

            tabs.performItemClick(tabs.getChildAt(4), 4, 4);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView watchItems = home.findViewById(R.id.jgridview1);
            CustomSettingNewView first = (CustomSettingNewView) watchItems.findViewHolderForAdapterPosition(0).itemView
                    .findViewById(R.id.layout_user_settinginfo);
            assertEquals(home.getString(R.string.setting_watch_manager), first.getTvTitle().getText().toString());
        }
    }

    @Test
    public void watchTabShowsTheRecommendedAppsCard() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            waitFor(() -> tab.home.recommendAppView != null);
            assertEquals(2, ((RecyclerView) tab.home.recommendAppView.findViewById(R.id.list)).getAdapter().getItemCount());
            tab.home.recommendAppView.findViewById(R.id.btn_install).performClick();
            waitFor(() -> tab.home.recommendAppView == null);
            // both ticked apps now wait on the watch to be installed (status 1)
            WatchAppManager onWatch = WatchAppManager.getInstance(s.app);
            waitFor(() -> {
                onWatch.fetchInstalledApps("W1", s.app, new AppStoreUtils.OperationCallback() {
                    public void onSuccess(String result) {}
                    public void onFail(String reason) {}
                });
                return onWatch.getAppStatus("com.game.sums") == 1 && onWatch.getAppStatus("com.story.time") == 1;
            });
        }
    }
}
