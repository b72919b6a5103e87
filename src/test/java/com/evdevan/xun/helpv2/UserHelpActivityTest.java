package com.evdevan.xun.helpv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.bralalor.client.R;
import com.evdevan.xun.NewFunctionPopUp;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.activitys.AppFeedbackActivity;
import com.evdevan.xun.activitys.AppMoreSettingActivity;
import com.evdevan.xun.activitys.WatchGuideWebActivity;
import com.evdevan.xun.communityTopics.activitys.ClipPicActivity;
import com.evdevan.xun.feedback.ImagePreView2Activity;
import com.evdevan.xun.feedback.ImageSelector2Activity;
import com.evdevan.xun.feedback.WebJsBridge2Activity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.welderex.wear.ImageCropper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

/**
 * Help and feedback: the help centre shows the FAQ topics of the watch's model and the common ones from Xiao AI's service;
 * its feedback asks what the feedback is about before sending, then the cloud keeps it and the user is thanked.
 * The Watch tab's tutorial and the more settings' suggestions page load from the server URL; the pictures the page asks
 * for, picked in the phone's album (one cropped on the preview), are given to it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHelpActivityTest {

    @Test
    public void faqTopicsAndFeedbackSent() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            UserHelpActivity help = NewFunctionPopUp.open(UserHelpActivity.class);
            ViewPager pages = help.findViewById(R.id.faq_content_vp);
            SignedInCloud.waitFor(() -> pages.getAdapter() != null);
            assertEquals(2, pages.getAdapter().getCount());
            assertEquals("Getting started", pages.getAdapter().getPageTitle(0));
            assertEquals("Calls", pages.getAdapter().getPageTitle(1));

            help.findViewById(R.id.feedback).performClick();
            AppFeedbackActivity feedback = WatchTab.next(help, AppFeedbackActivity.class);
            ((EditText) feedback.findViewById(R.id.et_feedback)).setText("The map is slow to open");
            feedback.findViewById(R.id.btn_upload_feedback).performClick();
            assertEquals(feedback.getString(R.string.feedback_function_tips), ShadowToast.getTextOfLatestToast());

            RecyclerView functions = feedback.findViewById(R.id.function_recyclerview);
            RecyclerView.ViewHolder location = functions.getAdapter().createViewHolder(functions, 0);
            functions.getAdapter().bindViewHolder(location, 0);
            location.itemView.findViewById(R.id.layout_feedback_item).performClick();
            feedback.findViewById(R.id.btn_upload_feedback).performClick();
            SignedInCloud.waitFor(() -> feedback.findViewById(R.id.btn_confirm).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, feedback.findViewById(R.id.et_feedback).getVisibility());
            assertEquals(1, s.cloud.reports.stream().filter(r -> r.has("desc") && "The map is slow to open".equals(r.get("desc").getAsString())
                    && feedback.getString(R.string.location).equals(r.get("function").getAsString())).count());
        }
    }

    @Test
    public void theWatchTutorialLoads() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.watch_tutorial);
            WatchGuideWebActivity guide = tab.started(WatchGuideWebActivity.class);
            String tutorial = shadowOf((WebView) guide.findViewById(R.id.faqwebview)).getLastLoadedUrl();
            assertEquals(System.getProperty("bralalor.server.url") + "/guide/index.html?devicetype=SW710", tutorial);
        }
    }

    @Test
    public void theSuggestionsPageGetsItsPicturesOneCropped() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.settings().findViewById(R.id.iv_title_menu).performClick();        // the Watch tab's more settings
            AppMoreSettingActivity more = WatchTab.next(tab.home, AppMoreSettingActivity.class);
            more.findViewById(R.id.layout_profile).performClick();
            WebJsBridge2Activity advice = WatchTab.next(more, WebJsBridge2Activity.class);
            String suggestions = shadowOf(advice.mBridgeWebView).getLastLoadedUrl();
            assertEquals(System.getProperty("bralalor.server.url") + "/advice/index.html", suggestions);

            // the phone holds two pictures of different sizes; the page asks for two, both are picked in the album
            Uri[] taken = new Uri[2];
            for (int i = 1; i <= 2; i++) {
                ContentValues photo = new ContentValues();
                photo.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".jpg");
                photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                taken[i - 1] = s.app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
                try (OutputStream out = s.app.getContentResolver().openOutputStream(taken[i - 1])) {
                    Bitmap.createBitmap(320 * i, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
            shadowOf(s.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
            ((WebJsBridge2Activity.JsBridgeInterface) shadowOf(advice.mBridgeWebView).getJavascriptInterface("Android")).getImg("{\"imgCount\":2}");
            ImageSelector2Activity picker = WatchTab.next(advice, ImageSelector2Activity.class);
            ViewPager pages = picker.findViewById(R.id.view_pager);
            pages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            pages.layout(0, 0, 480, 800);
            pages.setCurrentItem(1);    // from the camera to the album
            RecyclerView album = picker.findViewById(R.id.rv_image);
            SignedInCloud.waitFor(() -> album.getAdapter().getItemCount() == 2);
            album.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            album.layout(0, 0, 480, 800);
            album.getChildAt(0).performClick();
            album.getChildAt(1).performClick();
            picker.findViewById(R.id.tv_select_ok).performClick();
            ImagePreView2Activity preview = WatchTab.next(picker, ImagePreView2Activity.class);
            // the first is cropped square (1:1) on the preview's crop screen
            preview.findViewById(R.id.layout_bottom).performClick();
            ShadowActivity.IntentForResult crop = shadowOf(preview).getNextStartedActivityForResult();
            ClipPicActivity clip = Robolectric.buildActivity(ClipPicActivity.class, crop.intent).setup().get();
            ((RecyclerView) clip.findViewById(R.id.recyc_slip_type)).findViewHolderForAdapterPosition(0).itemView.performClick();    // 1:1
            clip.findViewById(R.id.tv_confirm).performClick();
            shadowOf(preview).receiveResult(crop.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();    // a later tap (ButterKnife takes one a frame)
            preview.findViewById(R.id.tv_select_ok).performClick();
            // the page's screen (singleTask) comes back with them, and the page is given both
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(advice, shadowOf(preview).getNextStartedActivity());
            SignedInCloud.waitFor(() -> shadowOf(advice.mBridgeWebView).getLastLoadedUrl().startsWith("javascript:setImg('"));
            String given = shadowOf(advice.mBridgeWebView).getLastLoadedUrl();
            JsonArray pictures = JsonParser.parseString(given.substring("javascript:setImg('".length(), given.length() - 2)).getAsJsonArray();
            assertEquals(2, pictures.size());
            Bitmap[] got = new Bitmap[2];
            for (int i = 0; i < 2; i++) {    // as JPEG
                byte[] jpeg = java.util.Base64.getDecoder().decode(pictures.get(i).getAsString());
                got[i] = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            }
            // the crop, as the crop screen wrote it, and the other picture, from its own file
            Bitmap cut = BitmapFactory.decodeFile(ImageCropper.getOutputUri(shadowOf(clip).getResultIntent()).getPath());
            assertEquals(cut.getWidth() + "x" + cut.getHeight(), got[0].getWidth() + "x" + got[0].getHeight());
            Uri cropped = crop.intent.getParcelableExtra(ImageCropper.EXTRA_INPUT_URI);
            assertEquals(cropped.equals(taken[0]) ? 640 : 320, got[1].getWidth());
        }
    }

    @Test
    public void theSuggestionsPageShowsItsUploadOnTheScreensThread() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WebJsBridge2Activity advice = suggestionsPage(s);
            HandlerThread bridge = new HandlerThread("JavaBridge");    // the page calls in on the web view's own thread
            bridge.start();
            new Handler(bridge.getLooper()).post(bridgeOf(advice)::uploadStart);
            SignedInCloud.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.waitingText) != null);
            Dialog uploading = ShadowDialog.getLatestDialog();
            assertEquals(advice.getString(R.string.health_code_uploading), ((TextView) uploading.findViewById(R.id.waitingText)).getText().toString());
            assertEquals(Looper.getMainLooper(), uploading.getWindow().getDecorView().getHandler().getLooper());
            bridge.quitSafely();
        }
    }

    @Test
    public void leavingThePickerWhileTheAlbumIsReadIsNoCrash() throws Exception {
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try (SignedInCloud s = new SignedInCloud()) {
            CountDownLatch left = new CountDownLatch(1);
            Thread[] reader = new Thread[1];
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {    // the phone's album, slow to read
                @Override public boolean onCreate() { return true; }
                @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                    reader[0] = Thread.currentThread();
                    try { left.await(); } catch (InterruptedException e) { }
                    return new MatrixCursor(columns);
                }
                @Override public String getType(Uri uri) { return null; }
                @Override public Uri insert(Uri uri, ContentValues values) { return null; }
                @Override public int delete(Uri uri, String where, String[] args) { return 0; }
                @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
            });
            shadowOf(s.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
            WebJsBridge2Activity advice = suggestionsPage(s);
            bridgeOf(advice).getImg("{\"imgCount\":2}");
            ActivityController<ImageSelector2Activity> picker = Robolectric.buildActivity(ImageSelector2Activity.class, shadowOf(advice).getNextStartedActivity()).setup();
            ((ViewPager) picker.get().findViewById(R.id.view_pager)).setCurrentItem(1);    // the album: read while the user leaves
            SignedInCloud.waitFor(() -> reader[0] != null);
            picker.get().findViewById(R.id.iv_title_back).performClick();
            picker.pause().stop().destroy();
            left.countDown();
            reader[0].join(5000);    // a crash ends the reading thread; one that finished well stays in its pool
            assertNull(crash[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** The more settings' suggestions page. */
    private static WebJsBridge2Activity suggestionsPage(SignedInCloud s) throws InterruptedException {
        WatchTab tab = new WatchTab(s);
        tab.settings().findViewById(R.id.iv_title_menu).performClick();
        AppMoreSettingActivity more = WatchTab.next(tab.home, AppMoreSettingActivity.class);
        more.findViewById(R.id.layout_profile).performClick();
        return WatchTab.next(more, WebJsBridge2Activity.class);
    }

    private static WebJsBridge2Activity.JsBridgeInterface bridgeOf(WebJsBridge2Activity page) {
        return (WebJsBridge2Activity.JsBridgeInterface) shadowOf(page.mBridgeWebView).getJavascriptInterface("Android");
    }
}
