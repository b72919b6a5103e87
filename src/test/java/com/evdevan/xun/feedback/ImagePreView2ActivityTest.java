package com.evdevan.xun.feedback;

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

/** The feedback's picture preview keeps its picture when the phone is turned (the screen is made again). */
@RunWith(RobolectricTestRunner.class)
public class ImagePreView2ActivityTest {

    @Test
    public void previewKeepsItsPictureWhenTurned() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            File picture = new File(s.app.getCacheDir(), "taken.jpeg");
            try (OutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ArrayList<Image> pictures = new ArrayList<>();
            pictures.add(new Image(Uri.fromFile(picture), "", 0L, "", ""));
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            ImagePreView2Activity.launch(from, pictures);
            Intent started = shadowOf(from).getNextStartedActivity();

            ActivityController<ImagePreView2Activity> preview = Robolectric.buildActivity(ImagePreView2Activity.class, started).setup();
            preview.recreate();
            assertEquals("1/1", preview.get().<TextView>findViewById(com.bralalor.client.R.id.tv_title).getText().toString());
        }
    }
}
