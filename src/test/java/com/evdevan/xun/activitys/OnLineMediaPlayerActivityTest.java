package com.evdevan.xun.activitys;

import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.services.OnlineMusicService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telecom.websdk.NormalWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Online music: the Watch tab's story item (online music on in the watch's configuration) opens the online music page; its
 * player link for a track opens the player, which fetches the track's list from the music host and plays that track.
 * The service gives its player back when it ends, also with the song paused.
 */
@RunWith(RobolectricTestRunner.class)
public class OnLineMediaPlayerActivityTest {

    private static JsonObject track(String id, String name) {
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("name", name);
        t.addProperty("playurl", "http://127.0.0.1/music/" + id + ".mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/music/" + id + ".mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        return t;
    }

    @Test
    public void playerLinkPlaysTheChosenTrack() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonArray tracks = new JsonArray();
            tracks.add(track("T1", "Twinkle"));
            tracks.add(track("T2", "Lullaby"));
            s.cloud.addMediaList(tracks);
            OnlineMusicService music = Robolectric.buildService(OnlineMusicService.class).create().get();
            WatchTab tab = new WatchTab(s);
            Intent bind = new Intent(s.app, OnlineMusicService.class);
            shadowOf(s.app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(s.app, OnlineMusicService.class), music.onBind(bind));
            tab.tap(R.string.ximalaya_story);
            OnlineMusicActivity page = tab.started(OnlineMusicActivity.class);
            NormalWebView web = page.findViewById(R.id.wv_online_music);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "js://xunkidsMedia?type=player&arg1=T2");
            OnLineMediaPlayerActivity player = WatchTab.next(page, OnLineMediaPlayerActivity.class);
            TextView title = player.findViewById(R.id.tv_title);
            SignedInCloud.waitFor(() -> "Lullaby".equals(title.getText().toString()));
            assertEquals("1", s.app.getStringValue("online_music_cursong", ""));
            SignedInCloud.waitFor(music::isPlaying);
        }
    }

    @Test
    public void pausedSongsPlayerIsReleasedWhenTheServiceEnds() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonArray tracks = new JsonArray();
            tracks.add(track("T1", "Twinkle"));
            s.cloud.addMediaList(tracks);
            ServiceController<OnlineMusicService> service = Robolectric.buildService(OnlineMusicService.class).create();
            OnlineMusicService music = service.get();
            WatchTab tab = new WatchTab(s);
            Intent bind = new Intent(s.app, OnlineMusicService.class);
            shadowOf(s.app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(s.app, OnlineMusicService.class), music.onBind(bind));
            tab.tap(R.string.ximalaya_story);
            OnlineMusicActivity page = tab.started(OnlineMusicActivity.class);
            NormalWebView web = page.findViewById(R.id.wv_online_music);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "js://xunkidsMedia?type=player&arg1=T1");
            OnLineMediaPlayerActivity player = WatchTab.next(page, OnLineMediaPlayerActivity.class);
            SignedInCloud.waitFor(music::isPlaying);
            player.findViewById(R.id.iv_play).performClick();
            assertFalse(music.isPlaying());
            MediaPlayer media = ReflectionHelpers.getField(music, "mediaPlayer");
            service.destroy();
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
        }
    }
}
