package com.evdevan.xun.WatchAppStore.V2.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.evdevan.xun.SignedInCloud.alertOf;
import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new watch app store (a config's app_version 1): from the Watch tab's app store, the first recommended app opens
 * its page, which tells whether it is paid; its Install sends it to the watch, and its button then tells the app waiting there.
 */
@RunWith(RobolectricTestRunner.class)
public class WAppDetailV2ActivityTest {

    @Test
    public void appPageInstallsTheApp() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JSONObject every = new JSONObject();
            every.put("begin", "1.2.T30a");    // from the watch's own version on
            every.put("value", "1");
            JSONArray version = new JSONArray();
            version.add(every);
            s.downloadConfig("app_store", "app_version", version);
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.app_store);
            WAppStoreV2MainActivity store = tab.started(WAppStoreV2MainActivity.class);
            alertOf(store).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            waitFor(() -> firstApp(store) != null);
            firstApp(store).performClick();
            WAppDetailV2Activity page = WatchTab.next(store, WAppDetailV2Activity.class);
            assertEquals(page.getString(R.string.w_app_free), ((TextView) page.findViewById(R.id.tv_pay_type)).getText().toString());
            page.findViewById(R.id.btn_install).performClick();
            String waiting = store.getString(R.string.text_wait_install);
            waitFor(() -> waiting.contentEquals(((TextView) page.findViewById(R.id.btn_install)).getText()));
        }
    }

    /** Turning the phone makes the store and an app's page again: both show their pages again. */
    @Test
    public void storeAndAppPageSurviveTurning() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JSONObject every = new JSONObject();
            every.put("begin", "1.2.T30a");
            every.put("value", "1");
            JSONArray version = new JSONArray();
            version.add(every);
            s.downloadConfig("app_store", "app_version", version);
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.app_store);
            ActivityController<WAppStoreV2MainActivity> turned =
                    Robolectric.buildActivity(WAppStoreV2MainActivity.class, shadowOf(tab.home).getNextStartedActivity()).setup();
            alertOf(turned.get()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> firstApp(turned.get()) != null);
            turned.recreate();
            waitFor(() -> firstApp(turned.get()) != null);
            firstApp(turned.get()).performClick();
            Intent[] opened = new Intent[1];
            waitFor(() -> opened[0] != null || (opened[0] = shadowOf(turned.get()).getNextStartedActivity()) != null);
            ActivityController<WAppDetailV2Activity> page = Robolectric.buildActivity(WAppDetailV2Activity.class, opened[0]).setup();
            page.recreate();
            assertEquals(page.get().getString(R.string.w_app_free), ((TextView) page.get().findViewById(R.id.tv_pay_type)).getText().toString());
        }
    }

    /** The first row of the store's recommended apps (the list laid out first), null while it has none. */
    private static View firstApp(WAppStoreV2MainActivity store) {
        RecyclerView list = store.findViewById(R.id.app_list);
        if (list == null) return null;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(0);
    }
}
