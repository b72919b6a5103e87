package com.evdevan.xun.activitys;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.google.gson.JsonParser;
import com.welderex.wear.PicPreviewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Watch app store: the store's app page shows the app and its two screenshots (a tap on one pages through both), and its
 * install button hands the app back to the store list to install.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDetailNewActivityTest {

    @Test
    public void installButtonReturnsTheAppToTheStore() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            String shots = s.cloud.httpUrl() + "/docs/shot";
            s.cloud.addStoreApp(JsonParser.parseString("{app_id:'app.calc', name:'Calculator', icon:'', description:'Sums', function:'Adds',"
                    + " size:'1 MB', version:'1.2', version_code:2, page:['" + shots + "1.png', '" + shots + "2.png']}").getAsJsonObject());
            Intent start = new Intent().putExtra("app_id", "app.calc").putExtra("status", 4)
                    .putExtra("name", "Calculator").putExtra("version", "1.2").putExtra("install_num", 12)
                    .putExtra("position", 3).putExtra("way", 1);
            AppDetailNewActivity screen = Robolectric.buildActivity(AppDetailNewActivity.class, start).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Calculator", ((TextView) screen.findViewById(R.id.detail_head_app_name_textview)).getText().toString());

            RecyclerView strip = screen.findViewById(R.id.recyclerview_icon_list);
            waitFor(() -> strip.getAdapter().getItemCount() == 2);
            layOut(strip, 1600, 400);
            strip.getChildAt(1).findViewById(R.id.iv_app_icon).performClick();
            Dialog preview = ShadowDialog.getLatestDialog();
            assertTrue(preview instanceof PicPreviewDialog);
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager pager = preview.findViewById(R.id.vp);
            assertEquals(2, pager.getAdapter().getCount());
            assertEquals(1, pager.getCurrentItem());
            assertNotNull(pager.getChildAt(0).findViewById(R.id.pic_pv));
            assertEquals(2, ((ViewGroup) preview.findViewById(R.id.ll_point)).getChildCount());
            preview.dismiss();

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

    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }
}
