package com.evdevan.xun.WatchAppStore.activitys;

import android.content.DialogInterface;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.evdevan.xun.SignedInCloud.alertOf;
import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * Watch app store: from the Watch tab's app store, the admin's consent opens the store; its recommendations are the apps
 * the store holds (its data file's), and the first one installed waits on the watch for its install.
 */
@RunWith(RobolectricTestRunner.class)
public class WAppStoreActivityTest {

    @Test
    public void recommendedAppIsSentToTheWatch() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.app_store);
            WAppStoreActivity store = tab.started(WAppStoreActivity.class);
            alertOf(store).getButton(DialogInterface.BUTTON_POSITIVE).performClick();    // the screen's own (the home may show one too)

            waitFor(() -> store.findViewById(R.id.layout_preson_1) != null
                    && "Words".equals(text(store, R.id.layout_preson_1, R.id.tv_watch_app_name)));
            assertEquals("Sums", text(store, R.id.layout_preson_0, R.id.tv_watch_app_name));
            assertEquals(store.getString(R.string.install), text(store, R.id.layout_preson_0, R.id.tv_watch_app_install));
            store.findViewById(R.id.layout_preson_0).findViewById(R.id.tv_watch_app_install).performClick();
            waitFor(() -> store.getString(R.string.text_wait_install).equals(text(store, R.id.layout_preson_0, R.id.tv_watch_app_install)));
            assertEquals(store.getString(R.string.install), text(store, R.id.layout_preson_1, R.id.tv_watch_app_install));
        }
    }

    private static String text(WAppStoreActivity store, int row, int view) {
        return ((TextView) store.findViewById(row).findViewById(view)).getText().toString();
    }
}
