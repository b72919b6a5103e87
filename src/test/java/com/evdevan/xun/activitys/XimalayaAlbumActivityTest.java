package com.evdevan.xun.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cloud.standin.Watch;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stories on the watch: the stories screen lists the albums of its category, an album its stories, and a story is sent to the watch;
 * the screen's menu lists the stories on the watch (asked of the watch, e2e 114) and deletes the
 * chosen ones (115); its own menu sets "download on Wi-Fi only", which the cloud keeps for the next visit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class XimalayaAlbumActivityTest {

    private static boolean switchedOn(StoryWifiOnlyActivity screen) {
        return shadowOf(screen.findViewById(R.id.switch_wifi_only_offon).getBackground()).getCreatedFromResId() == R.drawable.switch_on;
    }

    /** The row at that position, made and bound as the list shows it. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** A watch holding these story files: it lists them (114) and deletes the named ones (115). */
    private static Watch watchWithStories(SignedInCloud s, List<String> files) throws Exception {
        return s.cloud.connectWatch("W1", pl -> {
            JsonObject answer = new JsonObject();
            int subAction = pl.get("sub_action").getAsInt();
            answer.addProperty("sub_action", subAction);
            if (subAction == 114) {
                JsonArray names = new JsonArray();
                files.forEach(names::add);
                answer.addProperty("filelist", names.toString());
            } else if (subAction == 115) {
                for (JsonElement name : JsonParser.parseString(pl.get("filelist").getAsString()).getAsJsonArray()) {
                    files.remove(name.getAsString());
                }
                answer.addProperty("rc", 1);
            }
            return answer;
        });
    }

    @Test
    public void anAlbumIsBrowsedAndOneOfItsStoriesSentToTheWatch() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            s.downloadConfig("music_online", "onoff", "0");
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.ximalaya_story);
            XimalayaAlbumActivity albums = tab.started(XimalayaAlbumActivity.class);
            RecyclerView albumList = albums.findViewById(R.id.xm_album_recyclerview);
            SignedInCloud.waitFor(() -> albumList.getAdapter().getItemCount() == 4);     // the header and the category's albums
            View bedtime = row(albumList, 1);
            assertEquals("Bedtime animals", ((TextView) bedtime.findViewById(R.id.tv_album_name)).getText().toString());

            bedtime.findViewById(R.id.layout_album_item).performClick();
            XimalayaTrackActivity album = WatchTab.next(albums, XimalayaTrackActivity.class);
            RecyclerView tracks = album.findViewById(R.id.xm_track_recyclerview);
            SignedInCloud.waitFor(() -> tracks.getAdapter().getItemCount() == 2);
            assertEquals(album.getString(R.string.ximalaya_story_total, "2"), ((TextView) album.findViewById(R.id.tv_track_count)).getText().toString());
            View owl = row(tracks, 0);
            assertEquals("The sleepy owl", ((TextView) owl.findViewById(R.id.tv_track_name)).getText().toString());

            owl.findViewById(R.id.btn_download_to_watch).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            SignedInCloud.waitFor(() -> album.getString(R.string.ximalaya_download_finish_new).equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void watchStoriesAreListedAChosenOneDeletedAndWifiOnlySet() throws Exception {
        List<String> files = new CopyOnWriteArrayList<>(List.of("Little bear_1024", "Moon song_2048"));
        try (SignedInCloud s = new SignedInCloud(); Watch watch = watchWithStories(s, files)) {
            // the Watch tab's story item opens the story screen while online music is off in the watch's configuration
            s.downloadConfig("music_online", "onoff", "0");
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.ximalaya_story);
            XimalayaAlbumActivity albums = tab.started(XimalayaAlbumActivity.class);
            albums.findViewById(R.id.iv_title_menu).performClick();
            WatchTrackDeleChooseActivity onWatch = WatchTab.next(albums, WatchTrackDeleChooseActivity.class);
            RecyclerView list = onWatch.findViewById(R.id.watch_track_recyclerview);
            SignedInCloud.waitFor(() -> list.getAdapter().getItemCount() == 2);
            assertEquals("Moon song", ((TextView) row(list, 1).findViewById(R.id.tv_track_name)).getText().toString());

            onWatch.findViewById(R.id.bt_story_detele).performClick();
            row(list, 1).findViewById(R.id.select_checkbox).performClick();
            onWatch.findViewById(R.id.iv_title_menu2).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            SignedInCloud.waitFor(() -> list.getAdapter().getItemCount() == 1);
            assertEquals(List.of("Little bear_1024"), files);
            assertEquals("Little bear", ((TextView) row(list, 0).findViewById(R.id.tv_track_name)).getText().toString());

            onWatch.findViewById(R.id.iv_title_back2).performClick();     // out of select mode
            onWatch.findViewById(R.id.iv_title_menu).performClick();
            StoryWifiOnlyActivity wifiOnly = WatchTab.next(onWatch, StoryWifiOnlyActivity.class);
            wifiOnly.findViewById(R.id.switch_wifi_only_offon).performClick();
            SignedInCloud.waitFor(() -> switchedOn(wifiOnly));
            wifiOnly.finish();
            onWatch.findViewById(R.id.iv_title_menu).performClick();
            StoryWifiOnlyActivity again = WatchTab.next(onWatch, StoryWifiOnlyActivity.class);
            SignedInCloud.waitFor(() -> switchedOn(again));
        }
    }
}
