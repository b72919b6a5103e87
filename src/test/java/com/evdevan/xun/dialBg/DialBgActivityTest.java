package com.evdevan.xun.dialBg;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.welderex.wear.DialBgItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 69: the Watch tab's dial background item opens the screen (the watch has none yet); a picture the crop screen
 * hands back is listed, and its send button uploads it and sends it to the watch's list, which the next visit shows
 * as sent.
 */
@RunWith(RobolectricTestRunner.class)
public class DialBgActivityTest {

    @Test
    public void croppedPictureGoesToTheWatch() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.dial_bg_txt);
            DialBgActivity screen = tab.started(DialBgActivity.class);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.no_data_ly).getVisibility());

            // add: the source sheet's confirm with no row chosen takes a photo; the crop screen hands back the
            // cropped picture, its name and time
            shadowOf(s.app).grantPermissions(Manifest.permission.CAMERA);
            screen.findViewById(R.id.add_new).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
            Intent cropStart = shadowOf(screen).getNextStartedActivity();
            assertEquals("2", cropStart.getStringExtra("action"));
            File picture = new File(screen.localBgDir, "20261216080000000.jpg");
            Files.write(picture.toPath(), new byte[] {1, 2, 3});
            Intent crop = new Intent().putExtra("name", "Sea").putExtra("time", "20261216080000000")
                    .putExtra("img_path", picture.getAbsolutePath());
            shadowOf(screen).receiveResult(cropStart, Activity.RESULT_OK, crop);
            RecyclerView list = screen.findViewById(R.id.dial_bg_list);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
            assertEquals("Sea", row.itemView.<TextView>findViewById(R.id.name).getText().toString());
            row.itemView.findViewById(R.id.btn_operat).performClick();
            SignedInCloud.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return ((DialBgItem) screen.adapter.items.get(0)).getStatus() == 1;
            });

            SignedInCloud.waitFor(() -> s.cloud.dialBackgrounds("W1").size() == 1);
            assertEquals("Sea", s.cloud.dialBackgrounds("W1").get(0).getAsJsonObject().get("name").getAsString());
        }
    }
}
