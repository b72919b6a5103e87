package com.evdevan.xun.dialBg;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.CustomFileUtils;
import com.evdevan.xun.utils.TimeUtil;
import com.welderex.wear.DialBgDao;
import com.welderex.wear.DialBgItem;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Dial background: the Watch tab's dial background item opens the screen (the watch has none yet); a photo taken and cropped
 * and named in the crop screen is listed, and its send button uploads it and sends it to the watch's list. A background
 * that only the watch's list holds (its picture not downloaded) is listed, and again when the screen is opened again.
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

            // add: the source sheet's confirm with no row chosen takes a photo in the crop screen
            shadowOf(s.app).grantPermissions(Manifest.permission.CAMERA);
            screen.findViewById(R.id.add_new).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
            Intent cropStart = shadowOf(screen).getNextStartedActivity();
            CropPreviewActivity crop = Robolectric.buildActivity(CropPreviewActivity.class, cropStart).setup().get();
            // the camera takes its picture into the file the crop screen handed it (an app file: external_files/...)
            Intent camera = shadowOf(crop).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            File taken = new File(s.app.getExternalFilesDir(null), photo.getPath().substring("/external_files/".length()));
            try (OutputStream out = new FileOutputStream(taken)) {
                Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(crop).receiveResult(camera, Activity.RESULT_OK, null);
            // the crop is confirmed and named
            crop.findViewById(R.id.confirm).performClick();
            Dialog name = ShadowDialog.getLatestDialog();
            editText(name.getWindow().getDecorView()).setText("Sea");
            name.findViewById(R.id.tvConfirm).performClick();
            assertTrue(crop.isFinishing());
            shadowOf(screen).receiveResult(cropStart, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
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

    @Test
    public void backgroundFromTheCloudOnlyOpensAgain() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // another phone of the family sent the watch a background whose picture this phone has not downloaded
            JSONObject pl = new JSONObject();
            pl.put("EID", "W1");
            pl.put("id", "1700000000000");
            pl.put("name", "Sky");
            pl.put("key", "EP/W1/ALBUMDIAL/1700000000000.jpg");
            pl.put("optype", 0);
            pl.put("timestamp", "1700000000000");
            pl.put("size", 0);
            pl.put("status", 0);
            MyMsgData sent = new MyMsgData();
            sent.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(80161, TimeUtil.generateMsgSN(), s.app.getToken(), pl));
            s.service.sendNetMsg(sent);
            SignedInCloud.waitFor(() -> s.cloud.dialBackgrounds("W1").size() == 1);

            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.dial_bg_txt);
            DialBgActivity screen = tab.started(DialBgActivity.class);
            SignedInCloud.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return screen.adapter.items.size() == 1;
            });
            screen.finish();
            // opened again, it lists the cloud's background once more
            tab.tap(R.string.dial_bg_txt);
            DialBgActivity again = tab.started(DialBgActivity.class);
            SignedInCloud.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return again.adapter.items.size() == 1;
            });
            assertEquals("Sky", ((DialBgItem) again.adapter.items.get(0)).getName());
            // the phone's list (a store that outlives the test) is left empty for the class's other case
            DialBgDao.getInstance(s.app).deleteItem("W1", (DialBgItem) again.adapter.items.get(0));
        }
    }

    @Test
    public void failedUploadIsNotSentToTheWatch() throws Exception {
        // the upload singleton keeps the application it was first given: this test's one, and the next test's its own
        Field upload = CustomFileUtils.class.getDeclaredField("instance");
        upload.setAccessible(true);
        upload.set(null, null);
        try (SignedInCloud s = new SignedInCloud()) {
            WatchTab tab = new WatchTab(s);
            tab.tap(R.string.dial_bg_txt);
            DialBgActivity screen = tab.started(DialBgActivity.class);
            // a cropped picture comes back to the screen and is listed
            File picture = new File(DialBgActivity.getEidDir(screen), "1700000000001.jpg");
            try (OutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            screen.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("name", "Sea")
                    .putExtra("time", "1700000000001").putExtra("img_path", picture.getPath()));
            DialBgItem item = (DialBgItem) screen.adapter.items.get(0);
            String baseUrl = System.getProperty("bralalor.base.url");
            int closedPort;
            try (ServerSocket socket = new ServerSocket(0)) {
                closedPort = socket.getLocalPort();
            }
            try {
                // the upload's server cannot be reached: the send fails and the watch is told nothing
                System.setProperty("bralalor.base.url", "http://127.0.0.1:" + closedPort);
                RecyclerView list = screen.findViewById(R.id.dial_bg_list);
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 800);
                list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_operat).performClick();
                SignedInCloud.waitFor(() -> {
                    shadowOf(Looper.getMainLooper()).idle();
                    return item.getPendingStatus() == -1 || s.cloud.dialBackgrounds("W1").size() > 0;
                });
                assertEquals(-1, item.getPendingStatus());
                assertEquals(0, s.cloud.dialBackgrounds("W1").size());
            } finally {
                System.setProperty("bralalor.base.url", baseUrl);
                DialBgDao.getInstance(s.app).deleteItem("W1", item);
                upload.set(null, null);
            }
        }
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
