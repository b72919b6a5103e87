package com.evdevan.xun.gallary;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.welderex.wear.AlbumDownloadDbHelper;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.flutter.AlbumFlutterActivity;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Family album: the Watch tab's family album asks for the watch's own album; the gallery lists the picture and the video the
 * watch put there with their previews; the picture opens in PreviewActivity and the video in VideoPlayActivity, each
 * fetching its file from the URL the cloud hands out.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Taps the grid's item at position (laid out first) and returns the screen it starts. */
    private static <T extends android.app.Activity> T open(GalleryActivity gallery, RecyclerView grid, int position, Class<T> screen) throws Exception {
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return WatchTab.next(gallery, screen);
    }

    /** The Watch tab's family album, whose Dart page asks for the watch's own album over its channel; the gallery it opens. */
    private static GalleryActivity gallery(SignedInCloud s) throws Exception {
        WatchTab tab = new WatchTab(s);
        tab.tap(R.string.evdevan_netdisk);
        FlutterActivity album = tab.started(AlbumFlutterActivity.class);
        Field engine = FlutterActivity.class.getDeclaredField("flutterEngine");
        engine.setAccessible(true);
        Object messenger = ((FlutterEngine) engine.get(album)).getDartExecutor().getBinaryMessenger();
        Field handlers = messenger.getClass().getDeclaredField("methodHandlers");
        handlers.setAccessible(true);
        ((Map<String, MethodChannel.MethodCallHandler>) handlers.get(messenger)).get("cloudAlbum")
                .onMethodCall(new MethodCall("gallery", null), new MethodChannel.Result() {
                    @Override public void success(Object r) { }
                    @Override public void error(String code, String message, Object details) { }
                    @Override public void notImplemented() { }
                });
        return WatchTab.next(album, GalleryActivity.class);
    }

    @Test
    public void albumOpensThePictureAndTheVideo() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            s.cloud.addAlbumFile("W1", "IMG_1765000000.jpg", png(), new byte[] {1, 2, 3});
            s.cloud.addAlbumFile("W1", "VID_1765003600.mp4", png(), new byte[] {4, 5, 6});
            GalleryActivity gallery = gallery(s);

            RecyclerView grid = gallery.findViewById(R.id.gallery_grid);
            File previews = new File(gallery.getExternalFilesDir(null), "album/preview/W1");
            SignedInCloud.waitFor(() -> grid.getAdapter().getItemCount() == 2
                    && new File(previews, "IMG_1765000000.jpg").length() > 0 && new File(previews, "VID_1765003600.mp4").length() > 0);
            AlbumDownloadDbHelper records = new AlbumDownloadDbHelper(s.app);
            ShadowDownloadManager downloads = shadowOf((DownloadManager) gallery.getSystemService(Context.DOWNLOAD_SERVICE));

            PreviewActivity picture = open(gallery, grid, 0, PreviewActivity.class);
            assertNotNull(((ImageView) picture.findViewById(R.id.img)).getDrawable());   // the preview, while the picture loads
            SignedInCloud.waitFor(() -> records.getRecord("IMG_1765000000.jpg", "W1").getDownloadId() != -1);
            assertEquals(s.cloud.httpUrl() + "/upload/EP/W1/ALBUM/SOURCE/IMG_1765000000.jpg",
                    shadowOf(downloads.getRequest(records.getRecord("IMG_1765000000.jpg", "W1").getDownloadId())).getUri().toString());

            VideoPlayActivity video = open(gallery, grid, 1, VideoPlayActivity.class);
            assertEquals(View.VISIBLE, video.findViewById(R.id.videoPreview).getVisibility());
            video.findViewById(R.id.sign).performClick();
            SignedInCloud.waitFor(() -> records.getRecord("VID_1765003600.mp4", "W1").getDownloadId() != -1);
            assertEquals(s.cloud.httpUrl() + "/upload/EP/W1/ALBUM/SOURCE/VID_1765003600.mp4",
                    shadowOf(downloads.getRequest(records.getRecord("VID_1765003600.mp4", "W1").getDownloadId())).getUri().toString());
        }
    }

    /** A picture whose file the watch has not uploaded yet: the cloud has no URL for it, and the screen says so. */
    @Test
    public void pictureNotUploadedYetFailsToLoad() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            s.cloud.addAlbumFile("W1", "IMG_1765000000.jpg", png(), null);
            GalleryActivity gallery = gallery(s);
            RecyclerView grid = gallery.findViewById(R.id.gallery_grid);
            SignedInCloud.waitFor(() -> grid.getAdapter().getItemCount() == 1);
            open(gallery, grid, 0, PreviewActivity.class);
            SignedInCloud.waitFor(() -> "loading failed,please try again later!".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(-1, new AlbumDownloadDbHelper(s.app).getRecord("IMG_1765000000.jpg", "W1").getDownloadId());
        }
    }

    /** A video's preview is a picture, VID_<time>.jpg; the video itself is fetched from its source, VID_<time>.mp4. */
    @Test
    public void videoIsFetchedFromItsSource() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            s.cloud.addAlbumFile("W1", "VID_1765003600.jpg", png(), null);
            HttpURLConnection put = (HttpURLConnection) new URL(s.cloud.httpUrl() + "/upload/EP/W1/ALBUM/SOURCE/VID_1765003600.mp4").openConnection();
            put.setRequestMethod("PUT");
            put.setDoOutput(true);
            put.getOutputStream().write(new byte[] {4, 5, 6});
            assertEquals(200, put.getResponseCode());
            GalleryActivity gallery = gallery(s);
            RecyclerView grid = gallery.findViewById(R.id.gallery_grid);
            SignedInCloud.waitFor(() -> grid.getAdapter().getItemCount() == 1);
            AlbumDownloadDbHelper records = new AlbumDownloadDbHelper(s.app);

            VideoPlayActivity video = open(gallery, grid, 0, VideoPlayActivity.class);
            video.findViewById(R.id.sign).performClick();
            SignedInCloud.waitFor(() -> records.getRecord("VID_1765003600.jpg", "W1").getDownloadId() != -1
                    || ShadowToast.getTextOfLatestToast() != null);
            assertNull(ShadowToast.getTextOfLatestToast());
            assertEquals(s.cloud.httpUrl() + "/upload/EP/W1/ALBUM/SOURCE/VID_1765003600.mp4",
                    shadowOf(shadowOf((DownloadManager) video.getSystemService(Context.DOWNLOAD_SERVICE))
                            .getRequest(records.getRecord("VID_1765003600.jpg", "W1").getDownloadId())).getUri().toString());
        }
    }
}
