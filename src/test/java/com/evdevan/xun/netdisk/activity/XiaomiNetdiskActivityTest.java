package com.evdevan.xun.netdisk.activity;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.beans.WatchData;
import com.welderex.wear.MiCloudConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Net-disk backup: the Watch tab's Xiaomi netdisk item; the admin consents and authorises with Xiaomi, and the screen lists the
 * two pictures the watch backed up to that Xiaomi user's gallery, in its album, under the day they were taken.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaomiNetdiskActivityTest {

    @Test
    public void authorisingListsTheWatchPictures() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchData w1 = s.app.getCurUser().queryWatchDataByEid("W1");
            String imei = w1.getImei();
            String album = s.app.getWatchBrandName(w1) + "_" + imei.substring(imei.length() - 5);
            // the data file's Xiaomi user, 28816
            s.cloud.addGalleryFile("28816", album, "park.jpg", "image", 1765000000000L, new byte[] {1, 2, 3});
            s.cloud.addGalleryFile("28816", album, "school.jpg", "image", 1765003600000L, new byte[] {4, 5, 6});

            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.xiaomi_netdisk);
            XiaomiNetdiskActivity screen = tab.started(XiaomiNetdiskActivity.class);
            // the screen's own consent; it then asks the cloud for the netdisk token (60311): none is bound yet, so it shows
            // the sign-in button
            SignedInCloud.alertOf(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            SignedInCloud.waitFor(() -> screen.findViewById(R.id.group_authorization).getVisibility() == View.VISIBLE);
            screen.findViewById(R.id.btn_netdisk_authorization).performClick();
            // bound: the screen lists what it finds (its first listing runs beside the profile read that gives the
            // Xiaomi user id the gallery paths name, so it may find none); once that id is read, the user comes back to it
            SignedInCloud.waitFor(() -> screen.findViewById(R.id.group_authorization).getVisibility() == View.GONE
                    && MiCloudConfig.userId != null);
            screen.finish();
            tab.tap(R.string.xiaomi_netdisk);
            XiaomiNetdiskActivity again = tab.started(XiaomiNetdiskActivity.class);

            RecyclerView list = again.findViewById(R.id.media_recyclerview);
            TextView status = again.findViewById(R.id.tv_download_status);
            SignedInCloud.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return list.getAdapter().getItemCount() == 3 && status.length() > 0;    // listed, and the screen told so
            });
            // one day's heading, then its two pictures, newest first; the status tells how many of them are fetched (the
            // shown rows fetch their pictures, and the first visit's rows may have fetched some already)
            String shown = status.getText().toString();
            List<String> progress = new ArrayList<>();
            progress.add(again.getString(R.string.synced));
            for (int toFetch = 1; toFetch <= 2; toFetch++) {
                for (int fetched = 0; fetched <= toFetch; fetched++) {
                    progress.add(again.getString(R.string.sync, fetched, toFetch));
                }
            }
            assertTrue(shown, progress.contains(shown));
        }
    }
}
