package com.evdevan.xun.activitys;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.beans.WatchDownloadBean;
import com.evdevan.xun.beans.WatchData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 66: the stories screen's menu lists the stories on the watch (the two the cloud holds) with the storage they
 * take; its own menu sets "download on Wi-Fi only", which the cloud keeps for the next visit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class XimalayaAlbumActivityTest {

    private static boolean switchedOn(StoryWifiOnlyActivity screen) {
        return shadowOf(screen.findViewById(R.id.switch_wifi_only_offon).getBackground()).getCreatedFromResId() == R.drawable.switch_on;
    }

    @Test
    public void watchStoriesAndWifiOnly() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchData watch = s.app.getCurUser().getFocusWatch();
            for (int sn = 1; sn <= 2; sn++) {
                WatchDownloadBean story = new WatchDownloadBean();
                story.setSn(sn);
                story.setFile("Story " + sn);
                story.setSize(300 * 1024);
                story.setUrl("http://127.0.0.1/story" + sn + ".mp3");
                story.setStatus(100);
                story.setData("{\"duration\":60}");
                s.service.sendFileOperation(1, story, watch, null);
            }
            // the story screen (the Watch tab's story item opens it while online music is off in the watch's configuration)
            XimalayaAlbumActivity albums = Robolectric.buildActivity(XimalayaAlbumActivity.class).setup().get();
            albums.findViewById(R.id.iv_title_menu).performClick();
            WatchTrackActivity onWatch = Robolectric.buildActivity(WatchTrackActivity.class,
                    shadowOf(albums).getNextStartedActivity()).setup().get();
            RecyclerView list = onWatch.findViewById(R.id.watch_track_recyclerview);
            SignedInCloud.waitFor(() -> list.getAdapter().getItemCount() == 2);
            assertEquals("600k/" + com.evdevan.xun.utils.XimalayaUtil.getWatchMemorySize(s.app) + "k",
                    onWatch.<TextView>findViewById(R.id.tv_storage_progress).getText().toString());

            onWatch.findViewById(R.id.iv_title_menu).performClick();
            Intent settings = shadowOf(onWatch).getNextStartedActivity();
            StoryWifiOnlyActivity wifiOnly = Robolectric.buildActivity(StoryWifiOnlyActivity.class, settings).setup().get();
            wifiOnly.findViewById(R.id.switch_wifi_only_offon).performClick();
            SignedInCloud.waitFor(() -> switchedOn(wifiOnly));
            StoryWifiOnlyActivity again = Robolectric.buildActivity(StoryWifiOnlyActivity.class, settings).setup().get();
            SignedInCloud.waitFor(() -> switchedOn(again));
        }
    }
}
