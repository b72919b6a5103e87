package com.evdevan.xun.communityTopics.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.communityTopics.beans.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The picked pictures' preview keeps its pictures when the phone is turned (the screen is made again). */
@RunWith(RobolectricTestRunner.class)
public class ImagePreViewActivityTest {

    @Test
    public void previewKeepsItsPicturesWhenTurned() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            ArrayList<Image> pictures = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                File picture = new File(s.app.getCacheDir(), "picked" + i + ".jpeg");
                try (OutputStream out = new FileOutputStream(picture)) {
                    Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                pictures.add(new Image(Uri.fromFile(picture), "", 0L, "", ""));
            }
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            ImagePreViewActivity.start(from, pictures);
            Intent started = shadowOf(from).getNextStartedActivity();

            ActivityController<ImagePreViewActivity> preview = Robolectric.buildActivity(ImagePreViewActivity.class, started).setup();
            preview.recreate();
            assertEquals("1/2", preview.get().<TextView>findViewById(com.bralalor.client.R.id.tv_title).getText().toString());
        }
    }
}
