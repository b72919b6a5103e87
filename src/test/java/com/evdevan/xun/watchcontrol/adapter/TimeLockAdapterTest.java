package com.evdevan.xun.watchcontrol.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.watchcontrol.activity.TimerLockActivity;
import com.evdevan.xun.watchcontrol.activity.WatchControlMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screen time: a timer lock switched on while the phone has no network goes back to off, and the screen says the
 * setting failed. (A class of its own: the timer lock screen asks through MsgSender, which keeps the app of the first
 * test its JVM runs.)
 */
@RunWith(RobolectricTestRunner.class)
public class TimeLockAdapterTest {

    @Test
    public void aLockSwitchedOnWithoutNetworkGoesBackOff() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.watch_control);
            WatchControlMainActivity control = tab.started(WatchControlMainActivity.class);
            control.findViewById(R.id.cv_time_limit).performClick();
            TimerLockActivity locks = WatchTab.next(control, TimerLockActivity.class);
            RecyclerView rows = locks.findViewById(R.id.rv);
            waitFor(() -> rows.getAdapter().getItemCount() == 2);
            layOut(rows);
            ToggleButton weekday = rows.getChildAt(0).findViewById(R.id.toggle);
            assertFalse(weekday.isChecked());

            // the phone loses its network; the parent switches the weekday lock on
            shadowOf((ConnectivityManager) s.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            weekday.performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                    && ShadowToast.getTextOfLatestToast().startsWith(locks.getString(R.string.set_error)));
            layOut(rows);
            assertFalse(((ToggleButton) rows.getChildAt(0).findViewById(R.id.toggle)).isChecked());
        }
    }

    private static void layOut(RecyclerView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
    }
}
