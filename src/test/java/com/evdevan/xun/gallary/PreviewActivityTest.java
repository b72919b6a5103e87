package com.evdevan.xun.gallary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.welderex.wear.AlbumDownloadDbHelper;
import com.welderex.wear.PathConfig;

import alex.photojar.photoView.PhotoView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Family album: an album picture already on the phone is shown, kept in the album records, and "share" hands it on. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    @Test
    public void showsTheLocalPictureAndSharesIt() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            String name = "IMG_20261215080000.jpg";
            File picture = new File(s.app.getExternalFilesDir(null) + "/" + PathConfig.ALBUM_SOURCE_DIR + "W1/" + name);
            picture.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            PreviewActivity screen = Robolectric.buildActivity(PreviewActivity.class,
                    new Intent().putExtra("name", name)).setup().get();

            assertNotNull(((PhotoView) screen.findViewById(R.id.img)).getDrawable());
            assertTrue(screen.findViewById(R.id.progressbar).getVisibility() != View.VISIBLE);
            AlbumDownloadDbHelper store = new AlbumDownloadDbHelper(s.app);
            assertEquals(picture.getAbsolutePath(), store.getRecord(name, "W1").getSrcPath());

            screen.findViewById(R.id.iv_title_menu).performClick();
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(Uri.fromFile(picture), share.getParcelableExtra(Intent.EXTRA_STREAM));

            screen.findViewById(R.id.iv_title_userinfo).performClick();
            assertTrue(screen.isFinishing());
        }
    }
}
