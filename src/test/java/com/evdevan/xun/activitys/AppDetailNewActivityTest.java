package com.evdevan.xun.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 49: the store's app page shows the app, and its install button hands the app back to the store list to install. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailNewActivityTest {

    @Test
    public void installButtonReturnsTheAppToTheStore() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            Intent start = new Intent().putExtra("app_id", "app.calc").putExtra("status", 4)
                    .putExtra("name", "Calculator").putExtra("version", "1.2").putExtra("install_num", 12)
                    .putExtra("position", 3).putExtra("way", 1);
            AppDetailNewActivity screen = Robolectric.buildActivity(AppDetailNewActivity.class, start).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Calculator", ((TextView) screen.findViewById(R.id.detail_head_app_name_textview)).getText().toString());
            TextView install = screen.findViewById(R.id.btn_download_app);
            assertEquals(screen.getString(R.string.text_update), install.getText().toString());
            install.performClick();
            assertTrue(screen.isFinishing());
            ShadowActivity shadow = shadowOf(screen);
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            Intent result = shadow.getResultIntent();
            assertEquals("app.calc", result.getStringExtra("app_id"));
            assertEquals(3, result.getIntExtra("position", 0));
            assertEquals(1, result.getIntExtra("way", 0));
        }
    }
}
