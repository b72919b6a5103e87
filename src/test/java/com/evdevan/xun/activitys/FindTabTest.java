package com.evdevan.xun.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bralalor.client.R;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.views.HorizontalListView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Find tab: the home's Find tab opens the Find host's page with the session's token and asks it for unread comments. */
@RunWith(RobolectricTestRunner.class)
public class FindTabTest {

    @Test
    public void findTabLoadsTheFindPage() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                    s.service.onBind(new Intent(s.app, NetService.class)));
            List<ConnectEvent> warns = new CopyOnWriteArrayList<>();
            LiveEventBus.get("connect", ConnectEvent.class).observeForever(warns::add);
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            HorizontalListView tabs = home.findViewById(R.id.lv_tab);
            tabs.performItemClick(tabs.getChildAt(3), 3, 3);
            shadowOf(Looper.getMainLooper()).idle();

            String page = System.getProperty("bralalor.find.url") + "/index.html#/?_t=&token=" + s.app.getToken();
            SignedInCloud.waitFor(() -> page.equals(shadowOf(home.adFragment.webcontent).getLastLoadedUrl()));
            // the Find host holds no unread comment for the user: the red point stays off
            SignedInCloud.waitFor(() -> warns.stream().anyMatch(e -> "com.bralalor.client.action.broast.discovery.warn".equals(e.getEventName())));
            assertEquals(View.GONE, home.adFragment.iv_red.getVisibility());
        }
    }
}
