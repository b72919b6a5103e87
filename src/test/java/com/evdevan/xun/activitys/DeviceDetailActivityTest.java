package com.evdevan.xun.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalor.client.R;
import androidx.recyclerview.widget.RecyclerView;

import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.beans.CommandRequest;
import com.evdevan.xun.communityTopics.activitys.ClipPic2Activity;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.utils.MD5;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.xun.SignedInCloud.waitFor;
import static com.evdevan.xun.activitys.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Child profile: the admin renames the child in its profile (a blank name gets the screen's own message first), and the
 * cloud's watch carries the new name; a picture picked for the head is cropped and uploaded as the watch's head, and
 * stays the profile's head once the upload is answered and after the next group list; the watch's QR screen draws the
 * code the watch carries.
 */
@RunWith(RobolectricTestRunner.class)
// Umeng's classes (Java 7, no stack map frames) only pass the JVM's verifier once Robolectric rewrites them
@Config(instrumentedPackages = "com.umeng")
public class DeviceDetailActivityTest {

    @Test
    public void adminRenamesTheChild() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // the Watch tab's card of the watch opens its profile
            WatchTab tab = new WatchTab(s);
            watchCard(tab).performClick();
            DeviceDetailActivity profile = WatchTab.next(tab.home, DeviceDetailActivity.class);
            profile.findViewById(R.id.tv_username).performClick();
            EditText name = edit((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView());
            name.setText(" ");
            tap(ShadowDialog.getLatestDialog(), profile.getString(R.string.confirm));
            assertEquals(profile.getString(R.string.wrong_nickname), ShadowToast.getTextOfLatestToast());
            name.setText("Anna");
            tap(ShadowDialog.getLatestDialog(), profile.getString(R.string.confirm));
            assertEquals("Anna", ((TextView) profile.findViewById(R.id.tv_username)).getText().toString());
            String kept = watchName(s);
            for (int i = 0; i < 50 && !"Anna".equals(kept); i++) kept = watchName(s);   // the rename (10251) may still be on its way
            assertEquals("Anna", kept);
        }
    }

    @Test
    public void qrScreenDrawsTheWatchsCode() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            watchCard(tab).findViewById(R.id.watch_qr_info).performClick();
            DeviceQrActivity qr = WatchTab.next(tab.home, DeviceQrActivity.class);
            ImageView code = qr.findViewById(R.id.iv_device_qr);
            assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
        }
    }

    @Test
    public void aCroppedPhotoBecomesTheWatchsHead() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            watchCard(tab).performClick();
            DeviceDetailActivity profile = WatchTab.next(tab.home, DeviceDetailActivity.class);
            shadowOf(s.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
            profile.findViewById(R.id.iv_head).performClick();
            tap(ShadowDialog.getLatestDialog(), profile.getString(R.string.head_edit_pics));
            tap(ShadowDialog.getLatestDialog(), profile.getString(R.string.confirm));

            // the gallery (another app) hands back a picture
            ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
            File picture = new File(s.app.getCacheDir(), "picked.jpg");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

            // the crop screen shows it and, confirmed, hands the square back; the profile uploads it as the head
            ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
            ClipPic2Activity clip = Robolectric.buildActivity(ClipPic2Activity.class, crop.intent).setup().get();
            waitFor(() -> clip.findViewById(R.id.crop_view).getVisibility() == View.VISIBLE || clip.isFinishing());
            clip.findViewById(R.id.tv_confirm).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
            shadowOf(profile).receiveResult(crop.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
            Dialog uploading = ShadowDialog.getLatestDialog();
            String head = headImage(s);
            for (int i = 0; i < 50 && head == null; i++) head = headImage(s);   // the upload (40111) may still be on its way
            assertTrue(head.length() > 0);
            // once the upload is answered (40112), the profile keeps the new head
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the upload dialog stays a second at least
            waitFor(() -> !uploading.isShowing());
            String key = MD5.md5_bytes(Base64.decode(head, Base64.NO_WRAP));
            assertEquals(key, s.app.getCurUser().getFocusWatch().getHeadPath());
            // and once the cloud's next group list comes (as after removing a member): it names the same head
            long lists = groupLists(s);
            s.service.refreshAllGroups();
            waitFor(() -> groupLists(s) > lists);
            assertEquals(key, s.app.getCurUser().getFocusWatch().getHeadPath());
        }
    }

    /** The card of the watch in focus at the top of the Watch tab. */
    private static View watchCard(WatchTab tab) {
        RecyclerView cards = tab.home.findViewById(R.id.recyc_watch_list);
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 600);
        return cards.findViewHolderForAdapterPosition(0).itemView;
    }

    private static EditText edit(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) return (EditText) child;
            EditText inner = child instanceof ViewGroup ? edit((ViewGroup) child) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** W1's head image as the cloud keeps it (40151 GP/W1/HEAD/), null while none is kept. */
    private static String headImage(SignedInCloud s) throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        CommandRequest read = new CommandRequest();
        read.setCallback((ResponseListener) (request, response) -> reply[0] = response);
        JSONObject pl = new JSONObject();
        pl.put("Key", "GP/W1/HEAD/");
        read.setRequestMsg(s.app.createRequest(40151, pl));
        s.service.sendCommand(read);
        waitFor(() -> reply[0] != null);
        return (String) ((JSONObject) reply[0].get("PL")).get("head_image_date");
    }

    /** The group lists (20092) the app has taken: it tells the screens of each. */
    private static long groupLists(SignedInCloud s) {
        return shadowOf(s.app).getBroadcastIntents().stream().filter(i -> "action.refresh.allgroups".equals(i.getAction())).count();
    }

    /** W1's name as the cloud's group list (20092) hands it out. */
    private static String watchName(SignedInCloud s) throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        CommandRequest groups = new CommandRequest();
        groups.setCallback((ResponseListener) (request, response) -> reply[0] = response);
        groups.setRequestMsg(s.app.createRequest(20091, new JSONObject()));
        s.service.sendCommand(groups);
        waitFor(() -> reply[0] != null);
        JSONObject group = (JSONObject) ((JSONArray) reply[0].get("PL")).get(0);
        return (String) ((JSONObject) ((JSONArray) group.get("Watches")).get(0)).get("Name");
    }
}
