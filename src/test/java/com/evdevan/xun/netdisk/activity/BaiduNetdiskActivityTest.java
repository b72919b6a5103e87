package com.evdevan.xun.netdisk.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.beans.WatchData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Net-disk backup: the Watch tab's Baidu netdisk item; the admin consents, signs in on the netdisk's page, and sees the two
 * pictures the watch backed up in its folder, newest first; tapping one opens the viewer, which saves the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduNetdiskActivityTest {

    @Test
    public void signInListsAndOpensTheWatchPictures() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchData w1 = s.app.getCurUser().queryWatchDataByEid("W1");
            String imei = w1.getImei();
            String dir = s.app.getWatchBrandName(w1) + "_" + imei.substring(imei.length() - 5);
            s.cloud.addNetdiskFile(dir, "park.jpg", 1765000000L, 3, new byte[] {1, 2, 3});
            s.cloud.addNetdiskFile(dir, "school.jpg", 1765003600L, 3, new byte[] {4, 5, 6});

            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.baidu_netdisk);
            BaiduNetdiskActivity screen = tab.started(BaiduNetdiskActivity.class);
            // the screen's own consent (the home screen asks the same for the map): it asks the cloud for the netdisk token (60311),
            // and shows the sign-in button once the answer says none is bound, before the sign-in below binds one (60511)
            SignedInCloud.alertOf(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            SignedInCloud.waitFor(() -> screen.findViewById(R.id.group_authorization).getVisibility() == View.VISIBLE);

            screen.findViewById(R.id.btn_netdisk_authorization).performClick();
            WebView web = screen.findViewById(R.id.webview);
            String page;
            try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
                page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String link = page.substring(page.indexOf("href=\"") + 6, page.indexOf("\">"));
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);

            RecyclerView list = screen.findViewById(R.id.media_recyclerview);
            SignedInCloud.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return list.getAdapter().getItemCount() == 3;
            });
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            // one day's heading, then its two pictures, newest first
            RecyclerView.ViewHolder newest = list.findViewHolderForAdapterPosition(1);
            newest.itemView.findViewById(R.id.iv_file_thumb).performClick();
            BaiduNetdiskImageActivity viewer = WatchTab.next(screen, BaiduNetdiskImageActivity.class);
            assertEquals(viewer.getString(R.string.netdisk_photo), viewer.<TextView>findViewById(R.id.tv_title).getText().toString());
            File saved = new File(BralalorApp.getSaveDir(), "/" + dir + "/school.jpg");
            SignedInCloud.waitFor(() -> saved.length() == 3);
        }
    }

    @Test
    public void theViewerTellsWhereThePictureOnScreenIsSaved() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // two pictures already saved; the viewer opens on the first, and the pager also builds the page after it
            File school = new File(BralalorApp.getSaveDir(), "/W1/school.jpg");
            File park = new File(BralalorApp.getSaveDir(), "/W1/park.jpg");
            school.getParentFile().mkdirs();
            Files.write(school.toPath(), new byte[] {4, 5, 6});
            Files.write(park.toPath(), new byte[] {1, 2, 3});
            Intent intent = new Intent().putExtra("index", 0).putExtra("file_list",
                    "[{\"fs_id\":1001,\"path\":\"/W1/school.jpg\"},{\"fs_id\":1000,\"path\":\"/W1/park.jpg\"}]");
            BaiduNetdiskImageActivity viewer = Robolectric.buildActivity(BaiduNetdiskImageActivity.class, intent).setup().get();

            viewer.findViewById(R.id.iv_download).performClick();
            assertEquals(viewer.getString(R.string.file_saved_at_address, viewer.getString(R.string.netdisk_photo), school.getPath()),
                    ShadowToast.getTextOfLatestToast());
        }
    }
}
