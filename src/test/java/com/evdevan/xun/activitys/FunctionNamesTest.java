package com.evdevan.xun.activitys;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Watch manager and function switches: the watch's function rows name each function in words, not by its key. */
@RunWith(RobolectricTestRunner.class)
// Umeng's classes (Java 7, no stack map frames) only pass the JVM's verifier once Robolectric rewrites them
@Config(instrumentedPackages = "com.umeng")
public class FunctionNamesTest {

    @Test
    public void functionRowsShowTheirNames() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.setting_watch_manager);
            WatchManagerActivity manager = tab.started(WatchManagerActivity.class);
            manager.findViewById(R.id.layout_function_control).performClick();
            FunctionControlActivity control = WatchTab.next(manager, FunctionControlActivity.class);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            RecyclerView list = control.findViewById(R.id.function_control_recyclerview);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            shadowOf(Looper.getMainLooper()).idle();
            // the watch (an SW710) lists SOS first and its 710/730 function seventh
            assertEquals("SOS call", name(list, 0));
            assertEquals("Functions of the 710 and 730 watches", name(list, 6));
        }
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.function_name)).getText().toString();
    }
}
