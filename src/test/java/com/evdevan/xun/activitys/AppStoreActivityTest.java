package com.evdevan.xun.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The app store (AppStoreActivity): a banner's app that the All apps tab does not list comes back from its page's install button with the store still open. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreActivityTest {

    @Test
    public void bannerAppNotInTheListLeavesTheStoreOpen() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            s.cloud.addStoreApp(JsonParser.parseString("{app_id:'app.chess', name:'Chess', icon:'', description:'Plays chess', function:'Moves',"
                    + " size:'1 MB', version:'1.0', version_code:1, type:2, bannerUrl:'" + s.cloud.httpUrl() + "/docs/chess.png'}").getAsJsonObject());
            Robolectric.buildActivity(AppStoreActivity.class).setup().pause().stop().destroy();   // the banners show from the second opening on
            AppStoreActivity store = Robolectric.buildActivity(AppStoreActivity.class).setup().get();
            ViewPager pages = (ViewPager) ((ViewGroup) store.findViewById(R.id.banner)).getChildAt(0);
            waitFor(() -> pages.getChildCount() > 0);
            pages.getChildAt(0).performClick();
            ShadowActivity.IntentForResult asked = shadowOf(store).getNextStartedActivityForResult();
            assertEquals(AppDetailNewActivity.class.getName(), asked.intent.getComponent().getClassName());

            AppDetailNewActivity detail = Robolectric.buildActivity(AppDetailNewActivity.class, asked.intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            detail.findViewById(R.id.btn_download_app).performClick();
            Intent result = shadowOf(detail).getResultIntent();
            assertEquals("app.chess", result.getStringExtra("app_id"));
            shadowOf(store).receiveResult(asked.intent, Activity.RESULT_OK, result);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(store.isFinishing());
        }
    }
}
